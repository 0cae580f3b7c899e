package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.c.CallManager;
import com.garvito.telecom.c.CallState;
import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.c.Economy;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "/telecom leave". It unsubscribes a player who does not own a carrier and clears any
 * call state they have.
 */
public final class LeaveCommand extends SubCommand {

	private CarrierManager carriers;
	private MessageSender messages;
	
	public LeaveCommand(CarrierManager carriers){
		this.carriers = carriers;
		this.messages = MessageSender.getInstance();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.use") || player.isOp()) {
			if(Economy.getInstance().isEnabled()) {
				if(arguments.length == 1) {
					if(this.carriers.isSubscribed(player.getName())) {
						if(arguments[0].equalsIgnoreCase("leave")) {
							// Owners cannot leave, so an owner stays subscribed to the carrier
							// they were subscribed to at creation.
							if(!this.carriers.ownsCarrier(player.getName())) {
								Carrier carrier = this.carriers.getSubscribedCarrier(player.getName());
								carrier.unsubscribe(player.getName());
								CallState state = CallState.getInstance();
								CallManager calls = CallManager.getInstance();
								// An active call is ended after unsubscribing, so the player keeps
								// no call on a carrier they have left.
								if(state.isInCall(player)){
									state.endCall(player);
								}
								// Only one branch runs. A ringing outgoing call is cancelled in
								// preference to removing an incoming one.
								if(calls.isRecipientRinging(player)){
									calls.cancelOutgoingCall(player);
								}else if(calls.hasIncomingCall(player)){
									calls.removeIncomingCall(player);
								}
								// Saves after every in-memory change above has been made.
								this.carriers.save();
								MessageSender.send(player, Messages.getInstance().leftCarrier);
							}else {
								MessageSender.send(player, Messages.getInstance().ownerCannotLeave);
							}
						}
					} else {
						MessageSender.send(player, Messages.getInstance().notSubscribed);
					}
				} else {
					String[] lines = {"/telecom leave"};
					MessageSender.send(player, lines);
				}
			} else {
				MessageSender.send(player, ChatColor.YELLOW + Messages.getInstance().telecomDisabled);
				ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();	
				MessageSender.send(console, ChatColor.YELLOW + Messages.getInstance().telecomDisabled);
			}
		} else {
			MessageSender.send(player, Messages.getInstance().noPermission);
		}
	}

	@Override
	public final void sendHelp(CommandSender sender, String[] arguments) {
		MessageSender.showHelp(sender);
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		if(arguments.length>0) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) && arguments[0].equalsIgnoreCase("leave");
		}
		return result;
	}

}
