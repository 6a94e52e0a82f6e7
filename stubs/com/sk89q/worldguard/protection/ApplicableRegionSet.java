package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for WorldGuard's set of the regions at a point (not served here).
 */
public class ApplicableRegionSet {

    private final Set<ProtectedRegion> regions;

    public ApplicableRegionSet(Collection<ProtectedRegion> regions) {
        this.regions = new LinkedHashSet<ProtectedRegion>(regions);
    }

    public Set<ProtectedRegion> getRegions() {
        return regions;
    }
}
