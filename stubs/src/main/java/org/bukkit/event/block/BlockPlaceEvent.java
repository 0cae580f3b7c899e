// Stand-in for the Bukkit API: a player has placed a block (undone if the event is cancelled).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
	private final Block placedAgainst;
	private final Player player;
	private boolean canBuild;
	private boolean cancel;

	public BlockPlaceEvent(Block placedBlock, Block placedAgainst, Player player, boolean canBuild) {
		super(placedBlock);
		this.placedAgainst = placedAgainst;
		this.player = player;
		this.canBuild = canBuild;
	}

	public Player getPlayer() {
		return player;
	}

	public Block getBlockPlaced() {
		return getBlock();
	}

	public Block getBlockAgainst() {
		return placedAgainst;
	}

	public boolean canBuild() {
		return canBuild;
	}

	public void setBuild(boolean canBuild) {
		this.canBuild = canBuild;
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
