/*
 * Checks how towers hold up against players and world events with protectTowers on and off.
 * Outcomes are read from the server's "block kept", "block destroyed" and similar lines and from
 * towers.json. A "TYPE" entry in towers.json is taken as a saved tower being present. carrier sets
 * up Acme, and tower builds an LTE tower two blocks in front of Alice on Z.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** Job 16: towers against breaking, placing, fire, explosions, pistons and endermen. */
class ProtectionTest extends ServerTest {

	/** Alice owns Acme; Bob is online. */
	private void carrier() {
		run("join Alice", "join Bob", "Alice: /telecom create Acme 1 1");
	}

	/** Alice builds a tower on world X 65 2. */
	private void tower(int x) {
		// Alice stands at Z 0 and the iron block is at Z 2, which is the block ct builds on.
		assertSaid(run("tp Alice world " + x + " 64 0", "block world " + x + " 65 2 IRON_BLOCK", "Alice: /telecom ct LTE"), "Alice", "Tower has been created!");
	}

	@Test
	void protectedTowerSurvivesEverything() throws Exception {
		start();
		carrier();
		tower(0);
		List<String> lines = run("break Bob world 0 65 2");
		assertSaid(lines, "Bob", "Tower protection, you may not modify here!");
		assertSaid(lines, "server", "block kept");
		// Placing a block next to the tower is refused too.
		assertSaid(run("place Bob world 0 66 2 STONE"), "server", "block not placed");
		for (String blast : new String[] {"burn", "explode", "blockexplode"}) {
			// The stone is placed again each round because the previous blast destroyed the far
			// block at X 50.
			run("block world 5 65 2 STONE", "block world 50 65 2 STONE");
			assertSaid(run(blast + " world 0 65 2"), "server", "block kept");
			// Inside the protected area, though not the tower, is kept too; far away is not.
			assertSaid(run(blast + " world 5 65 2"), "server", "block kept");
			assertSaid(run(blast + " world 50 65 2"), "server", "block destroyed");
		}
		for (String move : new String[] {"push", "pull", "enderman"}) assertSaid(run(move + " world 0 65 2"), "server", "block kept");
		// After every event, the tower block itself is still iron.
		assertEquals(Material.IRON_BLOCK, server.getBlockType("world", 0, 65, 2));
		assertTrue(read("towers.json").contains("TYPE"));
		// The owner's break removes the tower and its record.
		lines = run("break Alice world 0 65 2");
		assertSaid(lines, "Alice", "You have removed your cell tower.");
		assertSaid(lines, "server", "block broken");
		assertFalse(read("towers.json").contains("TYPE"));
	}

	@Test
	void ownerAndEngineerMayBuildAndBreak() throws Exception {
		start();
		carrier();
		tower(0);
		assertSaid(run("place Alice world 1 65 2 STONE"), "server", "block placed");
		// Breaking a block of the area other than the tower keeps the tower.
		assertSaid(run("break Alice world 1 65 2"), "server", "block broken");
		assertTrue(read("towers.json").contains("TYPE"));
		// As an engineer, Bob may build in the area and break the tower itself, which removes the
		// record just as the owner's break does.
		run("Alice: /telecom worker add Bob engineer");
		assertSaid(run("place Bob world 1 65 2 STONE"), "server", "block placed");
		List<String> lines = run("break Bob world 0 65 2");
		assertSaid(lines, "Bob", "You have removed your cell tower.");
		assertSaid(lines, "server", "block broken");
		assertFalse(read("towers.json").contains("TYPE"));
	}

	@Test
	void withoutProtectionTowersFallButDoNotMove() throws Exception {
		start();
		// start writes the default config, then the whole file is replaced by one that only turns
		// protection off.
		stop();
		write("config.json", "{\"protectTowers\": false}");
		restart();
		carrier();
		// Towers 20 blocks apart on X, at 0, 20, 40 and 60, stay clear of the ten-block spacing
		// refusal.
		for (int x = 0; x <= 60; x += 20) tower(x);
		assertSaid(run("place Bob world 1 65 2 STONE"), "server", "block placed");
		// Pistons and endermen still cannot move a tower block with protection off.
		for (String move : new String[] {"push", "pull", "enderman"}) assertSaid(run(move + " world 0 65 2"), "server", "block kept");
		List<String> lines = run("burn world 0 65 2");
		assertSaid(lines, "Alice", "One of your towers has burned down!");
		assertSaid(lines, "server", "block destroyed");
		assertSaid(run("explode world 20 65 2"), "Alice", "One of your towers has blown up!");
		assertSaid(run("blockexplode world 40 65 2"), "Alice", "One of your towers has blown up!");
		// Each of the four towers falls to a different cause, and each cause tells Alice; after
		// the last one, no tower is left in towers.json.
		lines = run("break Bob world 60 65 2");
		assertSaid(lines, "Bob", "You have broken someone's cell tower!");
		assertSaid(lines, "Alice", "Someone has broken one of your towers!");
		assertFalse(read("towers.json").contains("TYPE"));
	}
}
