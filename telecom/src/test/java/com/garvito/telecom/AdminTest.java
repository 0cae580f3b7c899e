/*
 * Checks the admin commands mansave, manload, reload and version on a scripted server, and that
 * edits to config.json and lang.json take effect. Each test calls start(), sends scripted lines
 * through run, and checks the returned lines with assertSaid and assertNotSaid. Between commands,
 * files under DATA are deleted or rewritten, so each assertion shows which command wrote a file or
 * read it back.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class AdminTest extends ServerTest {

	@Test
	void adminCommandsFromPlayerAndConsole() throws Exception {
		start();
		run("join Alice", "perm Alice telecom.admin", "Alice: /telecom create Acme 1 2");
		// Deleting carriers.json first means that finding Acme in it afterwards proves mansave
		// wrote the file.
		new File(DATA, "carriers.json").delete();
		List<String> lines = run("Alice: /telecom mansave", "Alice: /telecom version");
		assertSaid(lines, "Alice", "Configuration Saved!");
		assertSaid(lines, "Alice", "1.0.0");
		assertTrue(read("carriers.json").contains("\"Acme\""));
		// Renaming the carrier on disk to Zed shows that manload replaces the carriers in memory
		// with what the file holds.
		write("carriers.json", read("carriers.json").replace("Acme", "Zed"));
		lines = run("Alice: /telecom manload", "Alice: /telecom carriers");
		assertSaid(lines, "Alice", "Configuration Loaded!");
		assertTrue(lines.contains("[Alice] [Telecom] Zed"), lines.toString());
		write("carriers.json", read("carriers.json").replace("Zed", "Yak"));
		// The same check through reload, from the console, with a third name so it cannot pass on
		// the Zed state left by manload.
		lines = run("console: /telecom reload", "console: /telecom version", "Alice: /telecom carriers");
		assertSaid(lines, "console", "Configuration Loaded!");
		assertSaid(lines, "console", "1.0.0");
		assertTrue(lines.contains("[Alice] [Telecom] Yak"), lines.toString());
		// The file is gone again, so finding Yak afterwards shows that the console's mansave wrote
		// the state loaded by reload.
		new File(DATA, "carriers.json").delete();
		assertSaid(run("console: /telecom mansave", "console: /telecom manload"), "console", "Configuration Saved!");
		assertTrue(read("carriers.json").contains("\"Yak\""));
	}

	@Test
	void adminCommandsNeedAdminOrOp() {
		start();
		List<String> lines = run("join Bob", "Bob: /telecom manload", "Bob: /telecom reload", "Bob: /telecom mansave", "Bob: /telecom version");
		// Exactly three of the four commands are refused, because version, checked next, still
		// answers Bob.
		assertTrue(lines.stream().filter(l -> l.equals("[Bob] [Telecom] No permission!")).count() == 3, lines.toString());
		assertSaid(lines, "Bob", "1.0.0");
		// With op, reload works, but the extra argument x makes mansave answer with its usage text
		// and not save, both for a player and for the console.
		lines = run("op Bob", "Bob: /telecom reload", "Bob: /telecom mansave x", "console: /telecom manload x");
		assertSaid(lines, "Bob", "Configuration Loaded!");
		assertSaid(lines, "Bob", "/telecom mansave");
		assertNotSaid(lines, "Bob", "Configuration Saved!");
		assertSaid(lines, "console", "/telecom manload");
	}

	@Test
	void editedConfigAndLangTakeEffectOnStartAndReload() throws Exception {
		start();
		// The server is stopped before the edits, so restart() shows that startup reads them.
		stop();
		write("config.json", read("config.json").replace("\"carrierCost\": 0.0", "\"carrierCost\": 50.0"));
		write("lang.json", read("lang.json").replace("Carrier Created!", "Made it"));
		restart();
		List<String> lines = run("join Bob", "money Bob 60", "Bob: /telecom create Bee 1 2", "balance Bob");
		assertSaid(lines, "Bob", "Made it");
		// 60 - 50 = 10.00 shows the edited carrierCost was charged, together with the edited
		// creation message.
		assertSaid(lines, "server", "Bob balance: 10.00");
		write("config.json", read("config.json").replace("\"carrierCost\": 50.0", "\"carrierCost\": 5.0"));
		write("lang.json", read("lang.json").replace("Made it", "Made again"));
		lines = run("console: /telecom reload", "join Carl", "money Carl 10", "Carl: /telecom create Cee 1 2", "balance Carl");
		assertSaid(lines, "Carl", "Made again");
		// After reload the cost is 5, so Carl pays 10 - 5 = 5.00.
		assertSaid(lines, "server", "Carl balance: 5.00");
	}
}
