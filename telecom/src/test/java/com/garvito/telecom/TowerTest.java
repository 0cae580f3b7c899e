/*
 * Builds towers with /telecom ct for each band and checks the price charged, the TYPE written to
 * towers.json and each refusal. pricedBandsAndCarrier runs first. It starts once to get the
 * default config, prices the six bands from 10 to 60, and restarts with Alice owning Acme with
 * 1000. Each build places a tower block two or three blocks ahead of Alice on Z for ct to use.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 4: /telecom createTower|ct BAND|help on the looked-at tower block. */
class TowerTest extends ServerTest {

	/** Bands priced 10 (GPRS), 20 (E), 30 (3G), 40 (4G), 50 (LTE), 60 (5G); Alice owns Acme with 1000. */
	@BeforeEach
	void pricedBandsAndCarrier() throws Exception {
		start();
		stop();
		String config = read("config.json");
		// Each pass of replaceFirst swaps one "price": 0.0, so the Nth band in config.json costs
		// 10 times N; this needs the bands listed from GPRS to 5G and all priced 0.0 by default.
		for (int i = 1; i <= 6; i++) config = config.replaceFirst("\"price\": 0.0", "\"price\": " + 10 * i);
		write("config.json", config);
		restart();
		run("join Alice", "money Alice 1000", "Alice: /telecom create Acme 1 1");
	}

	@Test
	void eachBandBuildsItsTowerAndChargesItsPrice() throws Exception {
		String[] names = {"GPRS", "E", "3G", "4G", "lte", "5G"};
		String[] types = {"GPRS", "E", "HSPA", "HSPAPLUS", "LTE", "FIVEG"};
		double balance = 1000;
		for (int i = 0; i < names.length; i++) {
			// Towers 20 blocks apart on X stay clear of the ten-block spacing refusal.
			int x = 20 * i;
			// "lte" in lower case is accepted as LTE.
			List<String> lines = run("tp Alice world " + x + " 64 0", "block world " + x + " 65 3 IRON_BLOCK", "Alice: /telecom ct " + names[i]);
			assertSaid(lines, "Alice", "Tower has been created!");
			assertNotSaid(lines, "Alice", "defaulting to GPRS");
			// The costs 10, 20, 30, 40, 50 and 60 add up to 210, leaving 790 after the last band.
			balance -= 10 * (i + 1);
			assertEquals(balance, server.getBalance("Alice"), names[i]);
			assertTrue(read("towers.json").contains("\"TYPE\": \"" + types[i] + "\""), types[i]);
		}
		// The sixth tower, built at i = 5, sits at X 100.
		assertTrue(read("towers.json").contains("\"x\": 100"));
	}

	@Test
	void unknownBandFallsBackToGprsAndHelpBuildsNothing() throws Exception {
		// help only prints usage, even with a tower block in sight.
		List<String> lines = run("block world 0 65 2 IRON_BLOCK", "Alice: /telecom createTower help");
		assertSaid(lines, "Alice", "/telecom createTower - Creates a Tower");
		assertFalse(read("towers.json").contains("TYPE"));
		lines = run("Alice: /telecom createTower Wifi");
		assertSaid(lines, "Alice", "defaulting to GPRS");
		assertSaid(lines, "Alice", "Tower has been created!");
		// An unknown band is built as GPRS and charged the GPRS price of 10.
		assertEquals(990, server.getBalance("Alice"));
		assertTrue(read("towers.json").contains("\"TYPE\": \"GPRS\""));
	}

	@Test
	void refusals() throws Exception {
		run("join Bob", "block world 0 65 2 IRON_BLOCK", "Alice: /telecom ct LTE");
		// Within ten blocks of a tower on every axis.
		List<String> lines = run("tp Alice world 10 64 0", "block world 10 65 2 IRON_BLOCK", "Alice: /telecom ct LTE");
		assertSaid(lines, "Alice", "You are too close to another tower!");
		// Only stone in sight, or the tower block six blocks away.
		lines = run("tp Alice world 40 64 0", "block world 40 65 2 STONE", "block world 40 65 6 IRON_BLOCK", "Alice: /telecom ct LTE");
		assertSaid(lines, "Alice", "Couldn't find the target block!");
		lines = run("tp Bob world 60 64 0", "block world 60 65 2 IRON_BLOCK", "Bob: /telecom ct LTE");
		assertSaid(lines, "Bob", "You are not an owner of a telecom network!");
		// 950 minus 940 leaves 10, short of the 5G price of 60, so the build is refused and
		// nothing is charged.
		lines = run("money Alice -940", "tp Alice world 60 64 0", "Alice: /telecom ct 5G");
		assertSaid(lines, "Alice", "Costs: 60");
		assertEquals(10, server.getBalance("Alice"));
		// Only the first tower was saved.
		assertEquals(1, read("towers.json").split("TYPE").length - 1);
	}

	@Test
	void engineerBuildsAtOwnersCost() throws Exception {
		run("join Bob", "money Bob 100", "Alice: /telecom worker add Bob engineer");
		// A diamond block also serves as a tower block.
		List<String> lines = run("block world 0 65 2 DIAMOND_BLOCK", "Bob: /telecom ct 4G");
		assertSaid(lines, "Bob", "Tower has been created!");
		// The 4G price of 40 comes out of Alice's 1000, not out of Bob's money.
		assertEquals(960, server.getBalance("Alice"));
		assertEquals(100, server.getBalance("Bob"));
		assertTrue(read("towers.json").contains("\"CARRIER\": \"Acme\""));
	}
}
