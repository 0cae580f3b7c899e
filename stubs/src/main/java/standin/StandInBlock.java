// Stand-in server: a block position; its type is read from and written to the world.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

final class StandInBlock implements Block {
	private final StandInWorld world;
	private final int x;
	private final int y;
	private final int z;

	StandInBlock(StandInWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Material getType() {
		return world.getType(x, y, z);
	}

	@Override
	public void setType(Material type) {
		world.setType(x, y, z, type);
	}

	@Override
	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public Block getRelative(BlockFace face) {
		// Uses only the face's Y offset; Bukkit also adds its X and Z offsets.
		return new StandInBlock(world, x, y + face.getModY(), z);
	}
}
