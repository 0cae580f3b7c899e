package com.garvito.telecom.models;

import java.util.Objects;

import org.bukkit.Location;

/**
 * A block position in a named world. It holds plain values only, so Gson can write it to
 * towers.json, and it keys the tower maps through equals and hashCode.
 */
public class WorldLocation {
	private final int x;
	private final int y;
	private final int z;
	private final String world;

	public WorldLocation(Location location){
		this(location.getBlockX(), location.getBlockY(), location.getBlockZ(), location.getWorld().getName());
	}

	public WorldLocation(int x, int y, int z, String world){
		this.x = x;
		this.y = y;
		this.z = z;
		this.world = world;
	}

	public int getX(){
		return this.x;
	}

	public int getY(){
		return this.y;
	}

	public int getZ(){
		return this.z;
	}

	public String getWorldName(){
		return this.world;
	}

	/**
	 * The straight-line distance between the two blocks; the world is not compared.
	 */
	public double getDistance(WorldLocation other){
		double dx = this.x - other.x;
		double dy = this.y - other.y;
		double dz = this.z - other.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	@Override
	public boolean equals(Object other){
		if(!(other instanceof WorldLocation)) return false;
		WorldLocation location = (WorldLocation) other;
		return x == location.x && y == location.y && z == location.z && world.equals(location.world);
	}

	@Override
	public int hashCode(){
		return Objects.hash(x, y, z, world);
	}

	@Override
	public String toString(){
		return world + " X: " + x + " Y: " + y + " Z: " + z;
	}
}
