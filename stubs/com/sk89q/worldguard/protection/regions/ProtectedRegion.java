package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.BukkitPlayer;
import com.sk89q.worldguard.protection.flags.Flag;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a WorldGuard region (not served here): a box of blocks with an id, its owners and
 * members by player name, and its flags.
 */
public class ProtectedRegion {

    private final String id;
    private final Vector min;
    private final Vector max;
    private final Set<String> owners = new LinkedHashSet<String>();
    private final Set<String> members = new LinkedHashSet<String>();
    private final Map<Flag<?>, Object> flags = new LinkedHashMap<Flag<?>, Object>();

    public ProtectedRegion(String id, Vector min, Vector max) {
        // Any id is kept as given, where WorldGuard rejects an invalid id.
        this.id = id;
        this.min = min;
        this.max = max;
    }

    public String getId() {
        return id;
    }

    public Vector getMinimumPoint() {
        return min;
    }

    public Vector getMaximumPoint() {
        return max;
    }

    /**
     * These are plain names here; WorldGuard gives a DefaultDomain instead.
     */
    public Set<String> getOwners() {
        return owners;
    }

    public Set<String> getMembers() {
        return members;
    }

    public Map<Flag<?>, Object> getFlags() {
        return flags;
    }

    /**
     * True when the point's block lies in the box, its edges included.
     */
    public boolean contains(Vector point) {
        return between(point.getX(), min.getX(), max.getX()) && between(point.getY(), min.getY(), max.getY())
                && between(point.getZ(), min.getZ(), max.getZ());
    }

    private static boolean between(double value, double low, double high) {
        return Math.floor(value) >= Math.floor(low) && Math.floor(value) <= Math.floor(high);
    }

    public boolean isOwner(BukkitPlayer player) {
        return owners.contains(player.getName());
    }

    /**
     * An owner counts as a member too.
     */
    public boolean isMember(BukkitPlayer player) {
        return isOwner(player) || members.contains(player.getName());
    }

    public <V> void setFlag(Flag<V> flag, V value) {
        flags.put(flag, value);
    }
}
