package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's base class of a plug-in: its name, data folder, config.yml there, and
 * being enabled or not.
 */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private String name;
    private File dataFolder;
    private boolean enabled;
    private FileConfiguration config;

    /**
     * Called by the host when it loads the plug-in.
     */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * A command typed by a player, its label and arguments apart; true when the plug-in took it.
     */
    public boolean onCommand(CommandSender sender, String label, String[] args) {
        return false;
    }

    /**
     * Enabling calls onEnable and disabling onDisable, each only on a change.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    /**
     * config.yml of the data folder, read on the first call.
     */
    public FileConfiguration getConfig() {
        // Unlike Bukkit, which also applies the jar's config.yml as defaults, this stub reads only
        // the data folder file.
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException ex) {
            server.getLogger().log(Level.SEVERE, "Could not save config.yml of " + name, ex);
        }
    }
}
