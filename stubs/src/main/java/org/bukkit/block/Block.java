// Stand-in for the Bukkit API: one block position in a world; reads and writes go to the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
	Material getType();

	void setType(Material type);

	Location getLocation();

	Block getRelative(BlockFace face);
}
