package com.garvito.telecom.chat;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.custom.events.CallDenyEvent;
import com.garvito.telecom.interfaces.Nullable;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;

import java.util.Iterator;
import java.util.LinkedList;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * A pending call. Participants start with the recipient, followed by any extra callers. The caller
 * is not added to the list.
 */
public class IncomingCall implements Nullable{

	private final OfflinePlayer recipient, caller;
	private LinkedList<OfflinePlayer> participants;
	
	/**
	 * Creates a new incoming call with the recipient as the first in the list
	 * @param recipient the player to call
	 * @param caller the player calling the other player
	 * @param callers the other players in group calls
	 */
	public IncomingCall(OfflinePlayer recipient, OfflinePlayer caller, OfflinePlayer...callers){
		this.recipient = recipient;
		this.caller = caller;
		this.participants = new LinkedList<>();
		
		// The recipient is always first, so getParticipantArray()[0] is the recipient.
		this.participants.add(recipient);
		for(OfflinePlayer p : callers){
			this.participants.add(p);
		}
	}
	
	/**
	 * Deny a call from the participant of the call
	 */
	public final void deny(OfflinePlayer player){
		// Only the recipient can deny. Any other player is ignored and no event is thrown.
		if(recipient.equals(player)){
			// The deny event is thrown before the online participants are told.
			EventManager.getInstance().throwEvent(new CallDenyEvent(player, this));
			for(OfflinePlayer op: participants){
				if(op.isOnline()){
					Player p = op.getPlayer();
					Messenger.getInstance().sendMessage(p, ColoredMessages.getInstance().callDeniedMessage);
				}
			}
		}
	}
	
	/**
	 * Gets the player the call is made to
	 * @return the offlineplayer receiving the call
	 */
	public OfflinePlayer getRecipient() {
		return this.recipient;
	}

	/**
	 * Gets the other participants of the call
	 * @return the participants of the call
	 */
	public Iterator<OfflinePlayer> getParticipants() {
		return this.participants.iterator();
	}
	
	/**
	 * Gets the participants as an array
	 * @return the participants as an array
	 */
	public final OfflinePlayer[] getParticipantArray(){
		// Returns a new array on each call, in list order.
		return this.participants.toArray(new OfflinePlayer[0]);
	}
	
	/**
	 * Gets the player calling the recipient
	 * @return the caller
	 */
	public OfflinePlayer getCaller() {
		return caller;
	}

	/**
	 * Tells every online participant that the call has ended
	 */
	public final void end() {
		for(OfflinePlayer op: participants){
			if(op.isOnline()){
				Player p = op.getPlayer();
				Messenger.getInstance().sendMessage(p, ColoredMessages.getInstance().callEndedAlertMessage);
			}
		}
	}

}
