// Stand-in for the Bukkit API: creates plug-ins from plugin.yml, registers their commands,
// enables and disables them.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
	private final Server server;
	private final File pluginsFolder;

	public JavaPluginLoader(Server server, File pluginsFolder) {
		this.server = server;
		this.pluginsFolder = pluginsFolder;
	}

	/** Reads plugin.yml at the root of a jar file or of a classes directory. */
	public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException, IOException {
		if (file.isDirectory()) {
			File yml = new File(file, "plugin.yml");
			if (!yml.isFile()) {
				throw new InvalidDescriptionException("no plugin.yml in " + file);
			}
			try (InputStream in = Files.newInputStream(yml.toPath())) {
				return new PluginDescriptionFile(in);
			}
		}
		try (JarFile jar = new JarFile(file)) {
			ZipEntry entry = jar.getEntry("plugin.yml");
			if (entry == null) {
				throw new InvalidDescriptionException("no plugin.yml in " + file);
			}
			try (InputStream in = jar.getInputStream(entry)) {
				return new PluginDescriptionFile(in);
			}
		}
	}

	/** Creates the plug-in's main class in its own class loader and its commands (not enabled yet). */
	public JavaPlugin loadPlugin(File file) throws Exception {
		PluginDescriptionFile description = getPluginDescription(file);
		PluginClassLoader loader = new PluginClassLoader(file.toURI().toURL(), JavaPluginLoader.class.getClassLoader());
		Class<?> main = Class.forName(description.getMain(), true, loader);
		if (!JavaPlugin.class.isAssignableFrom(main)) {
			throw new InvalidDescriptionException("main class `" + description.getMain() + "' does not extend JavaPlugin");
		}
		JavaPlugin plugin = create(main.asSubclass(JavaPlugin.class), description);
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			plugin.commands.put(entry.getKey().toLowerCase(Locale.ROOT), makeCommand(plugin, entry.getKey(), entry.getValue()));
		}
		return plugin;
	}

	/** Creates a plug-in object of a class that is already on the class path (the stand-in plug-ins). */
	public <T extends JavaPlugin> T create(Class<T> mainClass, PluginDescriptionFile description) throws Exception {
		JavaPlugin.PENDING.set(new JavaPlugin.Setup(server, description, new File(pluginsFolder, description.getName())));
		try {
			return mainClass.getDeclaredConstructor().newInstance();
		} finally {
			JavaPlugin.PENDING.remove();
		}
	}

	private static PluginCommand makeCommand(JavaPlugin plugin, String name, Map<String, Object> props) {
		PluginCommand command = new PluginCommand(name, plugin);
		if (props.get("description") != null) {
			command.setDescription(props.get("description").toString());
		}
		if (props.get("usage") != null) {
			command.setUsage(props.get("usage").toString());
		}
		Object aliases = props.get("aliases");
		List<String> list = new ArrayList<>();
		if (aliases instanceof List) {
			for (Object a : (List<?>) aliases) {
				list.add(String.valueOf(a));
			}
		} else if (aliases != null) {
			list.add(aliases.toString());
		}
		command.setAliases(list);
		if (props.get("permission") != null) {
			command.setPermission(props.get("permission").toString());
		}
		if (props.get("permission-message") != null) {
			command.setPermissionMessage(props.get("permission-message").toString());
		}
		return command;
	}

	public List<PluginCommand> getCommands(JavaPlugin plugin) {
		return new ArrayList<>(plugin.commands.values());
	}

	/** Marks the plug-in enabled and calls onEnable; if that throws, marks it disabled again and rethrows. */
	public void enablePlugin(JavaPlugin plugin) {
		try {
			plugin.setEnabled(true);
		} catch (RuntimeException | Error e) {
			plugin.disableQuietly();
			throw e;
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}
}
