/*
 * Singleton holding one Conversation per player name in memory; an entry is dropped when that
 * player leaves the server.
 */
package com.garvito.telecom.conversations;

import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.models.Conversation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConversationManager {
	
	private static ConversationManager instance;
	
	private Map<String, Conversation> conversations = new HashMap<String, Conversation>();
	
	/**
	 * Replaces every "⏺" with "●"; neither character is special in a regular expression, so the
	 * pattern matches literally.
	 */
	public static String normalizeRecordSymbol(String message) {
		return message.replaceAll("⏺", "●");
	}
	
	private ConversationManager() {
	}
	
	public static ConversationManager getInstance() {
		if(instance == null) {
			instance = new ConversationManager();
		}
		return instance;
	}
	
	/**
	 * For an unknown name a fresh Conversation is returned but not stored, so changes to it are
	 * kept only after setConversation.
	 */
	public final Conversation getConversation(String name) {
		Conversation conv = new Conversation();
		if(conversations.containsKey(name)) {
			conv = conversations.get(name);
		}
		return conv;
	}
	
	/**
	 * Replaces any earlier entry for the name and always returns true.
	 */
	public final boolean setConversation(String player, Conversation history) {
		conversations.put(player, history);
		return true;
	}
	
	@EventListener
	public final void onPlayerLeaveServer(PlayerLeaveServerEvent event) {
		String name = event.getEvent().getPlayer().getName();
		if(conversations.containsKey(name)) {
			conversations.remove(name);
		}
	}
	
	/**
	 * Adds each element of _origin to _destination and returns _destination itself; elements
	 * already present are left as they are.
	 */
	public static <T> Set<T> addAllTo(Set<T> _origin, Set<T> _destination) {
		for(T value : _origin) {
			_destination.add(value);
		}
		return _destination;
	}
	
}
