/*
 * Bukkit event handlers that protect entities and vehicles whose types appear in the plugin's
 * entitys collection, and they do nothing while that collection is empty. Non-attack damage to
 * those types is cancelled outright. Attacks on them, and damage to or destruction of listed
 * vehicles, by a non-op player are checked against the WorldGuard regions at the target's
 * location. The event is cancelled and the player warned at the first such region where they are
 * neither member nor owner. Where no region covers the spot, nothing is cancelled.
 */
package ru.lorvero.wgfix;

import com.sk89q.worldguard.bukkit.BukkitPlayer;
import com.sk89q.worldguard.bukkit.BukkitUtil;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.vehicle.VehicleDestroyEvent;

class EntityListener implements Listener {

    private final WgfixPlugin plugin;

    public EntityListener(WgfixPlugin plugin) {
	this.plugin = plugin;
    }

    /**
     * Cancels block damage to villagers while protection is on, whether or not VILLAGER is in the
     * collection.
     */
    @EventHandler
    public void onBlock(EntityDamageByBlockEvent e) {
	if (plugin.entitys.isEmpty()) {
	    return;
	}
	if (e.getEntityType() == EntityType.VILLAGER) {
	    e.setCancelled(true);
	    e.setDamage(0.0);
	}
    }

    /**
     * EntityDamageByBlockEvent and EntityDamageByEntityEvent extend EntityDamageEvent, so this
     * handler also sees those events. ENTITY_ATTACK is let through so the region check in
     * onEntity(EntityDamageByEntityEvent) decides it, and VOID damage still applies.
     */
    @EventHandler
    public void onDamag(EntityDamageEvent e) {
	if (plugin.entitys.isEmpty()) {
	    return;
	}
	if (plugin.entitys.contains(e.getEntityType()) && e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK && e.getCause() != EntityDamageEvent.DamageCause.VOID) {
	    e.setCancelled(true);
	    e.setDamage(0.0);
	}
    }

    @EventHandler
    public void onEntity(VehicleDamageEvent e) {
	// A null attacker means no entity caused the damage, so there is no player to check.
	if (plugin.entitys.isEmpty() || e.getAttacker() == null) {
	    return;
	}
	// The PLAYER type check is what makes the cast to Player below hold.
	if (plugin.entitys.contains(e.getVehicle().getType()) && e.getAttacker().getType() == EntityType.PLAYER) {
	    RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getAttacker().getWorld());
	    Player p = (Player) e.getAttacker();
	    if (p.isOp()) {
		return;
	    }
	    ApplicableRegionSet rl = rm.getApplicableRegions(BukkitUtil.toVector(e.getVehicle().getLocation()));
	    // Cancels at the first region at the vehicle where the player is neither member nor owner;
	    // later regions are not checked.
	    for (ProtectedRegion region : rl.getRegions()) {
		if (!region.isMember(new BukkitPlayer(plugin.getWorldGuard(), p)) && !region.isOwner(new BukkitPlayer(plugin.getWorldGuard(), p))) {
		    e.setCancelled(true);
		    e.setDamage(0.0);
		    p.sendMessage(Language.getInstance().getText("wrong-vehicle"));
		    return;
		}
	    }
	}
    }

    /**
     * Same region check as the vehicle damage handler, but a destroy event carries no damage
     * amount, so only cancellation applies.
     */
    @EventHandler
    public void onEntity(VehicleDestroyEvent e) {
	if (plugin.entitys.isEmpty() || e.getAttacker() == null) {
	    return;
	}
	if (plugin.entitys.contains(e.getVehicle().getType()) && e.getAttacker().getType() == EntityType.PLAYER) {
	    RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getAttacker().getWorld());
	    Player p = (Player) e.getAttacker();
	    if (p.isOp()) {
		return;
	    }
	    // Regions come back as ids here and are resolved one by one through the manager.
	    List<String> rl = rm.getApplicableRegionsIDs(BukkitUtil.toVector(e.getVehicle().getLocation()));
	    for (String r : rl) {
		ProtectedRegion region = rm.getRegion(r);
		if (!region.isMember(new BukkitPlayer(plugin.getWorldGuard(), p)) && !region.isOwner(new BukkitPlayer(plugin.getWorldGuard(), p))) {
		    e.setCancelled(true);
		    p.sendMessage(Language.getInstance().getText("wrong-vehicle"));
		    return;
		}
	    }
	}
    }

    /**
     * Applies only to ENTITY_ATTACK hits by a player on a listed type; every other cause was
     * already handled by onDamag.
     */
    @EventHandler
    public void onEntity(EntityDamageByEntityEvent e) {
	if (plugin.entitys.isEmpty()) {
	    return;
	}
	if (plugin.entitys.contains(e.getEntityType()) && e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
	    if (e.getDamager().getType() == EntityType.PLAYER) {
		RegionManager rm = plugin.getWorldGuard().getRegionManager(e.getDamager().getWorld());
		Player p = (Player) e.getDamager();
		if (p.isOp()) {
		    return;
		}
		List<String> rl = rm.getApplicableRegionsIDs(BukkitUtil.toVector(e.getEntity().getLocation()));
		for (String r : rl) {
		    ProtectedRegion region = rm.getRegion(r);
		    if (!region.isMember(new BukkitPlayer(plugin.getWorldGuard(), p)) && !region.isOwner(new BukkitPlayer(plugin.getWorldGuard(), p))) {
			e.setCancelled(true);
			e.setDamage(0.0);
			p.sendMessage(Language.getInstance().getText("wrong-vehicle"));
			// strikeLightningEffect only shows the strike, so the player gets a visible warning
			// without taking damage.
			p.getWorld().strikeLightningEffect(p.getLocation());
			return;
		    }
		}
	    }
	}
    }

}
