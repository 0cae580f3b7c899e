// Stand-in for the Bukkit API: creates plug-ins (from plugin.yml, or stand-in plug-in classes),
// gives them their commands, enables and disables them.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
	private final Server server;
	private final File pluginsFolder;

	public JavaPluginLoader(Server server, File pluginsFolder) {
		this.server = server;
		this.pluginsFolder = pluginsFolder;
	}

	/**
	 * Creates the main class named in plugin.yml (at the root of a jar file or classes directory) in
	 * a class loader of its own, and its commands; not enabled yet.
	 */
	public JavaPlugin loadPlugin(File file) throws Exception {
		PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null) {
			throw new IllegalArgumentException("no plugin.yml in " + file);
		}
		PluginDescriptionFile description;
		try (InputStream in = yml.openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = create(loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class), description);
		for (Map.Entry<String, Map<?, ?>> entry : description.getCommands().entrySet()) {
			String name = entry.getKey();
			Map<?, ?> props = entry.getValue();
			Object usage = props.get("usage");
			List<String> aliases = new ArrayList<>();
			if (props.get("aliases") instanceof List) {
				for (Object a : (List<?>) props.get("aliases")) {
					aliases.add(a.toString());
				}
			}
			plugin.commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(plugin, usage == null ? "/" + name : usage.toString(), aliases));
		}
		return plugin;
	}

	/** Creates a plug-in object of a class that is already on the class path (the stand-in plug-ins). */
	public <T extends JavaPlugin> T create(Class<T> mainClass, PluginDescriptionFile description) throws Exception {
		T plugin = mainClass.getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(pluginsFolder, description.getName()));
		return plugin;
	}

	/** The plug-in's commands by lower-case name. */
	public Map<String, PluginCommand> getCommands(JavaPlugin plugin) {
		return plugin.commands;
	}

	/** Marks the plug-in enabled and calls onEnable; if that throws, it is disabled again and the error rethrown. */
	public void enablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(true);
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}
}
