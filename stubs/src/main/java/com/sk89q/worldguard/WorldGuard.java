// Stand-in for the WorldGuard API: entry point to the platform (regions and sessions).
package com.sk89q.worldguard;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

public final class WorldGuard {
	private static final WorldGuard INSTANCE = new WorldGuard();

	private WorldGuard() {
	}

	public static WorldGuard getInstance() {
		return INSTANCE;
	}

	/** The platform of the WorldGuard plug-in on the running server. */
	public WorldGuardPlatform getPlatform() {
		return WorldGuardPlugin.inst().getPlatform();
	}
}
