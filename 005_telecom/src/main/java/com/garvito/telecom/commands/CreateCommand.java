package com.garvito.telecom.commands;

import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.c.Economy;
import com.garvito.telecom.c.NetworkSettings;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

/**
 * Handles "/telecom create <name> <pricePerText> <pricePerCallMessage>". The sender becomes owner
 * and first subscriber of a new carrier.
 */
public final class CreateCommand extends SubCommand {

	private CarrierManager carriers;
	private MessageSender messages;
	
	public CreateCommand(CarrierManager carriers){
		this.carriers = carriers;
		this.messages = MessageSender.getInstance();
	}
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		// Permission is checked before the economy state, so a player without telecom.own gets
		// noPermission even while telecom is disabled.
		if(player.hasPermission("telecom.own") || player.isOp()) {
			if(Economy.getInstance().isEnabled()) {
				if(arguments.length > 1) {
					// Exactly four arguments are needed: "create", the name and two prices. Every
					// other count prints the usage line.
					if(arguments.length == 4) {
						if(!carriers.carrierExists(arguments[1])) {
							try{
								// Both prices are parsed before any charge, so a non-numeric price
								// such as "abc" ends in the usage line and costs nothing.
								float pricePerText = Float.parseFloat(arguments[2]);
								float pricePerCall = Float.parseFloat(arguments[3]);
								// Ops and telecom.admin holders create for free. Everyone else
								// must afford the configured carrier price.
								if(player.isOp() || player.hasPermission("telecom.admin")) {
									this.createCarrier(player, arguments, pricePerText, pricePerCall);
								}else {
									if(Economy.getInstance().canAfford(player, NetworkSettings.getInstance().getCarrierPrice())) {
										Economy.getInstance().charge(player, NetworkSettings.getInstance().getCarrierPrice());
										this.createCarrier(player, arguments, pricePerText, pricePerCall);
									} else {
										MessageSender.send(player, Messages.getInstance().notEnoughMoney);
									}
								}
							} catch (NumberFormatException e) {
								String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
								MessageSender.send(player, lines);
							}
						} else {
							MessageSender.send(player, Messages.getInstance().carrierNameTaken);
						}
					} else if(arguments.length > 4) {
						String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
						MessageSender.send(player, lines);
					}else {
						String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
						MessageSender.send(player, lines);
					}
				}  else {
					String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
					MessageSender.send(player, lines);
				}
			} else {
				MessageSender.send(player, ChatColor.YELLOW + Messages.getInstance().telecomDisabled);
				ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();	
				MessageSender.send(console, ChatColor.YELLOW + Messages.getInstance().telecomDisabled);
			}
		}else {
			MessageSender.send(player, Messages.getInstance().noPermission);
		}
		
	}
	/**
	 * Allows one owned carrier per player, looked up by name. The owner is subscribed to the new
	 * carrier before it is handed to the manager.
	 */
	private void createCarrier(Player player, String[] arguments, float pricePerText, float pricePerCall) {
		if(!this.carriers.ownsCarrier(player.getName())) {
			Carrier newCarrier = new Carrier(arguments[1], player.getName(), pricePerText, pricePerCall);
			newCarrier.subscribe(player.getName());
			this.carriers.addCarrier(newCarrier);
			MessageSender.send(player, Messages.getInstance().carrierCreated);
		} else {
			MessageSender.send(player, Messages.getInstance().alreadyOwnCarrier);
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
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) && arguments[0].equalsIgnoreCase("create");
		}
		return result;
	}

}
