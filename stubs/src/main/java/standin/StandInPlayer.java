// Stand-in server: a player (online or not), with location, operator status and granted permissions.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;

final class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	private final UUID id;
	private final Map<String, Boolean> grants = new ConcurrentHashMap<>();
	private volatile String displayName;
	private volatile Location location;
	private volatile boolean online;
	private volatile boolean playedBefore;
	private volatile boolean op;

	StandInPlayer(StandInServer server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.displayName = name;
		this.id = offlineUuid(name);
		this.location = location;
	}

	/** The UUID an offline-mode server gives that name. */
	static UUID offlineUuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	void setOnline(boolean online) {
		this.online = online;
		if (online) {
			playedBefore = true;
		}
	}

	void grant(String node) {
		grants.put(node.toLowerCase(Locale.ROOT), Boolean.TRUE);
	}

	Map<String, Boolean> getGrants() {
		return grants;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName == null ? name : displayName;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean hasPermission(String permission) {
		return server.hasPermission(this, permission);
	}

	/** Printed as "[Name] text" while online; a player who left gets nothing, as on a real server. */
	@Override
	public void sendMessage(String message) {
		if (online) {
			server.output().print(name, message);
		}
	}

	@Override
	public void sendMessage(String... messages) {
		for (String m : messages) {
			sendMessage(m);
		}
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	@Override
	public boolean teleport(Location target) {
		this.location = target.clone();
		return true;
	}

	@Override
	public double getEyeHeight() {
		return 1.62;
	}

	@Override
	public Location getEyeLocation() {
		return getLocation().add(0, getEyeHeight(), 0);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StandInPlayer && ((StandInPlayer) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return "StandInPlayer{name=" + name + "}";
	}
}
