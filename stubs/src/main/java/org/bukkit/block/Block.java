// Stand-in for the Bukkit API: one block position in a world; reads and writes go to the world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
	Material getType();

	void setType(Material type);

	World getWorld();

	int getX();

	int getY();

	int getZ();

	Location getLocation();

	Block getRelative(BlockFace face);
}
