package com.garvito.telecom.listeners;

import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.protection.CarrierManager;
import com.garvito.telecom.protection.PluginSettings;
import com.garvito.telecom.protection.WorldGuardHook;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.WorkerRole;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * 
 * Created to listen to block breaks 
 *
 */
public final class BlockBreakListener implements Listener {
	private CarrierManager towerManager;
	private MessageSender messageSender;

	public BlockBreakListener(CarrierManager towerManager, MessageSender sender) {
		this.towerManager = towerManager;
		this.messageSender = sender;
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public final void onBlockBreak(final BlockBreakEvent e){
		if(e.isCancelled()){
			return;
		}
		
		Block block = e.getBlock();
		Player p = e.getPlayer();
		Location location = block.getLocation();
		WorldLocation blockLocation = new WorldLocation(location);
		WorldLocation towerLocation = towerManager.getTowerRegistry().findTowerAt(blockLocation);
		
		if(towerLocation == null){
			return;
		}
		
		Carrier carrier = towerManager.getCarrierByTower(towerLocation);
		if(carrier.isNull()){
			return;
		}
		
		// Tower protection only applies when WorldGuard is enabled in the settings or installed
		if(PluginSettings.getInstance().isUseWorldGuard() || WorldGuardHook.getInstance().isWorldGuardPresent()){
			if(!p.getName().equalsIgnoreCase(carrier.getOwner()) && !carrier.hasWorkerWithRole(e.getPlayer().getUniqueId().toString(), WorkerRole.ENGINEER)){
				if(!WorldGuardHook.getInstance().canBuild(location, p)){
					e.setCancelled(true);
					MessageSender.send(p, Messages.getInstance().towerProtection);
					return;
				}
			}
			
			if(!towerLocation.equals(blockLocation)){
				return;
			}
		}
		
		if(towerManager.isTower(blockLocation)){
		    towerManager.removeTower(blockLocation);
		    if(p.getName().equalsIgnoreCase(carrier.getOwner()) || carrier.hasWorkerWithRole(p.getUniqueId().toString(), WorkerRole.ENGINEER)){
		    	MessageSender.send(p, Messages.getInstance().ownerBreak);
		    }else{
		    	MessageSender.send(p, Messages.getInstance().notOwnerBreak);
		        Player owner = TelecomPlugin.getOnlinePlayer(carrier.getOwner());
		        if(owner != null){
		        	MessageSender.send(owner, Messages.getInstance().ownerNotify);
		        }
		    }
		}
	}
}
