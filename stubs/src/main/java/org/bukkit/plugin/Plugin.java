// Stand-in for the Bukkit API: a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {
	String getName();

	PluginDescriptionFile getDescription();

	Server getServer();

	File getDataFolder();

	boolean isEnabled();

	void onLoad();

	void onEnable();

	void onDisable();
}
