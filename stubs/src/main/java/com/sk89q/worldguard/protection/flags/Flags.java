// Stand-in for the WorldGuard API: the flags the plug-in asks about.
package com.sk89q.worldguard.protection.flags;

public final class Flags {
	public static final StateFlag BUILD = new StateFlag();

	private Flags() {
	}
}
