/*
 * Keeps track of ringing calls between players and turns an answered call into a chat. startCall
 * files a pending IncomingCall in a queue under the recipient's name and records caller to
 * recipient in a second map, and lookups by caller go through that map to reach the recipient's
 * queue. Answer events hand the call to ChatManager and then clear both maps. cancelOutgoingCall,
 * endCallFor and the quit handler remove entries when a call is withdrawn, finished or a player
 * leaves. The single instance is created lazily by getInstance, and its constructor subscribes it
 * to answer, deny and leave events.
 */
package com.garvito.telecom.calling;

import com.garvito.javaevents.EventManager;
import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.chat.CellChat;
import com.garvito.telecom.chat.Chat;
import com.garvito.telecom.chat.IncomingCall;
import com.garvito.telecom.chat.NullIncomingCall;
import com.garvito.telecom.custom.events.CallAnswerEvent;
import com.garvito.telecom.custom.events.CallDenyEvent;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.utils.CallSession;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.models.CellSignal;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class CallManager {

	/**
	 * Set by the first getInstance call and returned by every later one.
	 */
	private static CallManager instance;
	/**
	 * Queues of pending calls keyed by player name. startCall files each new queue under the
	 * recipient's name.
	 */
	private Map<String, ArrayDeque<IncomingCall>> incomingCalls;
	/**
	 * Keyed by caller name, with the recipient name as value. isRinging only tests the keys.
	 */
	private Map<String, String> recipientByCaller;
	
	
	/**
	 * Registers the CallAnswerEvent type before subscribing to it. Because this runs inside
	 * getInstance, the first getInstance call is what wires this object into the event system.
	 */
	private CallManager(){
		this.incomingCalls = new HashMap<String, ArrayDeque<IncomingCall>>();
		this.recipientByCaller = new HashMap<String, String>();
		EventManager.getInstance().registerEvent(CallAnswerEvent.class);
		EventManager.getInstance().registerEventListener(CallAnswerEvent.class, this);
		EventManager.getInstance().registerEventListener(CallDenyEvent.class, this);
		EventManager.getInstance().registerEventListener(PlayerLeaveServerEvent.class, this);
	}
	
	
	public static CallManager getInstance(){
		if(CallManager.instance == null){
			CallManager.instance = new CallManager();
		}
		return CallManager.instance;
	}
	
	/**
	 * The participants are stored on the IncomingCall. They are later read by onCallAnswer to
	 * build the chat and by onPlayerQuit to warn people when the recipient leaves.
	 */
	public final void startCall(Player recipient, Player caller, OfflinePlayer... participants){
		ArrayDeque<IncomingCall> calls = new ArrayDeque<IncomingCall>();
		IncomingCall incoming = new IncomingCall(recipient, caller, participants);
		// A recipient who already has a queue is refused and the caller is told the line is busy.
		// Otherwise the call gets a fresh one-element queue.
		if(!this.hasIncomingCall(recipient)){
			//new call
			calls.add(incoming);
			this.incomingCalls.put(recipient.getName(), calls);
			
			// Messages and the CallSession happen only when the caller is online. The session
			// also needs the recipient online.
			if(caller.isOnline()){
				// The carrier name of the caller's signal at their current location is used as the
				// message prefix.
				CellSignal callerSignal = CarrierRegistry.getInstance().getCellSignal(caller.getName(), caller.getLocation());
				Messenger.getInstance().sendPrefixed(callerSignal.getCarrierName(), caller, ColoredMessages.getInstance().callingMessage + recipient.getPlayer().getDisplayName());
				if(recipient.isOnline()){
					// A ring session starts only when both sides are online. An offline recipient
					// still gets a queued call but no session and no messages.
					CallSession session = new CallSession(recipient, caller);
					session.start();
					CellSignal recipientSignal = CarrierRegistry.getInstance().getCellSignal(recipient.getName(), recipient.getLocation());
					// The 15 shown to the recipient is fixed text in the message and is not read
					// from the CallSession.
					Messenger.getInstance().sendPrefixed(recipientSignal.getCarrierName(),recipient.getPlayer(), ColoredMessages.getInstance().callFromMessage + caller.getPlayer().getDisplayName() + ChatColor.GRAY + ". " 
																				+ColoredMessages.getInstance().youHaveMessage + ChatColor.AQUA + "15" + ChatColor.GRAY + ColoredMessages.getInstance().secondsToAnswerMessage);
					Messenger.getInstance().sendPrefixed(recipientSignal.getCarrierName(),recipient.getPlayer(), ChatColor.GRAY + ColoredMessages.getInstance().answerHelpUseMessage + ChatColor.GREEN + " " 
																		+ ColoredMessages.getInstance().answerHelpAnswerCommandMessage + ChatColor.GRAY + " " 
																		+ ColoredMessages.getInstance().answerHelpAnswerTextMessage + ChatColor.RED + " "
																		+ ColoredMessages.getInstance().answerHelpDenyCommandMessage + ChatColor.GRAY + " "
																		+ ColoredMessages.getInstance().answerHelpDenyTextMessage);
				}
			}
			// This is recorded even when the caller is offline, so isRinging turns true either
			// way.
			this.recipientByCaller.put(caller.getName(), recipient.getName());
		}else{
			//existing call
			if(incoming.getCaller().isOnline()){
				Player player = incoming.getCaller().getPlayer();
				Messenger.getInstance().sendMessage(player, ColoredMessages.getInstance().callBusyMessage);
			}
		}
	}
	
	
	/**
	 * True while the player has an outgoing call not yet answered, denied or withdrawn. Being a
	 * recipient does not count here; hasIncomingCall covers that.
	 */
	public final boolean isRinging(OfflinePlayer player){
		return this.recipientByCaller.containsKey(player.getName());
	}
	
	
	/**
	 * A cancelled answer leaves the call pending. Otherwise the caller's chat decides the path.
	 * With no chat, a new CellChat owned by the caller is started with the call's participants.
	 * With a chat, the recipient is added to it. Both paths then clear the recipient's queued
	 * calls and the caller's ringing mark.
	 */
	@EventListener
	public final void onCallAnswer(CallAnswerEvent event){
		if(!event.isCancelled()){
			ChatManager chatManager = ChatManager.getInstance();
			Chat playerChat = chatManager.getChatOf(event.getCall().getCaller());
			if(playerChat.isNull()){
				String id = chatManager.generateChatId();
				chatManager.startChat(new CellChat(id, event.getCall().getCaller(), event.getCall().getParticipantArray()));
				this.endCallFor(event.getCall().getRecipient());
				this.recipientByCaller.remove(event.getCall().getCaller().getName());
			}else{
				chatManager.addPlayerToChat(playerChat.getId(), event.getCall().getRecipient());
				this.endCallFor(event.getCall().getRecipient());
				this.recipientByCaller.remove(event.getCall().getCaller().getName());
			}
		}
	}
	
	
	/**
	 * Goes caller name to recipient name to recipient's queue, and takes the first call whose
	 * caller name matches ignoring case. Returns a NullIncomingCall when the player is not ringing
	 * or nothing matches, so users test the result instead of checking for null.
	 */
	public final IncomingCall getOutgoingCall(OfflinePlayer player){
		IncomingCall result = new NullIncomingCall();
		if(this.isRinging(player)){
			ArrayDeque<IncomingCall> calls = this.incomingCalls.get(this.recipientByCaller.get(player.getName()));
			Iterator<IncomingCall> it = calls.iterator();
			boolean found = false;
			while(it.hasNext() && !found){
				IncomingCall current = it.next();
				if(current.getCaller().getName().equalsIgnoreCase(player.getName())){
					found = true;
					result = current;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Searches the player's own queue for the first call addressed to them. Since startCall only
	 * ever creates one-element queues, that is normally the head. With no queue, a
	 * NullIncomingCall is returned.
	 */
	public final IncomingCall getIncomingCall(OfflinePlayer player){
		IncomingCall result = new NullIncomingCall();
		if(this.hasIncomingCall(player)){
			ArrayDeque<IncomingCall> calls = this.incomingCalls.get(player.getName());
			Iterator<IncomingCall> it = calls.iterator();
			boolean found = false;
			while(it.hasNext() && !found){
				IncomingCall current = it.next();
				if(current.getRecipient().getName().equalsIgnoreCase(player.getName())){
					found = true;
					result = current;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Map lookup by exact name, so case matters here, unlike the equalsIgnoreCase matches inside
	 * the queues.
	 */
	public final boolean hasIncomingCall(OfflinePlayer player){
		return this.incomingCalls.containsKey(player.getName());
	}
	
	
	/**
	 * The leaving player is handled first as a recipient, by dropping their queue and notifying
	 * participants, and then as a caller, by withdrawing their own ringing call.
	 */
	@EventListener
	public final void onPlayerQuit(PlayerLeaveServerEvent event){
		ArrayDeque<IncomingCall> calls = this.incomingCalls.get(event.getEvent().getPlayer().getName());
		if(calls != null){
			for(IncomingCall call : calls){
				Iterator<OfflinePlayer> participants = call.getParticipants();
				// Each caller who was calling the leaving player stops ringing, so isRinging turns
				// false for them.
				this.recipientByCaller.remove(call.getCaller().getName());
				while(participants.hasNext()){
					OfflinePlayer player = participants.next();
					if(player.isOnline()){
						Player onlinePlayer = player.getPlayer();
						if(onlinePlayer != null){
							Messenger.getInstance().sendMessage(onlinePlayer, ColoredMessages.getInstance().playerLeftMessage);
						}
					}
				}
			}
		}
		// Removing a key that is absent does nothing, so this also runs for players with no queue.
		this.incomingCalls.remove(event.getEvent().getPlayer().getName());
		// A caller who leaves while ringing withdraws the call, and the player being called is
		// told.
		if(this.isRinging(event.getEvent().getPlayer())){
			// The call is fetched before cancelOutgoingCall, because that method removes it from
			// the queue and may clear the ringing mark. After that, getOutgoingCall would give a
			// NullIncomingCall.
			this.getOutgoingCall(event.getEvent().getPlayer()).end();
			this.cancelOutgoingCall(event.getEvent().getPlayer());
		}
	}
	
	
	/**
	 * If the head of the queue is for this recipient, only the head is popped. Otherwise every
	 * call for the recipient is gathered first and removed afterwards, because removing from an
	 * ArrayDeque inside a for-each over it can throw ConcurrentModificationException. Example:
	 * queue [A calls B] with endCallFor(B) pops A's call, clears A's ringing mark, and leaves the
	 * queue empty.
	 */
	public final void endCallFor(OfflinePlayer recipient){
		if(this.hasIncomingCall(recipient)){
			ArrayDeque<IncomingCall> calls = this.incomingCalls.get(recipient.getName());
			if(calls.peek().getRecipient().getName().equalsIgnoreCase(recipient.getName())){
				IncomingCall removed = calls.pop();
				this.recipientByCaller.remove(removed.getCaller().getName());
			}else{
				LinkedList<IncomingCall> toRemove = new LinkedList<IncomingCall>();
				for(IncomingCall call : calls){
					if(call.getRecipient().getName().equalsIgnoreCase(recipient.getName())){
						toRemove.add(call);
					}
				}
				for(IncomingCall call : toRemove){
					calls.remove(call);
					this.recipientByCaller.remove(call.getCaller().getName());
				}
			}
			// Dropping the empty queue makes hasIncomingCall false again, so startCall no longer
			// answers busy for this recipient.
			if(calls.isEmpty()){
				this.incomingCalls.remove(recipient.getName());
			}
		}
	}
	
	
	/**
	 * The loop exits as soon as found is set, so after calls.remove the iterator's next is never
	 * called on the changed deque.
	 */
	public final void cancelOutgoingCall(OfflinePlayer player){
		if(this.isRinging(player)){
			ArrayDeque<IncomingCall> calls = this.incomingCalls.get(this.recipientByCaller.get(player.getName()));
			Iterator<IncomingCall> it = calls.iterator();
			boolean found = false;
			while(it.hasNext() && !found){
				IncomingCall current = it.next();
				if(current.getCaller().getName().equalsIgnoreCase(player.getName())){
					found = true;
					// Stops the withdrawn call's ring timer, so it cannot end a later call between
					// the same players.
					EventManager.getInstance().throwEvent(new CallDenyEvent(player, current));
					calls.remove(current);
					if(calls.isEmpty()){
						this.incomingCalls.remove(current.getRecipient().getName());
					}
				}
			}
			// The caller's ringing mark is cleared only once the recipient's queue is empty. With
			// the one-call queues startCall creates, that happens right after the removal above.
			if(calls.isEmpty()){
				this.recipientByCaller.remove(player.getName());
			}
		}
	}
}
