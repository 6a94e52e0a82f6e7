/*
 * A scheduled task that looks up a claimed region by name in a given world when it runs, not when
 * it is created. When the plugin's state switch is on, it applies each flag name and value pair
 * from state_list to that region. Each step is reported to the claiming player. Each flag is
 * resolved through WorldGuard's flag registry and parsed with the player as sender. The region
 * manager saves after each entry whose flag is found.
 */
package ru.lorvero.wgfix;

import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.FlagContext;
import com.sk89q.worldguard.protection.flags.InvalidFlagFormat;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

class FlagSetter implements Runnable {

    protected static WgfixPlugin plugin;
    private final Player p;
    private final String regname;
    private final World world;

    public FlagSetter(Player player, String name, World regionWorld) {
	p = player;
	regname = name;
	world = regionWorld;
    }

    /**
     * The type parameter ties the parsed value to the flag's own type, which lets a Flag<?> from
     * the registry be passed to region.setFlag. A parse failure reaches the caller as
     * InvalidFlagFormat.
     */
    public <V> void setFlag(ProtectedRegion region, Flag<V> flag, CommandSender sender, String input) throws InvalidFlagFormat {
	region.setFlag(flag, flag.parseInput(new FlagContext.FlagContextBuilder().setInput(input).setSender(sender).build()));
    }

    @Override
    public void run() {
	p.sendMessage(ChatColor.RED + plugin.l.getText("region-search"));
	RegionManager regionManager = plugin.getWorldGuard().getRegionManager(world);
	final ProtectedRegion region = regionManager.getRegion(regname);
	// A region missing at run time, for example a claim that failed, ends the task after telling
	// the player.
	if (region == null) {
	    p.sendMessage(ChatColor.RED + plugin.l.getText("no-region"));
	    return;
	}
	p.sendMessage(ChatColor.YELLOW + plugin.l.getText("region-finded").replaceFirst("%", (region.getId() + ":" + world.getName())));
	if (plugin.state) {
	    for (String key : plugin.state_list.keySet()) {
		try {
		    String val = plugin.state_list.get(key);
		    // quoteReplacement keeps a $ or backslash in the key or value from being read by
		    // replaceFirst as a group reference.
		    p.sendMessage(ChatColor.DARK_GREEN + plugin.l.getText("flag-set").replaceFirst("%", Matcher.quoteReplacement(key + ":" + plugin.state_list.get(key))));
		    Flag<?> foundFlag = plugin.getWorldGuard().getFlagRegistry().get(key);
		    if (foundFlag == null) {
			// Falls back to the key with hyphens removed, so a key written "a-b" also matches a
			// flag registered as "ab".
			foundFlag = plugin.getWorldGuard().getFlagRegistry().get(key.replace("-", ""));
		    }
		    
		    if (foundFlag == null) {
			p.sendMessage(ChatColor.YELLOW + plugin.l.getText("flag-cancelled").replaceFirst("%", Matcher.quoteReplacement(key)));
			continue;
		    }

		    // A bad value is logged and left unset, but the save below still runs for this key.
		    try {
			setFlag(region, foundFlag, p, val);
		    } catch (InvalidFlagFormat ex) {
			Logger.getLogger(WgfixPlugin.class.getName()).log(Level.SEVERE, "Wrong flag {0} : {1}", new Object[]{key, val});
			Logger.getLogger(WgfixPlugin.class.getName()).log(Level.SEVERE, null, ex);
		    }
		    regionManager.save();
		} catch (StorageException ex) {
		    Logger.getLogger(WgfixPlugin.class.getName()).log(Level.SEVERE, null, ex);
		}
	    }
	    p.sendMessage(ChatColor.GREEN + plugin.l.getText("flag-finished"));
	}
    }
}
