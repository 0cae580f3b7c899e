// Stand-in for the Bukkit API: plugin.yml is missing or wrong.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidDescriptionException(String message) {
		super(message);
	}
}
