/*
 * Subscribes a player to a named carrier through "/telecom join <name>". Before doing so it checks
 * telecom.use or operator status, the economy hook and the argument count, and it confirms that
 * the registry does not already list the player as a subscriber. The subscription is keyed by
 * player name and the registry is saved right away.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class JoinCommand extends BaseCommand {

	private CarrierRegistry carriers;
	private Messenger messages;
	
	public JoinCommand(CarrierRegistry carriers){
		this.carriers = carriers;
		this.messages = Messenger.getInstance();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.use") || player.isOp()) {
			if(EconomyHook.getInstance().isEconomyEnabled()) {
				// Only the first two arguments are read, so "/telecom join Acme extra" still joins
				// Acme.
				if(arguments.length >= 2) {
					// The subscriber check runs before the carrier lookup, so an already
					// subscribed player is refused even when the named carrier does not exist.
					if(!this.carriers.isSubscriber(player.getName())) {
						if(arguments[0].equalsIgnoreCase("join")) {
							String carrierName = arguments[1];
							if(this.carriers.hasCarrier(carrierName)) {
								Carrier carrier = this.carriers.getCarrierByName(carrierName);
								carrier.subscribe(player.getName());
								// Persists the registry immediately instead of leaving the new
								// subscription for a later or manual save.
								this.carriers.save();
								Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().carrierJoinMessage);
							} else {
								Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noCarrierNameMessage);
							}
						}
					} else {
						Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().alreadySubscribedMessage);
					}
				} else {
					String[] lines = {"/telecom join NAME"};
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
		// Joining needs a player name, so a non-player sender only gets the console error.
		Messenger.getInstance().sendConsoleError(sender);
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		if(arguments.length>0) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) && arguments[0].equalsIgnoreCase("join");
		}
		return result;
	}

}
