/*
 * Handles "/telecom createTower <band>" (alias "ct"): it places a tower for the sender's carrier
 * on the first allowed block in their line of sight and charges the band's price. execute sends
 * "help" to the help lines and everything else to create. create resolves the carrier and payer,
 * finds the block, checks the slot and WorldGuard, then adds the tower and withdraws the price.
 * parseTowerType turns the second argument into a TowerType, falling back to GPRS.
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
import com.garvito.telecom.models.TowerType;
import com.garvito.telecom.models.WorkerRole;
import com.garvito.telecom.models.WorldLocation;
import com.garvito.telecom.protection.WorldGuardHook;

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
	
	private CarrierRegistry carrierManager;
	private EconomyHook economy;
	private Messenger messages;
	
	private static final String[] helpLines = 
		{"/telecom createTower - Creates a Tower on the block you are looking at.", "/telecom createTower help - Displays this page."};
	
	public CreateTowerCommand(CarrierRegistry carrierManager){
		this.carrierManager = carrierManager;
		this.messages = Messenger.getInstance();
		this.economy = EconomyHook.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		if(EconomyHook.getInstance().isEconomyEnabled()) {
			if(args.length >= 2){
				if(args[0].equalsIgnoreCase("createTower") || args[0].equalsIgnoreCase("ct")){
					// Any second argument other than "help" goes to create, where it is read as a
					// band name.
					if(!args[1].equalsIgnoreCase("help")){
						create(sender, args);
					}else{
						messages.sendUsage(sender, helpLines);
					}
				}else{
					messages.sendUsage(sender, helpLines);
				}
			}
		}else {
			messages.sendMessage(sender, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
			messages.sendMessage(console, ChatColor.YELLOW+ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}
	
	/**
	 * The sender's own carrier is looked up by player name first. Only if there is none is a
	 * carrier found by the sender's UUID among workers, and isOnDuty records that case.
	 */
	private void create(Player player, String[] args){
		if(EconomyHook.getInstance().isEconomyEnabled()){
			boolean isOnDuty = false;
			Carrier carrier = carrierManager.getCarrierByOwner(player.getName());
			
			if(carrier.isNull()){
				carrier = carrierManager.getCarrierByWorker(player.getUniqueId().toString());
				isOnDuty = !carrier.isNull();
			}
			
			
			// Owners always pass; workers pass only with the ENGINEER role on the carrier found
			// above.
			if(carrierManager.hasOwner(player.getName()) || carrier.hasWorkerWithRole(player.getUniqueId().toString(), WorkerRole.ENGINEER)){
				// A worker's tower is paid by the carrier's owner.
				OfflinePlayer toWithdraw = player;
				if(isOnDuty)
					toWithdraw = TelecomPlugin.getOfflinePlayer(carrier.getOwner());
				// Walks the sender's line of sight for at most 5 blocks.
				BlockIterator iterator = new BlockIterator(player, 5);
				
				//Skip the first block of the line of sight.
				iterator.next();
				Block block = null;
				// Stops at the first non-air block whose material the config allows; other solid
				// blocks are passed over and the search continues behind them.
				while(iterator.hasNext() && block == null){
					Block currentBlock = iterator.next();
					if(currentBlock.getType() != Material.AIR){
						if(Config.getInstance().isBlockMaterial(currentBlock.getType())){
							block = currentBlock;
						}
					}
				}
				if(block != null){
					WorldLocation location = new WorldLocation(block.getLocation());
					if(carrierManager.isTowerSlotFree(location)){
						// WorldGuard may refuse building here; without WorldGuard canBuild is true.
						if(!WorldGuardHook.canBuild(block.getLocation(), player)){
							messages.sendMessage(player, ColoredMessages.getInstance().cannotBuildTowerHereMessage);
						}else if(!carrier.isNull()){
							TowerType towerType = parseTowerType(player, args);
							
							// The payer's balance is checked against the band price before
							// anything is added; when a worker builds, the payer is the owner.
							if(economy.hasBalance(toWithdraw, towerType.getBand().getPrice())){
								carrierManager.addTower(player, location, carrier, towerType);
								// addTower may decline to place the tower, so money is withdrawn
								// only when the carrier now holds a tower at this location.
								if(carrier.hasTower(location)){
									economy.withdraw(toWithdraw, towerType.getBand().getPrice());
									messages.sendMessage(player, ColoredMessages.getInstance().createdTowerMessage);
								}
							} else {
								// The "#" pattern prints the price without decimals, e.g. 1250.4
								// shows as "1250".
								DecimalFormat format = new DecimalFormat("#");
								String cost = format.format(towerType.getBand().getPrice());
								messages.sendMessage(player, ColoredMessages.getInstance().notEnoughMoneyMessage + ChatColor.YELLOW+" Costs: "+cost);
							}
							
						}
					}else{
						messages.sendMessage(player, ColoredMessages.getInstance().towerAlreadyExistsMessage);
					}
				}else{
					messages.sendMessage(player, ColoredMessages.getInstance().couldntFindBlockMessage);
				}
			}else{
				messages.sendMessage(player, ColoredMessages.getInstance().notAnOwnerMessage);
			}
		}else {
			messages.sendMessage(player, ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}
	
	@Override
	public final void execute(CommandSender console, String[] args) {
		messages.sendConsoleError(console);
	}
	
	@Override
	public final boolean matches(String command, String[] args){
		boolean matches = false;
		// At least two arguments are required, so a bare "/telecom createTower" matches nothing
		// here.
		if(args.length >= 2){
			matches = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom"))
					&& (args[0].equalsIgnoreCase("createTower")
					  || args[0].equalsIgnoreCase("ct"));
		}
		return matches;
	}
	
	/**
	 * Compares args[1] case-insensitively with each band name. The loop does not stop at a match,
	 * so with repeated names the last one wins. Without any match the sender gets the
	 * default-tower message and GPRS is returned.
	 */
	private static TowerType parseTowerType(Player player, String[] args){
		String name = args[1];
		TowerType[] values = TowerType.values();
		boolean isFound = false;
		TowerType type = TowerType.GPRS;
		for(int i = 0; i < values.length; i++){
			if(name.equalsIgnoreCase(values[i].getBand().getBandName())){
				isFound = true;
				type = values[i];
			}
		}
		if(!isFound)
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().defaultTowerMessage);
		return type;
	}
}
