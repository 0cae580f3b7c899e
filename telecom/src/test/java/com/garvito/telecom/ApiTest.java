/*
 * Checks the public TelecomApi against state built up by scripted commands. It covers carrier
 * lookup, tower position and protection, call status, and null arguments. api loads TelecomApi
 * through the running plug-in's class loader and invokes get() and the named method by reflection.
 * call reads no-argument getters from the objects those calls return.
 */
package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class ApiTest extends ServerTest {

	/** Calls TelecomApi.get().name(arg), or name() without a type, in the running plug-in's classes. */
	private Object api(String name, Class<?> type, Object arg) throws Exception {
		// Loading through the plug-in's class loader reaches the classes the server actually
		// loaded for Telecom.
		Class<?> api = server.getPluginManager().getPlugin("Telecom").getClass().getClassLoader()
				.loadClass("com.garvito.telecom.api.TelecomApi");
		Object instance = api.getMethod("get").invoke(null);
		// getMethod needs the exact parameter type, so the caller passes it instead of taking it
		// from arg, which may be null.
		return type == null ? api.getMethod(name).invoke(instance) : api.getMethod(name, type).invoke(instance, arg);
	}

	private static Object call(Object target, String name) throws Exception {
		// Returned carriers are plug-in types, so their getters are also reached by name.
		return target.getClass().getMethod(name).invoke(target);
	}

	@Test
	void answersFromTheRunningPlugin() throws Exception {
		start();
		// The iron block is placed before ct LTE so the tower is built at 0 65 2, and Carl gets
		// money to pay for the later call.
		run("join Alice", "join Carl", "join Dave", "Alice: /telecom create Acme 1 2", "block world 0 65 2 IRON_BLOCK",
				"Alice: /telecom ct LTE", "Carl: /telecom join Acme", "Dave: /telecom join Acme", "money Carl 10");
		World world = server.getWorld("world");

		List<?> carriers = (List<?>) api("getAllCarriers", null, null);
		assertEquals(1, carriers.size());
		assertEquals("Acme", call(carriers.get(0), "getName"));
		assertEquals("Alice", call(api("getCarrierByName", String.class, "Acme"), "getOwner"));
		// An unknown name gives an object whose isNull is true, not a null reference.
		assertEquals(true, call(api("getCarrierByName", String.class, "Nope"), "isNull"));
		assertEquals(true, api("hasCarrierByName", String.class, "Acme"));
		assertEquals(false, api("hasCarrierByName", String.class, "Nope"));

		assertEquals(true, api("isTowerAtLocation", Location.class, new Location(world, 0, 65, 2)));
		// Only the tower's own block counts; one block further along z answers false.
		assertEquals(false, api("isTowerAtLocation", Location.class, new Location(world, 0, 65, 3)));
		// A point 5, 5 and 6 blocks off on the three axes is protected, while one 50 blocks off
		// along x is not.
		assertEquals(true, api("isTowerProtected", Location.class, new Location(world, 5, 60, 8)));
		assertEquals(false, api("isTowerProtected", Location.class, new Location(world, 50, 65, 2)));

		OfflinePlayer carl = server.getKnownPlayer("Carl");
		// Carl is not in a call until Dave answers; Alice, who owns the carrier but took no part,
		// stays false.
		assertEquals(false, api("isInCall", OfflinePlayer.class, carl));
		run("Carl: /phone call Dave", "Dave: /phone answer");
		assertEquals(true, api("isInCall", OfflinePlayer.class, carl));
		assertEquals(false, api("isInCall", OfflinePlayer.class, server.getKnownPlayer("Alice")));

		// Null arguments answer false.
		assertEquals(false, api("hasCarrierByName", String.class, null));
		assertEquals(false, api("isTowerAtLocation", Location.class, null));
		assertEquals(false, api("isTowerProtected", Location.class, null));
		assertEquals(false, api("isInCall", OfflinePlayer.class, null));
	}
}
