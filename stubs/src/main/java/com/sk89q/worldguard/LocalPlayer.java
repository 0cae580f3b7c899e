// Stand-in for the WorldGuard API: a player as WorldGuard sees it.
package com.sk89q.worldguard;

import java.util.UUID;

import com.sk89q.worldedit.world.World;

public abstract class LocalPlayer {
	public abstract String getName();

	public abstract UUID getUniqueId();

	public abstract World getWorld();

	@Override
	public boolean equals(Object o) {
		return o instanceof LocalPlayer && ((LocalPlayer) o).getUniqueId().equals(getUniqueId());
	}

	@Override
	public int hashCode() {
		return getUniqueId().hashCode();
	}
}
