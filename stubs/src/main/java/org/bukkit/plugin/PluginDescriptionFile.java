// Stand-in for the Bukkit API: the contents of a plug-in's plugin.yml (the keys Telecom's uses).
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final List<String> authors;
	private final Map<String, Map<?, ?>> commands = new LinkedHashMap<>();
	private final Map<String, PermissionDefault> permissions = new LinkedHashMap<>();

	public PluginDescriptionFile(InputStream stream) {
		Map<?, ?> map = new Yaml(new SafeConstructor(new LoaderOptions())).load(new InputStreamReader(stream, StandardCharsets.UTF_8));
		// A missing name, version or main key throws NullPointerException here; Bukkit reports
		// InvalidDescriptionException instead.
		this.name = map.get("name").toString();
		this.version = map.get("version").toString();
		this.main = map.get("main").toString();
		// Only the single author key is read; Bukkit also adds the entries of an authors list.
		this.authors = map.get("author") == null ? List.of() : List.of(map.get("author").toString());
		if (map.get("commands") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("commands")).entrySet()) {
				commands.put(e.getKey().toString(), e.getValue() instanceof Map ? (Map<?, ?>) e.getValue() : Map.of());
			}
		}
		if (map.get("permissions") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("permissions")).entrySet()) {
				Object value = e.getValue() instanceof Map ? ((Map<?, ?>) e.getValue()).get("default") : null;
				// Only true, false and op are accepted here; Bukkit's PermissionDefault also
				// accepts notop.
				permissions.put(e.getKey().toString(),
						value == null ? PermissionDefault.OP : PermissionDefault.valueOf(value.toString().toUpperCase(Locale.ROOT)));
			}
		}
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName;
		this.version = pluginVersion;
		this.main = mainClass;
		this.authors = List.of();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public List<String> getAuthors() {
		return authors;
	}

	/** Command name to its plugin.yml properties (usage, aliases). */
	public Map<String, Map<?, ?>> getCommands() {
		return commands;
	}

	/** Permission node to its plugin.yml default (op where none is given). */
	public Map<String, PermissionDefault> getPermissions() {
		return permissions;
	}
}
