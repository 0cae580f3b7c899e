// Stand-in for the Bukkit API: who has a permission nobody granted (plugin.yml "default:").
package org.bukkit.permissions;

import java.util.Locale;

public enum PermissionDefault {
	TRUE, FALSE, OP, NOT_OP;

	public boolean getValue(boolean op) {
		switch (this) {
			case TRUE: return true;
			case FALSE: return false;
			case OP: return op;
			default: return !op;
		}
	}

	/** Reads the plugin.yml spellings: true/false, op/isop/operator, not op/!op/notop...; null if unknown. */
	public static PermissionDefault getByName(String name) {
		String key = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z!]", "");
		switch (key) {
			case "true": return TRUE;
			case "false": return FALSE;
			case "op": case "isop": case "operator": case "isoperator": case "admin": case "isadmin": return OP;
			case "!op": case "notop": case "!operator": case "notoperator": case "!admin": case "notadmin": return NOT_OP;
			default: return null;
		}
	}
}
