/*
 * Drives two carriers through the peering commands on a running server and checks what each player
 * is told, what prices are quoted and what each side pays. Each test calls twoCarriers first,
 * which starts from an empty data folder, so carrier names, owners and prices are the same in all
 * four tests. Console lines are played in order with run, and the output is matched by speaker
 * tag. Each assertion only sees output printed since the previous run or waitTicks call.
 */
package com.garvito.telecom;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class PeeringTest extends ServerTest {

	/** Alice owns Acme (text 1, call 2), Bob owns Bell (text 3, call 4). */
	private void twoCarriers() {
		start();
		run("join Alice", "join Bob", "Alice: /telecom create Acme 1 2", "Bob: /telecom create Bell 3 4");
	}

	@Test
	void addAcceptListRemove() {
		twoCarriers();
		// The request quotes Alice's own text price of 1 and Bell's call price of 4; Bob is told
		// the call price both carriers charge together, 2 + 4 = 6.
		List<String> lines = run("Alice: /telecom peer add Bell");
		assertSaid(lines, "Alice", "peering sent!");
		assertSaid(lines, "Alice", "Your text price: 1.0");
		assertSaid(lines, "Alice", "Their call price: 4.0");
		assertSaid(lines, "Bob", "peering from: Acme");
		assertSaid(lines, "Bob", "Your text price: 3.0");
		assertSaid(lines, "Bob", "Combined Call Price: 6.0");
		lines = run("Bob: /telecom peer accept");
		assertSaid(lines, "Bob", "The peering has been accepted!");
		assertSaid(lines, "Alice", "The peering has been accepted!");
		// After the accept, each owner lists the other carrier, and the combined text price is
		// Acme's 1 plus Bell's 3.
		lines = run("Alice: /telecom peer list", "Bob: /telecom peer list");
		assertSaid(lines, "Alice", "Bell:");
		assertSaid(lines, "Alice", "Combined Text Price: 4.0");
		assertSaid(lines, "Bob", "Acme:");
		// A carrier that is already a partner cannot be requested again.
		assertSaid(run("Alice: /telecom peer add Bell"), "Alice", "You are already partners!");
		lines = run("Alice: /telecom peer remove Bell");
		assertSaid(lines, "Alice", "You removed a peering.");
		assertSaid(lines, "Bob", "A peering was removed: Acme");
		// Removal by one owner clears the peering on both sides, so Bob's list is empty as well.
		assertSaid(run("Bob: /telecom peer list"), "Bob", "You have no partners!");
	}

	@Test
	void denyCancelAndRefusedRequests() {
		twoCarriers();
		run("Alice: /telecom peer add Bell");
		// A second request to the same carrier is refused while one is pending.
		assertSaid(run("Alice: /telecom peer add Bell"), "Alice", "A peering is already pending with that carrier!");
		List<String> lines = run("Bob: /telecom peer deny");
		assertSaid(lines, "Bob", "You denied the peering.");
		assertSaid(lines, "Alice", "Your peering was denied!");
		// A denied or canceled request frees the pair, so Alice can send again each time.
		run("Alice: /telecom peer add Bell");
		lines = run("Alice: /telecom peer cancel");
		assertSaid(lines, "Alice", "peering canceled!");
		assertSaid(lines, "Bob", "peering canceled!");
		assertSaid(run("Bob: /telecom peer list"), "Bob", "You have no partners!");
		// An unknown carrier name sends no request; the refusal text itself is not checked.
		assertNotSaid(run("Alice: /telecom peer add Nope"), "Alice", "peering sent!");
		run("join Carl");
		// Carl owns no carrier.
		assertSaid(run("Carl: /telecom peer add Bell"), "Carl", "You are not an owner");
		// With Bell's owner offline, the request is refused rather than left pending.
		run("quit Bob");
		lines = run("Alice: /telecom peer add Bell");
		assertSaid(lines, "Alice", "not online");
		assertNotSaid(lines, "Alice", "peering sent!");
	}

	@Test
	void unansweredRequestExpiresAfter30Seconds() {
		twoCarriers();
		// A canceled request's timer must not expire a later request between the same carriers.
		run("Alice: /telecom peer add Bell", "Alice: /telecom peer cancel");
		// At 20 ticks a second, 30 seconds is 600 ticks. The canceled request was sent 100 ticks
		// before the second one, so its timer would fire about 500 ticks into the second request's
		// life, inside the 520-tick quiet window checked below.
		waitTicks(100);
		run("Alice: /telecom peer add Bell");
		// Another pair's answer and a bystander leaving keep this request pending.
		run("join Carl", "join Dave", "join Eve", "Carl: /telecom create Cee 1 1", "Dave: /telecom create Dee 1 1",
				"Carl: /telecom peer add Dee", "Dave: /telecom peer deny");
		assertNotSaid(run("quit Eve"), "Alice", "peering canceled!");
		// The second request is 520 ticks old here and 660 ticks old after the next wait, so its
		// 600-tick expiry must fall in that next wait.
		assertNotSaid(waitTicks(520), "Alice", "not answered in time");
		List<String> lines = waitTicks(140);
		assertSaid(lines, "Alice", "The peering was not answered in time!");
		assertSaid(lines, "Bob", "You did not answer the peering request!");
		// Expiry leaves no peering behind.
		assertSaid(run("Alice: /telecom peer list"), "Alice", "You have no partners!");
		// The expired request no longer reacts to its players leaving.
		assertNotSaid(run("quit Bob"), "Alice", "peering canceled!");
	}

	@Test
	void roamingSubscriberHasSignalAndPaysBothCarriers() {
		twoCarriers();
		// The only tower is Acme's LTE tower by the spawn, so Carl, a Bell subscriber, has no
		// signal until Bell peers with Acme.
		run("join Carl", "join Dave", "money Carl 100", "block world 0 65 2 IRON_BLOCK", "Alice: /telecom ct LTE",
				"Carl: /telecom join Bell", "Dave: /telecom join Acme");
		assertSaid(run("Carl: /phone"), "Carl", "No Service!");
		run("Alice: /telecom peer add Bell", "Bob: /telecom peer accept");
		// A roaming phone shows its own carrier, followed by the tower's carrier in brackets.
		assertSaid(run("Carl: /phone"), "Carl", "Bell (Acme)");
		run("Carl: /phone send Dave hello");
		// The 20-tick wait lets the text be delivered and charged before the balances are read.
		waitTicks(20);
		// A roaming text costs both text prices, each paid to its carrier's owner.
		List<String> lines = run("balance Carl", "balance Alice", "balance Bob");
		// Carl starts at 100 and pays Acme's 1 plus Bell's 3, leaving 96; the owners end with
		// exactly those two prices.
		assertSaid(lines, "server", "Carl balance: 96.00");
		assertSaid(lines, "server", "Alice balance: 1.00");
		assertSaid(lines, "server", "Bob balance: 3.00");
		run("Carl: /phone call Dave", "Dave: /phone answer");
		// The balances are printed before Carl's chat line, so any charge for starting or
		// answering the call is already in them and only the message's cost is measured.
		lines = run("balance Carl", "balance Alice", "balance Bob", "Carl: hi there");
		// During a call, Carl's plain chat goes to Dave as a call message.
		assertSaid(lines, "Dave", "[Call] Carl -> hi there");
		// A roaming call message costs both call prices.
		List<String> after = run("balance Carl", "balance Alice", "balance Bob");
		// Carl pays Acme's 2 plus Bell's 4, which is 6; Alice gains 2 and Bob gains 4.
		assertSaid(after, "server", "Carl balance: " + balance(lines, "Carl", -6));
		assertSaid(after, "server", "Alice balance: " + balance(lines, "Alice", 2));
		assertSaid(after, "server", "Bob balance: " + balance(lines, "Bob", 4));
	}

	/** The balance printed for who in lines, plus change, as the server prints it. */
	private static String balance(List<String> lines, String who, double change) {
		for (String line : lines) {
			if (line.startsWith("[server] " + who + " balance: ")) {
				// Takes the last space-separated word of a line such as "[server] Carl balance:
				// 96.00", adds change, and prints two decimals with Locale.ROOT so the decimal
				// mark is a dot whatever the default locale; 96.00 with -6 gives "90.00".
				return String.format(Locale.ROOT, "%.2f", Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1)) + change);
			}
		}
		// A missing balance line fails the test at once instead of producing a value to compare.
		throw new AssertionError(who + " balance not in " + lines);
	}
}
