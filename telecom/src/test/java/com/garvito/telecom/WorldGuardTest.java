/*
 * Checks the plug-in with and without WorldGuard present, and how a WorldGuard region limits
 * building and breaking towers. start takes the names of plug-ins to leave out, so passing
 * "WorldGuard" runs the server without it.
 */
package com.garvito.telecom;

import java.util.List;

import org.junit.jupiter.api.Test;

class WorldGuardTest extends ServerTest {

	@Test
	void consoleSaysWhetherWorldGuardIsThere() {
		assertSaid(start(), "console", "has been found.");
		assertSaid(start("WorldGuard"), "console", "has not been found, using default protection settings.");
	}

	@Test
	void regionRefusesTowersAndBreakingWithoutBypass() throws Exception {
		// Tower protection is turned off, so only the region can stop Bob's break.
		startWithConfig("\"protectTowers\": true", "\"protectTowers\": false");
		// The region spans X 40 to 60, Y 60 to 70 and Z -5 to 5, which covers the tower block at X
		// 50 but not the one at X 0.
		run("join Alice", "join Bob", "money Alice 5000", "block world 0 65 2 IRON_BLOCK", "block world 50 65 2 IRON_BLOCK",
				"Alice: /telecom create Acme 1 1", "region world 40 60 -5 60 70 5", "tp Alice world 50 64 0");
		assertSaid(run("Alice: /telecom ct GPRS"), "Alice", "You can't build a tower here!");
		// With bypass set, Alice may build inside the region.
		run("bypass Alice");
		assertSaid(run("Alice: /telecom ct GPRS"), "Alice", "Tower has been created!");
		List<String> lines = run("break Bob world 50 65 2");
		assertSaid(lines, "Bob", "Tower protection");
		assertSaid(lines, "server", "block kept");
		// Outside the region, protectTowers off lets anyone break a tower, as before.
		run("tp Alice world 0 64 0");
		assertSaid(run("Alice: /telecom ct GPRS"), "Alice", "Tower has been created!");
		assertSaid(run("break Bob world 0 65 2"), "server", "block broken");
	}
}
