// Stand-in for the Bukkit API: an entity explodes; the blocks still listed afterwards are destroyed.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
	private final List<Block> blocks;
	private boolean cancel;

	public EntityExplodeEvent(Entity what, List<Block> blocks) {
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
