// Stand-in for the Bukkit API: base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private volatile boolean enabled;
	/** By lower-case name, filled by the loader from plugin.yml. */
	final Map<String, PluginCommand> commands = new LinkedHashMap<>();

	/** The loader calls this right after creating the plug-in. */
	final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public final Server getServer() {
		return server;
	}

	@Override
	public final PluginDescriptionFile getDescription() {
		return description;
	}

	@Override
	public final String getName() {
		return description.getName();
	}

	/** plugins/NAME, relative to the server's working directory. */
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	/** Enabling calls onEnable; if that throws, the plug-in is marked disabled again (no onDisable). */
	final void setEnabled(boolean enabled) {
		if (this.enabled == enabled) {
			return;
		}
		this.enabled = enabled;
		if (!enabled) {
			onDisable();
			return;
		}
		try {
			onEnable();
		} catch (RuntimeException | Error e) {
			this.enabled = false;
			throw e;
		}
	}

	/** The command of that name declared in this plug-in's plugin.yml, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase(Locale.ROOT));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
