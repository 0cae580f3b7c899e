/*
 * Stops endermen from changing a block at a registered tower location. Other entities, and blocks
 * that are not exact tower locations, are left alone. It runs at HIGHEST priority.
 */
package com.garvito.telecom.listeners;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Enderman;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;

public final class EntityBlockChangeListener implements Listener {
	
    private final CarrierRegistry manager;
    
    public EntityBlockChangeListener(CarrierRegistry manager){
    	this.manager = manager;
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public final void onEntityBlockChange(EntityChangeBlockEvent event){
        // Already-cancelled changes are skipped.
        if (!event.isCancelled()) {
            Block block = event.getBlock();
            Location l = block.getLocation();
            // hasTower tests this exact location only, so blocks around the tower can still be
            // taken.
            WorldLocation wl = new WorldLocation(l);
            // Keep endermen from picking up tower blocks
            if (manager.hasTower(wl) && event.getEntity() instanceof Enderman) {
                event.setCancelled(true);
            }
        }
    }
}
