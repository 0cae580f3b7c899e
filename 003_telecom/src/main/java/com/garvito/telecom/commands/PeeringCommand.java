package com.garvito.telecom.commands;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.custom.events.PeeringAcceptEvent;
import com.garvito.telecom.custom.events.PeeringCancelEvent;
import com.garvito.telecom.custom.events.PeeringDenyEvent;
import com.garvito.telecom.core.BaseCommand;
import com.garvito.telecom.notifications.PeeringRequestNotifier;
import com.garvito.telecom.lang.MessageCatalog;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.PendingPeerAgreement;
import com.garvito.telecom.protection.CarrierManager;
import com.garvito.telecom.protection.EconomyManager;
import com.garvito.telecom.protection.PeeringManager;
import com.garvito.telecom.protection.PluginSettings;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /telecom peer: listing, requesting, accepting, denying, cancelling and removing roaming
 * agreements between carriers.
 */
public final class PeeringCommand extends BaseCommand {
	
	private final static String[] helpLines = {"/telecom peer add <carrier name> - Sends a peering agreement to a carrier to accept."
			, "/telecom peer remove <carrier name> - Removes a roaming peering agreement."
			, "/telecom peer list - Lists all peering agreements."
			, "/telecom peer accept - Accepts an incoming peering agreement."
			, "/telecom peer deny - Denies an peering agreement."
			, "/telecom peer cancel - Cancels an outgoing peering agreement."
			, "/telecom peer help - Displays this page."};
	
	private CarrierManager carrierManager;
	private MessageSender messenger;
	
	public PeeringCommand(CarrierManager carrierManager){
		this.carrierManager = carrierManager;
		this.messenger = MessageSender.getInstance();
	}
	
	@Override
	public final void handlePlayerCommand(Player sender, String[] args) {
		// With peering disabled, no reply is sent at all.
		if(PluginSettings.getInstance().isPeeringEnabled()){
			if(EconomyManager.getInstance().isEnabled()){
				if(args.length >= 2){
					if(args[0].equalsIgnoreCase("peering") || args[0].equalsIgnoreCase("peer") || args[0].equalsIgnoreCase("p")){
						if(args[1].equalsIgnoreCase("help")){
							MessageSender.sendMessage(sender, helpLines);
						}else {
							final String[] finalArgs = args;
							boolean send = EconomyManager.getInstance().isEnabled();
							
							if(send){
								// Only carrier owners may manage peering; workers of any role are
								// refused.
								if(!carrierManager.isCarrierOwner(sender.getName())){
									MessageSender.sendMessage(sender, MessageCatalog.getInstance().noPermission);
								}else {
									// Exactly two arguments are sub-commands that take no carrier
									// name; any other word here gets no reply.
									if(finalArgs.length == 2){
										if(finalArgs[1].equalsIgnoreCase("list")){
											Carrier carrier = carrierManager.getCarrierByOwner(sender.getName());
											List<Carrier> peers = new LinkedList<Carrier>();
											if(!carrier.isNull()){

												Iterator<String> pIt = carrier.getPeers();
												while(pIt.hasNext()){
													peers.add(carrierManager.getCarrierById(pIt.next()));
												}
											}
											StringBuilder sb = new StringBuilder();
											// Also empty when the sender owns no carrier.
											if(peers.size() == 0){
												MessageSender.sendTitledMessage("Peering Agreements", sender, MessageCatalog.getInstance().noPeeringAgreements);
											}else {
												for(int i = 0;i < peers.size();i++){
													Carrier c = peers.get(i);
													// Combined price is the sum of both carriers'
													// prices, e.g. 0.5 + 0.25 gives 0.75 per text.
													float combinedText = carrier.getPricePerText() + c.getPricePerText();
													float combinedCall = carrier.getPricePerMinute() + c.getPricePerMinute();
													sb.append(ChatColor.GRAY + c.getName() + ":\n");
													sb.append(ChatColor.DARK_AQUA + "Combined Text Price: " + combinedText + "\n");
													sb.append(ChatColor.DARK_AQUA + "Combined Call Price: " + combinedCall + "\n");
												}
												MessageSender.sendTitledMessage("Peering Agreements", sender, sb.toString());
											}
										}else if(finalArgs[1].equalsIgnoreCase("accept")){
											// The pending agreement is found by the sender's name.
											// It is removed before the event fires, and both
											// carriers are linked after it.
											PendingPeerAgreement agreement = PeeringManager.getInstance().getPendingAgreement(sender.getName());
											PeeringAcceptEvent event = new PeeringAcceptEvent(sender, agreement);
											PeeringManager.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
											EventManager.getInstance().throwEvent(event);
											// Both sides record each other; "remove" and the
											// already-peered check rely on this symmetric link.
											agreement.getOwnerCarrier().addPartner(agreement.getPartnerCarrier().getId());
											agreement.getPartnerCarrier().addPartner(agreement.getOwnerCarrier().getId());
											CarrierManager.getInstance().save();
											MessageSender.sendMessage(sender, MessageCatalog.getInstance().peeringAccepted);
											// The requester (agreement owner) is told of the
											// acceptance.
											MessageSender.sendMessage(TelecomPlugin.getOnlinePlayer(agreement.getOwner().getName()), MessageCatalog.getInstance().peeringAccepted);
										}else if (finalArgs[1].equalsIgnoreCase("cancel")){
											PendingPeerAgreement agreement = PeeringManager.getInstance().getPendingAgreement(sender.getName());
											PeeringCancelEvent event = new PeeringCancelEvent(sender, agreement);
											PeeringManager.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
											EventManager.getInstance().throwEvent(event);
											MessageSender.sendMessage(sender, MessageCatalog.getInstance().peeringCancelled);
											// Cancel notifies the partner, while accept and deny
											// notify the owner.
											MessageSender.sendMessage(TelecomPlugin.getOnlinePlayer(agreement.getPartner().getName()), MessageCatalog.getInstance().peeringCancelled);
										}else if(finalArgs[1].equalsIgnoreCase("deny")){
											PendingPeerAgreement agreement = PeeringManager.getInstance().getPendingAgreement(sender.getName());
											PeeringDenyEvent event = new PeeringDenyEvent(sender, agreement);
											PeeringManager.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
											EventManager.getInstance().throwEvent(event);
											MessageSender.sendMessage(sender, MessageCatalog.getInstance().peeringDenied);
											MessageSender.sendMessage(TelecomPlugin.getOnlinePlayer(agreement.getOwner().getName()), MessageCatalog.getInstance().peeringDeniedNotice);
										}else if(finalArgs[1].equalsIgnoreCase("help")){
											MessageSender.sendMessage(sender, helpLines);
										}
									}else if(finalArgs.length >= 2){
										if(finalArgs[1].equalsIgnoreCase("add")){
											String otherName = finalArgs[2];
											Carrier mine = carrierManager.getCarrierByOwner(sender.getName());
											Carrier other = carrierManager.getCarrierByName(otherName);
											// The other owner is looked up before the isNull
											// check, so an offline owner is reported ahead of
											// "carrier not found".
											Player otherP = TelecomPlugin.getOnlinePlayer(other.getOwner());
											if(otherP == null){
												MessageSender.sendMessage(sender, MessageCatalog.getInstance().carrierOwnerOffline);
											}else {
												if(other.isNull()){
													MessageSender.sendMessage(sender, MessageCatalog.getInstance().carrierNotFound);
												}else {
													// Counts as peered only when both carriers list each
													// other; a one-sided link allows a new request.
													if(mine.hasPeer(other.getId()) && other.hasPeer(mine.getId())){
														MessageSender.sendMessage(sender, MessageCatalog.getInstance().alreadyPeered);
													}else {
														// The pending agreement is looked up with this
														// carrier first and the other second.
														if(PeeringManager.getInstance().hasAgreement(mine.getId(), other.getId())){
															MessageSender.sendMessage(sender, MessageCatalog.getInstance().peeringAlreadyPending);
														}else {
															PendingPeerAgreement agreement = new PendingPeerAgreement(mine, sender, other, otherP);
															MessageSender.getInstance().sendMessage(otherP, MessageCatalog.getInstance().peeringRequestFrom + mine.getName() + ChatColor.GRAY + ". " + MessageCatalog.getInstance().requestExpiresIn + ChatColor.AQUA + "30" + ChatColor.GRAY + MessageCatalog.getInstance().requestExpiresSuffix);
															MessageSender.getInstance().sendMessage(otherP, ChatColor.GRAY + MessageCatalog.getInstance().peeringReplyPrompt + ChatColor.GREEN + " " + MessageCatalog.getInstance().peeringAcceptOption + ChatColor.GRAY + " " + MessageCatalog.getInstance().peeringReplySeparator + ChatColor.RED + " " + MessageCatalog.getInstance().peeringDenyOption + ChatColor.GRAY + " " + MessageCatalog.getInstance().peeringReplySuffix);
															// Each side gets a summary from its own point of
															// view: the first argument's prices are labelled
															// "Your".
															MessageSender.sendTitledMessage("Peering Agreement", otherP, buildAgreementSummary(other, mine));
															MessageSender.sendMessage(sender, MessageCatalog.getInstance().peeringRequestSent);
															MessageSender.sendTitledMessage("Peering Agreement", sender, buildAgreementSummary(mine, other));
															// The agreement is registered only after both
															// players have been messaged.
															PeeringManager.getInstance().addAgreement(agreement);
															new PeeringRequestNotifier(mine, sender, other, TelecomPlugin.getOnlinePlayer(other.getOwner())).send();
														}
													}
												}
											}
										}else if(finalArgs[1].equalsIgnoreCase("remove")){
											// Removal needs both carriers to exist and to list
											// each other; both links are dropped before saving.
											String otherName = finalArgs[2];
											Carrier mine = carrierManager.getCarrierByOwner(sender.getName());
											Carrier other = CarrierManager.getInstance().getCarrierByName(otherName);
											if(mine.isNull() || other.isNull()){
												MessageSender.sendMessage(sender, MessageCatalog.getInstance().carrierNotFound);
											}else {
												if(mine.hasPeer(other.getId()) && other.hasPeer(mine.getId())){
													mine.removePeer(other.getId());
													other.removePeer(mine.getId());
													CarrierManager.getInstance().save();
													MessageSender.sendMessage(sender, MessageCatalog.getInstance().peeringRemoved);
													Player otherP = TelecomPlugin.getOnlinePlayer(other.getOwner());
													if(otherP != null){
														MessageSender.sendMessage(otherP, MessageCatalog.getInstance().peeringRemovedBy + ": " + mine.getName());
													}
												}else {
													MessageSender.sendMessage(sender, MessageCatalog.getInstance().notPeered);
												}
											}
										}
									}else {
										MessageSender.sendMessage(sender, helpLines);
									}
								}
							}else {
								MessageSender.sendMessage(sender, MessageCatalog.getInstance().economyUnavailable);
							}
						}
					}else {
						MessageSender.sendMessage(sender, helpLines);
					}
				}
			}else {
				// The console is warned too, so a missing economy shows up in the server log.
				MessageSender.sendMessage(sender, ChatColor.YELLOW + MessageCatalog.getInstance().economyUnavailable);
				MessageSender.sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + MessageCatalog.getInstance().economyUnavailable);
			}
		}
		
	}
	
	@Override
	public final void handleConsoleCommand(CommandSender sender, String[] args) {
		MessageSender.sendHelp(sender);
	}

	@Override
	public final boolean matchesCommand(String command, String[] args) {
		boolean res = false;
		// At least two arguments are required, so "/telecom peer" alone is not handled by this
		// command.
		if(args.length >= 2){
			res = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) && (args[0].equalsIgnoreCase("peering") || args[0].equalsIgnoreCase("peer") || args[0].equalsIgnoreCase("p"));
		}
		return res;
	}
	
	/**
	 * The heading is the requester's name. Example: receiver text 1.0 and requester text 0.5 give
	 * a combined text price of 1.5.
	 */
	private static String buildAgreementSummary(Carrier reciever, Carrier requester){
		StringBuilder sb = new StringBuilder();
		float combinedText = reciever.getPricePerText() + requester.getPricePerText();
		float combinedCall = reciever.getPricePerMinute() + requester.getPricePerMinute();
		sb.append(ChatColor.GRAY + requester.getName() + ":\n");
		sb.append(ChatColor.AQUA + "Your text price: " + reciever.getPricePerText() + "\n");
		sb.append(ChatColor.AQUA + "Your call price: " + reciever.getPricePerMinute() + "\n");
		sb.append(ChatColor.DARK_AQUA + "Their text price: " + requester.getPricePerText() + "\n");
		sb.append(ChatColor.DARK_AQUA + "Their call price: " + requester.getPricePerMinute() + "\n");
		sb.append(ChatColor.GREEN + "Combined Text Price: " + combinedText + "\n");
		sb.append(ChatColor.GREEN + "Combined Call Price: " + combinedCall + "\n");
		return sb.toString();
	}

}
