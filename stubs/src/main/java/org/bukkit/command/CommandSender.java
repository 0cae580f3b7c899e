// Stand-in for the Bukkit API: whoever runs a command (a player or the console).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
	void sendMessage(String message);

	void sendMessage(String... messages);

	String getName();

	Server getServer();

	boolean hasPermission(String permission);

	boolean isOp();

	void setOp(boolean op);
}
