// Stand-in for PlaceholderAPI: the plug-in itself, holding the registered expansions.
package me.clip.placeholderapi;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
	private final Map<String, PlaceholderExpansion> expansions = new LinkedHashMap<>();

	/** The PlaceholderAPI plug-in of the running server, or null if it is not installed. */
	public static PlaceholderAPIPlugin getInstance() {
		Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI");
		return plugin instanceof PlaceholderAPIPlugin ? (PlaceholderAPIPlugin) plugin : null;
	}

	/** Identifiers are matched ignoring case; a new expansion replaces one with the same identifier. */
	public synchronized boolean registerExpansion(PlaceholderExpansion expansion) {
		expansions.put(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
		return true;
	}

	public synchronized boolean unregisterExpansion(PlaceholderExpansion expansion) {
		return expansions.remove(expansion.getIdentifier().toLowerCase(Locale.ROOT), expansion);
	}

	public synchronized PlaceholderExpansion getExpansion(String identifier) {
		return expansions.get(identifier.toLowerCase(Locale.ROOT));
	}
}
