// Stand-in for the WorldEdit API: something that holds blocks (here: a world).
package com.sk89q.worldedit.extent;

public interface Extent {
}
