// Stand-in for the PlaceholderAPI API: a plug-in's set of %identifier_params% placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	/** Whether the expansion stays registered when PlaceholderAPI reloads. */
	public boolean persist() {
		return false;
	}

	public boolean canRegister() {
		return true;
	}

	/** The text for one placeholder, or null if this expansion does not know it. */
	public String onRequest(OfflinePlayer player, String params) {
		Player online = player != null && player.isOnline() ? player.getPlayer() : null;
		return onPlaceholderRequest(online, params);
	}

	public String onPlaceholderRequest(Player player, String params) {
		return null;
	}

	/** Adds this expansion to PlaceholderAPI; false if PlaceholderAPI is missing or canRegister() says no. */
	public boolean register() {
		PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
		if (papi == null || !canRegister() || getIdentifier() == null) {
			return false;
		}
		return papi.registerExpansion(this);
	}

	public boolean unregister() {
		PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
		return papi != null && papi.unregisterExpansion(this);
	}

	public boolean isRegistered() {
		PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
		return papi != null && papi.getExpansion(getIdentifier()) == this;
	}
}
