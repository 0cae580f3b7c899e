/*
 * Checks enabling and disabling the plug-in, and that carriers, towers, subscriptions, workers and
 * peerings saved by one server are loaded by the next. restart keeps the data folder while start
 * wipes it, so the second test depends on calling them in that order.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartStopTest extends ServerTest {

	@Test
	void startLoadsAndStopSaves() throws Exception {
		List<String> lines = start();
		assertSaid(lines, "console", "Has Been Enabled!");
		assertSaid(lines, "console", "Vault has been hooked.");
		// The first start writes the default config.json and lang.json.
		assertTrue(read("config.json").contains("maxConcurrentCallers"));
		assertTrue(read("lang.json").contains("carrierCreated"));
		// tcom answers as the telecom command.
		lines = run("join Alice", "Alice: /tcom version");
		assertSaid(lines, "Alice", "1.0.0");
		// The command succeeded, so the server adds no usage text.
		assertNotSaid(lines, "Alice", "/telecom");
		assertSaid(stop(), "console", "Has Been Disabled!");
	}

	@Test
	void secondStartHasTheDataOfTheFirst() {
		start();
		run("join Alice", "join Bob", "join Carl", "join Eve", "Alice: /telecom create Acme 1 2", "Carl: /telecom create Cee 1 2",
				"block world 0 65 2 IRON_BLOCK", "Alice: /telecom ct LTE", "Bob: /telecom join Acme", "Alice: /telecom worker add Eve engineer",
				"Alice: /telecom peer add Cee", "Carl: /telecom peer accept");
		stop();
		restart();
		List<String> lines = run("join Alice", "join Bob", "join Carl", "join Eve", "Alice: /telecom carriers", "Bob: /phone",
				"Carl: /telecom peer list", "Eve: /telecom worker quit", "Alice: /telecom create Other 1 2", "block world 0 65 2 IRON_BLOCK",
				"break Carl world 0 65 2");
		// The carriers line may list the two carriers in either order.
		assertTrue(lines.contains("[Alice] [Telecom] Acme, Cee") || lines.contains("[Alice] [Telecom] Cee, Acme"), lines.toString());
		assertSaid(lines, "Bob", "Phone: Acme");
		assertSaid(lines, "Carl", "Acme:");
		assertSaid(lines, "Eve", "You have quit being a worker!");
		assertSaid(lines, "Alice", "You already own a carrier!");
		// The iron block is placed again before Carl tries to break it, and the kept block shows
		// that the reloaded tower is still protected.
		assertSaid(lines, "server", "block kept");
	}
}
