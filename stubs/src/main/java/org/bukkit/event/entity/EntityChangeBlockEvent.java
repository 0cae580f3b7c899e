// Stand-in for the Bukkit API: an entity (e.g. an enderman) is about to change a block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
	private final Block block;
	private boolean cancel;

	public EntityChangeBlockEvent(Entity what, Block block) {
		super(what);
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
