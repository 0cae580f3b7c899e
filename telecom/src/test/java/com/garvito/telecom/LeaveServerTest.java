package com.garvito.telecom;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 17: a player leaving ends their calls, chats, reply conversation and peering requests. */
class LeaveServerTest extends ServerTest {

	/** Zed owns Acme with an LTE tower by the spawn; Alice, Bob and Carol subscribe. */
	@BeforeEach
	void acme() {
		start();
		run("join Zed", "join Alice", "join Bob", "join Carol", "money Zed 5000", "money Alice 100", "money Bob 100",
				"block world 0 65 2 IRON_BLOCK", "Zed: /telecom create Acme 1 1", "Zed: /telecom ct LTE", "Alice: /telecom join Acme",
				"Bob: /telecom join Acme", "Carol: /telecom join Acme");
	}

	@Test
	void leavingEndsTheCall() {
		run("Alice: /phone call Bob", "Bob: /phone answer", "Alice: /phone call add Carol", "Carol: /phone answer");
		List<String> lines = run("quit Carol", "Bob: still here");
		assertSaid(lines, "Alice", "Carol left the call.");
		assertSaid(lines, "Alice", "Bob -> still here");
		// The owner leaving ends the call for the rest; their chat is public again.
		lines = run("quit Alice", "Bob: back in public");
		assertSaid(lines, "Bob", "Call ended.");
		assertSaid(lines, "Zed", "<Bob> back in public");
	}

	@Test
	void leavingWhileRingingWithdrawsTheCall() {
		List<String> lines = run("Alice: /phone call Bob", "quit Bob", "Alice: /phone call Carol");
		assertSaid(lines, "Alice", "The player you are calling left the server!");
		assertSaid(lines, "Carol", "Call from: Alice");
		lines = run("quit Alice", "Carol: /phone answer", "Carol: hello?");
		assertSaid(lines, "Carol", "Call ended.");
		assertSaid(lines, "Carol", "There is no one calling you!");
		assertSaid(lines, "Zed", "<Carol> hello?");
	}

	@Test
	void leavingDropsReplyConversationAndPeeringRequest() {
		run("Alice: /phone send Bob hello");
		waitTicks(40);
		run("quit Bob", "join Bob");
		assertSaid(run("Bob: /phone r hi"), "Bob", "There is no one to reply to!");
		run("join Yan", "money Yan 5000", "Yan: /telecom create Yon 1 1", "Zed: /telecom peer add Yon");
		List<String> lines = run("quit Zed", "join Zed", "Zed: /telecom peer add Yon");
		assertSaid(lines, "Yan", "peering canceled!");
		assertNotSaid(lines, "Zed", "A peering is already pending with that carrier!");
		assertSaid(lines, "Zed", "peering sent!");
	}
}
