// Stand-in server: a world is a name and a map of block types (AIR where nothing was set).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

final class StandInWorld implements World {
	private final StandInServer server;
	private final String name;
	private final UUID uid;
	private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();

	StandInWorld(StandInServer server, String name) {
		this.server = server;
		this.name = name;
		this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUID() {
		return uid;
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new StandInBlock(this, x, y, z);
	}

	@Override
	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	@Override
	public List<Player> getPlayers() {
		List<Player> list = new ArrayList<>();
		for (Player p : server.getOnlinePlayers()) {
			if (p.getWorld() == this) {
				list.add(p);
			}
		}
		return list;
	}

	Material getType(int x, int y, int z) {
		return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
	}

	void setType(int x, int y, int z, Material type) {
		if (type == null || type == Material.AIR) {
			blocks.remove(List.of(x, y, z));
		} else {
			blocks.put(List.of(x, y, z), type);
		}
	}

	@Override
	public String toString() {
		return "World{name=" + name + "}";
	}
}
