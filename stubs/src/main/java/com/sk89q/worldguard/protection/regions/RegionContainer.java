// Stand-in for the WorldGuard API: the defined regions, queried through a RegionQuery.
package com.sk89q.worldguard.protection.regions;

public interface RegionContainer {
	RegionQuery createQuery();
}
