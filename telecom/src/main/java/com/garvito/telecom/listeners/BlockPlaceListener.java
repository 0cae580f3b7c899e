/*
 * Stops block placement inside a tower's area while protectTowers is on. The area is found with
 * the same findNearby lookup used for breaking. Only the owner (by name, ignoring case) or an
 * ENGINEER worker (by UUID string) may place there. WorldGuard is not consulted.
 */
package com.garvito.telecom.listeners;

import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.Config;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorkerRole;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public final class BlockPlaceListener implements Listener {

    private CarrierRegistry manager;
    private Messenger messages;
    
    /**
     * Takes the registry and messenger from their shared instances instead of constructor
     * arguments, so it uses whatever instances exist when the listener is built.
     */
    public BlockPlaceListener() 
    {
        manager = CarrierRegistry.getInstance();
        messages = Messenger.getInstance();
    }

    @EventHandler(priority = EventPriority.LOWEST)
	public final void onBlockPlace(BlockPlaceEvent event){
	    Block block = event.getBlock();
	    Player player = event.getPlayer();
	    Location blockLocation = block.getLocation();
	    WorldLocation wl = new WorldLocation(blockLocation);
    
	    WorldLocation towerLocation = manager.getTowerIndex().findNearby(wl);
	    if(towerLocation != null){
		    Carrier c = manager.getCarrierAt(towerLocation);
		    // With no carrier at the tower location, or protection off, placement is always
		    // allowed.
		    if(!c.isNull() && Config.getInstance().isProtectTowers()){
	    		if((!player.getName().equalsIgnoreCase(c.getOwner()))
	    				  && !c.hasWorkerWithRole(player.getUniqueId().toString(), WorkerRole.ENGINEER)){
	    			event.setCancelled(true);
	            	messages.sendMessage(player, ColoredMessages.getInstance().towerProtectionMessage);
	            	
	            	return;
	    	
	    		}
	        }
	    }
	}

}
