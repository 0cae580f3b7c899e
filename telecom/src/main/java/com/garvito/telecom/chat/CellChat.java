/*
 * Turns a Chat into a phone call: join, leave and hang-up notices go out through Messenger,
 * prefixed with the carrier name from each player's current cell signal. Chat updates the member
 * set before calling onJoin and onRemove, so counts read here already include the joiner and
 * exclude the leaver. Every chat line is also copied to the server console.
 */
package com.garvito.telecom.chat;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.custom.events.PlayerLeaveChatEvent;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.CellSignal;

import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.ConsoleCommandSender;

public final class CellChat extends Chat {

	public CellChat(String chatID, OfflinePlayer owner, OfflinePlayer... players) {
		super(chatID, owner, players);
	}

	/**
	 * Run by Chat.end before it clears the members: each member gets a PlayerLeaveChatEvent, but
	 * only online ones get the call-ended notice.
	 */
	@Override
	public final void disconnectAll(Iterator<OfflinePlayer> iterator){
		while(iterator.hasNext()){
			OfflinePlayer leavingPlayer = iterator.next();
			if(leavingPlayer.isOnline()){
				CellSignal signal = CarrierRegistry.getInstance().getCellSignal(leavingPlayer.getName(), leavingPlayer.getPlayer().getLocation());
				Messenger.sendPrefixed(signal.getCarrierName(), leavingPlayer.getPlayer(), ColoredMessages.getInstance().callEndedMessage);
			}
			EventManager.getInstance().throwEvent(new PlayerLeaveChatEvent(leavingPlayer, this));
		}
	}

	/**
	 * At 2 members only the joiner hears that the call started; at 3 or more the joiner hears it
	 * and each other member sees the joiner's name in aqua. An offline joiner triggers nothing.
	 */
	@Override
	public final void onJoin(OfflinePlayer joiningPlayer) {
		if(joiningPlayer.isOnline()){
			if(countChatters() == 2){
				CellSignal joinerSignal = CarrierRegistry.getInstance().getCellSignal(joiningPlayer.getPlayer().getName(), joiningPlayer.getPlayer().getLocation());
				Messenger.sendPrefixed(joinerSignal.getCarrierName(), joiningPlayer.getPlayer(), ColoredMessages.getInstance().callStartedMessage);
			}
			if(countChatters() >= 3){
				Iterator<OfflinePlayer> chatters = getChatters();
				while(chatters.hasNext()){
					OfflinePlayer p = chatters.next();
					if(p.equals(joiningPlayer)){
						CellSignal joinerSignal = CarrierRegistry.getInstance().getCellSignal(joiningPlayer.getPlayer().getName(), joiningPlayer.getPlayer().getLocation());
						Messenger.sendPrefixed(joinerSignal.getCarrierName(), joiningPlayer.getPlayer(), ColoredMessages.getInstance().callStartedMessage);
					}
					else{
						Messenger.getInstance().sendHeading(p.getPlayer(), ChatColor.AQUA + joiningPlayer.getName() + " " +ColoredMessages.getInstance().newCallerJoinedMessage);
					}
				}
			}
		}
	}

	/**
	 * The leave event fires first, even when the call then ends. With owner A and members B, C and
	 * D, B leaving leaves 3, so A, C and D are told; with only A and B, the call ends.
	 */
	@Override
	public final void onRemove(OfflinePlayer leavingPlayer) {
		EventManager.getInstance().throwEvent(new PlayerLeaveChatEvent(leavingPlayer, this));
		if(isOwner(leavingPlayer)){
			end();
		}
		else{
			if(countChatters() < 2){
				end();
			}
			else{
				Iterator<OfflinePlayer> chatters = getChatters();
				while(chatters.hasNext()){
					OfflinePlayer p = chatters.next();
					if(p.equals(leavingPlayer)){
						Messenger.getInstance().sendMessage(leavingPlayer.getPlayer(), ColoredMessages.getInstance().callStartedMessage);
					}
					else{
						Messenger.getInstance().sendHeading(p.getPlayer(), ChatColor.RED + leavingPlayer.getName() + " " +ColoredMessages.getInstance().callerLeftMessage);
					}
				}
			}
		}
	}

	/**
	 * The console copy puts the member list in front of the formatted line.
	 */
	@Override
	public final void sendMessage(ChatMessage message) {
		super.sendMessage(message);
		ConsoleCommandSender console = TelecomPlugin.getInstance().getServer().getConsoleSender();
		Messenger.getInstance().sendMessage(console, this.getIdentifier() + message.format());
	}

	/**
	 * @return the list of players in the conversation
	 */
	private String getIdentifier() {
		// Names go in member-set order, split by ", " and closed with ": ", so A, B, C gives "A,
		// B, C: "; no members give an empty string.
		Iterator<OfflinePlayer> chatters = this.getChatters();
		StringBuilder builder = new StringBuilder();
		while(chatters.hasNext()){
			builder.append(chatters.next().getName());
			if(chatters.hasNext()){
				builder.append(", ");
			}
			else{
				builder.append(": ");
			}
		}
		return builder.toString();
	}

}
