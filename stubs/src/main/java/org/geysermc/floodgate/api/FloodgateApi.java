// Stand-in for the Floodgate API: tells which players play on Bedrock.
package org.geysermc.floodgate.api;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public interface FloodgateApi {
	/** The Floodgate of the running server, or null if it is not installed. */
	static FloodgateApi getInstance() {
		Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("floodgate");
		return plugin instanceof FloodgateApi ? (FloodgateApi) plugin : null;
	}

	boolean isFloodgatePlayer(UUID uuid);
}
