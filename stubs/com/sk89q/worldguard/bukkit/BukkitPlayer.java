package com.sk89q.worldguard.bukkit;

import org.bukkit.entity.Player;

/**
 * Stand-in for WorldGuard's view of a Bukkit player (not served here): regions know him by name.
 */
public class BukkitPlayer {

    private final Player player;

    public BukkitPlayer(WorldGuardPlugin plugin, Player player) {
        this.player = player;
    }

    public String getName() {
        return player.getName();
    }
}
