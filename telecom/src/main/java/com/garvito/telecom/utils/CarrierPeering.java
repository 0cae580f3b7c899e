/*
 * Tracks a peering request between two carriers for 30 seconds. start subscribes to accept, deny,
 * cancel and player-leave events and starts the countdown, and stop undoes both. A matching
 * accept, deny or cancel only stops the tracking. If one of the two players leaves, that player's
 * agreements are removed and both players are notified. On timeout the request, back on the main
 * thread, removes a still-registered agreement and messages both players.
 */
package com.garvito.telecom.utils;

import com.garvito.javaevents.EventManager;
import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.calling.PeerAgreementRegistry;
import com.garvito.telecom.custom.events.PeeringAcceptEvent;
import com.garvito.telecom.custom.events.PeeringCancelEvent;
import com.garvito.telecom.custom.events.PeeringDenyEvent;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.interfaces.TimerListener;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.PendingPeerAgreement;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class CarrierPeering {

	/**
	 * 30f seconds becomes a 30000 ms countdown.
	 */
	private final CountdownTimer timer = new CountdownTimer(30f);
	private final Carrier firstCarrier;
	private final OfflinePlayer firstPlayer;
	private final Carrier secondCarrier;
	private final OfflinePlayer secondPlayer;

	public CarrierPeering(Carrier firstCarrier, OfflinePlayer firstPlayer, Carrier secondCarrier, OfflinePlayer secondPlayer) {
		this.firstCarrier = firstCarrier;
		this.firstPlayer = firstPlayer;
		this.secondCarrier = secondCarrier;
		this.secondPlayer = secondPlayer;
	}

	/**
	 * Listeners are registered here rather than in the constructor, so a CarrierPeering that is
	 * built but never started receives no events.
	 */
	public final void start() {
		EventManager.getInstance().registerEventListener(PeeringDenyEvent.class, this);
		EventManager.getInstance().registerEventListener(PeeringAcceptEvent.class, this);
		EventManager.getInstance().registerEventListener(PeeringCancelEvent.class, this);
		EventManager.getInstance().registerEventListener(PlayerLeaveServerEvent.class, this);
		this.timer.addSubscriber(new TimerListener() {
			@Override
			public final void onComplete(CountdownTimer timer) {
				// This is called on the timer thread, so the registry and messages are only
				// touched inside runTask on the main server thread. The cancel inside stop does
				// nothing here, because running was reset before the subscribers were notified.
				timer.clearSubscribers();
				Bukkit.getScheduler().runTask(TelecomPlugin.getInstance(), () -> {
					// The expired request stops listening for events.
					stop();
					// The agreement is looked up by first and then second carrier id; if it is no
					// longer registered, nothing is removed or sent.
					if(PeerAgreementRegistry.getInstance().hasAgreement(firstCarrier.getId(), secondCarrier.getId())){
						PeerAgreementRegistry.getInstance().removeAgreement(firstCarrier.getId(), secondCarrier.getId());
						// The first player receives the not-answered-in-time text, and the second
						// player receives the not-answered text.
						Messenger.getInstance().sendMessage(TelecomPlugin.getOnlinePlayer(firstPlayer.getName()), 
								ColoredMessages.getInstance().peeringNotAnsweredInTimeMessage);
						Messenger.getInstance().sendMessage(TelecomPlugin.getOnlinePlayer(secondPlayer.getName()),
								ColoredMessages.getInstance().peeringNotAnsweredMessage);
					}
				});
			}
			@Override
			public final void onCancel(CountdownTimer timer) {
				timer.clearSubscribers();
			}
		});
		this.timer.start();
	}

	@EventListener
	public final void onContractAccept(PeeringAcceptEvent event) {
		// Only an answer to this request, between these two carriers, stops it.
		if(isThisRequest(event.getContract())) stop();
	}

	@EventListener
	public final void onContractDeny(PeeringDenyEvent event) {
		if(isThisRequest(event.getContract())) stop();
	}

	@EventListener
	public final void onContractCancel(PeeringCancelEvent event) {
		if(isThisRequest(event.getContract())) stop();
	}

	@EventListener
	public final void onPlayerLeave(PlayerLeaveServerEvent event) {
		// One of the two players leaving the server stops this request. Agreements tied to that
		// player are removed, and both participants are told it was canceled.
		String leaving = event.getEvent().getPlayer().getName();
		// Names are compared without case; a player who has nothing to do with this request is
		// ignored, and the countdown keeps running.
		if(!leaving.equalsIgnoreCase(this.firstPlayer.getName()) && !leaving.equalsIgnoreCase(this.secondPlayer.getName())) return;
		stop();
		PeerAgreementRegistry.getInstance().removeAgreementByPlayer(event.getEvent().getPlayer().getName());
		Messenger.getInstance().sendMessage(TelecomPlugin.getOnlinePlayer(this.firstPlayer.getName()), 
				ColoredMessages.getInstance().peeringCanceledMessage);
		Messenger.getInstance().sendMessage(TelecomPlugin.getOnlinePlayer(this.secondPlayer.getName()), 
				ColoredMessages.getInstance().peeringCanceledMessage);
	}

	/**
	 * Direction matters: the owner id must match firstCarrier and the partner id must match
	 * secondCarrier. A request from carrier A to carrier B is therefore not matched by a contract
	 * owned by B with partner A.
	 */
	private boolean isThisRequest(PendingPeerAgreement agreement) {
		return agreement.getOwnerCarrier().getId().equals(this.firstCarrier.getId())
				&& agreement.getPartnerCarrier().getId().equals(this.secondCarrier.getId());
	}

	/**
	 * Subscribers are cleared before cancel, so the timeout listener's onCancel is never invoked
	 * from here. If the timer has already ended, cancel does nothing.
	 */
	private void stop() {
		EventManager.getInstance().unregisterEventListener(PeeringDenyEvent.class, this);
		EventManager.getInstance().unregisterEventListener(PeeringAcceptEvent.class, this);
		EventManager.getInstance().unregisterEventListener(PeeringCancelEvent.class, this);
		EventManager.getInstance().unregisterEventListener(PlayerLeaveServerEvent.class, this);
		this.timer.clearSubscribers();
		this.timer.cancel();
	}
}
