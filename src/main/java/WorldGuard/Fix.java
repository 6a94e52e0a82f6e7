/*
 * Bukkit plugin that adds rules on top of WorldGuard: onEnable reads config.yml into the fields
 * below and registers this class as an event listener. A /region or /rg claim of a region name
 * that does not exist yet schedules a delayed FlagSetter, which applies the configured default
 * flags to the new region and saves the region store. Configured commands are allowed only while
 * the player stands in a region they own or belong to. Left-clicks on two block types are
 * cancelled in regions where the player is neither member nor owner. loadConfig sets all state
 * once, and the handlers and tasks only read it afterwards.
 */
package WorldGuard;

import com.sk89q.worldguard.bukkit.BukkitPlayer;
import com.sk89q.worldguard.bukkit.BukkitUtil;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.InvalidFlagFormat;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Fix extends JavaPlugin implements Listener {
    
    /**
     * True only when the flags section holds at least one key other than enable, so there is
     * something in state_list to apply.
     */
    private boolean state;
    /**
     * Value of flags.enable, which defaults to false. It gates the automatic flag setting in
     * onCom.
     */
    private boolean flags;
    /**
     * Value of commands.enable, which defaults to true. It gates the region-restricted command
     * check in onCom.
     */
    private boolean cmds;
    private boolean entityProtect;
    /**
     * Delay in seconds before FlagSetter runs, read from flag-delay, which defaults to 10.
     */
    private int time;
    /**
     * Flag name from config mapped to the raw value text, for example pvp to deny. The value is
     * parsed by the matching WorldGuard flag only when it is applied.
     */
    private final HashMap<String, String> state_list = new HashMap<String, String>();
    /**
     * Command names from commands.list that only region owners may run. They are matched against
     * the lower-cased first word with the slash removed, so entries must be lower case and have no
     * slash.
     */
    private final List<String> commands = new ArrayList<String>();
    /**
     * Command names from commands.members that region members may run. They are matched the same
     * way as commands.
     */
    private final List<String> memberCmds = new ArrayList<String>();
    /**
     * Entity types resolved from the entitis list; names that EntityType.fromName does not know
     * are dropped.
     */
    protected List<EntityType> entitys = new ArrayList<EntityType>();
    private Language l;
    // Messages read by index in ListFlagSetter
    private final List<String> messages = new ArrayList<String>();

    /**
     * Fills in any missing key with its default before reading it, so the saveConfig call at the
     * end writes a complete config.yml back to disk. Must run after Language.init, because its
     * first line takes the shared instance.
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
        // Entries are appended to the list, which is not cleared here.
        commands.addAll(config.getConfigurationSection("commands").getStringList("list"));
        if (!config.getConfigurationSection("commands").isList("members")) {
            config.getConfigurationSection("commands").set("members", new ArrayList<String>());
        }
        memberCmds.addAll(config.getConfigurationSection("commands").getStringList("members"));
        if (!config.isList("entitis")) {
            config.set("entitis", new ArrayList<String>());
        }
        List<String> sl = config.getStringList("entitis");
        for (String s : sl) {
            if (EntityType.fromName(s) != null) {
                entitys.add(EntityType.fromName(s));
            }
        }
        if (!config.isConfigurationSection("flags")) {
            config.createSection("flags");
        }
        // Values are taken before enable may be added below, but the loop skips enable either way,
        // so every other key under flags becomes a flag entry.
        Map<String, Object> values = config.getConfigurationSection("flags").getValues(false);
        if (!config.getConfigurationSection("flags").isBoolean("enable")) {
            config.getConfigurationSection("flags").set("enable", false);
        }
        flags = config.getConfigurationSection("flags").getBoolean("enable");
        // state and state_list are reset before the loop, so state ends true only if at least one
        // non-enable key was copied into state_list.
        state = false;
        state_list.clear();
        for (Object key : values.keySet().toArray()) {
            if (!((String) key).equalsIgnoreCase("enable")) {
                // Non-string values are turned into text with String.valueOf, so a YAML boolean
                // false is stored as the text false.
                String s = String.valueOf(values.get(key));
                state = true;
                state_list.put((String) key, s);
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

    /**
     * Same flag-applying task as FlagSetter, except that it looks the region up by its exact id
     * and reads its message texts from getMessages by index, positions 0 to 5.
     */
    private class ListFlagSetter implements Runnable {

        private final Player p;
        private final String regname;
        private final World world;

        public ListFlagSetter(Player player, String regionName, World w) {
            p = player;
            regname = regionName;
            world = w;
        }

        /**
         * Binds the wildcard Flag<?> to a type V, so the value returned by parseInput has the type
         * that setFlag expects for that flag.
         */
        public <V> void setFlag(ProtectedRegion region, Flag<V> flag, CommandSender sender, String value) throws InvalidFlagFormat {
            region.setFlag(flag, flag.parseInput(getWorldGuard(), sender, value));
        }

        @Override
        public void run() {
            p.sendMessage(ChatColor.RED + getMessages().get(0));
            RegionManager regionManager = getWorldGuard().getRegionManager(world);
            ProtectedRegion region = regionManager.getRegionExact(regname);
            if (region == null) {
                p.sendMessage(ChatColor.RED + getMessages().get(1));
                return;
            }
            p.sendMessage(ChatColor.YELLOW + getMessages().get(2).replaceFirst("%", region.getId() + ":" + world.getName()));
            if (state) {
                for (Object key : state_list.keySet().toArray()) {
                    final String ss = (String) key;
                    final String val = state_list.get(key);
                    p.sendMessage(ChatColor.DARK_GREEN + getMessages().get(3).replaceFirst("%", Matcher.quoteReplacement(ss + ":" + state_list.get(ss))));
                    Flag<?> foundFlag = null;
                    
                    for (Flag<?> flag : DefaultFlag.getFlags()) {
                        // Names are compared with hyphens removed and case ignored, so a config
                        // key written as MobSpawning matches a flag named mob-spawning.
                        if (flag.getName().replace("-", "").equalsIgnoreCase(ss.replace("-", ""))) {
                            foundFlag = flag;
                            break;
                        }
                    }

                    if (foundFlag == null) {
                        p.sendMessage(ChatColor.YELLOW + getMessages().get(4).replaceFirst("%", Matcher.quoteReplacement(ss)));
                        
                    } else {
                        try {
                            // A value the flag cannot parse is only logged. The loop goes on to
                            // the next key, and the region is still saved.
                            setFlag(region, foundFlag, p, val);
                        } catch (InvalidFlagFormat ex) {
                            Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        try {
                            // The region store is saved after each flag that was found, not once
                            // at the end.
                            regionManager.save();
                        } catch (StorageException ex) {
                            Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                // Reloads this world's regions from storage after all flags have been set and
                // saved.
                RegionManager mgr = getWorldGuard().getGlobalRegionManager().get(world);
                try {
                    mgr.load();
                } catch (StorageException ex) {
                    Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                }
                p.sendMessage(ChatColor.GREEN + getMessages().get(5));
            }
        }
    }

    /**
     * Scheduled from onCom once the flag delay has passed. It finds the claimed region in the
     * player's world, applies every state_list entry as a WorldGuard flag, and sends a progress
     * message for each step.
     */
    private class FlagSetter implements Runnable {

        private final Player p;
        private final String regname;
        private final World world;

        public FlagSetter(Player player, String regionName, World w) {
            p = player;
            regname = regionName;
            world = w;
        }

        public <V> void setFlag(ProtectedRegion region, Flag<V> flag, CommandSender sender, String value) throws InvalidFlagFormat {
            region.setFlag(flag, flag.parseInput(getWorldGuard(), sender, value));
        }

        @Override
        public void run() {
            p.sendMessage(ChatColor.RED + l.getText("region-search"));
            RegionManager regionManager = getWorldGuard().getRegionManager(world);
            ProtectedRegion region = regionManager.getRegion(regname);
            // The region can be missing if the claim command failed or was cancelled. In that case
            // the player is told, and nothing is set.
            if (region == null) {
                p.sendMessage(ChatColor.RED + l.getText("no-region"));
                return;
            }
            p.sendMessage(ChatColor.YELLOW + l.getText("region-finded").replaceFirst("%", region.getId() + ":" + world.getName()));
            // When no flags are configured, the player sees only the region-found message, and no
            // save or reload happens.
            if (state) {
                for (Object key : state_list.keySet().toArray()) {
                    // The try covers a single key, so a StorageException from save is logged and
                    // the remaining keys are still processed.
                    try {
                        final String ss = (String) key;
                        final String val = state_list.get(key);
                        // quoteReplacement is needed because replaceFirst treats $ and backslash
                        // in the replacement as special. Without it, a flag value containing $
                        // would break the message.
                        p.sendMessage(ChatColor.DARK_GREEN + l.getText("flag-set").replaceFirst("%", Matcher.quoteReplacement(ss + ":" + state_list.get(ss))));
                        Flag<?> foundFlag = null;
                        
                        for (Flag<?> flag : DefaultFlag.getFlags()) {
                            if (flag.getName().replace("-", "").equalsIgnoreCase(ss.replace("-", ""))) {
                                foundFlag = flag;
                                break;
                            }
                        }

                        // Config keys that match no WorldGuard default flag are reported to the
                        // player and skipped.
                        if (foundFlag == null) {
                            p.sendMessage(ChatColor.YELLOW + l.getText("flag-cancelled").replaceFirst("%", Matcher.quoteReplacement(ss)));
                            
                        } else {
                            try {
                                setFlag(region, foundFlag, p, val);
                            } catch (InvalidFlagFormat ex) {
                                Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            regionManager.save();
                        }
                    } catch (StorageException ex) {
                        Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                // Reloading after the saves makes the manager hold what was written to storage.
                RegionManager mgr = getWorldGuard().getRegionManager(world);
                try {
                    mgr.load();
                } catch (StorageException ex) {
                    Logger.getLogger(Fix.class.getName()).log(Level.SEVERE, null, ex);
                }
                p.sendMessage(ChatColor.GREEN + l.getText("flag-finished"));
            }
        }
    }

    @Override
    public void onEnable() {
        final FileConfiguration config = getConfig();
        // A missing enable key is added as true and startup continues. An explicit false disables
        // the plugin and returns before Language, config loading or listeners are set up.
        if (config.get("enable") == null) {
            config.set("enable", true);
        } else if (!config.getBoolean("enable")) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        // Language has to exist before loadConfig, which stores Language.getInstance in l.
        Language.init(this);
        loadConfig(config);
        getServer().getPluginManager().registerEvents(this, this);
        // The entity listener is registered only when entity-protect is true. Changing that value
        // therefore needs a restart or reload to take effect.
        if (entityProtect) {
            getServer().getPluginManager().registerEvents(new EntityListener(this), this);
        }
        // If statistics cannot start, only a log line is written, and enabling goes on.
        try {
            Metrics metrics = new Metrics(this);
            metrics.start();
        } catch (IOException e) {
            getServer().getLogger().log(Level.SEVERE, "[{0}]: I''m failed to submit the statistics.:''(", getName());
        }
        getServer().getLogger().info("WGFix enabled!");
    }

    @Override
    public void onDisable() {
        getServer().getLogger().info("WGFix disabled!");
    }

    @EventHandler
    public void OnPlayerInteract(PlayerInteractEvent e) {
        // Operators and holders of wgfix.admin are exempt, so the rest of the check runs only for
        // other players.
        if (e.getPlayer().isOp() || e.getPlayer().hasPermission("wgfix.admin")) {
            ;
        } else {
            if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
                // Only left-clicks on block type ids 18 or 52 are checked. Clicks on any other
                // block or of any other action pass unchanged.
                if (e.getClickedBlock().getTypeId() == 18 || e.getClickedBlock().getTypeId() == 52) {
                    RegionManager rm = getWorldGuard().getRegionManager(e.getPlayer().getWorld());
                    // Cancels on the first region at the clicked block where the player is neither
                    // member nor owner.
                    for (ProtectedRegion region : rm.getApplicableRegions(BukkitUtil.toVector(e.getClickedBlock().getLocation())).getRegions()) {
                        // Wraps the Bukkit player in WorldGuard's player type, which isMember and
                        // isOwner accept.
                        BukkitPlayer bp = new BukkitPlayer(getWorldGuard(), e.getPlayer());
                        if (!region.isMember(bp) && !region.isOwner(bp)) {
                            e.setCancelled(true);
                            return;
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onCom(PlayerCommandPreprocessEvent e) {
        // Every slash is removed before splitting on spaces. For example, /rg claim home becomes
        // rg, claim and home, with the region name at index 2.
        String[] s = e.getMessage().replace("/", "").split(" ");
        // At least three words are required, so s[2] exists below. For example, /rg claim without
        // a name never schedules flags.
        if (s.length > 2 && flags && e.getPlayer().hasPermission("wgfix.flags")) {
            // A player with wgfix.noflags can type /noflagrg claim name. The first word is
            // rewritten to region, so WorldGuard runs a normal claim without a scheduled
            // FlagSetter, and the return also skips the command check below.
            if (s[0].equalsIgnoreCase("noflagrg") && e.getPlayer().hasPermission("wgfix.noflags")) {
                e.setMessage(e.getMessage().replaceFirst("(?i)noflagrg", "region"));
                return;
            }
            if (s[0].equalsIgnoreCase("region") || s[0].equalsIgnoreCase("rg")) {
                if (s[1].equalsIgnoreCase("claim")) {
                    // Flags are scheduled only when no region with that name exists yet, so
                    // claiming an existing name does not overwrite its flags.
                    if (getWorldGuard().getRegionManager(e.getPlayer().getWorld()).getRegion(s[2]) == null) {
                        e.getPlayer().sendMessage(ChatColor.DARK_RED + l.getText("autoflags-message"));
                        // The delay is converted from seconds to server ticks at 20 ticks per
                        // second. For example, flag-delay 10 gives 200 ticks.
                        getServer().getScheduler().scheduleSyncDelayedTask(this, new FlagSetter(e.getPlayer(), s[2], e.getPlayer().getWorld()), time * 20);
                    }
                }
            }
        }
        if (cmds) {
            BukkitPlayer bp = new BukkitPlayer(getWorldGuard(), e.getPlayer());
            boolean owner = false;
            boolean member = false;
            boolean isOwner = false;
            boolean isMember = false;

            // owner is true only when the command is on the owner list and the player has
            // wgfix.commands. member follows the same rule with the member list and
            // wgfix.member.commands.
            if (commands.contains(s[0].toLowerCase())) {
                owner = e.getPlayer().hasPermission("wgfix.commands");
            }
            if (memberCmds.contains(s[0].toLowerCase())) {
                member = e.getPlayer().hasPermission("wgfix.member.commands");
            }
            // Commands on neither list, or on a list the player lacks permission for, are not
            // restricted and pass through untouched.
            if (!owner && !member) {
                return;
            }

            RegionManager rm = getWorldGuard().getRegionManager(e.getPlayer().getWorld());
            // Checks every region at the player's position and stops at the first region where the
            // player is owner (when owner applies) or member (when member applies). Standing
            // outside all regions leaves both flags false.
            for (ProtectedRegion region : rm.getApplicableRegions(BukkitUtil.toVector(e.getPlayer().getLocation())).getRegions()) {
                if (owner) {
                    if (region.isOwner(bp)) {
                        isOwner = true;
                        break;
                    }
                }
                if (member) {
                    if (region.isMember(bp)) {
                        isMember = true;
                        break;
                    }
                }
            }
            // With no qualifying region, the command is cancelled and the player gets the
            // foreign-region message.
            if (!isOwner && !isMember) {
                e.setCancelled(true);
                e.setMessage("kill");
                e.getPlayer().sendMessage(ChatColor.RED + l.getText("foreign-region"));
            }

        }
    }

    private List<String> getMessages() {
        return messages;
    }

    /**
     * Looks the WorldGuard plugin up by name on each call and returns null if it is absent or not
     * a WorldGuardPlugin.
     */
    protected WorldGuardPlugin getWorldGuard() {
        Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");

        if (plugin != null && plugin instanceof WorldGuardPlugin) {
            return (WorldGuardPlugin) plugin;
        }

        return null;
    }
}
