// Stand-in for the WorldEdit API: a world as WorldEdit/WorldGuard see it.
package com.sk89q.worldedit.world;

import com.sk89q.worldedit.extent.Extent;

public interface World extends Extent {
	String getName();
}
