/*
 * Intercepts chat commands and left clicks to tie what players may do to WorldGuard region
 * membership. With auto flags on, a wgfix.flags holder who claims a region under a name not yet
 * taken gets a delayed FlagSetter run that applies preset flags. A noflagrg command from a holder
 * of wgfix.noflags is instead rewritten to a plain region command with no such run. With command
 * blocking on, listed commands from players holding the restricting permissions are cancelled
 * unless they stand in a region they own or belong to. The static plugin field must be assigned
 * before any event arrives, since every handler reads it.
 */
package ru.lorvero.wgfix;

import com.sk89q.worldguard.bukkit.BukkitPlayer;
import com.sk89q.worldguard.bukkit.BukkitUtil;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class FlagListener implements Listener {

    protected static WgfixPlugin plugin;
    private final boolean autoFlags;
    private final boolean blockCommands;

    public FlagListener(boolean autoFlags, boolean blockCommands) {
	this.autoFlags = autoFlags;
	this.blockCommands = blockCommands;
    }

    @EventHandler
    public void onCom(PlayerCommandPreprocessEvent e) {
	// Every slash is stripped before splitting on spaces: "/rg claim home" gives [rg, claim,
	// home], so s[2] is the region name and at least three words are needed.
	String[] s = e.getMessage().replace("/", "").split(" ");
	if (s.length > 2 && autoFlags && e.getPlayer().hasPermission("wgfix.flags")) {
	    if (s[0].equalsIgnoreCase("noflagrg") && e.getPlayer().hasPermission("wgfix.noflags")) {
		    // (?i) makes the match case-insensitive. Returning here also skips the
		    // command-blocking check below.
		    e.setMessage(e.getMessage().replaceFirst("(?i)noflagrg", "region"));
		    return;
	    }

	    // Only a name not yet registered in the player's world counts as a new claim.
	    if ((s[0].equalsIgnoreCase("region") || s[0].equalsIgnoreCase("rg")) && s[1].equalsIgnoreCase("claim")
		    && plugin.getWorldGuard().getRegionManager(e.getPlayer().getWorld()).getRegion(s[2]) == null) {
		e.getPlayer().sendMessage(ChatColor.DARK_RED + plugin.l.getText("autoflags-message"));
		// The delay is in server ticks at 20 per second, so a time of 10 waits 200 ticks. The
		// preprocess event fires before the command runs, so the delay gives the claim time to
		// create the region that FlagSetter looks up.
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new FlagSetter(e.getPlayer(), s[2], e.getPlayer().getWorld()), plugin.time * 20);
	    }
	}
	if (blockCommands) {
	    BukkitPlayer bp = new BukkitPlayer(plugin.getWorldGuard(), e.getPlayer());
	    boolean owner = false;
	    boolean member = false;
	    boolean isOwner = false;
	    boolean isMember = false;
	    // A listed command marks the sender as restricted only if they hold the matching
	    // permission. Without it, or for an unlisted command, the check below returns and the
	    // command runs freely.
	    if (plugin.commands.contains(s[0].toLowerCase())) {
		owner = e.getPlayer().hasPermission("wgfix.commands");
	    }
	    if (plugin.memberCmds.contains(s[0].toLowerCase())) {
		member = e.getPlayer().hasPermission("wgfix.member.commands");
	    }
	    if (!owner && !member) {
		return;
	    }
	    RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getPlayer().getWorld());
	    // Stops at the first region where the player qualifies. With no region at the spot, both
	    // results stay false and the command is cancelled.
	    for (ProtectedRegion region : rm.getApplicableRegions(BukkitUtil.toVector(e.getPlayer().getLocation())).getRegions()) {
		if (owner && region.isOwner(bp)) {
		    isOwner = true;
		    break;
		}
		if (member && region.isMember(bp)) {
		    isMember = true;
		    break;
		}
	    }
	    if (!isOwner && !isMember) {
		e.setCancelled(true);
		e.setMessage("kill");
		e.getPlayer().sendMessage(ChatColor.RED + plugin.l.getText("foreign-region"));
	    }
	}
    }

    @EventHandler
    public void OnPlayerInteract(PlayerInteractEvent e) {
	// Ops and holders of wgfix.admin skip the check.
	if (e.getPlayer().isOp() || e.getPlayer().hasPermission("wgfix.admin")) {
	    return;
	}
	// Only left clicks on blocks with type id 18 or 52 are checked; every other interaction
	// passes.
	if (e.getAction() == Action.LEFT_CLICK_BLOCK && (e.getClickedBlock().getTypeId() == 18 || e.getClickedBlock().getTypeId() == 52)) {
	    RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getPlayer().getWorld());
	    BukkitPlayer bp = new BukkitPlayer(plugin.getWorldGuard(), e.getPlayer());
	    // Cancels on the first region at the clicked block where the player is neither member nor
	    // owner.
	    for (ProtectedRegion region : rm.getApplicableRegions(BukkitUtil.toVector(e.getClickedBlock().getLocation())).getRegions()) {
		if (!region.isMember(bp) && !region.isOwner(bp)) {
		    e.setCancelled(true);
		    return;
		}
	    }
	}
    }
}
