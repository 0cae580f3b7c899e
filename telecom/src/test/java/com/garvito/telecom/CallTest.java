package com.garvito.telecom;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Jobs 13 and 14: calls (answer, deny, end, timeout, busy, group calls) and in-call chat. */
class CallTest extends ServerTest {

	/** Zed owns Acme (call price 3) with an LTE tower by the spawn; Alice, Bob, Carol and Dave subscribe. */
	private void acme(String... configChanges) throws Exception {
		startWithConfig(configChanges);
		run("join Zed", "join Alice", "join Bob", "join Carol", "join Dave", "money Zed 5000", "money Alice 100", "money Bob 100",
				"money Carol 100", "block world 0 65 2 IRON_BLOCK", "Zed: /telecom create Acme 1 3", "Zed: /telecom ct LTE",
				"Alice: /telecom join Acme", "Bob: /telecom join Acme", "Carol: /telecom join Acme", "Dave: /telecom join Acme");
	}

	@Test
	void callAnswerAndEnd() throws Exception {
		acme();
		List<String> lines = run("Alice: /phone call Bob", "balance Alice");
		assertSaid(lines, "Alice", "Calling: Bob");
		assertSaid(lines, "Bob", "Call from: Alice. You have 15 seconds to answer.");
		assertSaid(lines, "server", "Alice balance: 97.00");
		lines = run("Bob: /phone answer");
		assertSaid(lines, "Alice", "Call Started");
		assertSaid(lines, "Bob", "Call Started");
		lines = run("Alice: /phone end", "Alice: /phone end");
		assertSaid(lines, "Alice", "Call ended.");
		assertSaid(lines, "Bob", "Call ended.");
		assertSaid(lines, "Alice", "You are not in a call!");
	}

	@Test
	void denyAndEndWhileRinging() throws Exception {
		acme();
		List<String> lines = run("Alice: /phone call Bob", "Bob: /phone deny", "Bob: /phone answer");
		assertSaid(lines, "Alice", "Call has been denied.");
		assertSaid(lines, "Bob", "There is no one calling you!");
		// The caller hangs up before an answer: the ring is withdrawn.
		lines = run("Alice: /phone call Bob", "Alice: /phone end", "Bob: /phone answer", "Bob: /phone deny");
		assertSaid(lines, "Bob", "Call ended.");
		assertSaid(lines, "Bob", "There is no one calling you!");
		assertNotSaid(lines, "Bob", "Call Started");
	}

	@Test
	void refusedCalls() throws Exception {
		acme();
		List<String> lines = run("Alice: /phone call Alice", "Alice: /phone call Nobody", "join Eve", "Alice: /phone call Eve");
		assertSaid(lines, "Alice", "You can't call yourself!");
		assertSaid(lines, "Alice", "The player is not online or doesn't exists.");
		assertSaid(lines, "Alice", "The person you are trying to reach is not subscribed to a carrier!");
		// Bob's line is busy while Alice rings him; ringing and being rung block new calls.
		lines = run("Alice: /phone call Bob", "Carol: /phone call Bob", "Alice: /phone call Carol", "Bob: /phone call Carol");
		assertSaid(lines, "Carol", "The person you are trying is already being called.");
		assertSaid(lines, "Alice", "You are already calling someone!");
		assertSaid(lines, "Bob", "You cannot call while someone is calling you!");
		// In a call: no new call, and no answering another one.
		lines = run("Bob: /phone answer", "Alice: /phone call Dave", "Carol: /phone call Alice", "Alice: /phone answer");
		assertSaid(lines, "Alice", "You cannot call while you are in a call!");
		assertSaid(lines, "Alice", "You cannot answer while you are in a call!");
	}

	@Test
	void unansweredCallEndsAfter15Seconds() throws Exception {
		acme();
		// A call hung up and dialled again starts its 15 s afresh.
		run("Alice: /phone call Bob");
		waitTicks(40);
		run("Alice: /phone end", "Alice: /phone call Bob");
		assertNotSaid(waitTicks(280), "Bob", "didn't answer");
		List<String> lines = waitTicks(60);
		assertSaid(lines, "Bob", "Call ended. You didn't answer!");
		assertSaid(lines, "Alice", "Call ended, no answer.");
		assertSaid(run("Bob: /phone answer"), "Bob", "There is no one calling you!");
	}

	@Test
	void groupCallAddsUpToMaxCallers() throws Exception {
		acme("\"maxConcurrentCallers\": 5", "\"maxConcurrentCallers\": 3");
		List<String> lines = run("Alice: /phone call add Bob", "Alice: /phone call Bob", "Bob: /phone answer", "Bob: /phone call add Carol",
				"Carol: /phone answer");
		assertSaid(lines, "Alice", "You cannot add a player to a call unless you are in one!");
		assertSaid(lines, "Alice", "Carol joined the call.");
		assertSaid(lines, "Bob", "Carol joined the call.");
		assertSaid(run("Carol: hello all"), "Alice", "Carol -> hello all");
		lines = run("Alice: /phone call add Dave", "Alice: /phone call add Carol", "Dave: /phone answer");
		assertSaid(lines, "Alice", "Cannot add caller, have hit the max number callers!");
		assertSaid(lines, "Alice", "They are already in your call!");
		assertSaid(lines, "Dave", "There is no one calling you!");
		// Carol hangs up: the other two stay in the call.
		lines = run("Carol: /phone end", "Bob: still here");
		assertSaid(lines, "Alice", "Carol left the call.");
		assertSaid(lines, "Alice", "Bob -> still here");
		assertNotSaid(lines, "Carol", "still here");
	}

	/** Alice and Bob are in a call. */
	private void aliceCallsBob() {
		run("Alice: /phone call Bob", "Bob: /phone answer");
	}

	@Test
	void callChatGoesOnlyToTheCallAndIsBilled() throws Exception {
		acme();
		aliceCallsBob();
		List<String> lines = run("Alice: hello bob", "balance Alice", "balance Zed");
		assertSaid(lines, "Alice", "Alice -> hello bob");
		assertSaid(lines, "Bob", "Alice -> hello bob");
		assertNotSaid(lines, "Carol", "hello bob");
		// 3 for the call, 3 for the message
		assertSaid(lines, "server", "Alice balance: 94.00");
		assertSaid(lines, "server", "Zed balance: 5006.00");
		// quietPhoneCalls: public chat does not reach the call
		lines = run("Carol: public words");
		assertSaid(lines, "Dave", "<Carol> public words");
		assertNotSaid(lines, "Alice", "public words");
		assertNotSaid(lines, "Bob", "public words");
	}

	@Test
	void publicChatReachesCallsWithoutQuietCalls() throws Exception {
		acme("\"quietPhoneCalls\": true", "\"quietPhoneCalls\": false");
		aliceCallsBob();
		assertSaid(run("Carol: public words"), "Alice", "<Carol> public words");
	}

	@Test
	void callersWithoutServiceOrMoneyAreDropped() throws Exception {
		acme();
		run("Alice: /phone call Bob", "Bob: /phone answer", "Alice: /phone call add Carol", "Carol: /phone answer");
		List<String> lines = run("tp Carol world 5000 64 5000", "Alice: can you hear");
		assertSaid(lines, "Bob", "Carol has dropped from the call.");
		assertSaid(lines, "Carol", "Call ended.");
		assertNotSaid(lines, "Carol", "can you hear");
		assertSaid(lines, "Bob", "Alice -> can you hear");
		// A speaker who cannot pay is dropped, which ends a call of two.
		lines = run("money Bob -98", "Bob: anyone");
		assertSaid(lines, "Bob", "You don't have enough money to do that!");
		assertSaid(lines, "Alice", "Call ended.");
		assertNotSaid(lines, "Alice", "anyone");
	}
}
