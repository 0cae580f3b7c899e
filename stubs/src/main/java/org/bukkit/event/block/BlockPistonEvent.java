// Stand-in for the Bukkit API: a piston (the event's block) moves blocks in a direction.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.Cancellable;

public abstract class BlockPistonEvent extends BlockEvent implements Cancellable {
	private final BlockFace direction;
	private boolean cancel;

	protected BlockPistonEvent(Block piston, BlockFace direction) {
		super(piston);
		this.direction = direction;
	}

	public BlockFace getDirection() {
		return direction;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
