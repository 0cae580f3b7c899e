// Stand-in for Floodgate: the plug-in, which also answers FloodgateApi for the players marked Bedrock.
package standin;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;
import org.geysermc.floodgate.api.FloodgateApi;

public final class StandInFloodgate extends JavaPlugin implements FloodgateApi {
	private final Set<UUID> bedrockPlayers = ConcurrentHashMap.newKeySet();

	@Override
	public boolean isFloodgatePlayer(UUID uuid) {
		return bedrockPlayers.contains(uuid);
	}

	void markBedrock(UUID uuid) {
		bedrockPlayers.add(uuid);
	}
}
