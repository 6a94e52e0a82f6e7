package com.sk89q.worldguard.bukkit;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.flags.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the WorldGuard plug-in (not served here), a small working replacement: the regions
 * of each world, kept in worlds/WORLD/regions.yml of its data folder, its flags, and the claim
 * command.
 */
public class WorldGuardPlugin extends JavaPlugin {

    /**
     * How far a claimed region reaches from the player, across; it takes the whole height.
     */
    private static final int CLAIM_RADIUS = 8;

    private final Map<World, RegionManager> managers = new HashMap<World, RegionManager>();
    private final FlagRegistry flagRegistry = new FlagRegistry();

    public RegionManager getRegionManager(World world) {
        if (!managers.containsKey(world)) {
            managers.put(world, new RegionManager(new File(getDataFolder(), "worlds/" + world.getName() + "/regions.yml")));
        }
        return managers.get(world);
    }

    public FlagRegistry getFlagRegistry() {
        return flagRegistry;
    }

    /**
     * "region claim ID" (or "rg claim ID") makes the region around the player, his own, when no
     * region has that id yet.
     */
    @Override
    public boolean onCommand(CommandSender sender, String label, String[] args) {
        if (!(label.equalsIgnoreCase("region") || label.equalsIgnoreCase("rg")) || args.length < 2
                || !args[0].equalsIgnoreCase("claim") || !(sender instanceof Player)) {
            return false;
        }
        Player player = (Player) sender;
        RegionManager manager = getRegionManager(player.getWorld());
        // Unlike WorldGuard, whose claim takes the player's WorldEdit selection and checks
        // permission, this makes a fixed square 16 wide with no check.
        if (manager.getRegion(args[1]) == null) {
            Location at = player.getLocation();
            ProtectedRegion region = new ProtectedRegion(args[1], new Vector(at.getX() - CLAIM_RADIUS, 0, at.getZ() - CLAIM_RADIUS),
                    new Vector(at.getX() + CLAIM_RADIUS, 255, at.getZ() + CLAIM_RADIUS));
            region.getOwners().add(player.getName());
            manager.addRegion(region);
        }
        return true;
    }
}
