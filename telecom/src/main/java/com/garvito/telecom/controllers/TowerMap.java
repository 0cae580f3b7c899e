/*
 * Keeps every registered tower location with its carrier name and answers placement and protection
 * questions about nearby blocks. canPlaceTower and getProtectedLocation share one test: a point
 * conflicts with a tower when it lies within the configured build distance on the X, Z and Y axes
 * together. The build distance is read from TelecomSettings on each call, so a changed setting
 * applies at once. Towers are kept and scanned in the order they were first added.
 */
package com.garvito.telecom.controllers;

import com.garvito.telecom.models.ProtectionDistance;
import com.garvito.telecom.models.WorldLocation;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one map with all the registered tower locations mapped to the name of
 * their carriers.
 * 
 */
public class TowerMap implements Iterable<WorldLocation> {
	/**
	 * Keyed by location and insertion-ordered, so each location holds at most one carrier and
	 * scans visit the oldest towers first.
	 */
	private Map<WorldLocation, String> locations;

	public TowerMap() {
		locations = new LinkedHashMap<WorldLocation, String>();
	}

	public boolean canPlaceTower(WorldLocation location) {
		boolean canPlaceTower = true;
		Iterator<WorldLocation> iterator = locations.keySet().iterator();
		ProtectionDistance distance = TelecomSettings.getInstance()
				.getBuildDistance();

		// Stops at the first conflicting tower, and an empty map leaves the result true.
		while (iterator.hasNext() && canPlaceTower) {
			WorldLocation towerLocation = iterator.next();

			// A point clears a tower if it is outside the padded range on any one axis; all three
			// axes must overlap for a conflict.
			canPlaceTower = !withinBound(towerLocation.getX(), location.getX(),
					distance.getXDistance())
					|| !withinBound(towerLocation.getZ(), location.getZ(),
							distance.getZDistance())
					|| !withinBound(towerLocation.getY(), location.getY(),
							distance.getYDistance());
		}

		return canPlaceTower;
	}

	/**
	 * Returns the first registered tower whose protection box contains the location, or null when
	 * none does.
	 */
	public WorldLocation getProtectedLocation(WorldLocation location) {
		WorldLocation protectedLocation = null;
		boolean iterate = true;
		Iterator<WorldLocation> iterator = locations.keySet().iterator();
		ProtectionDistance distance = TelecomSettings.getInstance()
				.getBuildDistance();

		while (iterator.hasNext() && iterate) {
			WorldLocation towerLocation = iterator.next();

			iterate = !withinBound(towerLocation.getX(), location.getX(),
					distance.getXDistance())
					|| !withinBound(towerLocation.getZ(), location.getZ(),
							distance.getZDistance())
					|| !withinBound(towerLocation.getY(), location.getY(),
							distance.getYDistance());

			// The loop condition ends the scan right after this match, so later overlapping towers
			// are never returned.
			if (!iterate) {
				protectedLocation = towerLocation;
			}
		}

		return protectedLocation;
	}

	/* Right now just calls to not canPlaceTower */
	public boolean isWithinTowerProtection(WorldLocation location) {
		return !canPlaceTower(location);
	}

	public void addTowerLocation(WorldLocation location, String carrierName) {
		// A repeated location keeps its first carrier name; the new name is dropped.
		if (!locations.containsKey(location)) {
			locations.put(location, carrierName);
		}
	}

	public void removeTowerLocation(WorldLocation location) {
		if (locations.containsKey(location)) {
			locations.remove(location);
		}
	}

	public boolean hasTowerAtLocation(WorldLocation location) {
		return locations.containsKey(location);
	}

	public String getCarrierName(WorldLocation location) {
		// Returns an empty string rather than null for a location with no tower.
		String carrierName = "";

		if (locations.containsKey(location)) {
			carrierName = locations.get(location);
		}

		return carrierName;
	}

	/**
	 * The range is inclusive: original 10 with padding 3 accepts 7 through 13 and rejects 14.
	 */
	private boolean withinBound(int original, int toCheck, int padding) {
		int lowBound = original - padding;
		int highBound = original + padding;

		if (toCheck <= highBound && toCheck >= lowBound) {
			return true;
		}

		return false;
	}

	/**
	 * Hands out the live key-set iterator, so calling remove on it deletes the tower from this
	 * map.
	 */
	@Override
	public Iterator<WorldLocation> iterator() {
		return locations.keySet().iterator();
	}

}
