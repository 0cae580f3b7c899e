/*
 * Lets a player found a carrier with its own text and call prices through "/telecom create <name>
 * <pricePerText> <pricePerCall>". execute checks permission, the economy hook, the argument count,
 * that the name is free and that both prices parse, in that order, then hands off to
 * createCarrier. createCarrier refuses anyone who already owns a carrier; otherwise it subscribes
 * the owner and registers the carrier. Operators and telecom.admin holders create for free, while
 * others need the configured carrier cost, which is withdrawn before createCarrier runs.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.calling.Config;
import com.garvito.telecom.models.Carrier;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class CreateCommand extends BaseCommand {

	private CarrierRegistry carriers;
	private Messenger messages;
	
	public CreateCommand(CarrierRegistry carriers){
		this.carriers = carriers;
		this.messages = Messenger.getInstance();
	}
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		// Needs telecom.own (or operator status), and this check runs before the economy check,
		// unlike in CarriersCommand.
		if(player.hasPermission("telecom.own") || player.isOp()) {
			if(EconomyHook.getInstance().isEconomyEnabled()) {
				if(arguments.length > 1) {
					// Exactly four arguments are accepted: for "/telecom create Acme 0.5 2" they
					// are {"create", "Acme", "0.5", "2"}. Any other count falls through to the
					// same usage line.
					if(arguments.length == 4) {
						if(!carriers.hasCarrier(arguments[1])) {
							try{
								// Both prices parse as floats, so "abc" or an empty value throws
								// NumberFormatException and only the usage line is shown; nothing
								// has been charged at that point.
								float pricePerText = Float.parseFloat(arguments[2]);
								float pricePerCall = Float.parseFloat(arguments[3]);
								if(player.isOp() || player.hasPermission("telecom.admin")) {
									this.createCarrier(player, arguments, pricePerText, pricePerCall);
								}else {
									// A player whose balance is below Config's carrier cost gets
									// the not-enough-money message and no carrier is made.
									if(EconomyHook.getInstance().hasBalance(player, Config.getInstance().getCarrierCost())) {
										// A player who already owns a carrier is refused below and not charged.
										if(!this.carriers.hasOwner(player.getName())) EconomyHook.getInstance().withdraw(player, Config.getInstance().getCarrierCost());
										this.createCarrier(player, arguments, pricePerText, pricePerCall);
									} else {
										Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notEnoughMoneyMessage);
									}
								}
							} catch (NumberFormatException e) {
								String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
								Messenger.getInstance().sendUsage(player, lines);
							}
						} else {
							Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().carrierExistsMessage);
						}
					} else if(arguments.length > 4) {
						String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
						Messenger.getInstance().sendUsage(player, lines);
					}else {
						String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
						Messenger.getInstance().sendUsage(player, lines);
					}
				}  else {
					String[] lines = {"/telecom create <name> <pricePerText> <pricePerCallMessage>"};
					Messenger.getInstance().sendUsage(player, lines);
				}
			} else {
				Messenger.getInstance().sendMessage(player, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
				ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();	
				Messenger.getInstance().sendMessage(console, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			}
		}else {
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noPermissionMessage);
		}
		
	}
	private void createCarrier(Player player, String[] arguments, float pricePerText, float pricePerCall) {
		if(!this.carriers.hasOwner(player.getName())) {
			// The carrier name is arguments[1] as typed, and the owner is recorded by player name
			// rather than UUID.
			Carrier newCarrier = new Carrier(arguments[1], player.getName(), pricePerText, pricePerCall);
			// Subscribing the founder makes the owner a subscriber of their own carrier, so
			// LeaveCommand answers an owner with its owner-leave error rather than the
			// not-subscribed message.
			newCarrier.subscribe(player.getName());
			this.carriers.addCarrier(newCarrier);
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().carrierCreatedMessage);
		} else {
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().alreadyOwnCarrierMessage);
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
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) && arguments[0].equalsIgnoreCase("create");
		}
		return result;
	}

}
