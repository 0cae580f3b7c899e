package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.c.Economy;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "/telecom join <name>", which subscribes the player to one existing carrier.
 */
public final class JoinCommand extends SubCommand {

	private CarrierManager carriers;
	private MessageSender messages;
	
	public JoinCommand(CarrierManager carriers){
		this.carriers = carriers;
		this.messages = MessageSender.getInstance();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		if(player.hasPermission("telecom.use") || player.isOp()) {
			if(Economy.getInstance().isEnabled()) {
				// Arguments after the carrier name are ignored.
				if(arguments.length >= 2) {
					// A player may belong to only one carrier, so this check comes before the name
					// is looked up.
					if(!this.carriers.isSubscribed(player.getName())) {
						if(arguments[0].equalsIgnoreCase("join")) {
							String carrierName = arguments[1];
							if(this.carriers.carrierExists(carrierName)) {
								Carrier carrier = this.carriers.getCarrier(carrierName);
								// Subscriptions are keyed by player name. save() persists the
								// change at once.
								carrier.subscribe(player.getName());
								this.carriers.save();
								MessageSender.send(player, Messages.getInstance().joinedCarrier);
							} else {
								MessageSender.send(player, Messages.getInstance().carrierNotFound);
							}
						}
					} else {
						MessageSender.send(player, Messages.getInstance().alreadySubscribed);
					}
				} else {
					String[] lines = {"/telecom join NAME"};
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
			// This guard keeps arguments[0] from throwing on an empty argument array.
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) && arguments[0].equalsIgnoreCase("join");
		}
		return result;
	}

}
