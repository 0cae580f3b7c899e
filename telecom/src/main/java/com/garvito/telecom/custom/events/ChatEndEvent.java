/*
 * An event that carries a chat when it ends, named by this class's qualified name.
 */
package com.garvito.telecom.custom.events;

import com.garvito.javaevents.models.JavaEvent;
import com.garvito.telecom.chat.Chat;

public class ChatEndEvent extends JavaEvent {
	private Chat CHAT;
	
	public ChatEndEvent(Chat chat) {
		super(ChatEndEvent.class.getName());
		this.CHAT = chat;
	}
	
	public Chat getChat(){
		return CHAT;
	}
}
