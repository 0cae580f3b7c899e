/*
 * Stops endermen from changing a registered tower block.
 */
package com.garvito.telecom.events.handlers;

import com.garvito.telecom.controllers.NetworksManager;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.block.Block;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public class OnEntityBlockChangeHandler implements Listener {
	private final NetworksManager manager;
	
	public OnEntityBlockChangeHandler(NetworksManager manager){
		this.manager = manager;
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityBlockChange(EntityChangeBlockEvent event){
		// Events already cancelled are skipped.
		if (!event.isCancelled()) {
			Block block = event.getBlock();
			WorldLocation location = new WorldLocation(block.getLocation());
			// Only the exact tower block is checked, not the area around it.
			if(manager.isTowerAtLocation(location)){
				Entity entity = event.getEntity();
				// Other entities changing the tower block are not stopped.
				if (entity instanceof Enderman){
					event.setCancelled(true);
				}
			}
		}
	}
}
