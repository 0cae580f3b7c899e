/*
 * Tracks calls that are ringing but not yet answered, and turns an answered call into a chat.
 * callNewPlayer queues a call and notifies both sides. onCallAnswer, reached through the
 * EventManager, hands the call to ChatController as a CellChat and clears both maps, while the
 * remove methods and the quit handler drop entries. All keys are player names, and the
 * caller-based lookups read recipientByCaller first and then expect that recipient's deque in
 * callQueue, so the two maps have to be changed together.
 */
package com.garvito.telecom.controllers;

import com.garvito.javaevents.EventManager;
import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.chat.CellChat;
import com.garvito.telecom.chat.Chat;
import com.garvito.telecom.chat.IncomingCall;
import com.garvito.telecom.chat.NullIncomingCall;
import com.garvito.telecom.custom.events.CallAnswerEvent;
import com.garvito.telecom.custom.events.CallDenyEvent;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.lang.TelecomLang;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.utils.CallSession;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Singleton of pending calls, keyed by player name. callQueue maps a recipient to its waiting
 * calls, and recipientByCaller maps a caller to the recipient being rung.
 */
public class CallQueue {

	private static CallQueue instance;
	/**
	 * Number of seconds quoted in the ring message sent to the recipient; here it is used only as
	 * text.
	 */
	private final static int DEFAULT_SECONDS = 15;
	private Map<String, ArrayDeque<IncomingCall>> callQueue = new HashMap<String, ArrayDeque<IncomingCall>>();
	private Map<String, String> recipientByCaller = new HashMap<String, String>();
	
	/**
	 * Listener registration happens here, so the handlers below receive events only after
	 * getInstance has been called once.
	 */
	private CallQueue(){
		EventManager.getInstance().registerEvent(CallAnswerEvent.class);
		EventManager.getInstance().registerEventListener(CallAnswerEvent.class, this);
		EventManager.getInstance().registerEventListener(CallDenyEvent.class, this);
		EventManager.getInstance().registerEventListener(PlayerLeaveServerEvent.class, this);
	}
	
	public static CallQueue getInstance(){
		if(instance == null){
			instance = new CallQueue();
		}
		return instance;
	}
	
	public void callNewPlayer(OfflinePlayer toCall, OfflinePlayer caller, OfflinePlayer... participants){
		ArrayDeque<IncomingCall> calls = new ArrayDeque<IncomingCall>();
		IncomingCall call = new IncomingCall(toCall, caller, participants);
		// A recipient who already has a deque counts as busy: the new call is dropped and only an
		// online caller hears CALL_BUSY. This branch is the only place calls are added, so each
		// stored deque starts with a single call.
		if(playerIsBeingCalled(toCall)){
			if(call.getCaller().isOnline()){
				Player player = call.getCaller().getPlayer();
				TelecomMessenger.getInstance().sendMessage(player, TelecomLang.get().CALL_BUSY);
			}
		} else{
			calls.add(call);
			callQueue.put(toCall.getName(), calls);
			if(caller.isOnline()){
				Player online = caller.getPlayer();
				TelecomMessenger.getInstance().sendMessage(online, TelecomLang.get().CALLING + (toCall.isOnline() ? toCall.getPlayer().getDisplayName() : toCall.getName()));
				// The CallSession and the ring message need both sides online. An offline
				// recipient still gets the queued call and the caller entry, and an offline caller
				// gets no messages at all.
				if(toCall.isOnline()){
					CallSession session = new CallSession(toCall, caller);
					session.start();
					TelecomMessenger.getInstance().sendMessage(toCall.getPlayer(), TelecomLang.get().CALL_FROM + caller.getPlayer().getDisplayName() + ChatColor.GRAY + TelecomLang.get().YOU_HAVE +  ChatColor.AQUA + DEFAULT_SECONDS + ChatColor.GRAY + TelecomLang.get().SECONDS_TO_ANSWER);
				}
			}
			// This is recorded even when either side is offline, so isCallingSomeone stays true
			// until the call is answered or removed.
			recipientByCaller.put(caller.getName(), toCall.getName());
		}
	}
	
	public void cancelCall(OfflinePlayer caller){
		if(isCallingSomeone(caller)){
			removeCallByCaller(caller);
		}
	}
	
	public boolean isCallingSomeone(OfflinePlayer caller){
		return recipientByCaller.containsKey(caller.getName());
	}
	
	/**
	 * Pops the head of the deque but leaves recipientByCaller in place; an emptied deque is dropped.
	 * Returns a NullIncomingCall when nothing is queued.
	 */
	public IncomingCall getNextCallByRecipient(OfflinePlayer player){
		IncomingCall call = new NullIncomingCall();
		ArrayDeque<IncomingCall> calls = callQueue.get(player.getName());
		if(calls  != null && !calls.isEmpty()){
			call = calls.pop();
			if(calls.isEmpty()){
				callQueue.remove(player.getName());
			}
		}
		return call;
	}
		
	@EventListener
	public void onCallAnswer(CallAnswerEvent event){
		if(!event.isCancelled()){
			ChatController controller = ChatController.getInstance();
			String chatId = controller.generateChatId();
			Chat chat = new CellChat(chatId, event.getCall().getCaller(), event.getCall().getParticipantArray());
			controller.addChat(chat);
			removeCallByRecipient(event.getCall().getRecipient());
			recipientByCaller.remove(event.getCall().getCaller().getName());
		}
	}
	
	public IncomingCall getByCaller(OfflinePlayer caller){
		IncomingCall call = new NullIncomingCall();
		if(isCallingSomeone(caller)){
			// Goes from the caller to the recipient's name, then scans that recipient's deque for
			// the first call whose caller name matches, ignoring case.
			Iterator<IncomingCall> iterator = callQueue.get(recipientByCaller.get(caller.getName())).iterator();
			boolean found = false;
			while(iterator.hasNext() && !found){
				IncomingCall possible = iterator.next();
				found = possible.getCaller().getName().equalsIgnoreCase(caller.getName());
				if(found){
					call = possible;
				}
			}
		}
		return call;
	}
	
	public IncomingCall getByRecipient(OfflinePlayer recipient){
		IncomingCall call = new NullIncomingCall();
		if(playerIsBeingCalled(recipient)){
			Iterator<IncomingCall> iterator = callQueue.get(recipient.getName()).iterator();
			boolean found = false;
			while(iterator.hasNext() && !found){
				IncomingCall possible = iterator.next();
				found = possible.getRecipient().getName().equalsIgnoreCase(recipient.getName());
				if(found){
					call = possible;
				}
			}
		}
		return call;
	}
		
	public boolean playerIsBeingCalled(OfflinePlayer player){
		return callQueue.containsKey(player.getName());
	}
	
	@EventListener
	public void onPlayerQuit(PlayerLeaveServerEvent event){
		// Only the leaving player's role as a recipient is handled. Each waiting caller's entry is
		// cleared and online participants are told PLAYER_LEFT before the whole deque is dropped.
		ArrayDeque<IncomingCall> calls = callQueue.get(event.getEvent().getPlayer().getName());
		if(calls != null){
			for(IncomingCall incomingCall : calls){
				Iterator<OfflinePlayer> iterator = incomingCall.getParticipants();
				recipientByCaller.remove(incomingCall.getCaller().getName());
				while(iterator.hasNext()){
					OfflinePlayer player = iterator.next();
					if(player.isOnline()){
						Player onlinePlayer = player.getPlayer();
						if(onlinePlayer != null){
							TelecomMessenger.getInstance().sendMessage(onlinePlayer, TelecomLang.get().PLAYER_LEFT);
						}
					}
				}
			}
		}
		callQueue.remove(event.getEvent().getPlayer().getName());
	}
		
	public void removeCallByRecipient(OfflinePlayer recipient){
		if(playerIsBeingCalled(recipient)){
			ArrayDeque<IncomingCall> calls = callQueue.get(recipient.getName());
			// If the head call names this recipient, only the head is popped; otherwise every call
			// naming the recipient is removed. For example, a deque [A→bob, C→bob] under bob loses
			// only A→bob.
			if(!calls.peek().getRecipient().getName().equalsIgnoreCase(recipient.getName())){
				// Matches are gathered first and removed afterwards, because removing from an
				// ArrayDeque during a for-each would throw ConcurrentModificationException.
				LinkedList<IncomingCall> toRemove = new LinkedList<IncomingCall>();
				for(IncomingCall incomingCall : calls){
					if(incomingCall.getRecipient().getName().equalsIgnoreCase(recipient.getName())){
						toRemove.add(incomingCall);
					}
				}
				for(IncomingCall incomingCall : toRemove){
					calls.remove(incomingCall);
					recipientByCaller.remove(incomingCall.getCaller().getName());
				}
			} else{
				IncomingCall call = calls.pop();
				recipientByCaller.remove(call.getCaller().getName());
			}
			// Dropping an emptied deque makes playerIsBeingCalled false, so new calls to this
			// recipient are accepted again.
			if(calls.isEmpty()){
				callQueue.remove(recipient.getName());
			}
		}
	}
	
	public void removeCallByCaller(OfflinePlayer caller){
		if(isCallingSomeone(caller)){
			ArrayDeque<IncomingCall> calls = callQueue.get(recipientByCaller.get(caller.getName()));
			Iterator<IncomingCall> iterator = calls.iterator();
			boolean found = false;
			// Only the first call from this caller is removed, and the loop ends right after the
			// removal, so the iterator is never advanced past it.
			while(iterator.hasNext() && !found){
				IncomingCall call = iterator.next();
				found = call.getCaller().getName().equalsIgnoreCase(caller.getName());
				if(found){
					calls.remove(call);
					if(calls.isEmpty()){
						callQueue.remove(call.getRecipient().getName());
					}
				}
			}
			// The caller entry is cleared only once the recipient's deque is empty; while other
			// calls remain queued, it stays.
			if(calls.isEmpty()){
				recipientByCaller.remove(caller.getName());
			}
		}
	}
	
	/**
	 * Prints the number of recipients with queued calls, then the number of tracked callers, to
	 * standard output.
	 */
	public void debug(){
		System.out.println(callQueue.size());
		System.out.println(recipientByCaller.size());
	}
	
}
