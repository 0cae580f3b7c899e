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
		assertTrue(read("config.json").contains("maxConcurrentCallers"));
		assertTrue(read("lang.json").contains("carrierCreated"));
		lines = run("join Alice", "Alice: /telecom version");
		assertSaid(lines, "Alice", "1.0.0");
		assertSaid(stop(), "console", "Has Been Disabled!");
	}
}
