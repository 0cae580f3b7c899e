// Stand-in for the PlaceholderAPI API: expands %identifier_params% placeholders in a text.
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]*)%");

	private PlaceholderAPI() {
	}

	/** Replaces each placeholder whose expansion answers; unknown ones stay as they are. */
	public static String setPlaceholders(OfflinePlayer player, String text) {
		PlaceholderAPIPlugin papi = PlaceholderAPIPlugin.getInstance();
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuilder out = new StringBuilder();
		int last = 0;
		while (m.find()) {
			PlaceholderExpansion expansion = papi.getExpansion(m.group(1));
			String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
			if (value == null) {
				// leave it, but let the closing % start the next placeholder
				out.append(text, last, m.end() - 1);
				last = m.end() - 1;
				m.region(last, text.length());
				continue;
			}
			out.append(text, last, m.start()).append(value);
			last = m.end();
		}
		out.append(text.substring(last));
		return out.toString();
	}
}
