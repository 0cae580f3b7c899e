/*
 * Removes a player from their carrier with "/telecom leave", tears down any chat or call they are
 * in, and then saves the registry. Carrier owners cannot leave. The checks run in this order:
 * telecom.use or operator status, the economy hook, exactly one argument, subscription, and
 * finally owner status.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CallManager;
import com.garvito.telecom.calling.ChatManager;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class LeaveCommand extends BaseCommand {

	private CarrierRegistry carriers;
	private Messenger messages;
	
	public LeaveCommand(CarrierRegistry carriers){
		this.carriers = carriers;
		this.messages = Messenger.getInstance();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.use") || player.isOp()) {
			if(EconomyHook.getInstance().isEconomyEnabled()) {
				// Exactly one argument is accepted; "/telecom leave now" gets the usage line.
				if(arguments.length == 1) {
					if(this.carriers.isSubscriber(player.getName())) {
						if(arguments[0].equalsIgnoreCase("leave")) {
							// Owners are subscribed to their own carrier when it is created, so
							// they reach this check and receive the owner-leave error instead.
							if(!this.carriers.hasOwner(player.getName())) {
								Carrier carrier = this.carriers.getCarrierBySubscriber(player.getName());
								carrier.unsubscribe(player.getName());
								// After unsubscribing, an open chat is left and a pending call is
								// cleared so nothing stays attached to the dropped carrier.
								ChatManager chatManager = ChatManager.getInstance();
								CallManager callManager = CallManager.getInstance();
								if(chatManager.isInChat(player)){
									chatManager.leaveChat(player);
								}
								// isRinging is checked first: if the player's outgoing call is
								// ringing, it is cancelled and the incoming check is skipped;
								// otherwise an incoming call is ended.
								if(callManager.isRinging(player)){
									callManager.cancelOutgoingCall(player);
								}else if(callManager.hasIncomingCall(player)){
									callManager.endCallFor(player);
								}
								this.carriers.save();
								Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().carrierLeaveMessage);
							}else {
								Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().ownerLeaveErrorMessage);
							}
						}
					} else {
						Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notSubscribedMessage);
					}
				} else {
					String[] lines = {"/telecom leave"};
					Messenger.getInstance().sendUsage(player, lines);
				}
			} else {
				Messenger.getInstance().sendMessage(player, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
				ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();	
				Messenger.getInstance().sendMessage(console, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			}
		} else {
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noPermissionMessage);
		}
	}

	@Override
	public final void execute(CommandSender sender, String[] arguments) {
		Messenger.getInstance().sendConsoleError(sender);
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
