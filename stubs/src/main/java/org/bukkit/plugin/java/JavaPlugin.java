// Stand-in for the Bukkit API: base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	/** What the loader hands to the constructor of the plug-in it is creating. */
	static final class Setup {
		final Server server;
		final PluginDescriptionFile description;
		final File dataFolder;

		Setup(Server server, PluginDescriptionFile description, File dataFolder) {
			this.server = server;
			this.description = description;
			this.dataFolder = dataFolder;
		}
	}

	static final ThreadLocal<Setup> PENDING = new ThreadLocal<>();

	private final Server server;
	private final PluginDescriptionFile description;
	private final File dataFolder;
	private volatile boolean enabled;
	final Map<String, PluginCommand> commands = new LinkedHashMap<>();

	protected JavaPlugin() {
		Setup setup = PENDING.get();
		if (setup == null) {
			throw new IllegalStateException("JavaPlugin requires the server's plugin loader");
		}
		PENDING.remove();
		this.server = setup.server;
		this.description = setup.description;
		this.dataFolder = setup.dataFolder;
	}

	@Override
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
	@Override
	public final File getDataFolder() {
		return dataFolder;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	final void disableQuietly() {
		this.enabled = false;
	}

	/** The command of that name or alias declared in this plug-in's plugin.yml, or null. */
	public PluginCommand getCommand(String name) {
		String key = name.toLowerCase(Locale.ROOT);
		PluginCommand command = commands.get(key);
		if (command == null) {
			for (PluginCommand c : commands.values()) {
				for (String alias : c.getAliases()) {
					if (alias.equalsIgnoreCase(key)) {
						return c;
					}
				}
			}
		}
		return command;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	@Override
	public void onLoad() {
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String toString() {
		return description.getFullName();
	}
}
