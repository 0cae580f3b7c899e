/*
 * Waits a fixed time on a separate thread, then calls onComplete on each subscriber. cancel
 * interrupts the wait and calls onCancel instead. Subscribers are kept in a list without
 * duplicates, and the IEventThrower methods add to it, remove from it and iterate over it.
 */
package com.garvito.telecom.utils;

import com.garvito.javaevents.interfaces.IEventThrower;
import com.garvito.telecom.interfaces.TimerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CountdownTimer implements IEventThrower<TimerListener> {

	private final long duration;
	private final boolean async;
	private boolean running;

	private Thread thread;

	private List<TimerListener> subscribers;

	/**
	 * The duration is kept in milliseconds; async is always true, so every timer thread is a
	 * daemon.
	 */
	private CountdownTimer(long millis) {
		this.duration = millis;
		this.async = true;
		this.running = false;
		this.subscribers = new ArrayList<>();
	}

	/**
	 * Seconds are scaled and then truncated, so 15f gives 15000 ms and 1.5f gives 1500 ms.
	 */
	public CountdownTimer(float seconds){
		this((long)(seconds * 1000f));
	}

	public final void start() {
		this.thread = new Thread() {
			public final void run() {
				try {
					Thread.sleep(duration);
					// running is reset before notifying, so a cancel made from a listener or after
					// completion finds it false and does nothing.
					running = false;
					notifySubscribers();
				} catch (InterruptedException e) {
					//Do nothing when counter cancelation
				}
			}
		};
		// A daemon thread, so a pending timer does not keep the JVM alive. Running is set before
		// the thread starts, so a cancel right after start is not missed.
		this.thread.setDaemon(async);
		this.running = true;
		this.thread.start();
	}

	private void notifySubscribers() {
		// Iterating over a copy lets listeners call clearSubscribers during notification, as both
		// session classes do, without a ConcurrentModificationException.
		for(TimerListener listener : subscribers.toArray(new TimerListener[0])) {
			listener.onComplete(this);
		}
	}

	public final void cancel(){
		// Only a started timer that is still running reacts, so a second cancel, or one after
		// completion, does nothing. The interrupt makes the sleep exit through the catch, which
		// skips onComplete, and onCancel then runs on the thread that called cancel.
		if(running && thread != null) {
			running = false;
			thread.interrupt();
			for(TimerListener listener : subscribers.toArray(new TimerListener[0])) {
				listener.onCancel(this);
			}
		}
	}

	public final void addSubscriber(TimerListener listener){
		// Duplicates are found with equals, so adding the same listener twice keeps only one
		// entry.
		if(!this.subscribers.contains(listener)){
			this.subscribers.add(listener);
		}
	}

	public final void clearSubscribers(){
		this.subscribers.clear();
	}

	public final boolean isAnyoneListening(){
		return !this.subscribers.isEmpty();
	}

	@Override
	public final Iterator<TimerListener> getSubscribers() {
		return this.subscribers.iterator();
	}

	@Override
	public final void unsubscribe(Object object) {
		// Passing an object that is not a TimerListener fails here with a ClassCastException.
		TimerListener listener = (TimerListener) object;
		this.subscribers.remove(listener);
	}

	@Override
	public final void subscribe(Object object) {
		this.addSubscriber((TimerListener) object);
	}

}
