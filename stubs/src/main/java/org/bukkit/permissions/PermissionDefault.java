// Stand-in for the Bukkit API: who has a permission nobody granted (plugin.yml "default:").
package org.bukkit.permissions;

public enum PermissionDefault {
	TRUE, FALSE, OP;

	public boolean getValue(boolean op) {
		return this == TRUE || this == OP && op;
	}
}
