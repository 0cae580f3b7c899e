/*
 * Handles "/telecom create <name> <pricePerText> <pricePerCallMessage>", letting a player found
 * one carrier. execute checks, in turn, permission, economy, argument count, name uniqueness and
 * the two prices, and charges non-admins the configured carrier cost. It then hands off to
 * createCarrier, which refuses existing owners and otherwise builds, subscribes and registers the
 * carrier. Consoles only get an error.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.Config;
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

public final class CreateCarrierCommand extends BaseCommand {
	
	private CarrierRegistry carrierManager;
	private Messenger messages;
	
	public CreateCarrierCommand(CarrierRegistry carrierManager){
		this.carrierManager = carrierManager;
		this.messages = Messenger.getInstance();
	}
	
	/**
	 * Permission is checked first here: "telecom.own" or op is required, and without it nothing
	 * else is examined.
	 */
	@Override
	public final void execute(Player sender, String[] args) {
		if(sender.hasPermission("telecom.own") || sender.isOp()){
			if(EconomyHook.getInstance().isEconomyEnabled()) {
				if(args.length > 1){
					// Exactly four arguments are needed: "create", the name, the text price and
					// the call message price, e.g. "/telecom create Acme 0.5 1.5".
					if(args.length == 4){
						if(!carrierManager.hasCarrier(args[1])){
							try{
								// Both prices must parse as Java float literals, e.g. "1e1" gives
								// 10.0; an unparsable price ends in the usage message before any
								// money is checked or taken.
								float pricePerTxt = Float.parseFloat(args[2]);
								float pricePerCallMessage = Float.parseFloat(args[3]);
								// Ops and "telecom.admin" holders skip the balance check and pay
								// nothing.
								if(sender.isOp() || sender.hasPermission("telecom.admin")){
									createCarrier(sender, args, pricePerTxt, pricePerCallMessage);
								}else if(EconomyHook.getInstance().hasBalance(sender, Config.getInstance().getCarrierCost())){
									// A player who already owns a carrier is refused below and not charged.
									if(!carrierManager.hasOwner(sender.getName())) EconomyHook.getInstance().withdraw(sender, Config.getInstance().getCarrierCost());
									// This runs after the conditional withdrawal above, so a
									// current owner keeps the money and gets the already-own
									// message from createCarrier.
									createCarrier(sender, args, pricePerTxt, pricePerCallMessage);
								}else{
									messages.sendMessage(sender, ColoredMessages.getInstance().notEnoughMoneyMessage);
									//Message: Not enough money.
								}
							}catch(NumberFormatException ex){
								sendUsage(sender, new String[]{"/telecom create <name> <pricePerText> <pricePerCallMessage>"});
								//Bad usage.
							}
						}else{
							messages.sendMessage(sender, ColoredMessages.getInstance().carrierExistsMessage);
							//Message: There is already a carrier with that name.
						}
					}else if(args.length > 4){
						//Too many arguments.
						sendUsage(sender, new String[]{"/telecom create <name> <pricePerText> <pricePerCallMessage>"});
					}else{
						//Message: No enough arguments
						sendUsage(sender, new String[]{"/telecom create <name> <pricePerText> <pricePerCallMessage>"});
					}
				}else{
					//Bad usage
					sendUsage(sender, new String[]{"/telecom create <name> <pricePerText> <pricePerCallMessage>"});
				}
			}else {
				messages.sendMessage(sender, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
				ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
				messages.sendMessage(console, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
			}
		}else{
			messages.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
		}
	}
	
	/**
	 * Ownership is checked again here because the admin path reaches this method without any
	 * earlier hasOwner check. The new carrier takes args[1] as its name and the sender as owner.
	 * The owner is subscribed to it, and only then is it added to the registry.
	 */
	private void createCarrier(Player sender, String[] args, float pricePerTxt, float pricePerCallMessage){
		if(!carrierManager.hasOwner(sender.getName())){
			Carrier carrier = new Carrier(args[1], sender.getName(), pricePerTxt, pricePerCallMessage);
			carrier.subscribe(sender.getName());
			carrierManager.addCarrier(carrier);
			messages.sendMessage(sender, ColoredMessages.getInstance().carrierCreatedMessage);
		}else{
			//The Player already owns a Carrier.
			messages.sendMessage(sender, ColoredMessages.getInstance().alreadyOwnCarrierMessage);
		}
	}
	
	@Override
	public final void execute(CommandSender console, String[] args) {
		messages.sendConsoleError(console);
	}
	
	/**
	 * Only the first argument is compared, case-insensitively, so "/tcom CREATE" also matches; the
	 * argument count is left to execute.
	 */
	@Override
	public final boolean matches(String command, String[] args){
		boolean matches = false;
		if(args.length > 0){
			matches = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom"))
					&& args[0].equalsIgnoreCase("create");
		}
		return matches;
	}
	
	/**
	 * Thin wrapper that passes the usage lines to the messenger.
	 */
	private void sendUsage(CommandSender sender, String[] usage){
		messages.sendUsage(sender, usage);
	}
}
