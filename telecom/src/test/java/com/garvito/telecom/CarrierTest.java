/*
 * Checks creating, joining, leaving, removing and repricing carriers through player commands,
 * along with what ends up in carriers.json and towers.json. startWithCost edits carrierCost in
 * config.json before starting. acmeWithTowerAndBob builds a shared setup: one carrier, an LTE
 * tower on block 0 65 2, and one subscriber. Balances are read after each step, so refused
 * commands can be shown to charge nothing.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class CarrierTest extends ServerTest {

	/** Starts with carrierCost set in config.json. */
	private void startWithCost(String cost) throws Exception {
		// The pair is the default text to find and its replacement; a config.json without that
		// exact default text would start with cost 0.
		startWithConfig("\"carrierCost\": 0.0", "\"carrierCost\": " + cost);
	}

	/** Alice owns Acme with a tower in Bob's reach, and Bob subscribes. */
	private void acmeWithTowerAndBob() {
		start();
		// The block is placed before ct LTE, so the tower is built on it and Bob is within its
		// reach.
		run("join Alice", "join Bob", "Alice: /telecom create Acme 1 2", "block world 0 65 2 IRON_BLOCK", "Alice: /telecom ct LTE",
				"Bob: /telecom join Acme");
	}

	@Test
	void createChargesTheCarrierCostUnlessOp() throws Exception {
		startWithCost("50.0");
		// Bob's 40 is below the cost of 50, so creation is refused.
		List<String> lines = run("join Bob", "money Bob 40", "Bob: /telecom create Bee 1 2");
		assertSaid(lines, "Bob", "You don't have enough money to do that!");
		// 40 + 20 = 60, minus 50 leaves 10.00; Carl, an op given no money, ends at 0.00, so an op
		// is not charged.
		lines = run("money Bob 20", "Bob: /telecom create Bee 1 2", "balance Bob", "join Carl", "op Carl",
				"Carl: /telecom create Cee 1 2", "balance Carl");
		assertSaid(lines, "Bob", "Carrier Created!");
		assertSaid(lines, "server", "Bob balance: 10.00");
		assertSaid(lines, "Carl", "Carrier Created!");
		assertSaid(lines, "server", "Carl balance: 0.00");
	}

	@Test
	void createRefusesSecondCarrierTakenNameAndBadPrice() throws Exception {
		startWithCost("50.0");
		run("join Bob", "money Bob 120", "Bob: /telecom create Bee 1 2", "join Carl", "money Carl 100");
		// Bob paid once (120 - 50 = 70), and his second create is refused unpaid. Carl is refused
		// for a taken name, a non-numeric price and a missing price, and keeps 100. Only Bee is
		// listed.
		List<String> lines = run("Bob: /telecom create Other 1 2", "balance Bob", "Carl: /telecom create Bee 1 2",
				"Carl: /telecom create Cee x 2", "Carl: /telecom create Cee 1", "balance Carl", "Carl: /telecom carriers");
		assertSaid(lines, "Bob", "You already own a carrier!");
		// refused, so not charged
		assertSaid(lines, "server", "Bob balance: 70.00");
		assertSaid(lines, "Carl", "Carrier already exists!");
		assertSaid(lines, "Carl", "/telecom create <name> <pricePerText> <pricePerCallMessage>");
		assertSaid(lines, "server", "Carl balance: 100.00");
		assertTrue(lines.contains("[Carl] [Telecom] Bee"), lines.toString());
	}

	@Test
	void joinAndLeave() throws Exception {
		start();
		List<String> lines = run("join Alice", "join Bob", "Alice: /telecom create Acme 1 2", "Bob: /telecom join Acme");
		assertSaid(lines, "Bob", "Joined carrier!");
		// The subscription is written to carriers.json straight away, and is gone again after
		// leave.
		assertTrue(read("carriers.json").contains("\"Bob\""));
		assertSaid(run("Bob: /telecom leave"), "Bob", "You have left the carrier!");
		assertTrue(!read("carriers.json").contains("\"Bob\""));
	}

	@Test
	void joinAndLeaveRefusals() {
		start();
		run("join Alice", "join Bob", "join Carl", "Alice: /telecom create Acme 1 2", "Carl: /telecom create Cee 1 2");
		// The order matters: Bob tries an unknown carrier, then leaving with no subscription, then
		// a second carrier once he is in Acme.
		List<String> lines = run("Bob: /telecom join Nope", "Bob: /telecom leave", "Bob: /telecom join Acme", "Bob: /telecom join Cee",
				"Alice: /telecom leave");
		assertSaid(lines, "Bob", "There is no carrier by that name!");
		assertSaid(lines, "Bob", "You are not subscribed to a carrier!");
		assertSaid(lines, "Bob", "You are already subscribed to a carrier!");
		assertSaid(lines, "Alice", "You cannot leave the carrier you own!");
	}

	@Test
	void leavingEndsTheCall() {
		acmeWithTowerAndBob();
		run("money Alice 100", "money Bob 100", "Bob: /phone call Alice", "Alice: /phone answer");
		// While in a call, chat reaches the other caller with the [Call] prefix.
		assertSaid(run("Bob: hello"), "Alice", "[Call] Bob -> hello");
		// Leaving the carrier ends the call, so Alice's next message reaches Bob as ordinary
		// public chat.
		List<String> lines = run("Bob: /telecom leave", "Alice: hi");
		assertSaid(lines, "Alice", "Call ended.");
		// chat is public again
		assertSaid(lines, "Bob", "<Alice> hi");
	}

	@Test
	void removeDeletesCarrierAndTowersAndTellsSubscribers() throws Exception {
		acmeWithTowerAndBob();
		List<String> lines = run("Bob: /telecom remove", "Alice: /telecom remove");
		assertSaid(lines, "Bob", "You are not an owner of a telecom network!");
		assertSaid(lines, "Alice", "Your carrier has been deleted!");
		assertSaid(lines, "Bob", "Your carrier has been shutdown!");
		// After the remove, Bob has no carrier, breaking the former tower block is plain block
		// breaking, the name Acme is free again, and towers.json holds an empty array.
		lines = run("Bob: /phone", "break Bob world 0 65 2", "Alice: /telecom create Acme 1 2");
		assertSaid(lines, "Bob", "You are not subscribed to a carrier!");
		assertSaid(lines, "server", "block broken");
		assertSaid(lines, "Alice", "Carrier Created!");
		assertEquals("[]", read("towers.json").trim());
	}

	@Test
	void setPriceTellsSubscribers() throws Exception {
		acmeWithTowerAndBob();
		// Each price change is announced to subscribers and saved.
		List<String> lines = run("Alice: /telecom set text 3", "Alice: /telecom set call 4");
		assertSaid(lines, "Bob", "Texting price change: $3.0 per text.");
		assertSaid(lines, "Bob", "Calling price change: $4.0 per message.");
		assertTrue(read("carriers.json").contains("\"pricePerText\": 3.0"));
		assertTrue(read("carriers.json").contains("\"pricePerPhoneCallMessage\": 4.0"));
		// An invalid price and a non-owner are both refused, and the file keeps 4.0 and never gets
		// 5.0.
		lines = run("Alice: /telecom set call abc", "Bob: /telecom set text 5");
		assertSaid(lines, "Alice", "That is not a valid price!");
		assertSaid(lines, "Bob", "No permission!");
		assertTrue(read("carriers.json").contains("\"pricePerPhoneCallMessage\": 4.0"));
		assertTrue(!read("carriers.json").contains("5.0"));
	}

	@Test
	void carriersListsNamesCommaSeparated() {
		start();
		List<String> lines = run("join Alice", "join Carl", "Alice: /telecom create Acme 1 2", "Carl: /telecom create Cee 1 2",
				"Alice: /telecom carriers");
		// Either order of the two names is accepted.
		assertTrue(lines.contains("[Alice] [Telecom] Acme, Cee") || lines.contains("[Alice] [Telecom] Cee, Acme"), lines.toString());
	}
}
