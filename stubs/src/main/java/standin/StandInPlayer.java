// Stand-in server: a player (online or not), with location, operator status and granted permissions.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

final class StandInPlayer implements Player {
	private final StandInServer server;
	private final String name;
	/** The UUID an offline-mode server gives that name. */
	private final UUID id;
	private final Set<String> grants = ConcurrentHashMap.newKeySet();
	private volatile Location location;
	private volatile boolean online;
	private volatile boolean playedBefore;
	private volatile boolean op;

	StandInPlayer(StandInServer server, String name, Location location) {
		this.server = server;
		this.name = name;
		this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.location = location;
	}

	void setOnline(boolean online) {
		this.online = online;
		if (online) {
			playedBefore = true;
		}
	}

	boolean hasPlayedBefore() {
		return playedBefore;
	}

	void grant(String node) {
		grants.add(node.toLowerCase(Locale.ROOT));
	}

	void setOp(boolean op) {
		this.op = op;
	}

	void teleport(Location target) {
		this.location = target;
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
		return name;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	/** Granted nodes, then the plugin.yml defaults; a node nobody declared belongs to operators. */
	@Override
	public boolean hasPermission(String permission) {
		String key = permission.toLowerCase(Locale.ROOT);
		return grants.contains(key) || server.permissionDefault(key, op);
	}

	/** Printed as "[Name] text" while online; a player who left gets nothing, as on a real server. */
	@Override
	public void sendMessage(String message) {
		if (online) {
			server.output().print(name, message);
		}
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public Location getEyeLocation() {
		return getLocation().add(0, 1.62, 0);
	}
}
