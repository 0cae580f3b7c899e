// Stand-in for the WorldGuard API: a player as WorldGuard sees it.
package com.sk89q.worldguard;

import java.util.UUID;

import com.sk89q.worldedit.world.World;

public abstract class LocalPlayer {
	public abstract UUID getUniqueId();

	public abstract World getWorld();
}
