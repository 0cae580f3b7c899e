/*
 * Checks adding, removing and quitting the workers of a carrier, and that carriers.json holds only
 * the workers that were accepted. carrierWithPlayers starts fresh with Alice owning Acme. It keeps
 * Bob's UUID so the saved file can be searched for him.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9: /telecom worker add|remove|quit. */
class WorkerTest extends ServerTest {

	private String bobId;

	@BeforeEach
	void carrierWithPlayers() {
		start();
		run("join Alice", "join Bob", "join Carol", "Alice: /telecom create Acme 1 1");
		bobId = server.getKnownPlayer("Bob").getUniqueId().toString();
	}

	@Test
	void addRemoveAndQuit() throws Exception {
		List<String> lines = run("Alice: /telecom worker add Bob engineer");
		assertSaid(lines, "Alice", "Worker added.");
		// The role given as engineer is reported as ENGINEER.
		assertSaid(lines, "Bob", "Acme has added you as a worker with the role: ENGINEER");
		lines = run("Alice: /telecom worker remove Bob");
		assertSaid(lines, "Alice", "Worker removed.");
		assertSaid(lines, "Bob", "Acme has removed you as a worker.");
		// Removing someone who is not a worker is refused.
		assertSaid(run("Alice: /telecom worker remove Bob"), "Alice", "That worker doesnt exist!");
		run("Alice: /telecom worker add Bob engineer");
		assertSaid(run("Bob: /telecom worker quit"), "Bob", "You have quit being a worker!");
		assertSaid(run("Bob: /telecom worker quit"), "Bob", "You are not a worker!");
		// A worker added is saved with the carrier.
		run("Alice: /telecom worker add Bob engineer");
		stop();
		// stop saves the data, so the file shows the last add.
		assertTrue(read("carriers.json").contains(bobId));
	}

	@Test
	void refusals() throws Exception {
		run("Carol: /telecom create Beta 1 1");
		assertSaid(run("Alice: /telecom worker add Alice engineer"), "Alice", "Cant be yourself!");
		assertSaid(run("Alice: /telecom worker remove Alice"), "Alice", "Cant be yourself!");
		List<String> lines = run("Alice: /telecom worker add Bob chef");
		// An unknown role is refused with the list of valid roles.
		assertSaid(lines, "Alice", "Worker role does not exists!");
		assertSaid(lines, "Alice", "ENGINEER");
		assertSaid(run("Alice: /telecom worker add Carol engineer"), "Alice", "owns another carrier");
		assertSaid(run("Bob: /telecom worker add Carol engineer"), "Bob", "You are not an owner");
		assertSaid(run("Alice: /telecom worker quit"), "Alice", "You cant quit, you are the owner!");
		run("Alice: /telecom worker add Bob engineer");
		assertSaid(run("Alice: /telecom worker add Bob engineer"), "Alice", "Worker already exists!");
		// A worker of Acme can be neither added nor removed by Beta.
		assertSaid(run("Carol: /telecom worker add Bob engineer"), "Carol", "Worker already works for another carrier!");
		assertSaid(run("Carol: /telecom worker remove Bob"), "Carol", "That worker doesnt exist!");
		stop();
		String carriers = read("carriers.json");
		// With limit -1, split keeps a trailing empty piece, so two pieces means Bob's UUID
		// appears exactly once.
		assertEquals(2, carriers.split(bobId, -1).length, carriers);
		// Carol's UUID appears nowhere in the file after the refused add.
		assertFalse(carriers.contains(server.getKnownPlayer("Carol").getUniqueId().toString()));
	}
}
