// Stand-in for the Bukkit API: the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final String description;
	private final List<String> authors = new ArrayList<>();
	private final List<String> depend = new ArrayList<>();
	private final List<String> softDepend = new ArrayList<>();
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
	private final List<Permission> permissions = new ArrayList<>();
	private final PermissionDefault defaultPermission;

	public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
		this(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
		Object loaded;
		try {
			loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
		} catch (RuntimeException e) {
			throw new InvalidDescriptionException("plugin.yml is not valid YAML: " + e.getMessage());
		}
		if (!(loaded instanceof Map)) {
			throw new InvalidDescriptionException("plugin.yml is empty or not a map");
		}
		Map<?, ?> map = (Map<?, ?>) loaded;
		this.name = required(map, "name").replace(' ', '_');
		this.version = required(map, "version");
		this.main = required(map, "main");
		this.description = map.get("description") == null ? null : map.get("description").toString();
		if (map.get("author") != null) {
			authors.add(map.get("author").toString());
		}
		addNames(map.get("authors"), authors);
		addNames(map.get("depend"), depend);
		addNames(map.get("softdepend"), softDepend);
		if (map.get("commands") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("commands")).entrySet()) {
				Map<String, Object> props = new LinkedHashMap<>();
				if (e.getValue() instanceof Map) {
					for (Map.Entry<?, ?> p : ((Map<?, ?>) e.getValue()).entrySet()) {
						props.put(String.valueOf(p.getKey()), p.getValue());
					}
				}
				commands.put(String.valueOf(e.getKey()), props);
			}
		}
		PermissionDefault fallback = PermissionDefault.OP;
		if (map.get("default-permission") != null) {
			PermissionDefault d = PermissionDefault.getByName(map.get("default-permission").toString());
			if (d == null) {
				throw new InvalidDescriptionException("default-permission is not valid");
			}
			fallback = d;
		}
		this.defaultPermission = fallback;
		if (map.get("permissions") instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) map.get("permissions")).entrySet()) {
				permissions.add(parsePermission(String.valueOf(e.getKey()), e.getValue(), fallback));
			}
		}
	}

	public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
		this.name = pluginName;
		this.version = pluginVersion;
		this.main = mainClass;
		this.description = null;
		this.defaultPermission = PermissionDefault.OP;
	}

	private static void addNames(Object value, List<String> into) {
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				into.add(String.valueOf(o));
			}
		} else if (value != null) {
			into.add(value.toString());
		}
	}

	private static String required(Map<?, ?> map, String key) throws InvalidDescriptionException {
		Object value = map.get(key);
		if (value == null) {
			throw new InvalidDescriptionException(key + " is not defined");
		}
		return value.toString();
	}

	private static Permission parsePermission(String node, Object value, PermissionDefault fallback)
			throws InvalidDescriptionException {
		String desc = null;
		PermissionDefault def = fallback;
		Map<String, Boolean> children = new LinkedHashMap<>();
		if (value instanceof Map) {
			Map<?, ?> props = (Map<?, ?>) value;
			if (props.get("description") != null) {
				desc = props.get("description").toString();
			}
			if (props.get("default") != null) {
				def = PermissionDefault.getByName(props.get("default").toString());
				if (def == null) {
					throw new InvalidDescriptionException("'default' of permission " + node + " is not valid");
				}
			}
			Object kids = props.get("children");
			if (kids instanceof Map) {
				for (Map.Entry<?, ?> k : ((Map<?, ?>) kids).entrySet()) {
					children.put(String.valueOf(k.getKey()), !Boolean.FALSE.equals(k.getValue()));
				}
			} else if (kids instanceof List) {
				for (Object k : (List<?>) kids) {
					children.put(String.valueOf(k), true);
				}
			}
		}
		return new Permission(node, desc, def, children);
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

	public String getDescription() {
		return description;
	}

	public String getFullName() {
		return name + " v" + version;
	}

	public List<String> getAuthors() {
		return Collections.unmodifiableList(authors);
	}

	/** Plug-ins that must be installed for this one to load. */
	public List<String> getDepend() {
		return Collections.unmodifiableList(depend);
	}

	public List<String> getSoftDepend() {
		return Collections.unmodifiableList(softDepend);
	}

	/** Command name to its plugin.yml properties (description, usage, aliases, permission...). */
	public Map<String, Map<String, Object>> getCommands() {
		return Collections.unmodifiableMap(commands);
	}

	public List<Permission> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public PermissionDefault getPermissionDefault() {
		return defaultPermission;
	}
}
