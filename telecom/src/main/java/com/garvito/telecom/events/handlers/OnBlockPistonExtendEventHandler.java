/*
 * Cancels a piston push when any block it would move is a registered tower.
 */
package com.garvito.telecom.events.handlers;

import com.garvito.telecom.controllers.NetworksManager;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.models.WorldLocation;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;

public class OnBlockPistonExtendEventHandler implements Listener {
	private NetworksManager manager;

	public OnBlockPistonExtendEventHandler(NetworksManager manager,
			TelecomMessenger messenger) {
		this.manager = manager;
	}
	
	/**
	 * HIGHEST priority runs late, so this cancellation takes effect over most other listeners.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPistonEvent(BlockPistonExtendEvent event) {
		List<Block> blocks = event.getBlocks();
		Block block = null;
		Location location;
		WorldLocation possibleLocation;

		// One tower among the moved blocks is enough to cancel the whole push; the loop keeps
		// going, but the result stays the same.
		for(int i = 0; i < blocks.size(); i++){
			block = blocks.get(i);
			location = block.getLocation();
			possibleLocation = new WorldLocation(location);

			if (manager.isTowerAtLocation(possibleLocation)) {
				event.setCancelled(true);
			}
		}
	}
}
