// Stand-in for the WorldGuard API: the regions and sessions of one server.
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

public interface WorldGuardPlatform {
	RegionContainer getRegionContainer();

	SessionManager getSessionManager();
}
