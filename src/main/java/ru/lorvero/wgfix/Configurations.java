/*
 * Reads the plugin's config once, in the constructor, and holds the parsed values in final fields.
 * Any missing or wrongly typed key gets a default written back, and the file is then saved.
 * Language.init is called before any key is read. The load state is set to ABORTED first and only
 * settled at the end, from the top-level enable key, so getLoadState tells callers whether the
 * plugin may run.
 */
package ru.lorvero.wgfix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;

public class Configurations {

    /**
     * Whether any flags are configured to be set on new regions.
     *
     */
    protected final boolean state;
    /**
     * Whether automatic flag setting is enabled.
     *
     */
    protected final boolean flags;
    /**
     * Whether the commands listener is enabled.
     *
     */
    protected final boolean cmds;
    /**
     * Value of the entity-protect option.
     *
     */
    protected final boolean entityProtect;
    /**
     * Commands allowed for region owners.
     *
     */
    protected final List<String> commands = new ArrayList<>();
    /**
     * Commands allowed for region members.
     *
     */
    protected final List<String> memberCmds = new ArrayList<>();

    /**
     * Flags to set on newly claimed regions, by flag name.
     *
     */
    protected final HashMap<String, String> state_list = new HashMap<>();
    /**
     * Entity types parsed from the config's "entitis" list.
     */
    protected final List<EntityType> entitys = new ArrayList<>();
    /**
     * Delay in seconds before flags are set.
     *
     */
    protected final int time;

    public Configurations(WgfixPlugin plugin) {
        Map<String, Object> values;
        loadState = ConfigLoadState.ABORTED;
        boolean s = false;

        FileConfiguration config = plugin.getConfig();
        Language.init(plugin);

        if (!config.isConfigurationSection("commands")) {
            config.createSection("commands");
        }
        if (!config.getConfigurationSection("commands").isBoolean("enable")) {
            config.getConfigurationSection("commands").set("enable", true);
        }
        cmds = config.getConfigurationSection("commands").getBoolean("enable");

        if (!config.getConfigurationSection("commands").isList("list")) {
            config.getConfigurationSection("commands").set("list", new ArrayList<>());
        }
        commands.addAll(config.getConfigurationSection("commands").getStringList("list"));
        if (!config.getConfigurationSection("commands").isList("members")) {
            config.getConfigurationSection("commands").set("members", new ArrayList<>());
        }
        memberCmds.addAll(config.getConfigurationSection("commands").getStringList("members"));
        if (!config.isList("entitis")) {
            config.set("entitis", new ArrayList<>());
        }
        List<String> sl = config.getStringList("entitis");
        // Names that EntityType.fromName cannot resolve are silently dropped rather than failing
        // the load.
        sl.stream().filter((s1) -> (EntityType.fromName(s1) != null)).forEach((s1) -> {
            entitys.add(EntityType.fromName(s1));
        });
        if (!config.isConfigurationSection("flags")) {
            config.createSection("flags");
        }
        // The values are read before the enable default is written, and every key other than
        // enable (case-insensitive) becomes a flag entry, stored as String.valueOf of its value.
        values = config.getConfigurationSection("flags").getValues(false);
        if (!config.getConfigurationSection("flags").isBoolean("enable")) {
            config.getConfigurationSection("flags").set("enable", false);
        }
        flags = config.getConfigurationSection("flags").getBoolean("enable");
        state_list.clear();
        // Example: flags {enable: true, pvp: deny} gives state_list {pvp=deny} and state true; a
        // section holding only enable gives an empty map and state false.
        for (Object key : values.keySet().toArray()) {
            if (!((String) key).equalsIgnoreCase("enable")) {
                String st = String.valueOf(values.get(key));
                s = true;
                state_list.put((String) key, st);
            }
        }
        state = s;
        if (!config.isInt("flag-delay")) {
            config.set("flag-delay", 10);
        }
        time = config.getInt("flag-delay");

        if (!config.isBoolean("entity-protect")) {
            config.set("entity-protect", false);
        }
        entityProtect = config.getBoolean("entity-protect");
        // The file is saved before the top-level enable default is set, so this constructor never
        // writes that default to disk.
        plugin.saveConfig();

        if (config.get("enable") == null) {
            config.set("enable", true);
        }

        // A missing enable key counts as true and gives LOADED_ENABLED.
        if (config.getBoolean("enable")) {
            loadState = ConfigLoadState.LOADED_ENABLED;
        } else {
            loadState = ConfigLoadState.LOADED_DISABLED;
        }
        
    }
    /// Loading state of this configuration
    public enum ConfigLoadState {
        UNLOADED(false),
        LOADED_ENABLED(true),
        LOADED_DISABLED(false),
        ABORTED(false)
        ;
        /**
         * Only LOADED_ENABLED sets this to true.
         */
        public final boolean canRunPlugin;
        ConfigLoadState(boolean r) {
            this.canRunPlugin = r;
        }
    }
    /**
     * This initializer runs before the constructor body, so UNLOADED is replaced at once and is
     * never seen once construction has finished.
     */
    private ConfigLoadState loadState = ConfigLoadState.UNLOADED;

    public ConfigLoadState getLoadState() {
        return this.loadState;
    }

}
