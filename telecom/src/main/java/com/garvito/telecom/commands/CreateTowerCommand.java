/*
 * Builds a tower of a chosen band on the block a carrier owner or engineer is looking at, and
 * charges the band's price to the carrier owner. execute resolves the player's carrier, first as
 * owner and otherwise as worker, then finds the target block along a short ray and asks the
 * registry whether that spot is free. It then picks the tower type with parseTowerType, asks the
 * registry to add the tower, and withdraws money only if the carrier then reports the tower.
 * matches needs at least two arguments: "createTower" or "ct", followed by a band name or "help".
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
import com.garvito.telecom.models.TowerType;
import com.garvito.telecom.models.WorkerRole;
import com.garvito.telecom.models.WorldLocation;

import java.text.DecimalFormat;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;

public final class CreateTowerCommand extends BaseCommand {

	/**
	 * Shown for "help" and whenever the first argument is neither createTower nor ct.
	 */
	private static final String[] HELP_LINES = {
			"/telecom createTower - Creates a Tower on the block you are looking at.",
			"/telecom createTower help - Displays this page."
	};
	
	private CarrierRegistry carriers;
	private Messenger messages;
	private EconomyHook economy;
	
	public CreateTowerCommand(CarrierRegistry carriers){
		this.carriers = carriers;
		this.messages = Messenger.getInstance();
		this.economy = EconomyHook.getInstance();
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public final void execute(Player player, String[] arguments) {
		if(EconomyHook.getInstance().isEconomyEnabled()) {
			// matches already demands two arguments, so a dispatched call always passes this
			// check; with fewer arguments nothing happens here.
			if(arguments.length >= 2) {
				if(!arguments[0].equalsIgnoreCase("createTower") && !arguments[0].equalsIgnoreCase("ct")) {
					Messenger.getInstance().sendUsage(player, CreateTowerCommand.HELP_LINES);
					return;
				}
				if(arguments[1].equalsIgnoreCase("help")) {
					Messenger.getInstance().sendUsage(player, CreateTowerCommand.HELP_LINES);
					return;
				}
				if(EconomyHook.getInstance().isEconomyEnabled()) {
					boolean isEngineer = false;
					// getCarrierByOwner returns an object that answers isNull rather than null, so
					// the worker lookup by UUID runs only when the player owns no carrier.
					Carrier carrier = this.carriers.getCarrierByOwner(player.getName());
					if(carrier.isNull()){
						carrier = this.carriers.getCarrierByWorker(player.getUniqueId().toString());
						if(!carrier.isNull()){
							isEngineer = true;
						}
					}
					// Owners pass by name, while workers pass only with the ENGINEER role; a
					// worker with any other role gets the not-an-owner message.
					if(this.carriers.hasOwner(player.getName()) || carrier.hasWorkerWithRole(player.getUniqueId().toString(), WorkerRole.ENGINEER)){
						// An engineer builds for the carrier, so the carrier's owner pays
						OfflinePlayer carrierOwner = player;
						if(isEngineer){
							carrierOwner = TelecomPlugin.getOfflinePlayer(carrier.getOwner());
						}
						// The ray reaches 5 blocks from the player, and the first next() drops the
						// starting block so the player's own block is never chosen.
						BlockIterator blockIter = new BlockIterator(player, 5);
						blockIter.next();
						Block block = null;
						// The loop stops at the first non-air block whose material Config accepts;
						// blocks of other materials are passed over and the search continues
						// behind them.
						while(blockIter.hasNext() && block==null) {
							Block workingBlock = blockIter.next();
							if(workingBlock.getType()!=Material.AIR 
									&& Config.getInstance().isBlockMaterial(workingBlock.getType())) {
								block = workingBlock;
							}
						}
						if(block==null) {
							Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().couldntFindBlockMessage);
						}else {
							WorldLocation loc = new WorldLocation(block.getLocation()); 
							if(this.carriers.isTowerSlotFree(loc)) {
								if(!carrier.isNull()){
									TowerType type = parseTowerType(player, arguments);
									if(economy.hasBalance(carrierOwner, type.getBand().getPrice())){
										this.carriers.addTower(player, loc, carrier, type);
										// The charge is made only once hasTower confirms
										// addTower placed the tower, so a refused build costs
										// nothing.
										if(carrier.hasTower(loc)){
											economy.withdraw(carrierOwner, type.getBand().getPrice());
											Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().createdTowerMessage);
										}
									}else {
										// The "#" pattern shows the price with no decimals, so a
										// price of 1500.6 prints as "1501".
										String formattedCost = new DecimalFormat("#").format(type.getBand().getPrice());
										Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notEnoughMoneyMessage + ChatColor.YELLOW + " Costs: " + formattedCost);
									}
								}
							}else {
								Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().towerAlreadyExistsMessage);
							}
						}
					}else {
						Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notAnOwnerMessage);
					}
				}else {
					Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().economyNotHookedMessage);
				}
			}
		}else {
			Messenger.getInstance().sendMessage(player, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();	
			Messenger.getInstance().sendMessage(console, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}

	@Override
	public final void execute(CommandSender sender, String[] arguments) {
		Messenger.getInstance().sendConsoleError(sender);
	}

	@Override
	public final boolean matches(String commandName, String[] arguments) {
		boolean result = false;
		if(arguments.length>=2) {
			result = (commandName.equalsIgnoreCase("telecom") || commandName.equalsIgnoreCase("tcom")) 
						&& (arguments[0].equalsIgnoreCase("createTower") || arguments[0].equalsIgnoreCase("ct"));
		}
		return result;
	}
	
	/**
	 * Compares arguments[1] with each TowerType's band name, ignoring case. The loop does not stop
	 * at a hit, so if two bands shared a name the later one would win. If nothing matches, the
	 * player is told and GPRS is used, so "/telecom ct foo" builds a GPRS tower at the GPRS price.
	 */
	private static TowerType parseTowerType(Player player, String[] arguments) {
		TowerType type = TowerType.GPRS;
		String typeName = arguments[1];
		TowerType[] types = TowerType.values();
		boolean bandFound = false;
		for(int i=0; i<types.length; i++){
			if(typeName.equalsIgnoreCase(types[i].getBand().getBandName())){
				type = types[i];
				bandFound = true;
			}
		}
		if(!bandFound){
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().defaultTowerMessage);
		}
		return type;
	}
}
