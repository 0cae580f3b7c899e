/*
 * Keeps labeled world locations in insertion order and answers proximity questions about them.
 * Both proximity methods test an inclusive box around each stored location, using per-axis
 * half-widths read from the shared Config on every call, and they stop at the first hit.
 */
package com.garvito.telecom.calling;

import com.garvito.telecom.models.ProtectionDistance;
import com.garvito.telecom.models.WorldLocation;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocationRegistry implements Iterable<WorldLocation>{

    private Map<WorldLocation, String> locations = new LinkedHashMap<>();

    /**
     * True when no stored location's box contains otherLoc, including when the registry is empty.
     */
    public final boolean isFarFromAll(WorldLocation otherLoc) {
        boolean isFarFrom = true;
        Iterator<WorldLocation> i = locations.keySet().iterator();
        WorldLocation loc;
        ProtectionDistance distance = Config.getInstance().getTowerProtectionDistance();
        while(i.hasNext() && isFarFrom){
            loc = i.next();
            isFarFrom = !(isWithinRange(loc.getX(), otherLoc.getX(), distance.getXDistance()) &&
                    isWithinRange(loc.getZ(), otherLoc.getZ(), distance.getZDistance()) &&
                    isWithinRange(loc.getY(), otherLoc.getY(), distance.getYDistance()));
        }
        return isFarFrom;
    }

    /**
     * Returns the first match in insertion order, or null when no stored location is within range.
     */
    public final WorldLocation findNearby(WorldLocation otherLoc){
        WorldLocation loc = null;
        boolean isFar = true;
        Iterator<WorldLocation> i = locations.keySet().iterator();
        ProtectionDistance distance = Config.getInstance().getTowerProtectionDistance();
        while(i.hasNext() && isFar){
            WorldLocation candidate = i.next();
            isFar = !(isWithinRange(candidate.getX(), otherLoc.getX(), distance.getXDistance()) &&
                    isWithinRange(candidate.getZ(), otherLoc.getZ(), distance.getZDistance()) &&
                    isWithinRange(candidate.getY(), otherLoc.getY(), distance.getYDistance()));
            if(!isFar) loc = candidate;
        }
        return loc;
    }

    public final void add(WorldLocation loc, String name){
        // An existing key keeps its first label; keys match through WorldLocation's equals and
        // hashCode.
        if(!locations.containsKey(loc)) locations.put(loc, name);
    }

    public final void remove(WorldLocation loc){
        if(locations.containsKey(loc)) locations.remove(loc);
    }

    public final boolean contains(WorldLocation loc){
        return locations.containsKey(loc);
    }

    /**
     * An unknown location yields an empty string rather than null.
     */
    public final String getLabel(WorldLocation loc){
        String label = "";
        if(locations.containsKey(loc)) label = locations.get(loc);
        return label;
    }

    /**
     * Inclusive on both ends: with firstCord 100 and range 5, values 95 through 105 pass and 106
     * fails.
     */
    private static boolean isWithinRange(int firstCord, int secondCord, int range){
        return secondCord <= firstCord + range &&
                secondCord >= firstCord - range;
    }

    @Override
    public final Iterator<WorldLocation> iterator() {
        // Iterates over the live key set, so removing through this iterator removes the entry from
        // the registry.
        return this.locations.keySet().iterator();
    }
}
