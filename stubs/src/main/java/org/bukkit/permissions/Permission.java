// Stand-in for the Bukkit API: a permission node declared in plugin.yml, its default and children.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class Permission {
	private final String name;
	private final String description;
	private final PermissionDefault defaultValue;
	private final Map<String, Boolean> children;

	public Permission(String name, String description, PermissionDefault defaultValue, Map<String, Boolean> children) {
		this.name = name;
		this.description = description == null ? "" : description;
		this.defaultValue = defaultValue == null ? PermissionDefault.OP : defaultValue;
		this.children = new LinkedHashMap<>(children == null ? Map.of() : children);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public PermissionDefault getDefault() {
		return defaultValue;
	}

	/** Child nodes and the value a holder of this permission gets for each. */
	public Map<String, Boolean> getChildren() {
		return children;
	}
}
