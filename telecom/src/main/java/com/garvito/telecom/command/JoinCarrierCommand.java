/*
 * Handles "/telecom join <name>", subscribing a player to an existing carrier and saving the
 * registry. Checks run in order: permission, economy, argument count, existing subscription, then
 * carrier name, each failure sending its own message.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class JoinCarrierCommand extends BaseCommand {

	private CarrierRegistry carrierManager;
	private Messenger messages;

	public JoinCarrierCommand(CarrierRegistry carrierManager) {
		this.carrierManager = carrierManager;
		this.messages = Messenger.getInstance();
	}

	/**
	 * Unlike CarriersCommand, permission is checked before the economy, so players without
	 * "telecom.use" never see the economy warning.
	 */
	@Override
	public final void execute(Player sender, String[] args) {
		
		if(!sender.hasPermission("telecom.use") && !sender.isOp()) {
			messages.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
			return;
		}
		
		if(EconomyHook.getInstance().isEconomyEnabled()) {
			if(args.length > 1){
				// A player subscribed to any carrier is refused, so through this command each
				// player holds at most one subscription.
				if(!carrierManager.isSubscriber(sender.getName())){
					// When args[0] is not "join", nothing is sent at all.
					if(args[0].equalsIgnoreCase("join")){
						String carrierName = args[1];
						// Only args[1] is read; further arguments are ignored, and the name is
						// looked up as given.
						if(carrierManager.hasCarrier(carrierName)){
							// The carrier is fetched by name a second time, after hasCarrier has
							// confirmed it exists.
							carrierManager.getCarrierByName(carrierName).subscribe(sender.getName());
							// save() is called after each change to subscriptions, as in
							// LeaveCarrierCommand.
							carrierManager.save();
							
							//Sending success message
							messages.sendMessage(sender, ColoredMessages.getInstance().carrierJoinMessage);
						}else{
							//Sending carrier not found message
							messages.sendMessage(sender, ColoredMessages.getInstance().noCarrierNameMessage);
						}
					}
				}else{
					//Sending already subscribed message
					messages.sendMessage(sender, ColoredMessages.getInstance().alreadySubscribedMessage);
				}
			}else{
				//Sending bad usage message
				messages.sendUsage(sender, new String[]{"/telecom join NAME"});
			}
		} else {
			messages.sendMessage(sender, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
			messages.sendMessage(console, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}
	
	@Override
	public final void execute(CommandSender console, String[] args) {
		messages.sendConsoleError(console);
	}
	
	@Override
	public final boolean matches(String command, String[] args){
		boolean matches = false;
		if(args.length>0){
			matches = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("join");
		}
		return matches;
	}
}
