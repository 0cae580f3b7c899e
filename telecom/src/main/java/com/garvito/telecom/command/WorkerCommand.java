/*
 * Handles the worker subcommand of /telecom and /tcom, letting a carrier owner hire or fire online
 * players and letting a worker leave their carrier. matches selects this command when the label is
 * telecom or tcom and the first argument is worker. execute then branches on the second argument:
 * add, remove or quit. Each branch checks the sender and target in turn against CarrierRegistry
 * and sends a specific message at the first failed check, or the usage lines when arguments are
 * missing. Workers are identified by UUID string, while owners are looked up by player name.
 * Console senders get an error instead.
 */
package com.garvito.telecom.command;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CarrierWorker;
import com.garvito.telecom.models.WorkerRole;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class WorkerCommand extends BaseCommand{

	
	/**
	 * Shown by sendUsage whenever arguments are missing, empty or the subcommand is unknown.
	 */
	private final String[] usage;
	private CarrierRegistry networkManager;
	private Messenger messages;
	
	public WorkerCommand(CarrierRegistry networkManager) {
		super();
		usage = new String[]{"/telecom worker add <player> <role>", "/telecom worker remove <player>", "/telecom worker quit"};
		this.networkManager = networkManager;
		this.messages = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		// This gate covers all three subcommands, so even quitting needs telecom.own or operator
		// status.
		if(sender.hasPermission("telecom.own") || sender.isOp()){
			// A bare "/telecom worker" has only one argument and gets the usage lines.
			if(args.length >= 2){
				// When the first argument is not worker nothing is sent; matches already rules
				// that out for routed commands.
				if(args[0].equalsIgnoreCase("worker")){
					//add
					if(args[1].equalsIgnoreCase("add")){
						// Ownership is checked by sender name before the argument count, so a
						// non-owner gets notAnOwner even with missing arguments.
						if(this.networkManager.hasOwner(sender.getName())){
							if(args.length >= 4){
								if(args[2] != null && args[2].length() > 0){
									if(args[3] != null && args[3].length() > 0){
										String workerName = args[2];
										String roleName = args[3];
										
										// Bukkit.getPlayer finds only online players, so hiring an
										// offline player answers notOnline.
										Player newWorker = Bukkit.getPlayer(workerName);
										if(newWorker != null){
											if(!newWorker.getUniqueId().equals(sender.getUniqueId())){
												// getByValue yields null for an unknown role name;
												// the reply then lists every valid role.
												WorkerRole role = WorkerRole.getByValue(roleName);
												if(role != null){
													Carrier carrier = this.networkManager.getCarrierByOwner(sender.getName());
													if(!carrier.isNull()){							
														// The target may not own a carrier or work for a
														// different one. The carrier's own id is excluded
														// from the elsewhere check, so membership here is
														// tested separately on the next check and gets its
														// own message.
														if(!this.networkManager.hasOwner(newWorker.getName())){								
															if(!this.networkManager.hasWorkerElsewhere(newWorker.getUniqueId().toString(), carrier.getId())){												
																if(!carrier.hasWorker(newWorker.getUniqueId().toString())){												
																	carrier.addWorker(new CarrierWorker(newWorker, role));
																	this.messages.sendMessage(sender, ColoredMessages.getInstance().workerAddedMessage);
																	this.messages.sendMessage(newWorker, ChatColor.GRAY + carrier.getName() + " " + ColoredMessages.getInstance().addedAsWorkerMessage + role.toString());
																}else{												
																	this.messages.sendMessage(sender, ColoredMessages.getInstance().workerAlreadyExistsMessage);
																}
															}else{											
																this.messages.sendMessage(sender, ColoredMessages.getInstance().workerAlreadyInAnotherCarrierMessage);
															}									
														}else{								
															this.messages.sendMessage(sender, ColoredMessages.getInstance().theyOwnACarrierMessage);	
														}
													}else{				
														this.messages.sendMessage(sender, ColoredMessages.getInstance().notAnOwnerMessage);
													}
												}else{	
													this.messages.sendMessage(sender, ColoredMessages.getInstance().noWorkerRoleMessage + "\n" + WorkerRole.toStringAllValues());
												}	
											}else{		
												this.messages.sendMessage(sender, ColoredMessages.getInstance().cantBeYourselfMessage);
											}								
										}else{									
											this.messages.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
										}		
									}else{
										this.messages.sendUsage(sender, this.usage);
									}
								}else{
									this.messages.sendUsage(sender, this.usage);
								}	
							}else{
								this.messages.sendUsage(sender, this.usage);
							}
						}else{							
							this.messages.sendMessage(sender, ColoredMessages.getInstance().notAnOwnerMessage);
						}
					}
					//remove
					else if(args[1].equalsIgnoreCase("remove")){
						if(this.networkManager.hasOwner(sender.getName())){
							if(args.length >= 3){
								if(args[2] != null && args[2].length() > 0){
									// The target must be online here too, so an offline worker
									// cannot be removed with this subcommand.
									Player oldWorker = Bukkit.getPlayer(args[2]);
									if(oldWorker != null){
										if(!oldWorker.getUniqueId().equals(sender.getUniqueId())){
											Carrier carrier = this.networkManager.getCarrierByOwner(sender.getName());
											// Workers are matched by UUID string, the same key
											// addWorker stored through CarrierWorker.
											if(carrier.hasWorker(oldWorker.getUniqueId().toString())){										
												carrier.removeWorker(oldWorker.getUniqueId().toString());
												this.messages.sendMessage(sender, ColoredMessages.getInstance().workerRemovedMessage);
												this.messages.sendMessage(oldWorker, ChatColor.GRAY + carrier.getName() + " " + ColoredMessages.getInstance().removedAsWorkerMessage);
											}else{										
												this.messages.sendMessage(sender, ColoredMessages.getInstance().workerDoesntExistMessage);
											}	
										}else{									
											this.messages.sendMessage(sender, ColoredMessages.getInstance().cantBeYourselfMessage);
										}									
									}else{								
										this.messages.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
									}		
								}else{
									this.messages.sendUsage(sender, this.usage);
								}	
							}else{
								this.messages.sendUsage(sender, this.usage);
							}
						}else{							
							this.messages.sendMessage(sender, ColoredMessages.getInstance().notAnOwnerMessage);
						}
					}
					
					//quit
					else if(args[1].equalsIgnoreCase("quit")){
						// Owners cannot quit. For anyone else the carrier is found by their UUID,
						// and a null carrier means they work nowhere.
						if(!this.networkManager.hasOwner(sender.getName())){
							Carrier carrier = this.networkManager.getCarrierByWorker(sender.getUniqueId().toString());
							if(!carrier.isNull()){
								carrier.removeWorker(sender.getUniqueId().toString());
								this.messages.sendMessage(sender, ColoredMessages.getInstance().youHaveQuitMessage);
							}else{					
								this.messages.sendMessage(sender, ColoredMessages.getInstance().notAWorkerMessage);
							}
						}else{						
							this.messages.sendMessage(sender, ColoredMessages.getInstance().ownerCantQuitMessage);
						}
					}else{
						// An unknown second argument, such as "/telecom worker list", gets the
						// usage lines.
						this.messages.sendUsage(sender, this.usage);
					}
				}
			}else{
				this.messages.sendUsage(sender, this.usage);
			}
		}else{
			this.messages.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
		}
	}

	/**
	 * Only players can run this command; console and other senders get an error.
	 */
	@Override
	public final void execute(CommandSender sender, String[] args) {
		this.messages.sendConsoleError(sender);
	}


	/**
	 * Example: "/tcom worker quit" arrives as label tcom and args [worker, quit], and matches. A
	 * bare "/tcom" has no args and does not match.
	 */
	@Override
	public final boolean matches(String label, String[] args) {
		boolean result = false;
		if(args.length > 0){
			if((label.equalsIgnoreCase("telecom") || label.equalsIgnoreCase("tcom")) && args[0].equalsIgnoreCase("worker")){
				result = true;
			}
		}
		return result;
	}
}
