// Stand-in for the Bukkit API: fire is about to destroy a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockBurnEvent extends BlockEvent implements Cancellable {
	private final Block ignitingBlock;
	private boolean cancel;

	public BlockBurnEvent(Block block, Block ignitingBlock) {
		super(block);
		this.ignitingBlock = ignitingBlock;
	}

	public Block getIgnitingBlock() {
		return ignitingBlock;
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
