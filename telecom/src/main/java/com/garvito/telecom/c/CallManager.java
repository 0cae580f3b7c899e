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

/**
 * Lazy singleton tracking ringing calls. It listens for answer, deny and leave events.
 */
public final class CallManager
{
	// call queues, keyed by the name the call was started from
	private Map<String, ArrayDeque<IncomingCall>> incomingCalls;
	// recipient name -> caller name
	private Map<String, String> callersByRecipient;
	
	private static CallManager instance = null;
	
	private CallManager()
	{
		this.incomingCalls = new HashMap<>();
		this.callersByRecipient = new HashMap<>();
		EventManager.getInstance().registerEvent(CallAnswerEvent.class);
		// The instance registers itself here, so its listeners only become active after the first
		// getInstance call.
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
	
	public final void startCall(Player from, Player to, OfflinePlayer... playersConnected)
	{
		ArrayDeque<IncomingCall> queue = new ArrayDeque<>();
		IncomingCall newCall = new IncomingCall(from, to, playersConnected);
		// A caller can have only one pending call at a time, because the queue is keyed by the
		// caller's name. A second attempt just notifies the caller.
		if(hasIncomingCall(from))
		{
			if(newCall.getCaller().isOnline())
			{
				Player fromOnline = newCall.getCaller().getPlayer();
				Messenger.getInstance().sendMessage(fromOnline, ColoredMessages.getInstance().callBusyMessage);
			}
		}
		else
		{
			queue.add(newCall);
			// Each new queue holds exactly the one new call.
			this.incomingCalls.put(from.getName(), queue);
			// Messages and the ring task depend on who is online. The call is still recorded, and
			// the mapping below is stored either way.
			if(to.isOnline())
			{
				CellSignal signal = CarrierRegistry.getInstance().getCellSignal(to.getName(), to.getLocation());
				Messenger.sendPrefixed(signal.getCarrierName(), to, ColoredMessages.getInstance().callingMessage + from.getPlayer().getDisplayName());
				if(from.isOnline())
				{
					new CallSession(from, to).start();
					CellSignal fromSignal = CarrierRegistry.getInstance().getCellSignal(from.getName(), from.getLocation());
					Messenger.sendPrefixed(fromSignal.getCarrierName(), from.getPlayer(), ColoredMessages.getInstance().callFromMessage + to.getPlayer().getDisplayName() + ChatColor.GRAY + ". " + ColoredMessages.getInstance().youHaveMessage + ChatColor.AQUA + "15" + ChatColor.GRAY + ColoredMessages.getInstance().secondsToAnswerMessage);
					Messenger.sendPrefixed(fromSignal.getCarrierName(), from.getPlayer(), ChatColor.GRAY + ColoredMessages.getInstance().answerHelpUseMessage + ChatColor.GREEN + " " + ColoredMessages.getInstance().answerHelpAnswerCommandMessage + ChatColor.GRAY + " " + ColoredMessages.getInstance().answerHelpAnswerTextMessage + ChatColor.RED + " " + ColoredMessages.getInstance().answerHelpDenyCommandMessage + ChatColor.GRAY + " " +ColoredMessages.getInstance().answerHelpDenyTextMessage);
				}
			}
			this.callersByRecipient.put(to.getName(), from.getName());
		}
	}
	
	public final boolean isRecipientRinging(OfflinePlayer player)
	{
		// This is a plain HashMap lookup, so it is case-sensitive, unlike the equalsIgnoreCase
		// matching used elsewhere.
		return this.callersByRecipient.containsKey(player.getName());
	}
	
	@EventListener
	public final void onCallAnswer(CallAnswerEvent event)
	{
		// Cancelled answers leave all call state unchanged.
		if(!event.isCancelled())
		{
			ChatManager cs = ChatManager.getInstance();
			// If the caller is already in a chat, the recipient joins it. Otherwise a new session
			// is built from the caller and the connected players.
			Chat chat = cs.getChatOf(event.getCall().getCaller());
			if(chat.isNull())
			{
				String id = cs.generateChatId();
				CellChat session = new CellChat(id, event.getCall().getCaller(), event.getCall().getParticipantArray());
				cs.startChat(session);
				this.removeIncomingCall(event.getCall().getRecipient());
				this.callersByRecipient.remove(event.getCall().getCaller().getName());
			}
			else
			{
				cs.addPlayerToChat(chat.getId(), event.getCall().getRecipient());
				this.removeIncomingCall(event.getCall().getRecipient());
				this.callersByRecipient.remove(event.getCall().getCaller().getName());
			}
		}
	}
	
	public final IncomingCall getOutgoingCall(OfflinePlayer player)
	{
		// Callers get a NullIncomingCall instead of null when nothing matches.
		IncomingCall call = new NullIncomingCall();
		if(isRecipientRinging(player))
		{
			Iterator<IncomingCall> it = this.incomingCalls.get(this.callersByRecipient.get(player.getName())).iterator();
			boolean found = false;
			while(it.hasNext() && !found)
			{
				IncomingCall ic = it.next();
				// The assignment inside the condition stops the loop at the first match.
				if(found = ic.getCaller().getName().equalsIgnoreCase(player.getName()))
				{
					call = ic;
				}
			}
		}
		return call;
	}
	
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
	
	@EventListener
	public final void onPlayerQuit(PlayerLeaveServerEvent event)
	{
		ArrayDeque<IncomingCall> queue = new ArrayDeque<>();
		queue = this.incomingCalls.get(event.getEvent().getPlayer().getName());
		// Only the queue keyed by the leaving player's name is cleared. Online participants are
		// told it was cancelled.
		if(queue != null)
		{
			for(IncomingCall call: queue)
			{
				Iterator<OfflinePlayer> it = call.getParticipants();
				this.callersByRecipient.remove(call.getCaller().getName());
				while(it.hasNext())
				{
					OfflinePlayer op = it.next();
					if(op.isOnline())
					{
						Player p = op.getPlayer();
						if(p != null)
						{
							Messenger.getInstance().sendMessage(p, ColoredMessages.getInstance().playerLeftMessage);
						}
					}
				}
			}
		}
		this.incomingCalls.remove(event.getEvent().getPlayer().getName());
		// A caller who leaves while ringing withdraws the call, and the player being called is
		// told.
		if(this.isRecipientRinging(event.getEvent().getPlayer()))
		{
			this.getOutgoingCall(event.getEvent().getPlayer()).end();
			this.cancelOutgoingCall(event.getEvent().getPlayer());
		}
	}
	
	public final void removeIncomingCall(OfflinePlayer player)
	{
		if(hasIncomingCall(player))
		{
			ArrayDeque<IncomingCall> queue = this.incomingCalls.get(player.getName());
			// peek assumes the stored queue is non-empty. Deleting empty queues below keeps that
			// true.
			if(queue.peek().getRecipient().getName().equalsIgnoreCase(player.getName()))
			{
				IncomingCall call = queue.pop();
				this.callersByRecipient.remove(call.getCaller().getName());
			}
			else
			{
				// Matches are collected first and removed afterwards, so the ArrayDeque is not
				// changed while it is being iterated.
				LinkedList<IncomingCall> queueList = new LinkedList<>();
				for(IncomingCall call: queue)
				{
					if(call.getRecipient().getName().equalsIgnoreCase(player.getName()))
					{
						queueList.add(call);
					}
				}
				for(IncomingCall call: queueList)
				{
					queue.remove(call);
					this.callersByRecipient.remove(call.getCaller().getName());
				}
			}
			// Empty queues are dropped, so hasIncomingCall turns false.
			if(queue.isEmpty())
			{
				this.incomingCalls.remove(player.getName());
			}
		}
	}

	public final void cancelOutgoingCall(OfflinePlayer src)
	{
		if(isRecipientRinging(src))
		{
			ArrayDeque<IncomingCall> queue = this.incomingCalls.get(this.callersByRecipient.get(src.getName()));
			Iterator<IncomingCall> it = queue.iterator();
			boolean found = false;
			while(it.hasNext() && !found)
			{
				IncomingCall ic = it.next();
				if(found = ic.getCaller().getName().equalsIgnoreCase(src.getName()))
				{
					// The deque is changed during iteration. This is fine because found is now
					// true and the iterator is never advanced again.
					queue.remove(ic);
					if(queue.isEmpty())
					{
						this.incomingCalls.remove(ic.getRecipient().getName());
					}
				}
			}
			if(queue.isEmpty())
			{
				this.callersByRecipient.remove(src.getName());
			}
		}
	}
}
