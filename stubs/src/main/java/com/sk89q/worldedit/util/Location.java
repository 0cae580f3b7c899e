// Stand-in for the WorldEdit API: a position in an extent (world).
package com.sk89q.worldedit.util;

import com.sk89q.worldedit.extent.Extent;

public class Location {
	private final Extent extent;
	private final double x;
	private final double y;
	private final double z;

	/**
	 * A null extent is accepted here, unlike WorldEdit's Location, which rejects it.
	 */
	public Location(Extent extent, double x, double y, double z) {
		this.extent = extent;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Extent getExtent() {
		return extent;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}
}
