package com.garvito.telecom.commands;

import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.f.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CarrierWorker;
import com.garvito.telecom.models.WorkerRole;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Subcommand for "/telecom worker" (or "/tcom worker"). It lets a carrier owner add or remove
 * workers, and lets a worker quit. All branches reply to the sender; none throw.
 */
public final class WorkerCommand extends SubCommand
{
	private final String[] usage;
	
	private MessageSender lang;
	
	private CarrierManager networkManager;
	
	public WorkerCommand(CarrierManager netMana)
	{
		this.usage = new String[]{
				"/telecom worker add <player> <role>", 
				"/telecom worker remove <player>",
				"/telecom worker quit"
		};
		this.networkManager = netMana;
		this.lang = MessageSender.getInstance();
	}
	
	@Override
	public void handlePlayer(Player player, String[] args)
	{
		// This gate covers all three actions, quit included. A worker without telecom.own or op
		// therefore gets the no-permission reply.
		if(!player.hasPermission("telecom.own") && !player.isOp()) 
		{
			MessageSender.sendMessage(player, Messages.getInstance().noPermission);
			return;
		}
		// A lone "worker" argument falls through to the usage text at the bottom.
		if(args.length >= 2)
		{
			if(args[0].equalsIgnoreCase("worker"))
			{
				if(args[1].equalsIgnoreCase("add"))
				{
					if(networkManager.isCarrierOwner(player.getName()))
					{
						if(args.length >= 4)
						{
							if((args[2] != null) && (args[2].length() > 0))
							{
								if((args[3] != null) && (args[3].length() > 0))
								{
									String playerName = args[2];
									String roleString = args[3];
									// Only players who are online are found, so offline players
									// cannot be added or removed.
									Player target = Bukkit.getPlayer(playerName);
									if(target != null)
									{
										// Compared by UUID, not by name, so a differently-cased
										// self name is still caught.
										if(!target.getUniqueId().equals(player.getUniqueId()))
										{
											// Unknown role text gives null. The reply then lists
											// every valid role.
											WorkerRole role = WorkerRole.getByValue(roleString);
											if(role != null)
											{
												Carrier carrier = networkManager.getOwnedCarrier(player.getName());
												// The owner check above works on the name. The
												// carrier itself is a null object when none is
												// found, so this check also covers that case.
												if(carrier.isNull())
												{
													MessageSender.sendMessage(player, Messages.getInstance().notCarrierOwner);
													return;
												}
												// An owner of another carrier cannot also be a
												// worker.
												if(!networkManager.isCarrierOwner(target.getName()))
												{
													// This carrier's id is passed so that membership
													// here is not counted as "elsewhere". Duplicates are
													// handled by the next check.
													if(!networkManager.isWorkerElsewhere(target.getUniqueId().toString(), carrier.getId()))
													{
														if(!carrier.hasWorker(target.getUniqueId().toString()))
														{
															CarrierWorker worker = new CarrierWorker(target, role);
															carrier.addWorker(worker);
															MessageSender.sendMessage(player, Messages.getInstance().workerAdded);
															MessageSender.sendMessage(target, ChatColor.GRAY + carrier.getName() + " " + Messages.getInstance().addedAsWorker + role.toString());
														}
														else
														{
															MessageSender.sendMessage(player, Messages.getInstance().alreadyWorker);
														}
													}
													else
													{
														MessageSender.sendMessage(player, Messages.getInstance().workerOfOtherCarrier);
													}
												}
												else
												{
													MessageSender.sendMessage(player, Messages.getInstance().targetOwnsCarrier);
												}
											}
											else
											{
												MessageSender.sendMessage(player, Messages.getInstance().invalidRole + "\n" + WorkerRole.toStringAllValues());
											}
										}
										else
										{
											MessageSender.sendMessage(player, Messages.getInstance().cannotTargetSelf);
										}
									}
									else
									{
										MessageSender.sendMessage(player, Messages.getInstance().playerNotFound);
									}
								}
								else
								{
									MessageSender.sendMessages(player, this.usage);
								}
							}
							else
							{
								MessageSender.sendMessages(player, this.usage);
							}
						}
						else
						{
							MessageSender.sendMessages(player, this.usage);
						}
					}
					else
					{
						MessageSender.sendMessage(player, Messages.getInstance().notCarrierOwner);
					}
				}
				else if(args[1].equalsIgnoreCase("remove"))
				{
					if(networkManager.isCarrierOwner(player.getName()))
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
										Carrier carrier = networkManager.getOwnedCarrier(player.getName());
										// Workers are stored and looked up by UUID string, not by
										// player name.
										if(carrier.hasWorker(target.getUniqueId().toString()))
										{
											carrier.removeWorker(target.getUniqueId().toString());
											MessageSender.sendMessage(player, Messages.getInstance().workerRemoved);
											MessageSender.sendMessage(target, ChatColor.GRAY + carrier.getName() + " " + Messages.getInstance().removedAsWorker);
										}
										else
										{
											MessageSender.sendMessage(player, Messages.getInstance().notYourWorker);
										}
									}
									else
									{
										MessageSender.sendMessage(player, Messages.getInstance().cannotTargetSelf);
									}
								}
								else
								{
									MessageSender.sendMessage(player, Messages.getInstance().playerNotFound);
								}
							}
							else
							{
								MessageSender.sendMessages(player, this.usage);
							}
						}
						else
						{
							MessageSender.sendMessages(player, this.usage);
						}
					}
					else
					{
						MessageSender.sendMessage(player, Messages.getInstance().notCarrierOwner);
					}
				}
				else if(args[1].equalsIgnoreCase("quit"))
				{
					// Owners must keep their carrier, so quit is refused for them.
					if(networkManager.isCarrierOwner(player.getName()))
					{
						MessageSender.sendMessage(player, Messages.getInstance().ownerCannotQuit);
					}
					else
					{
						// This returns a null object, not null, when the player works for no
						// carrier.
						Carrier carrier = networkManager.getCarrierOfWorker(player.getUniqueId().toString());
						if(!carrier.isNull())
						{
							carrier.removeWorker(player.getUniqueId().toString());
							MessageSender.sendMessage(player, Messages.getInstance().quitCarrier);
						}
						else
						{
							MessageSender.sendMessage(player, Messages.getInstance().notAWorker);
						}
					}
				}
				else
				{
					MessageSender.sendMessages(player, this.usage);
				}
			}
		}
		else
		{
			MessageSender.sendMessages(player, this.usage);
		}
	}

	@Override
	public void handleConsole(CommandSender sender, String[] args)
	{
		// Every action needs a Player as owner or target, so the console only gets the
		// players-only reply.
		MessageSender.sendPlayersOnly(sender);
	}

	@Override
	public boolean matches(String cmd, String[] args)
	{
		// The length check keeps args[0] from going out of range on a bare "/telecom".
		if(args.length > 0) return (cmd.equalsIgnoreCase("telecom") || cmd.equalsIgnoreCase("tcom")) && args[0].equalsIgnoreCase("worker"); 
		return false;
	}

}
