/*
 * Lets a carrier owner delete their carrier with /telecom remove or /tcom remove. After the
 * economy and permission gates, the owner's carrier is looked up by owner name. Each of its towers
 * is removed from the registry by location, then the carrier itself is removed. Finally the owner
 * is told and the carrier's subscribers get a shutdown notice. Console senders only get an error.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CellTower;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class RemoveCarrierCommand extends BaseCommand{

	private CarrierRegistry  telecomService;
	private Messenger messenger;
	
	public RemoveCarrierCommand(CarrierRegistry telecomService){
		this.telecomService = telecomService;
		messenger = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		if(EconomyHook.getInstance().isEconomyEnabled()){
			if (sender.hasPermission("telecom.own") || sender.isOp()){
				// Only the bare remove word is accepted; any extra words show usage.
				if (args.length == 1){
					if(telecomService.hasOwner(sender.getName())){
						Carrier carrier = telecomService.getCarrierByOwner(sender.getName());
						
						// Tear down every tower before removing the carrier itself
						Iterator<CellTower> it = carrier.getTowers();
						while (it.hasNext()){
							CellTower curTower = it.next();
							telecomService.removeTower(curTower.getLocation());
						}

						// The carrier is removed by name only after its towers have been removed
						// by location.
						telecomService.removeCarrier(carrier.getName());
						messenger.sendMessage(sender, ColoredMessages.getInstance().carrierDeletedMessage);
						// Subscribers are notified after removal, using the carrier object still
						// held locally.
						carrier.notifySubcribers(ColoredMessages.getInstance().carrierShutdownMessage);
					}else{
						messenger.sendMessage(sender, ColoredMessages.getInstance().notAnOwnerMessage);
					}
				}else{
					String[] usage = {"/telecom remove"};
					messenger.sendUsage(sender, usage);
				}
			}else{
				messenger.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
			}
		}else{
			// A missing economy hook is reported to both the player and the server console.
			messenger.sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender cs = TelecomPlugin.getInstance().getServer().getConsoleSender();
			messenger.sendMessage(cs, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}
	

	@Override
	public final void execute(CommandSender sender, String[] args) {
		messenger.sendConsoleError(sender);
	}

	@Override
	public final boolean matches(String command, String[] args) {
		boolean matches = false;
		if (args.length > 0){
			if ((command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) && args[0].equalsIgnoreCase("remove")){
				matches = true;
			}
		}
		return matches;
	}

}
