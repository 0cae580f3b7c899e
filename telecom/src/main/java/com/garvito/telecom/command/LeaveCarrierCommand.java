/*
 * Handles "/telecom leave", removing a player's subscription and ending any chat or call they are
 * in before saving. Owners cannot leave their own carrier. Checks run in order: permission,
 * economy, exact argument count, subscription, then ownership.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.CallManager;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.ChatManager;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class LeaveCarrierCommand extends BaseCommand {
	
	private CarrierRegistry carrierManager;
	private Messenger messages;
	
	public LeaveCarrierCommand(CarrierRegistry carrierManager){
		this.carrierManager = carrierManager;
		this.messages = Messenger.getInstance();
	}
	
	/**
	 * Permission "telecom.use" or op is checked before anything else, including the economy.
	 */
	@Override
	public final void execute(Player sender, String[] args) {
		if(!sender.hasPermission("telecom.use") && !sender.isOp()) {
			messages.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
			return;
		}
		
		if(EconomyHook.getInstance().isEconomyEnabled()) {
			// Exactly one argument is required; "/telecom leave now" gets the usage message.
			if(args.length == 1){
				if(carrierManager.isSubscriber(sender.getName())){
					// If args[0] is not "leave", nothing is sent.
					if(args[0].equalsIgnoreCase("leave")){
						if(!carrierManager.hasOwner(sender.getName())){
							Carrier carrier = carrierManager.getCarrierBySubscriber(sender.getName());
							// The subscription is dropped first, then the chat and call cleanup
							// follows, all before save().
							carrier.unsubscribe(sender.getName());

							//End ongoing.
							ChatManager chatManager = ChatManager.getInstance();
							CallManager callManager = CallManager.getInstance();
							// Chat is left whenever the player is in one, independently of the
							// call checks below.
							if(chatManager.isInChat(sender)){
								chatManager.leaveChat(sender);
							}
							// Only one call action runs: a ringing outgoing call is cancelled, and
							// only if none is ringing is an incoming call ended.
							if(callManager.isRinging(sender)){
								callManager.cancelOutgoingCall(sender);
							}else if(callManager.hasIncomingCall(sender)){
								callManager.endCallFor(sender);
							}
							
							// save() is called after each change to subscriptions, as in
							// JoinCarrierCommand.
							carrierManager.save();
							
							//Display success
							messages.sendMessage(sender, ColoredMessages.getInstance().carrierLeaveMessage);
						}else{
							//Display owner can not leave their own carriers
							messages.sendMessage(sender, ColoredMessages.getInstance().ownerLeaveErrorMessage);
						}
					}
				}else{
					//Display not subscribed error
					messages.sendMessage(sender, ColoredMessages.getInstance().notSubscribedMessage);
				}
			}else{
				//Bad usage
				messages.sendUsage(sender, new String[]{"/telecom leave"});
			}
		} else {
			// The warning goes both to the player and to the server console.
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
		if(args.length > 0){
			matches = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("leave");
		}
		return matches;
	}
}
