package ru.lorvero.wgfix;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the statistics class (no statistics service is reached from here): it keeps the
 * server's PluginMetrics/config.yml, with its opt-out switch, beside the plug-ins' data folders,
 * and sends nothing.
 */
public class Metrics {

    private final Plugin plugin;

    /**
     * Throws when the settings file cannot be written.
     */
    public Metrics(Plugin plugin) throws IOException {
        this.plugin = plugin;
        File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        if (!config.isBoolean("opt-out")) {
            config.set("opt-out", false);
        }
        config.save(file);
    }

    /**
     * Nothing is sent: it logs that statistics would start.
     */
    public boolean start() {
        // Opt-out is never read here, so this always returns true.
        plugin.getServer().getLogger().info("[Metrics] statistics of " + plugin.getName() + " started; nothing is sent");
        return true;
    }
}
