// Stand-in for the Bukkit API: a block explodes; the blocks still listed afterwards are destroyed.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
	private final List<Block> blocks;
	private boolean cancel;

	public BlockExplodeEvent(Block what, List<Block> blocks) {
		super(what);
		this.blocks = blocks;
	}

	/** The blocks the explosion will destroy; listeners may remove entries to spare them. */
	public List<Block> blockList() {
		return blocks;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
