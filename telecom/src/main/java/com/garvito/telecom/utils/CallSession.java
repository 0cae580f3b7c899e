/*
 * Times out an outgoing call that rings without an answer. The constructor subscribes the session
 * to answer and deny events, and start runs a 15-second countdown. An answer or denial for this
 * exact caller and recipient cancels the countdown and unsubscribes the session. If the countdown
 * completes first, the session unsubscribes on the main server thread and, if the call is still
 * ringing, ends it and messages the online players.
 */
package com.garvito.telecom.utils;

import com.garvito.javaevents.EventManager;
import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.calling.CallManager;
import com.garvito.telecom.custom.events.CallAnswerEvent;
import com.garvito.telecom.custom.events.CallDenyEvent;
import com.garvito.telecom.interfaces.TimerListener;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class CallSession {
	
	/**
	 * 15f seconds becomes a 15000 ms wait inside CountdownTimer.
	 */
	private final CountdownTimer timer = new CountdownTimer(15f);
	private final OfflinePlayer recipient;
	private final OfflinePlayer caller;
	
	public CallSession(OfflinePlayer recipient, OfflinePlayer caller) {
		this.recipient = recipient;
		this.caller = caller;
		EventManager.getInstance().registerEventListener(CallAnswerEvent.class, this);
		EventManager.getInstance().registerEventListener(CallDenyEvent.class, this);
	}
	
	public final void start(){
		timer.addSubscriber(new TimerListener() {
			@Override
			public final void onComplete(CountdownTimer timer) {
				// This runs on the timer's own thread, so all Bukkit and CallManager work is
				// handed to the scheduler to run on the main server thread.
				timer.clearSubscribers();
				Bukkit.getScheduler().runTask(TelecomPlugin.getInstance(), () -> {
					// The ended session stops listening for answers and denials.
					EventManager.getInstance().unregisterEventListener(CallAnswerEvent.class, CallSession.this);
					EventManager.getInstance().unregisterEventListener(CallDenyEvent.class, CallSession.this);
					// Call still ringing without an answer
					if(CallManager.getInstance().isRinging(caller) && CallManager.getInstance().hasIncomingCall(recipient)){
						CallManager.getInstance().endCallFor(recipient);
						if(recipient.isOnline()) Messenger.getInstance().
							sendMessage(recipient.getPlayer(), ColoredMessages.getInstance().callEndedYouDidntAnswerMessage);
						if(caller.isOnline()) Messenger.getInstance().
							sendMessage(caller.getPlayer(), ColoredMessages.getInstance().callEndedNoAnswerMessage);
					}
				});
			}
			@Override
			public final void onCancel(CountdownTimer timer) {
				// Only drops this listener; the interrupted wait never reaches onComplete, so no
				// timeout handling runs.
				timer.clearSubscribers();
			}
		});
		timer.start();
	}

	@EventListener
	public final void onCallAnswerEvent(CallAnswerEvent event) {
		// Answer events are shared by all calls, so both the caller and the recipient must equal
		// this session's players. Another call's answer leaves this countdown running.
		if(event.getCall().getCaller().equals(caller) && event.getCall().getRecipient().equals(recipient)) {
			timer.cancel();
			EventManager.getInstance().unregisterEventListener(CallAnswerEvent.class, this);
			EventManager.getInstance().unregisterEventListener(CallDenyEvent.class, this);
		}
	}
	
	@EventListener
	public final void onCallDenyEvent(CallDenyEvent event) {
		// Uses the same match as the answer handler; a denial ends the countdown without sending
		// any timeout message.
		if(event.getCall().getCaller().equals(caller) && event.getCall().getRecipient().equals(recipient)) {
			timer.cancel();
			EventManager.getInstance().unregisterEventListener(CallAnswerEvent.class, this);
			EventManager.getInstance().unregisterEventListener(CallDenyEvent.class, this);
		}
	}
	
}
