// Stand-in for the WorldGuard API: asks what the regions at a location allow a player.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public interface RegionQuery {
	/** True if every flag is allowed for the player at the location (BUILD is denied inside any region). */
	boolean testState(Location location, LocalPlayer player, StateFlag... flags);
}
