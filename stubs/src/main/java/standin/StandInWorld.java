// Stand-in server: a world is a name and a map of block types (AIR where nothing was set).
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

final class StandInWorld implements World {
	private final String name;
	private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();

	StandInWorld(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new StandInBlock(this, x, y, z);
	}

	Material getType(int x, int y, int z) {
		return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
	}

	void setType(int x, int y, int z, Material type) {
		if (type == Material.AIR) {
			blocks.remove(List.of(x, y, z));
		} else {
			blocks.put(List.of(x, y, z), type);
		}
	}
}
