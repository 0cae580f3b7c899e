/*
 * Cancels a piston extension when any block it would push is a registered tower location, so
 * pistons cannot move tower blocks. It runs at HIGHEST priority, after lower-priority listeners.
 */
package com.garvito.telecom.listeners;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.models.WorldLocation;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;

public final class BlockPistonExtendListener implements Listener {
    
	private CarrierRegistry manager;
	
	public BlockPistonExtendListener(CarrierRegistry manager){
		this.manager = manager;
	}
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public final void onPistonEvent(BlockPistonExtendEvent event)
    {
        List<Block> blocks = event.getBlocks();
        // Every block is tested even after a match, and one match is enough to cancel. hasTower is
        // an exact-location test, so blocks merely near a tower do not stop the piston.
        for( int i = 0; i < blocks.size(); i++ ) {
                Block b = blocks.get( i );
                Location l = b.getLocation();
                WorldLocation wl = new WorldLocation(l);
                if (manager.hasTower(wl)) {
                        event.setCancelled(true);
                }
        }
    }

}
