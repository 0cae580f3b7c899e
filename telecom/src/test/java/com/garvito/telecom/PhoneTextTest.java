/*
 * Checks the /phone command family against one carrier, Acme, whose single 3G tower stands by the
 * spawn: signal bars, help text, timed and priced texts, replies and emergency messages.
 * carrierWithTower runs before every test with a fresh data folder. Teleporting players away from
 * the tower changes their signal. Delivery is checked by advancing ticks with waitTicks, since a
 * text only arrives after the band's delay.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 11, 12 and 15: /phone signal and help, /phone send and r, /phone 911. */
class PhoneTextTest extends ServerTest {

	/** Carol owns Acme (2 a text) with a 3G tower (range 200, 40 ticks a text) by the spawn; Alice and Bob subscribe. */
	@BeforeEach
	void carrierWithTower() {
		start();
		run("join Carol", "join Alice", "join Bob", "money Carol 5000", "block world 0 65 2 IRON_BLOCK",
				"Carol: /telecom create Acme 2 1", "Carol: /telecom ct 3G", "Alice: /telecom join Acme", "Bob: /telecom join Acme");
	}

	@Test
	void phoneShowsSignalAndHelp() {
		assertSaid(run("Alice: /phone"), "Alice", "Phone: Acme ⏺⏺⏺⏺⏺ 3G");
		List<String> lines = run("Alice: /phone help");
		assertSaid(lines, "Alice", "/phone send <name> <message>");
		assertSaid(lines, "Alice", "/phone r <message>");
		assertSaid(lines, "Alice", "/phone 911 <message> - Sends an emergency message.");
		assertSaid(lines, "Alice", "/phone help - Shows this message.");
	}

	@Test
	void signalBarsFollowStrength() {
		// 100 blocks from a range-200 tower: strength 0.5, three bars.
		assertSaid(run("tp Alice world 0 64 102", "Alice: /phone"), "Alice", "Acme ⏺⏺⏺○○ 3G");
		// Z 300 is 298 blocks from the tower, past its range of 200.
		assertSaid(run("tp Alice world 0 64 300", "Alice: /phone"), "Alice", "No Service!");
		assertSaid(run("join Dave", "Dave: /phone"), "Dave", "You are not subscribed to a carrier!");
	}

	@Test
	void helpWithoutBetaHasNoReplyLine() throws Exception {
		// Unlike start, restart keeps the data folder, so the edited config.json is what the next
		// server reads.
		stop();
		write("config.json", read("config.json").replace("\"useBetaFeatures\": true", "\"useBetaFeatures\": false"));
		restart();
		List<String> lines = run("join Alice", "Alice: /phone help");
		assertSaid(lines, "Alice", "/phone 911 <message>");
		assertNotSaid(lines, "Alice", "/phone r <message>");
	}

	@Test
	void textArrivesAfterBandDelayPricedAndReplied() {
		run("money Alice 10", "money Bob 10");
		double owner = server.getBalance("Carol");
		assertSaid(run("Alice: /phone send Bob hello there"), "Alice", "Sending...");
		// The 3G delay is 40 ticks, so nothing has arrived after 35 and the text lands within the
		// next 10.
		assertNotSaid(waitTicks(35), "Bob", "hello there");
		List<String> lines = waitTicks(10);
		assertSaid(lines, "Bob", "[Alice -> me] hello there");
		assertSaid(lines, "Alice", "Message Sent!");
		// Alice pays Acme's text price of 2 out of her 10, and the same 2 goes to Carol as the
		// owner.
		assertEquals(8, server.getBalance("Alice"));
		assertEquals(owner + 2, server.getBalance("Carol"));
		// r answers the last player who texted Bob, which is Alice.
		run("Bob: /phone r hi");
		assertSaid(waitTicks(45), "Alice", "[Bob -> me] hi");
		assertEquals(8, server.getBalance("Bob"));
	}

	@Test
	void refusedAtSend() {
		run("money Alice 10", "join Erin");
		// Dave never joined.
		assertSaid(run("Alice: /phone send Dave hi"), "Alice", "not online");
		assertSaid(run("Alice: /phone send Erin hi"), "Alice", "not subscribed to a carrier");
		assertSaid(run("Alice: /phone r hi"), "Alice", "There is no one to reply to!");
		run("tp Bob world 0 64 300");
		// Bob at Z 300 is out of the tower's range, so texts to him and texts from him are both
		// refused.
		assertSaid(run("Alice: /phone send Bob hi"), "Alice", "has no service!");
		assertSaid(run("Bob: /phone send Alice hi"), "Bob", "No Service!");
		// Refused texts cost nothing.
		assertEquals(10, server.getBalance("Alice"));
	}

	@Test
	void failedAtDelivery() {
		// Bob leaves before the 40-tick delay ends, so delivery fails; Alice's 3 covers one text
		// at 2.
		run("money Alice 3", "Alice: /phone send Bob one", "quit Bob");
		List<String> lines = waitTicks(45);
		assertSaid(lines, "Alice", "Message failed to send!");
		assertNotSaid(lines, "server", "exception");
		// Bob moves out of range after the send but before delivery.
		run("join Bob", "Alice: /phone send Bob two", "tp Bob world 0 64 300");
		assertSaid(waitTicks(45), "Alice", "Message failed to send!");
		run("tp Bob world 0 64 0", "Alice: /phone send Bob three", "Alice: /phone send Bob four");
		// "one" and "two" failed without a charge, so Alice still has 3 and pays 2 for "three";
		// the 1 left is short of 2, so "four" fails at delivery with the money message.
		lines = waitTicks(45);
		assertSaid(lines, "Bob", "[Alice -> me] three");
		assertNotSaid(lines, "Bob", "four");
		assertSaid(lines, "Alice", "You don't have enough money to do that!");
		assertEquals(1, server.getBalance("Alice"));
	}

	@Test
	void emergencyReachesRespondersAndAdmins() {
		// Dave gets the responder permission and Carol is an operator. Alice is an operator too
		// but, as the sender, does not get her own alert, and Bob is neither.
		run("join Dave", "perm Dave telecom.responder", "op Carol", "op Alice", "tp Alice world 0 64 1");
		List<String> lines = run("Alice: /phone 911 fire here");
		assertSaid(lines, "Alice", "Emergency message has been sent!");
		for (String who : new String[] {"Dave", "Carol"}) {
			assertSaid(lines, who, "EMERGENCY MESSAGE");
			assertSaid(lines, who, "From: Alice");
			assertSaid(lines, who, "fire here");
			assertSaid(lines, who, "Player Location - world X: 0 Y: 64 Z: 1");
		}
		assertNotSaid(lines, "Bob", "EMERGENCY");
		assertNotSaid(lines, "Alice", "EMERGENCY");
	}
}
