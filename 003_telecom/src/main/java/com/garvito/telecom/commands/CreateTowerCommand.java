package com.garvito.telecom.commands;

import com.garvito.telecom.core.BaseCommand;
import com.garvito.telecom.lang.MessageCatalog;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.TowerType;
import com.garvito.telecom.models.WorkerRole;
import com.garvito.telecom.models.WorldLocation;
import com.garvito.telecom.protection.CarrierManager;
import com.garvito.telecom.protection.EconomyManager;
import com.garvito.telecom.protection.PluginSettings;
import com.garvito.telecom.protection.WorldGuardHook;

import java.text.DecimalFormat;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.BlockIterator;

public final class CreateTowerCommand extends BaseCommand {
	
	private static final String[] helpLines = {"/telecom createTower - Creates a Tower on the block you are looking at.", "/telecom createTower help - Displays this page."};
	
	private CarrierManager carrierManager;
	private MessageSender messenger;
	private EconomyManager economy;
	
	public CreateTowerCommand(CarrierManager carrierManager){
		this.carrierManager = carrierManager;
		this.messenger = MessageSender.getInstance();
		this.economy = EconomyManager.getInstance();
	}
	
	@Override
	public final void handlePlayerCommand(Player sender, String[] args) {
		if(EconomyManager.getInstance().isEnabled()){
			// With fewer than two arguments nothing is sent; matchesCommand already requires two.
			if(args.length >= 2){
				if(args[0].equalsIgnoreCase("createTower") || args[0].equalsIgnoreCase("ct")){
					if(args[1].equalsIgnoreCase("help")){
						MessageSender.sendMessage(sender, helpLines);
					}else {
						final String[] finalArgs = args;
						boolean send = EconomyManager.getInstance().isEnabled();
						if(send){
							Carrier aux;
							boolean isWorker = false;
							// Owner lookup wins; the worker lookup by UUID runs only when the
							// sender owns no carrier, so isWorker is true only for non-owners.
							if((aux = carrierManager.getCarrierByOwner(sender.getName())).isNull()){
								if(!(aux = carrierManager.getCarrierByWorker(sender.getUniqueId().toString())).isNull()){
									isWorker = true;
								}
							}
							
							// Owners always pass; anyone else needs the ENGINEER role on the
							// carrier found above.
							if(!carrierManager.isCarrierOwner(sender.getName()) && !aux.hasWorkerWithRole(sender.getUniqueId().toString(), WorkerRole.ENGINEER)){
								MessageSender.sendMessage(sender, MessageCatalog.getInstance().noPermission);
							}else {
								// Engineers build on behalf of the carrier, so its owner pays
								OfflinePlayer payer = sender;
								if(isWorker){
									payer = TelecomPlugin.getOfflinePlayer(aux.getOwner()); 
								}
								BlockIterator blocks = new BlockIterator(sender, 5);
								// Drops the first block, the one at the player's eye, then scans
								// at most 5 blocks for the first tower block.
								blocks.next();
								Block block = null;
								while(blocks.hasNext() && block == null){
									Block aux1 = blocks.next();
									if(aux1.getType() != Material.AIR && PluginSettings.getInstance().isTowerBlock(aux1.getType())){
										block = aux1;
									}
								}
								if(block != null){
									WorldLocation location = new WorldLocation(block.getLocation());
									if(carrierManager.isValidTowerLocation(location)){
										if(WorldGuardHook.getInstance().canBuild(block.getLocation(), sender)){
											if(!aux.isNull()){
												// An unknown type name sends a warning but still
												// yields GPRS, so the build continues at the GPRS
												// price.
												TowerType type = parseTowerType(sender, finalArgs);
												// Affordability is checked against the payer, which
												// is the carrier owner when an engineer builds.
												if(economy.canAfford(payer, type.getBand().getPrice())){
													carrierManager.buildTower(sender, location, aux, type);
													// Only charge when the tower was actually added
													if(aux.hasTower(location)){
														economy.charge(payer, type.getBand().getPrice());
														MessageSender.sendMessage(sender, MessageCatalog.getInstance().towerCreated);
													}
												}else {
													// Pattern "#" shows the price with no decimals,
													// rounding half-even: 1499.6 shows as 1500.
													String cost = new DecimalFormat("#").format(type.getBand().getPrice());
													MessageSender.sendMessage(sender, MessageCatalog.getInstance().insufficientFunds + ChatColor.YELLOW + " Costs: " + cost);
												}
											}
										}else {
											MessageSender.sendMessage(sender, MessageCatalog.getInstance().cannotBuildHere);
										}
									}else {
										MessageSender.sendMessage(sender, MessageCatalog.getInstance().invalidTowerLocation);
									}
								}else {
									MessageSender.sendMessage(sender, MessageCatalog.getInstance().noTowerBlockFound);
								}
							}
						} else {
							MessageSender.sendMessage(sender, MessageCatalog.getInstance().economyUnavailable);
						}
					}
				}else {
					MessageSender.sendMessage(sender, helpLines);
				}
			}
		}else {
			MessageSender.sendMessage(sender, ChatColor.YELLOW + MessageCatalog.getInstance().economyUnavailable);
			MessageSender.sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + MessageCatalog.getInstance().economyUnavailable);
		}
	}
	
	@Override
	public final void handleConsoleCommand(CommandSender sender, String[] args) {
		MessageSender.sendHelp(sender);
	}

	@Override
	public final boolean matchesCommand(String command, String[] args) {
		boolean res = false;
		// The tower type or "help" is required, so "/telecom ct" alone does not match.
		if(args.length >= 2){
			res = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) && (args[0].equalsIgnoreCase("createTower") || args[0].equalsIgnoreCase("ct"));
		}
		return res;
	}
	
	/**
	 * Type names match band names case-insensitively; if several match, the last one wins, and
	 * GPRS is the default.
	 */
	private static TowerType parseTowerType(Player sender, String[] args){
		TowerType type = TowerType.GPRS;
		String typeName = args[1];
		boolean found = false;
		TowerType[] values = TowerType.values();
		for(int i = 0;i < values.length;i++){
			if(typeName.equalsIgnoreCase(values[i].getBand().getBandName())){
				type = values[i];
				found = true;
			}
		}
		if(!found){
			MessageSender.getInstance().sendMessage(sender, MessageCatalog.getInstance().invalidTowerType);
		}
		return type;
		
	}

}
