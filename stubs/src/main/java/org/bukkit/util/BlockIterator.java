// Stand-in for the Bukkit API: the blocks a line of sight passes through, in order, starting with
// the block at the eyes.
package org.bukkit.util;

import java.util.Iterator;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockIterator implements Iterator<Block> {
	private final World world;
	private final double maxDistance;
	private final int[] cell = new int[3];
	private final int[] step = new int[3];
	private final double[] tMax = new double[3];
	private final double[] tDelta = new double[3];
	private boolean started;

	/**
	 * From the entity's eyes along its yaw/pitch (degrees; x = -sin(yaw)cos(pitch), y = -sin(pitch),
	 * z = cos(yaw)cos(pitch)) up to maxDistance blocks.
	 */
	public BlockIterator(LivingEntity entity, int maxDistance) {
		Location eye = entity.getEyeLocation();
		this.world = eye.getWorld();
		this.maxDistance = maxDistance;
		double yaw = Math.toRadians(eye.getYaw());
		double pitch = Math.toRadians(eye.getPitch());
		double[] dir = {-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch)};
		double[] origin = {eye.getX(), eye.getY(), eye.getZ()};
		for (int i = 0; i < 3; i++) {
			cell[i] = (int) Math.floor(origin[i]);
			if (Math.abs(dir[i]) < 1e-12) {
				tMax[i] = Double.POSITIVE_INFINITY;
			} else {
				step[i] = dir[i] > 0 ? 1 : -1;
				double boundary = dir[i] > 0 ? cell[i] + 1 : cell[i];
				tMax[i] = (boundary - origin[i]) / dir[i];
				tDelta[i] = 1.0 / Math.abs(dir[i]);
			}
		}
	}

	@Override
	public boolean hasNext() {
		return !started || Math.min(tMax[0], Math.min(tMax[1], tMax[2])) <= maxDistance;
	}

	@Override
	public Block next() {
		if (!started) {
			started = true;
		} else {
			int axis = 0;
			for (int i = 1; i < 3; i++) {
				if (tMax[i] < tMax[axis]) {
					axis = i;
				}
			}
			cell[axis] += step[axis];
			tMax[axis] += tDelta[axis];
		}
		return world.getBlockAt(cell[0], cell[1], cell[2]);
	}
}
