/*
 * Handles the player-facing peer subcommands of the telecom command, through which carrier owners
 * propose, answer, list and end peering agreements between their carriers. matches accepts telecom
 * or tcom with a peering alias and at least two arguments. The player overload of execute then
 * checks the beta flag, the economy hook and carrier ownership before dispatching on the second
 * argument. Pending proposals stay in PeerAgreementRegistry until accept, deny or cancel removes
 * them, while accepted peering is stored on both Carrier objects and saved through
 * CarrierRegistry. The console overload only reports an error.
 */
package com.garvito.telecom.command;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.Config;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.calling.PeerAgreementRegistry;
import com.garvito.telecom.custom.events.PeeringAcceptEvent;
import com.garvito.telecom.custom.events.PeeringCancelEvent;
import com.garvito.telecom.custom.events.PeeringDenyEvent;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.PendingPeerAgreement;
import com.garvito.telecom.utils.CarrierPeering;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class PeeringCommand extends BaseCommand{
	
	/**
	 * Usage text sent through Messenger.sendUsage by the help subcommand and whenever the first
	 * argument is not a peering alias.
	 */
	private static final String[] helpLines = new String[] {
		"/telecom peer add <carrier name> - Sends a peering agreement to a carrier to accept.",
		"/telecom peer remove <carrier name> - Removes a roaming peering agreement.",
		"/telecom peer list - Lists all peering agreements.",
		"/telecom peer accept - Accepts an incoming peering agreement.",
		"/telecom peer deny - Denies an peering agreement.",
		"/telecom peer cancel - Cancels an outgoing peering agreement.",
		"/telecom peer help - Displays this page."
	};
	
	/**
	 * Registry used for owner checks and for carrier lookups by owner, id and name; it is supplied
	 * to the constructor rather than fetched as a singleton.
	 */
	private CarrierRegistry carrierManager;
	private Messenger messageSender;
	
	public PeeringCommand(CarrierRegistry carrierManager){
		this.carrierManager = carrierManager;
		// Messenger is taken from its singleton once here and reused for every reply.
		this.messageSender = Messenger.getInstance();
	}

	@Override
	public final void execute(Player sender, String[] args) {
		// With beta features off the command does nothing at all, not even a help reply.
		if(!Config.getInstance().isUseBetaFeatures()){
			return;
		}
		// Without an economy the warning goes both to the player and to the server console, and no
		// subcommand runs.
		if(!EconomyHook.getInstance().isEconomyEnabled()){
			this.messageSender.sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
			this.messageSender.sendMessage(console, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			return;
		}
		// Fewer than two arguments ends silently. A help request under a peering alias is answered
		// here, before the ownership check, so players without a carrier can still read the usage.
		if(args.length >= 2){
			if(args[0].equalsIgnoreCase("peering") || args[0].equalsIgnoreCase("peer") || args[0].equalsIgnoreCase("p")){
				if(args[1].equalsIgnoreCase("help")){
					this.messageSender.sendUsage(sender, PeeringCommand.helpLines);
					return;
				}
			}else{
				this.reply(sender, PeeringCommand.helpLines);
				return;
			}
		}else{
			return;
		}
		
		if(!EconomyHook.getInstance().isEconomyEnabled()){
			this.messageSender.sendMessage(sender, ColoredMessages.getInstance().economyNotHookedMessage);
			return;
		}
		// Every subcommand below, including list, requires the sender to own a carrier, looked up
		// by player name.
		if(!this.carrierManager.hasOwner(sender.getName())){
			this.messageSender.sendMessage(sender, ColoredMessages.getInstance().notAnOwnerMessage);
			return;
		}
		
		if(args.length == 2){
			//Command with 2 arguments
			if(args[1].equalsIgnoreCase("list")){
				//list all peering agreements
				Carrier senderCarrier = this.carrierManager.getCarrierByOwner(sender.getName());
				// Peer ids are resolved to carriers here; if the owner lookup gave a null-object
				// carrier, the list stays empty.
				List<Carrier> peers = new LinkedList<Carrier>();
				if(!senderCarrier.isNull()){
					Iterator<String> peerIds = senderCarrier.getPeers();
					while(peerIds.hasNext()){
						String id = peerIds.next();
						Carrier peerCarrier = this.carrierManager.getCarrierById(id);
						peers.add(peerCarrier);
					}
				}
				
				StringBuilder builder = new StringBuilder();
				// With no peers the sender gets the no-partners message instead of an empty
				// section.
				if(peers.size() == 0){
					this.messageSender.sendSection("Peering Agreements", sender, ColoredMessages.getInstance().noPartnersMessage);
					return;
				}
				
				for(int i = 0; i < peers.size(); i++){
					Carrier partner = peers.get(i);
					// The combined price is the sum of both carriers' rates; for example, call
					// rates of 1.0 and 2.5 per message show as 3.5.
					float combinedMessagePrice = (senderCarrier.getPricePerText() + partner.getPricePerText());
					float combinedCallPrice = (senderCarrier.getPricePerCallMessage() + partner.getPricePerCallMessage());
					// Each partner adds three lines to one shared section: its name, the combined
					// text price and the combined call price.
					builder.append(ChatColor.GRAY + partner.getName() + ":\n");
					builder.append(ChatColor.DARK_AQUA + "Combined Text Price: " + combinedMessagePrice + "\n");
					builder.append(ChatColor.DARK_AQUA + "Combined Call Price: " + combinedCallPrice + "\n");
				}
				this.messageSender.sendSection("Peering Agreements", sender, builder.toString());
				return;
			}else if(args[1].equalsIgnoreCase("accept")){
				//accept an incoming agreement
				PendingPeerAgreement agreement = PeerAgreementRegistry.getInstance().getAgreementByPlayer(sender.getName());
				// The player's pending agreement is fetched by name and taken out of the registry
				// before the accept event is thrown, so it is already gone from the registry when
				// the event fires.
				PeeringAcceptEvent event = new PeeringAcceptEvent(sender, agreement);
				PeerAgreementRegistry.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
				EventManager.getInstance().throwEvent(event);
			    // Peering is recorded on both carriers, one id each way, and then saved; remove
			    // later requires both entries.
			    agreement.getOwnerCarrier().addPartner(agreement.getPartnerCarrier().getId());
			    agreement.getPartnerCarrier().addPartner(agreement.getOwnerCarrier().getId());
			    CarrierRegistry.getInstance().save();
				this.messageSender.sendMessage(sender, ColoredMessages.getInstance().peeringAcceptedMessage);
				// The proposing owner is looked up among online players by name and sent the same
				// accepted message as the sender.
				Player ownerPlayer = TelecomPlugin.getOnlinePlayer(agreement.getOwner().getName());
				this.messageSender.sendMessage(ownerPlayer, ColoredMessages.getInstance().peeringAcceptedMessage);
				return;
			}else if(args[1].equalsIgnoreCase("cancel")){
				//cancel an outgoing agreement
				PendingPeerAgreement agreement = PeerAgreementRegistry.getInstance().getAgreementByPlayer(sender.getName());
				// Cancel follows the same order as accept: first registry removal, then the event.
				// No carrier is changed, and the partner side is told.
				PeeringCancelEvent event = new PeeringCancelEvent(sender, agreement);
				PeerAgreementRegistry.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
			    EventManager.getInstance().throwEvent(event);
				this.messageSender.sendMessage(sender, ColoredMessages.getInstance().peeringCanceledMessage);
				Player partnerPlayer = TelecomPlugin.getOnlinePlayer(agreement.getPartner().getName());
				this.messageSender.sendMessage(partnerPlayer, ColoredMessages.getInstance().peeringCanceledMessage);
				return;
			}else if(args[1].equalsIgnoreCase("deny")){
				//deny an incoming agreement
				PendingPeerAgreement agreement = PeerAgreementRegistry.getInstance().getAgreementByPlayer(sender.getName());
				// Deny drops the pending agreement without touching either carrier; the proposer
				// gets a separate message saying their request was denied.
				PeeringDenyEvent event = new PeeringDenyEvent(sender, agreement);
				PeerAgreementRegistry.getInstance().removeAgreement(agreement.getOwnerCarrier().getId(), agreement.getPartnerCarrier().getId());
				EventManager.getInstance().throwEvent(event);
				this.messageSender.sendMessage(sender, ColoredMessages.getInstance().peeringDeniedMessage);
				Player ownerPlayer = TelecomPlugin.getOnlinePlayer(agreement.getOwner().getName());
				this.messageSender.sendMessage(ownerPlayer, ColoredMessages.getInstance().yourPeeringDeniedMessage);
				return;
			}else if(args[1].equalsIgnoreCase("help")){
				this.reply(sender, PeeringCommand.helpLines);
				return;
			}
		}else if(args.length < 2){
			//send help
			this.reply(sender, PeeringCommand.helpLines);
			return;
		}else{
			//commands with 3 or more length
			if(args[1].equalsIgnoreCase("add")){
				//add a peering agreement
				String carrierName = args[2];
				Carrier senderCarrier = this.carrierManager.getCarrierByOwner(sender.getName());
				// Missing carriers come back as null objects rather than null, and the isNull
				// checks below rely on this.
				Carrier targetCarrier = this.carrierManager.getCarrierByName(carrierName);
				Player partnerPlayer = TelecomPlugin.getOnlinePlayer(targetCarrier.getOwner());
				// An unknown carrier has no owner to be online; it is refused as unknown below.
				if(partnerPlayer == null && !targetCarrier.isNull()){
					this.messageSender.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
					return;
				}
				if(targetCarrier.isNull()){
					this.messageSender.sendMessage(sender, ColoredMessages.getInstance().noCarrierNameMessage);
					return;
				}
				// Only a link recorded on both sides counts as existing peering; a one-sided entry
				// lets a new proposal through.
				if(senderCarrier.hasPartner(targetCarrier.getId()) && targetCarrier.hasPartner(senderCarrier.getId())){
					//check both carriers
					this.messageSender.sendMessage(sender, ColoredMessages.getInstance().alreadyPartnersMessage);
					return;
				}
				// The pending lookup is keyed by sender id and then target id, the same order
				// accept, deny and cancel use when they remove the agreement.
				if(PeerAgreementRegistry.getInstance().hasAgreement(senderCarrier.getId(), targetCarrier.getId())){
					this.messageSender.sendMessage(sender, ColoredMessages.getInstance().peeringAlreadyPendingMessage);
					return;
				}
				// The agreement keeps both carriers and both players, so accept, deny and cancel
				// can later message each side.
				PendingPeerAgreement agreement = new PendingPeerAgreement(senderCarrier, sender, targetCarrier, partnerPlayer);
				// The target owner gets the offer, the answer window and the accept and deny
				// commands, followed by a price summary seen from their own carrier.
				Messenger.getInstance().sendMessage(partnerPlayer, ColoredMessages.getInstance().peeringFromMessage + 
					senderCarrier.getName() + ChatColor.GRAY + ". " + ColoredMessages.getInstance().youHaveMessage + ChatColor.AQUA + "30" + 
					ChatColor.GRAY + ColoredMessages.getInstance().secondsToAnswerMessage);
				Messenger.getInstance().sendMessage(partnerPlayer, ChatColor.GRAY + ColoredMessages.getInstance().peeringAcceptUseMessage + 
					ChatColor.GREEN + " " + ColoredMessages.getInstance().peeringAcceptCommandMessage + ChatColor.GRAY + " " + 
					ColoredMessages.getInstance().peeringAcceptTextMessage + ChatColor.RED + " " + ColoredMessages.getInstance().peeringDenyCommandMessage
					  + ChatColor.GRAY + " " + ColoredMessages.getInstance().peeringDenyTextMessage);
				// The arguments are swapped between the two summaries, so each viewer's own
				// carrier fills the Your lines.
				this.messageSender.sendSection("Peering Agreement", partnerPlayer, buildPriceSummary(targetCarrier, senderCarrier));
				this.messageSender.sendMessage(sender, ColoredMessages.getInstance().peeringSentMessage);
				this.messageSender.sendSection("Peering Agreement", sender, buildPriceSummary(senderCarrier, targetCarrier));
				// The agreement is registered only after every message is sent. CarrierPeering
				// then starts with the same two carriers and players, and the target owner is
				// looked up again.
				PeerAgreementRegistry.getInstance().addAgreement(agreement);
				new CarrierPeering(senderCarrier, sender, targetCarrier, TelecomPlugin.getOnlinePlayer(targetCarrier.getOwner())).start();
				return;
			}else if(args[1].equalsIgnoreCase("remove")){
				//remove an accepted agreement
				String carrierName = args[2];
				Carrier senderCarrier = this.carrierManager.getCarrierByOwner(sender.getName());
				Carrier targetCarrier = CarrierRegistry.getInstance().getCarrierByName(carrierName);
				// Remove needs both carriers to exist and each to list the other; if the partner
				// owner is offline, only the notice is skipped.
				if(senderCarrier.isNull() || targetCarrier.isNull()){
					this.messageSender.sendMessage(sender, ColoredMessages.getInstance().noCarrierNameMessage);
					return;
				}
				if(!senderCarrier.hasPartner(targetCarrier.getId()) || !targetCarrier.hasPartner(senderCarrier.getId())){
					this.messageSender.sendMessage(sender, ColoredMessages.getInstance().youAreNotPartnersMessage);
					return;
				}
				// Both directions are removed and saved together, mirroring accept.
				senderCarrier.removePeer(targetCarrier.getId());
				targetCarrier.removePeer(senderCarrier.getId());
				CarrierRegistry.getInstance().save();
				this.messageSender.sendMessage(sender, ColoredMessages.getInstance().youRemovedPeeringMessage);
				Player targetPlayer = TelecomPlugin.getOnlinePlayer(targetCarrier.getOwner());
				if(targetPlayer != null){
					this.messageSender.sendMessage(targetPlayer, ColoredMessages.getInstance().peeringRemovedMessage + ": " + senderCarrier.getName());
				}
				return;
			}
		}
	}
	
	private void reply(CommandSender sender, String[] help){
		this.messageSender.sendUsage(sender, help);
	}

	@Override
	public final void execute(CommandSender sender, String[] args) {
		// Console and other non-player senders get only an error, because peering needs a player
		// who owns a carrier.
		this.messageSender.sendConsoleError(sender);
	}

	@Override
	public final boolean matches(String command, String[] args) {
		boolean result = false;
		// With fewer than two arguments nothing matches, so a bare peer alias with no subcommand
		// is not claimed.
		if(args.length >= 2){
			result = (command.equalsIgnoreCase("telecom") || command.equalsIgnoreCase("tcom")) 
					&& (args[0].equalsIgnoreCase("peering") || args[0].equalsIgnoreCase("peer") || args[0].equalsIgnoreCase("p"));
		}
		return result;
	}
	
	/**
	 * viewerCarrier is the viewing player's carrier; the header shows otherCarrier's name.
	 * Combined prices are plain sums, so text prices of 0.5 and 0.25 give 0.75.
	 */
	private static String buildPriceSummary(Carrier viewerCarrier, Carrier otherCarrier){
		// Builds seven lines: the other carrier's name, the viewer's two prices, the other
		// carrier's two prices, and the two combined sums.
		StringBuilder builder = new StringBuilder();
		float combinedMessagePrice = (viewerCarrier.getPricePerText() + otherCarrier.getPricePerText());
		float combinedCallPrice = (viewerCarrier.getPricePerCallMessage() + otherCarrier.getPricePerCallMessage());
		builder.append(ChatColor.GRAY + otherCarrier.getName() + ":\n");
		builder.append(ChatColor.AQUA + "Your text price: " + viewerCarrier.getPricePerText() + "\n");
		builder.append(ChatColor.AQUA + "Your call price: " + viewerCarrier.getPricePerCallMessage() + "\n");
		builder.append(ChatColor.DARK_AQUA + "Their text price: " + otherCarrier.getPricePerText() + "\n");
		builder.append(ChatColor.DARK_AQUA + "Their call price: " + otherCarrier.getPricePerCallMessage() + "\n");
		builder.append(ChatColor.GREEN + "Combined Text Price: " + combinedMessagePrice + "\n");
		builder.append(ChatColor.GREEN + "Combined Call Price: " + combinedCallPrice + "\n");
		return builder.toString();
	}

}
