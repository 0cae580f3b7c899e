// Stand-in for WorldGuard: the plug-in, holding the cuboid regions and bypassing players that the
// stand-in server defines. Nobody without bypass may build inside a region.
package com.sk89q.worldguard.bukkit;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
	private static final class Region {
		final String world;
		final int minX, minY, minZ, maxX, maxY, maxZ;

		Region(String world, int x1, int y1, int z1, int x2, int y2, int z2) {
			this.world = world;
			minX = Math.min(x1, x2);
			minY = Math.min(y1, y2);
			minZ = Math.min(z1, z2);
			maxX = Math.max(x1, x2);
			maxY = Math.max(y1, y2);
			maxZ = Math.max(z1, z2);
		}

		boolean contains(String w, int x, int y, int z) {
			return world.equals(w) && x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
		}
	}

	private final List<Region> regions = new CopyOnWriteArrayList<>();
	private final Set<UUID> bypassing = ConcurrentHashMap.newKeySet();

	private final WorldGuardPlatform platform = new WorldGuardPlatform() {
		@Override
		public RegionContainer getRegionContainer() {
			// Unlike WorldGuard, which weighs owners, members, flag values and priorities, this
			// query ignores the player: any flag asked inside any region is denied, and all flags
			// pass outside every region.
			return () -> (location, player, flags) -> flags.length == 0 || !isInRegion(location);
		}

		@Override
		public SessionManager getSessionManager() {
			// Bypass here ignores the world and permissions, which WorldGuard checks per world.
			return (player, world) -> bypassing.contains(player.getUniqueId());
		}
	};

	/** The WorldGuard plug-in of the running server, or null if it is not installed. */
	public static WorldGuardPlugin inst() {
		Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");
		return plugin instanceof WorldGuardPlugin ? (WorldGuardPlugin) plugin : null;
	}

	public LocalPlayer wrapPlayer(Player player) {
		final UUID id = player.getUniqueId();
		// The world name is read once, so the wrapped player keeps it after changing worlds,
		// unlike WorldGuard.
		final String worldName = player.getLocation().getWorld().getName();
		final World world = () -> worldName;
		return new LocalPlayer() {
			@Override
			public UUID getUniqueId() {
				return id;
			}

			@Override
			public World getWorld() {
				return world;
			}
		};
	}

	public WorldGuardPlatform getPlatform() {
		return platform;
	}

	/** Stand-in server: a cuboid region, corners inclusive. */
	public void addRegion(String world, int x1, int y1, int z1, int x2, int y2, int z2) {
		regions.add(new Region(world, x1, y1, z1, x2, y2, z2));
	}

	/** Stand-in server: the player bypasses all regions. */
	public void addBypass(UUID player) {
		bypassing.add(player);
	}

	private boolean isInRegion(Location location) {
		if (!(location.getExtent() instanceof World)) {
			return false;
		}
		String world = ((World) location.getExtent()).getName();
		for (Region r : regions) {
			if (r.contains(world, location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
				return true;
			}
		}
		return false;
	}
}
