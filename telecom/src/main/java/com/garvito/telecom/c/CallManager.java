/*
 * Tracks phone calls that are ringing but not yet answered, and turns an answered call into a chat
 * through ChatManager. Two maps hold this state: pending calls keyed by the recipient's name, and
 * the recipient each caller is ringing, keyed by the caller's name. startCall fills both maps, and
 * isRinging and hasIncomingCall read them. The answer and leave event handlers, removeIncomingCall
 * and cancelOutgoingCall clear entries from both maps. All access goes through the lazily created
 * single instance, whose constructor subscribes it to the answer, deny and leave events.
 */
package com.garvito.telecom.c;

import com.garvito.javaevents.EventManager;
import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.ChatManager;
import com.garvito.telecom.chat.Chat;
import com.garvito.telecom.chat.CellChat;
import com.garvito.telecom.chat.IncomingCall;
import com.garvito.telecom.chat.NullIncomingCall;
import com.garvito.telecom.custom.events.CallAnswerEvent;
import com.garvito.telecom.custom.events.CallDenyEvent;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.utils.CallSession;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.models.CellSignal;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class CallManager
{
	// call queues, keyed by the recipient's name
	private Map<String, ArrayDeque<IncomingCall>> incomingCalls;
	// caller name -> recipient name
	private Map<String, String> recipientsByCaller;
	
	/**
	 * Set on the first getInstance call and never replaced, so the event listeners below are
	 * registered only once.
	 */
	private static CallManager instance = null;
	
	private CallManager()
	{
		this.incomingCalls = new HashMap<>();
		this.recipientsByCaller = new HashMap<>();
		// The answer event type is registered here before any listener is attached to it; the deny
		// and leave events are only listened to.
		EventManager.getInstance().registerEvent(CallAnswerEvent.class);
		EventManager.getInstance().registerEventListener(CallAnswerEvent.class, this);
		EventManager.getInstance().registerEventListener(CallDenyEvent.class, this);
		EventManager.getInstance().registerEventListener(PlayerLeaveServerEvent.class, this);
	}
	
	public static CallManager getInstance()
	{
		if(instance == null)
		{
			instance = new CallManager();
		}
		return instance;
	}
	
	/**
	 * Rings the recipient unless a call to them is already pending. On success the call is stored
	 * under the recipient's name, and the caller is mapped to the recipient so that isRinging and
	 * getOutgoingCall can find it.
	 */
	public final void startCall(Player recipient, Player caller, OfflinePlayer... participants)
	{
		// A new one-element queue replaces any earlier entry, so a recipient's queue holds at most
		// the call added here.
		ArrayDeque<IncomingCall> queue = new ArrayDeque<>();
		IncomingCall newCall = new IncomingCall(recipient, caller, participants);
		// A recipient can have only one pending call at a time, because the queue is keyed by the
		// recipient's name. A second caller is told the line is busy.
		if(hasIncomingCall(recipient))
		{
			// The busy notice is sent only if the caller is online; an offline caller is turned
			// away without a message.
			if(newCall.getCaller().isOnline())
			{
				Player callerPlayer = newCall.getCaller().getPlayer();
				Messenger.getInstance().sendMessage(callerPlayer, ColoredMessages.getInstance().callBusyMessage);
			}
		}
		else
		{
			queue.add(newCall);
			this.incomingCalls.put(recipient.getName(), queue);
			if(caller.isOnline())
			{
				CellSignal callerSignal = CarrierRegistry.getInstance().getCellSignal(caller.getName(), caller.getLocation());
				Messenger.sendPrefixed(callerSignal.getCarrierName(), caller, ColoredMessages.getInstance().callingMessage + recipient.getPlayer().getDisplayName());
				if(recipient.isOnline())
				{
					// The session and the answer instructions start only when both players are
					// online, yet the call stays queued and mapped either way.
					new CallSession(recipient, caller).start();
					CellSignal recipientSignal = CarrierRegistry.getInstance().getCellSignal(recipient.getName(), recipient.getLocation());
					Messenger.sendPrefixed(recipientSignal.getCarrierName(), recipient.getPlayer(), ColoredMessages.getInstance().callFromMessage + caller.getPlayer().getDisplayName() + ChatColor.GRAY + ". " + ColoredMessages.getInstance().youHaveMessage + ChatColor.AQUA + "15" + ChatColor.GRAY + ColoredMessages.getInstance().secondsToAnswerMessage);
					Messenger.sendPrefixed(recipientSignal.getCarrierName(), recipient.getPlayer(), ChatColor.GRAY + ColoredMessages.getInstance().answerHelpUseMessage + ChatColor.GREEN + " " + ColoredMessages.getInstance().answerHelpAnswerCommandMessage + ChatColor.GRAY + " " + ColoredMessages.getInstance().answerHelpAnswerTextMessage + ChatColor.RED + " " + ColoredMessages.getInstance().answerHelpDenyCommandMessage + ChatColor.GRAY + " " +ColoredMessages.getInstance().answerHelpDenyTextMessage);
				}
			}
			this.recipientsByCaller.put(caller.getName(), recipient.getName());
		}
	}
	
	/**
	 * True while the player has an outgoing call that is still ringing, because the caller mapping
	 * is removed on answer, cancel or leave.
	 */
	public final boolean isRinging(OfflinePlayer player)
	{
		return this.recipientsByCaller.containsKey(player.getName());
	}
	
	/**
	 * Cancelled answer events are ignored. Otherwise, if the caller has no chat, a new chat is
	 * started from the caller and the call's participants. If the caller already has a chat, the
	 * recipient joins it. Both branches then clear the pending call and the caller mapping, so the
	 * call stops ringing.
	 */
	@EventListener
	public final void onCallAnswer(CallAnswerEvent event)
	{
		if(!event.isCancelled())
		{
			ChatManager chatManager = ChatManager.getInstance();
			Chat chat = chatManager.getChatOf(event.getCall().getCaller());
			if(chat.isNull())
			{
				String id = chatManager.generateChatId();
				CellChat session = new CellChat(id, event.getCall().getCaller(), event.getCall().getParticipantArray());
				chatManager.startChat(session);
				this.removeIncomingCall(event.getCall().getRecipient());
				this.recipientsByCaller.remove(event.getCall().getCaller().getName());
			}
			else
			{
				chatManager.addPlayerToChat(chat.getId(), event.getCall().getRecipient());
				this.removeIncomingCall(event.getCall().getRecipient());
				this.recipientsByCaller.remove(event.getCall().getCaller().getName());
			}
		}
	}
	
	/**
	 * Finds the call this player placed by looking up the recipient's queue through the caller
	 * mapping. It returns a NullIncomingCall instead of null when the player is not ringing anyone
	 * or no entry matches.
	 */
	public final IncomingCall getOutgoingCall(OfflinePlayer player)
	{
		IncomingCall call = new NullIncomingCall();
		if(isRinging(player))
		{
			Iterator<IncomingCall> it = this.incomingCalls.get(this.recipientsByCaller.get(player.getName())).iterator();
			boolean found = false;
			while(it.hasNext() && !found)
			{
				IncomingCall ic = it.next();
				// The assignment inside the condition stops the loop at the first call whose
				// caller matches, ignoring case.
				if(found = ic.getCaller().getName().equalsIgnoreCase(player.getName()))
				{
					call = ic;
				}
			}
		}
		return call;
	}
	
	/**
	 * Same lookup from the recipient side: the queue is found by the player's name and matched on
	 * recipient name, with a NullIncomingCall when nothing is pending.
	 */
	public final IncomingCall getIncomingCall(OfflinePlayer player)
	{
		IncomingCall call = new NullIncomingCall();
		if(hasIncomingCall(player))
		{
			Iterator<IncomingCall> it = this.incomingCalls.get(player.getName()).iterator();
			boolean found = false;
			while(it.hasNext() && !found)
			{
				IncomingCall ic = it.next();
				if(found = ic.getRecipient().getName().equalsIgnoreCase(player.getName()))
				{
					call = ic;
				}
			}
		}
		return call;
	}
	
	public final boolean hasIncomingCall(OfflinePlayer player)
	{
		return this.incomingCalls.containsKey(player.getName());
	}
	
	/**
	 * A leaving player is handled first as a recipient and then as a caller. For each call queued
	 * for them, the caller's mapping is dropped and every online participant is told that the
	 * player left.
	 */
	@EventListener
	public final void onPlayerQuit(PlayerLeaveServerEvent event)
	{
		ArrayDeque<IncomingCall> queue = this.incomingCalls.get(event.getEvent().getPlayer().getName());
		if(queue != null)
		{
			for(IncomingCall call: queue)
			{
				Iterator<OfflinePlayer> it = call.getParticipants();
				this.recipientsByCaller.remove(call.getCaller().getName());
				while(it.hasNext())
				{
					OfflinePlayer participant = it.next();
					if(participant.isOnline())
					{
						Player p = participant.getPlayer();
						if(p != null)
						{
							Messenger.getInstance().sendMessage(p, ColoredMessages.getInstance().playerLeftMessage);
						}
					}
				}
			}
		}
		// The leaver's queue is removed after the loop, so that iteration never runs over a
		// changing map entry.
		this.incomingCalls.remove(event.getEvent().getPlayer().getName());
		// A caller who leaves while ringing withdraws the call, and the player being called is
		// told.
		if(this.isRinging(event.getEvent().getPlayer()))
		{
			this.getOutgoingCall(event.getEvent().getPlayer()).end();
			this.cancelOutgoingCall(event.getEvent().getPlayer());
		}
	}
	
	/**
	 * Removes the calls addressed to this player. The common case pops the head of the queue;
	 * otherwise every entry whose recipient matches by name, ignoring case, is collected and then
	 * removed. Matches are gathered first so that the queue is not changed while it is being
	 * iterated.
	 */
	public final void removeIncomingCall(OfflinePlayer player)
	{
		if(hasIncomingCall(player))
		{
			ArrayDeque<IncomingCall> queue = this.incomingCalls.get(player.getName());
			if(queue.peek().getRecipient().getName().equalsIgnoreCase(player.getName()))
			{
				IncomingCall call = queue.pop();
				this.recipientsByCaller.remove(call.getCaller().getName());
			}
			else
			{
				LinkedList<IncomingCall> toRemove = new LinkedList<>();
				for(IncomingCall call: queue)
				{
					if(call.getRecipient().getName().equalsIgnoreCase(player.getName()))
					{
						toRemove.add(call);
					}
				}
				for(IncomingCall call: toRemove)
				{
					queue.remove(call);
					this.recipientsByCaller.remove(call.getCaller().getName());
				}
			}
			// An emptied queue is dropped so that hasIncomingCall turns false for this recipient.
			if(queue.isEmpty())
			{
				this.incomingCalls.remove(player.getName());
			}
		}
	}

	/**
	 * Withdraws the caller's ringing call from the recipient's queue. The entry is removed only
	 * after the matching call is found, and the loop stops right after that.
	 */
	public final void cancelOutgoingCall(OfflinePlayer caller)
	{
		if(isRinging(caller))
		{
			ArrayDeque<IncomingCall> queue = this.incomingCalls.get(this.recipientsByCaller.get(caller.getName()));
			Iterator<IncomingCall> it = queue.iterator();
			boolean found = false;
			while(it.hasNext() && !found)
			{
				IncomingCall ic = it.next();
				if(found = ic.getCaller().getName().equalsIgnoreCase(caller.getName()))
				{
					queue.remove(ic);
					if(queue.isEmpty())
					{
						this.incomingCalls.remove(ic.getRecipient().getName());
					}
				}
			}
			// The caller mapping is cleared only when the recipient's queue ended up empty; with a
			// single call per queue, that happens as soon as this caller's call is removed.
			if(queue.isEmpty())
			{
				this.recipientsByCaller.remove(caller.getName());
			}
		}
	}
}
