/*
 * Handles "/telecom worker" (also "/tcom worker") so that carrier owners can hire and fire workers
 * and workers can leave their carrier. matches picks the command by its name and first argument.
 * The player form of execute checks permission, then branches on the second argument into add,
 * remove or quit, while the console form only reports an error. Carriers and worker lookups come
 * from the CarrierRegistry passed to the constructor, and workers are identified by their UUID
 * strings.
 */
package com.garvito.telecom.commands;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CarrierWorker;
import com.garvito.telecom.models.WorkerRole;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class WorkerCommand extends BaseCommand
{
	/**
	 * Sent as the usage help for missing, empty or unknown arguments, one line per subcommand.
	 */
	private final String[] usage;
	
	private Messenger messages;
	
	/**
	 * Registry used for every owner and worker lookup; it is shared with whoever constructs this
	 * command.
	 */
	private CarrierRegistry networkManager;
	
	public WorkerCommand(CarrierRegistry networkManager)
	{
		this.usage = new String[]{
				"/telecom worker add <player> <role>", 
				"/telecom worker remove <player>",
				"/telecom worker quit"
		};
		this.networkManager = networkManager;
		this.messages = Messenger.getInstance();
	}
	
	@Override
	public void execute(Player player, String[] args)
	{
		// Every subcommand, including quit, requires the own permission or operator status.
		if(!player.hasPermission("telecom.own") && !player.isOp()) 
		{
			Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noPermissionMessage);
			return;
		}
		// Fewer than two arguments (for example "/telecom worker") gets the usage. The nested
		// checks below expect args[0] to be "worker" and args[1] to be the subcommand.
		if(args.length >= 2)
		{
			if(args[0].equalsIgnoreCase("worker"))
			{
				if(args[1].equalsIgnoreCase("add"))
				{
					// Ownership is checked by player name, while workers are checked by UUID
					// below.
					if(networkManager.hasOwner(player.getName()))
					{
						if(args.length >= 4)
						{
							// Guards against an empty name, for example a blank argument left by a
							// double space.
							if((args[2] != null) && (args[2].length() > 0))
							{
								if((args[3] != null) && (args[3].length() > 0))
								{
									String workerName = args[2];
									String roleString = args[3];
									// Only an online player can be added, because a null result
									// here means the notOnline message.
									Player target = Bukkit.getPlayer(workerName);
									if(target != null)
									{
										if(!target.getUniqueId().equals(player.getUniqueId()))
										{
											// A null result means the text matches no role, and
											// the reply then lists every valid role.
											WorkerRole role = WorkerRole.getByValue(roleString);
											if(role != null)
											{
												// The registry returns a null object instead of
												// null, so isNull is the way to tell that the owner
												// lookup failed.
												Carrier carrier = networkManager.getCarrierByOwner(player.getName());
												if(carrier.isNull())
												{
													Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notAnOwnerMessage);
													return;
												}
												// Someone who owns a carrier cannot also be hired,
												// even by another owner.
												if(!networkManager.hasOwner(target.getName()))
												{
													// Excludes this carrier's own id, so that a worker
													// already here reaches the duplicate check below and
													// gets the already-exists message instead.
													if(!networkManager.hasWorkerElsewhere(target.getUniqueId().toString(), carrier.getId()))
													{
														if(!carrier.hasWorker(target.getUniqueId().toString()))
														{
															// The worker is stored with the chosen role, and
															// both the owner and the new worker are told, with
															// the role name in the worker's message.
															CarrierWorker worker = new CarrierWorker(target, role);
															carrier.addWorker(worker);
															Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().workerAddedMessage);
															Messenger.getInstance().sendMessage(target, ChatColor.GRAY + carrier.getName() + " " + ColoredMessages.getInstance().addedAsWorkerMessage + role.toString());
														}
														else
														{
															Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().workerAlreadyExistsMessage);
														}
													}
													else
													{
														Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().workerAlreadyInAnotherCarrierMessage);
													}
												}
												else
												{
													Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().theyOwnACarrierMessage);
												}
											}
											else
											{
												Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().noWorkerRoleMessage + "\n" + WorkerRole.toStringAllValues());
											}
										}
										else
										{
											Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().cantBeYourselfMessage);
										}
									}
									else
									{
										Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notOnlineMessage);
									}
								}
								else
								{
									Messenger.getInstance().sendUsage(player, this.usage);
								}
							}
							else
							{
								Messenger.getInstance().sendUsage(player, this.usage);
							}
						}
						else
						{
							Messenger.getInstance().sendUsage(player, this.usage);
						}
					}
					else
					{
						Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notAnOwnerMessage);
					}
				}
				else if(args[1].equalsIgnoreCase("remove"))
				{
					if(networkManager.hasOwner(player.getName()))
					{
						if(args.length >= 3)
						{
							if((args[2] != null) && (args[2].length() > 0))
							{
								Player target = Bukkit.getPlayer(args[2]);
								if(target != null)
								{
									if(!target.getUniqueId().equals(player.getUniqueId()))
									{
										Carrier carrier = networkManager.getCarrierByOwner(player.getName());
										// Removal is done by the target's UUID string, the same
										// key that add uses.
										if(carrier.hasWorker(target.getUniqueId().toString()))
										{
											carrier.removeWorker(target.getUniqueId().toString());
											Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().workerRemovedMessage);
											Messenger.getInstance().sendMessage(target, ChatColor.GRAY + carrier.getName() + " " + ColoredMessages.getInstance().removedAsWorkerMessage);
										}
										else
										{
											Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().workerDoesntExistMessage);
										}
									}
									else
									{
										Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().cantBeYourselfMessage);
									}
								}
								else
								{
									Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notOnlineMessage);
								}
							}
							else
							{
								Messenger.getInstance().sendUsage(player, this.usage);
							}
						}
						else
						{
							Messenger.getInstance().sendUsage(player, this.usage);
						}
					}
					else
					{
						Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notAnOwnerMessage);
					}
				}
				else if(args[1].equalsIgnoreCase("quit"))
				{
					if(networkManager.hasOwner(player.getName()))
					{
						Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().ownerCantQuitMessage);
					}
					else
					{
						Carrier carrier = networkManager.getCarrierByWorker(player.getUniqueId().toString());
						if(!carrier.isNull())
						{
							carrier.removeWorker(player.getUniqueId().toString());
							Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().youHaveQuitMessage);
						}
						else
						{
							Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().notAWorkerMessage);
						}
					}
				}
				else
				{
					Messenger.getInstance().sendUsage(player, this.usage);
				}
			}
		}
		else
		{
			Messenger.getInstance().sendUsage(player, this.usage);
		}
	}

	/**
	 * Console senders only get an error, since every subcommand needs a player.
	 */
	@Override
	public void execute(CommandSender sender, String[] args)
	{
		Messenger.getInstance().sendConsoleError(sender);
	}

	@Override
	public boolean matches(String cmd, String[] args)
	{
		// Example: "tcom Worker add" matches because both the command and argument checks ignore
		// case, while a bare "/telecom" with no arguments does not.
		if(args.length > 0) return (cmd.equalsIgnoreCase("telecom") || cmd.equalsIgnoreCase("tcom")) && args[0].equalsIgnoreCase("worker"); 
		return false;
	}

}
