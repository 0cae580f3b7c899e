/*
 * Expands the plug-in's PlaceholderAPI placeholders through the papi console line and checks how
 * Bedrock players see signal bars. Alice and Bob start unsubscribed, so each test decides who
 * joins Acme.
 */
package com.garvito.telecom;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 18 and 20: PlaceholderAPI placeholders and Floodgate (Bedrock) bars. */
class PlaceholderTest extends ServerTest {

	/** Carol owns Acme with a 3G tower (range 200) by the spawn; Alice and Bob are online, not subscribed. */
	@BeforeEach
	void carrierWithTower() {
		start();
		run("join Carol", "join Alice", "join Bob", "money Carol 5000", "block world 0 65 2 IRON_BLOCK",
				"Carol: /telecom create Acme 1 1", "Carol: /telecom ct 3G");
	}

	@Test
	void placeholdersShowSignalAndCarrier() {
		String text = "papi Alice s=%telecom_phone_signal% c=%telecom_carrier_name% x=%telecom_other%";
		List<String> lines = run(text);
		// Unsubscribed players get grey fallback text, and a placeholder name the plug-in does not
		// know expands to INVALID_TELECOM_PLACEHOLDER.
		assertSaid(lines, "server", "s=&7Not subscribed c=&7None x=INVALID_TELECOM_PLACEHOLDER");
		run("Alice: /telecom join Acme");
		assertSaid(run(text), "server", "s=Acme ⏺⏺⏺⏺⏺ 3G c=Acme");
		// Carol owns Acme without subscribing to it and still gets its name.
		assertSaid(run("papi Carol %telecom_carrier_name%"), "server", "Acme");
		assertSaid(run("tp Alice world 0 64 300", text), "server", "s=Acme No Service! c=Acme");
	}

	@Test
	void bedrockPlayerAndConsoleGetPlainBars() {
		// Only Alice is marked as a Bedrock player.
		run("Alice: /telecom join Acme", "Bob: /telecom join Acme", "money Bob 10", "bedrock Alice");
		assertSaid(run("Alice: /phone"), "Alice", "Acme ●●●●● 3G");
		assertSaid(run("Bob: /phone"), "Bob", "Acme ⏺⏺⏺⏺⏺ 3G");
		assertSaid(run("papi Alice %telecom_phone_signal%"), "server", "Acme ●●●●● 3G");
		run("Bob: /phone send Alice hi");
		List<String> lines = waitTicks(45);
		// Each viewer's prefix uses that viewer's own bar style, and the console gets the plain
		// bars.
		assertSaid(lines, "Alice", "[Acme ●●●●● 3G] ✉ [Bob -> me] hi");
		assertSaid(lines, "console", "[Acme ●●●●● 3G] Text: [Bob -> Alice] hi");
		assertSaid(lines, "Bob", "[Acme ⏺⏺⏺⏺⏺ 3G] [me -> Alice] hi");
	}
}
