package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.managers.storage.StorageException;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for WorldGuard's regions of one world (not served here): found by id ignoring case or
 * by a point, and saved with their flags to the world's regions file.
 */
public class RegionManager {

    private final File file;
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

    public RegionManager(File file) {
        this.file = file;
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId().toLowerCase(), region);
    }

    /**
     * Null when no region has the id.
     */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase());
    }

    /**
     * Regions come in the order they were added, where WorldGuard's result set sorts them by
     * priority.
     */
    public ApplicableRegionSet getApplicableRegions(Vector point) {
        List<ProtectedRegion> found = new ArrayList<ProtectedRegion>();
        for (ProtectedRegion region : regions.values()) {
            if (region.contains(point)) {
                found.add(region);
            }
        }
        return new ApplicableRegionSet(found);
    }

    public List<String> getApplicableRegionsIDs(Vector point) {
        List<String> ids = new ArrayList<String>();
        for (ProtectedRegion region : getApplicableRegions(point).getRegions()) {
            ids.add(region.getId());
        }
        return ids;
    }

    /**
     * Unlike WorldGuard's YAML store, which writes each corner as a map of x, y and z along with
     * the region's type and priority, this stub writes each corner as a three-number list and each
     * flag value as its plain text.
     */
    public void save() throws StorageException {
        YamlConfiguration yaml = new YamlConfiguration();
        ConfigurationSection all = yaml.createSection("regions");
        for (ProtectedRegion region : regions.values()) {
            ConfigurationSection section = all.createSection(region.getId());
            Vector min = region.getMinimumPoint();
            Vector max = region.getMaximumPoint();
            section.set("min", Arrays.asList(min.getX(), min.getY(), min.getZ()));
            section.set("max", Arrays.asList(max.getX(), max.getY(), max.getZ()));
            section.set("owners", new ArrayList<String>(region.getOwners()));
            section.set("members", new ArrayList<String>(region.getMembers()));
            ConfigurationSection flags = section.createSection("flags");
            for (Map.Entry<Flag<?>, Object> flag : region.getFlags().entrySet()) {
                flags.set(flag.getKey().getName(), String.valueOf(flag.getValue()));
            }
        }
        try {
            yaml.save(file);
        } catch (IOException ex) {
            throw new StorageException("Cannot save the regions to " + file, ex);
        }
    }
}
