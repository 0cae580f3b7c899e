// Stand-in for the PlaceholderAPI API: a plug-in's set of %identifier_params% placeholders.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
	public abstract String getIdentifier();

	/** The text for one placeholder, or null if this expansion does not know it. */
	public abstract String onRequest(OfflinePlayer player, String params);

	/** Adds this expansion to PlaceholderAPI; false if PlaceholderAPI is missing. */
	public boolean register() {
		PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
		return papi != null && papi.registerExpansion(this);
	}

	public boolean unregister() {
		PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
		return papi != null && papi.unregisterExpansion(this);
	}
}
