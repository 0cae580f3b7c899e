// Stand-in for the WorldGuard API: a flag that is either allowed or denied.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {
	private final String name;
	private final boolean defaultValue;

	public StateFlag(String name, boolean defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	/** Whether the flag is allowed inside a region where nobody has set it. */
	public boolean getDefault() {
		return defaultValue;
	}
}
