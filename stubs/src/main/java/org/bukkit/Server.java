// Stand-in for the Bukkit API: the server as the plug-in sees it.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	String getBukkitVersion();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ServicesManager getServicesManager();

	ConsoleCommandSender getConsoleSender();

	/** Exact name first, else the online player whose name starts with it (shortest wins), ignoring case. */
	Player getPlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	OfflinePlayer[] getOfflinePlayers();
}
