/*
 * Handles the player-only "peering" subcommand of /telecom: it lists a carrier's peers with
 * combined prices, sends peering offers to another carrier's online owner, resolves a pending
 * offer by accept, deny or cancel, and removes an existing peering. Pending offers live in
 * PeerAgreementRegistry until resolved. Accepting writes each carrier's id into the other's
 * partner list and persists through CarrierRegistry.save, so peering is always stored on both
 * sides. The router calls matches first, and then one of the two execute overloads depending on
 * whether the sender is a player.
 */
package com.garvito.telecom.commands;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.custom.events.PeeringAcceptEvent;
import com.garvito.telecom.custom.events.PeeringCancelEvent;
import com.garvito.telecom.custom.events.PeeringDenyEvent;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.utils.CarrierPeering;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.PendingPeerAgreement;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.calling.PeerAgreementRegistry;
import com.garvito.telecom.calling.Config;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class PeeringCommand extends BaseCommand {
	
	/**
	 * Usage text sent for "help" and when the first argument is not a peering alias.
	 */
	private final static String[] helpLines = {"/telecom peer add <carrier name> - Sends a peering agreement to a carrier to accept."
			, "/telecom peer remove <carrier name> - Removes a roaming peering agreement."
			, "/telecom peer list - Lists all peering agreements."
			, "/telecom peer accept - Accepts an incoming peering agreement."
			, "/telecom peer deny - Denies an peering agreement."
			, "/telecom peer cancel - Cancels an outgoing peering agreement."
			, "/telecom peer help - Displays this page."};
	
	/**
	 * Supplied by the constructor and used for owner and name lookups; some branches reach the
	 * registry through CarrierRegistry.getInstance() instead.
	 */
	private CarrierRegistry carrierManager;
	private Messenger messenger;
	
	public PeeringCommand(CarrierRegistry carrierManager){
		this.carrierManager = carrierManager;
		this.messenger = Messenger.getInstance();
	}
	
	/**
	 * Player entry point. The checks nest in a fixed order: beta features, then the economy hook,
	 * argument count, alias, help, carrier ownership and finally the action word.
	 */
	@Override
	public final void execute(Player sender, String[] args) {
		// With beta features off, the method returns without sending any reply.
		if(Config.getInstance().isUseBetaFeatures()){
			if(EconomyHook.getInstance().isEconomyEnabled()){
				// Fewer than two arguments also produces no reply; matches already rejects this
				// case.
				if(args.length >= 2){
					if(args[0].equalsIgnoreCase("peering") || args[0].equalsIgnoreCase("peer") || args[0].equalsIgnoreCase("p")){
						if(args[1].equalsIgnoreCase("help")){
							Messenger.getInstance().sendUsage(sender, helpLines);
						}else {
							boolean economyEnabled = EconomyHook.getInstance().isEconomyEnabled();
							
							if(economyEnabled){
								// Every action except help requires the sender to own a carrier,
								// looked up by player name.
								if(!carrierManager.hasOwner(sender.getName())){
									Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
								}else {
									// Exactly two words selects list, accept, cancel, deny or
									// help. Any other second word falls through every branch and
									// gets no reply.
									if(args.length == 2){
										if(args[1].equalsIgnoreCase("list")){
											// Peer ids from the owner's carrier are resolved to
											// Carrier objects through the registry. A null carrier
											// leaves the list empty, so the "no partners" section
											// is shown.
											Carrier carrier = carrierManager.getCarrierByOwner(sender.getName());
											List<Carrier> peers = new LinkedList<Carrier>();
											if(!carrier.isNull()){

												Iterator<String> pIt = carrier.getPeers();
												while(pIt.hasNext()){
													peers.add(carrierManager.getCarrierById(pIt.next()));
												}
											}
											StringBuilder sb = new StringBuilder();
											if(peers.size() == 0){
												Messenger.getInstance().sendSection("Peering Agreements", sender, ColoredMessages.getInstance().noPartnersMessage);
											}else {
												// Each entry adds the owner's price to the partner's
												// price. For example, an own call price of 2.0 and a
												// partner call price of 0.25 show as 2.25.
												for(int i = 0;i < peers.size();i++){
													Carrier partner = peers.get(i);
													float combinedText = carrier.getPricePerText() + partner.getPricePerText();
													float combinedCall = carrier.getPricePerCallMessage() + partner.getPricePerCallMessage();
													sb.append(ChatColor.GRAY + partner.getName() + ":\n");
													sb.append(ChatColor.DARK_AQUA + "Combined Text Price: " + combinedText + "\n");
													sb.append(ChatColor.DARK_AQUA + "Combined Call Price: " + combinedCall + "\n");
												}
												Messenger.getInstance().sendSection("Peering Agreements", sender, sb.toString());
											}
										}else if(args[1].equalsIgnoreCase("accept")){
											// The pending offer is found by the sender's name. It
											// is removed from the registry before the accept event
											// fires, so listeners see it as no longer pending.
											// Both carriers then add each other's id, matching the
											// two-sided hasPartner checks in add and remove, and
											// the change is saved.
											PendingPeerAgreement agreement = PeerAgreementRegistry.getInstance().getAgreementByPlayer(sender.getName());
											PeeringAcceptEvent event = new PeeringAcceptEvent(sender, agreement);
											PeerAgreementRegistry.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
											EventManager.getInstance().throwEvent(event);
											agreement.getOwnerCarrier().addPartner(agreement.getPartnerCarrier().getId());
											agreement.getPartnerCarrier().addPartner(agreement.getOwnerCarrier().getId());
											CarrierRegistry.getInstance().save();
											Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().peeringAcceptedMessage);
											// The offer's owner, the player who sent it, is told
											// that it was accepted.
											Messenger.getInstance().sendMessage(TelecomPlugin.getOnlinePlayer(agreement.getOwner().getName()), ColoredMessages.getInstance().peeringAcceptedMessage);
										}else if (args[1].equalsIgnoreCase("cancel")){
											// Cancel removes the pending offer and fires a cancel
											// event without changing either carrier's partner
											// list, then notifies the partner side.
											PendingPeerAgreement agreement = PeerAgreementRegistry.getInstance().getAgreementByPlayer(sender.getName());
											PeeringCancelEvent event = new PeeringCancelEvent(sender, agreement);
											PeerAgreementRegistry.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
											EventManager.getInstance().throwEvent(event);
											Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().peeringCanceledMessage);
											Messenger.getInstance().sendMessage(TelecomPlugin.getOnlinePlayer(agreement.getPartner().getName()), ColoredMessages.getInstance().peeringCanceledMessage);
										}else if(args[1].equalsIgnoreCase("deny")){
											// Deny also leaves the partner lists unchanged. The
											// sender and the offer's owner receive different
											// messages.
											PendingPeerAgreement agreement = PeerAgreementRegistry.getInstance().getAgreementByPlayer(sender.getName());
											PeeringDenyEvent event = new PeeringDenyEvent(sender, agreement);
											PeerAgreementRegistry.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
											EventManager.getInstance().throwEvent(event);
											Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().peeringDeniedMessage);
											Messenger.getInstance().sendMessage(TelecomPlugin.getOnlinePlayer(agreement.getOwner().getName()), ColoredMessages.getInstance().yourPeeringDeniedMessage);
										}else if(args[1].equalsIgnoreCase("help")){
											Messenger.getInstance().sendUsage(sender, helpLines);
										}
									}else if(args.length >= 2){
										if(args[1].equalsIgnoreCase("add")){
											String otherName = args[2];
											Carrier mine = carrierManager.getCarrierByOwner(sender.getName());
											Carrier other = carrierManager.getCarrierByName(otherName);
											// An unknown carrier has no owner to be online, so
											// it is reported as not found below.
											Player partnerPlayer = TelecomPlugin.getOnlinePlayer(other.getOwner());
											// An existing carrier whose owner is offline stops the
											// offer here, before the not-found check.
											if(partnerPlayer == null && !other.isNull()){
												Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
											}else {
												if(other.isNull()){
													Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noCarrierNameMessage);
												}else {
													// Carriers count as already partnered only when each
													// lists the other's id.
													if(mine.hasPartner(other.getId()) && other.hasPartner(mine.getId())){
														Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().alreadyPartnersMessage);
													}else {
														// Pending offers are looked up by the pair of ids in
														// the order (mine, other).
														if(PeerAgreementRegistry.getInstance().hasAgreement(mine.getId(), other.getId())){
															Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().peeringAlreadyPendingMessage);
														}else {
															// The offer is built from both carriers and both
															// players. The partner gets the prompt and a
															// summary, the sender gets a confirmation and a
															// summary, and only then is the offer registered and
															// the CarrierPeering started.
															PendingPeerAgreement agreement = new PendingPeerAgreement(mine, sender, other, partnerPlayer);
															// The prompt shows a fixed "30" seconds as a literal
															// in the text.
															Messenger.getInstance().sendMessage(partnerPlayer, ColoredMessages.getInstance().peeringFromMessage + mine.getName() + ChatColor.GRAY + ". " + ColoredMessages.getInstance().youHaveMessage + ChatColor.AQUA + "30" + ChatColor.GRAY + ColoredMessages.getInstance().secondsToAnswerMessage);
															Messenger.getInstance().sendMessage(partnerPlayer, ChatColor.GRAY + ColoredMessages.getInstance().peeringAcceptUseMessage + ChatColor.GREEN + " " + ColoredMessages.getInstance().peeringAcceptCommandMessage + ChatColor.GRAY + " " + ColoredMessages.getInstance().peeringAcceptTextMessage + ChatColor.RED + " " + ColoredMessages.getInstance().peeringDenyCommandMessage + ChatColor.GRAY + " " + ColoredMessages.getInstance().peeringDenyTextMessage);
															// Each player's summary is built from their own
															// point of view, so the partner's carrier is passed
															// first as the viewer here.
															Messenger.getInstance().sendSection("Peering Agreement", partnerPlayer, buildAgreementSummary(other, mine));
															Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().peeringSentMessage);
															Messenger.getInstance().sendSection("Peering Agreement", sender, buildAgreementSummary(mine, other));
															PeerAgreementRegistry.getInstance().addAgreement(agreement);
															// The partner player is looked up again from the
															// other carrier's owner, not reused from
															// partnerPlayer.
															new CarrierPeering(mine, sender, other, TelecomPlugin.getOnlinePlayer(other.getOwner())).start();
														}
													}
												}
											}
										}else if(args[1].equalsIgnoreCase("remove")){
											String otherName = args[2];
											Carrier mine = carrierManager.getCarrierByOwner(sender.getName());
											Carrier other = CarrierRegistry.getInstance().getCarrierByName(otherName);
											// If either carrier is missing, including the sender's
											// own, the not-found message is sent.
											if(mine.isNull() || other.isNull()){
												Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noCarrierNameMessage);
											}else {
												// Removal also requires the link to exist on both
												// sides. Both ids are cleared and saved, and the
												// partner is told only when online.
												if(mine.hasPartner(other.getId()) && other.hasPartner(mine.getId())){
													mine.removePeer(other.getId());
													other.removePeer(mine.getId());
													CarrierRegistry.getInstance().save();
													Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().youRemovedPeeringMessage);
													Player partnerPlayer = TelecomPlugin.getOnlinePlayer(other.getOwner());
													if(partnerPlayer != null){
														Messenger.getInstance().sendMessage(partnerPlayer, ColoredMessages.getInstance().peeringRemovedMessage + ": " + mine.getName());
													}
												}else {
													Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().youAreNotPartnersMessage);
												}
											}
										}
									}else {
										Messenger.getInstance().sendUsage(sender, helpLines);
									}
								}
							}else {
								Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().economyNotHookedMessage);
							}
						}
					}else {
						Messenger.getInstance().sendUsage(sender, helpLines);
					}
				}
			}else {
				Messenger.getInstance().sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
				Messenger.getInstance().sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			}
		}
		
	}
	
	/**
	 * Console and other non-player senders only receive an error.
	 */
	@Override
	public final void execute(CommandSender sender, String[] args) {
		Messenger.getInstance().sendConsoleError(sender);
	}

	/**
	 * True for "telecom" or "tcom" with peering, peer or p as the first argument and at least one
	 * more word. For example, "tcom p list" matches, while "tcom p" does not.
	 */
	@Override
	public final boolean matches(String command, String[] args) {
		boolean res = false;
		if(args.length >= 2){
			res = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) && (args[0].equalsIgnoreCase("peering") || args[0].equalsIgnoreCase("peer") || args[0].equalsIgnoreCase("p"));
		}
		return res;
	}
	
	/**
	 * The heading is the other carrier's name. Example: viewer text 1.0 and other text 0.5 give
	 * a combined text price of 1.5.
	 */
	private static String buildAgreementSummary(Carrier viewerCarrier, Carrier otherCarrier){
		StringBuilder sb = new StringBuilder();
		float combinedText = viewerCarrier.getPricePerText() + otherCarrier.getPricePerText();
		float combinedCall = viewerCarrier.getPricePerCallMessage() + otherCarrier.getPricePerCallMessage();
		sb.append(ChatColor.GRAY + otherCarrier.getName() + ":\n");
		sb.append(ChatColor.AQUA + "Your text price: " + viewerCarrier.getPricePerText() + "\n");
		sb.append(ChatColor.AQUA + "Your call price: " + viewerCarrier.getPricePerCallMessage() + "\n");
		sb.append(ChatColor.DARK_AQUA + "Their text price: " + otherCarrier.getPricePerText() + "\n");
		sb.append(ChatColor.DARK_AQUA + "Their call price: " + otherCarrier.getPricePerCallMessage() + "\n");
		sb.append(ChatColor.GREEN + "Combined Text Price: " + combinedText + "\n");
		sb.append(ChatColor.GREEN + "Combined Call Price: " + combinedCall + "\n");
		return sb.toString();
	}

}
