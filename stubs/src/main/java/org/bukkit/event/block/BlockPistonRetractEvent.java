// Stand-in for the Bukkit API: a sticky piston retracts, pulling the listed blocks one step.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;

public class BlockPistonRetractEvent extends BlockPistonEvent {
	public BlockPistonRetractEvent(Block piston, List<Block> blocks) {
		super(piston, blocks);
	}
}
