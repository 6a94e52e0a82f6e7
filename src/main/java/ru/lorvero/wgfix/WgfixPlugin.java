/*
 * Bukkit plugin that checks its own "enable" switch and that WorldGuard is present, reads its
 * config while writing defaults for missing or mistyped keys, and then registers a flag listener
 * and, if configured, an entity listener. The protected fields filled by loadConfig are read
 * elsewhere through the static plugin references set on FlagSetter and FlagListener.
 */
package ru.lorvero.wgfix;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class WgfixPlugin extends JavaPlugin {

    /**
     * True only when the flags section holds at least one key other than "enable".
     */
    protected boolean state;
    protected boolean flags;
    protected boolean cmds;
    protected boolean entityProtect;
    protected int time;
    /**
     * Maps each flag key to its value as text, e.g. "flags: {enable: true, pvp: deny}" gives
     * {pvp="deny"}.
     */
    protected final HashMap<String, String> state_list = new HashMap<String, String>();
    protected final List<String> commands = new ArrayList<String>();
    protected final List<String> memberCmds = new ArrayList<String>();
    /**
     * Built from the "entitis" list; a name that EntityType.fromName does not recognise returns
     * null and is skipped.
     */
    protected List<EntityType> entitys = new ArrayList<EntityType>();
    protected Language l;

    /**
     * Each key is checked for type and replaced with a default if absent or wrong, so after
     * saveConfig the file on disk holds every key.
     */
    private void loadConfig(FileConfiguration config) {
        l = Language.getInstance();
        if (!config.isConfigurationSection("commands")) {
            config.createSection("commands");
        }
        if (!config.getConfigurationSection("commands").isBoolean("enable")) {
            config.getConfigurationSection("commands").set("enable", true);
        }
        cmds = config.getConfigurationSection("commands").getBoolean("enable");
        if (!config.getConfigurationSection("commands").isList("list")) {
            config.getConfigurationSection("commands").set("list", new ArrayList<String>());
        }
        commands.addAll(config.getConfigurationSection("commands").getStringList("list"));
        if (!config.getConfigurationSection("commands").isList("members")) {
            config.getConfigurationSection("commands").set("members", new ArrayList<String>());
        }
        memberCmds.addAll(config.getConfigurationSection("commands").getStringList("members"));
        
        if(!config.isList("entitis")){
            config.set("entitis", new ArrayList<String>());
        }
        List<String> sl = config.getStringList("entitis");
        for(String s: sl){
            if(EntityType.fromName(s) != null)
                entitys.add(EntityType.fromName(s));
        }
        
        if (!config.isConfigurationSection("flags")) {
            config.createSection("flags");
        }
        // Values are read before the "enable" default is written, so the loop below never sees a
        // freshly added "enable"; an existing one is filtered by name.
        Map<String, Object> values = config.getConfigurationSection("flags").getValues(false);
        if (!config.getConfigurationSection("flags").isBoolean("enable")) {
            config.getConfigurationSection("flags").set("enable", false);
        }
        flags = config.getConfigurationSection("flags").getBoolean("enable");
        state = false;
        state_list.clear();
        for (Object key : values.keySet().toArray()) {
            if (!((String)key).equalsIgnoreCase("enable")) {
                // String.valueOf turns any value into text, so a boolean false becomes "false".
                String s = String.valueOf(values.get(key));
                state = true;
                state_list.put((String)key, s);
            }
        }
        if (!config.isInt("flag-delay")) {
            config.set("flag-delay", 10);
        }
        time = config.getInt("flag-delay");

        if (!config.isBoolean("entity-protect")) {
            config.set("entity-protect", false);
        }
        entityProtect = config.getBoolean("entity-protect");

        saveConfig();
    }

    @Override
    public void onEnable() {
        FileConfiguration config = getConfig();
        // On first run the missing switch is set to true and the WorldGuard check is skipped;
        // later, an explicit false or a missing WorldGuard disables the plugin.
        if (config.get("enable")==null) { 
            config.set("enable", true);
        }
        else {
            if(!config.getBoolean("enable")||getWorldGuard() == null) {
                getServer().getPluginManager().disablePlugin(this);
                return;
            }
        }
        FlagSetter.plugin = this;
        FlagListener.plugin = this;
        // Language.init must run before loadConfig, which calls Language.getInstance.
        Language.init(this);
        loadConfig(config);
        // The listener receives flags and cmds as values, so it must be created after loadConfig
        // sets them.
        getServer().getPluginManager().registerEvents(new FlagListener(this.flags, this.cmds), this);

        if (entityProtect) {
            getServer().getPluginManager().registerEvents(new EntityListener(this), this);
        }

        // A failure to start metrics is only logged; enabling continues.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            getServer().getLogger().log(Level.INFO, "[{0}]: Sorry, master, I'm failed to submit metrics.:''(", getName());
        }

        getServer().getLogger().info("WGFix enabled!");
    }

    @Override
    public void onDisable() {
        getServer().getLogger().info("WGFix disabled!");
    }

    private static WorldGuardPlugin wg = null;

    protected static WorldGuardPlugin getWorldGuard() {
        // The lookup repeats on each call until a WorldGuardPlugin instance is found; any other
        // plugin under that name leaves null.
        if(wg==null){
            Plugin pg = Bukkit.getPluginManager().getPlugin("WorldGuard");
            if (pg instanceof WorldGuardPlugin)
                wg = (WorldGuardPlugin)pg;
        }
        return wg;
    }
}
