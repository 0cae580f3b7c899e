package com.garvito.telecom.chat;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.custom.events.ChatEndEvent;
import com.garvito.telecom.interfaces.Nullable;
import com.garvito.telecom.lang.ColoredMessages;

import java.util.Iterator;
import java.util.LinkedHashSet;

import org.bukkit.OfflinePlayer;

/**
 * A chat between two or more players.
 */
public abstract class Chat implements Nullable {

	//The chat's identifier
	private String id;
	//The chat's owner
	private OfflinePlayer owner;
	//The current chatters
	private LinkedHashSet<OfflinePlayer> chatters;

	/**
	 * Creates a chat with the desired owner.
	 * @param owner the chat's owner
	 */
	public Chat(String chatID, OfflinePlayer owner){
		// Delegates with an empty array, so the chat starts with only the owner.
		this(chatID, owner, new OfflinePlayer[]{});
	}

	/**
	 * Creates a chat with an owner and other players.
	 * @param owner the chat's owner
	 * @param players the other players in the chat
	 */
	public Chat(String chatID, OfflinePlayer owner, OfflinePlayer... players){
		this.id = chatID;
		this.owner = owner;
		// Insertion order is kept, so the owner is always first when iterating, and repeated
		// players are stored once.
		chatters = new LinkedHashSet<>();
		// The constructor does not call onJoin for the owner or the initial players.
		chatters.add(owner);
		for(OfflinePlayer player: players){
			chatters.add(player);
		}
	}

	/**
	 * Adds a player to the chat.
	 * @param newChatter the player to add
	 */
	public final void addChatter(OfflinePlayer newChatter){
		// onJoin fires only for a player not already in the chat, so adding someone twice does
		// nothing.
		if(!chatters.contains(newChatter)){
			chatters.add(newChatter);
			onJoin(newChatter);
		}
	}
	
	/**
	 * Removes a chatter from the chat.
	 * @param player the player to kick from the chat.
	 */
	public final void removeChatter(OfflinePlayer player){
		// The player is removed before onRemove runs, so countChatters there no longer counts the
		// leaver. onRemove runs even if the player was never in the chat.
		this.chatters.remove(player);
		onRemove(player);
	}

	/**
	 * Ends the chat.
	 */
	public void end(){
		// Players are disconnected before the set is cleared, so the subclass still sees every
		// chatter, and the end event fires last, on an empty chat.
		disconnectAll(chatters.iterator());
		this.chatters.clear();
		EventManager.getInstance().throwEvent(new ChatEndEvent(this));
	}
	
	/**
	 * Disconnects all the players.
	 * @param iterator iterates through the players in the chat
	 */
	public abstract void disconnectAll(Iterator<OfflinePlayer> iterator);

	/**
	 * Executed after a player leaves the chat.
	 * @param leavingPlayer the player leaving the chat
	 */
	public abstract void onRemove(OfflinePlayer leavingPlayer);

	/**
	 * Activated after a player joins a chat.
	 * @param joiningPlayer the player that is joining
	 */
	public abstract void onJoin(OfflinePlayer joiningPlayer);

	/**
	 * Sends a message to the chat's chatters.
	 * @param message the message to send
	 */
	public void sendMessage(ChatMessage message) {
		// Offline chatters stay in the chat but do not get the message.
		for(OfflinePlayer player: chatters){
			if(player.isOnline()){
				player.getPlayer().sendMessage(message.format());
			}
		}
	}
	
	/**
	 * Checks if a player is the owner of the chat
	 * @param op the player
	 * @return true if is the owner
	 */
	public final boolean isOwner(OfflinePlayer op){
		return this.owner.equals(op);
	}

	/**
	 * Gets the player's in this chat.
	 * @return the chatters in this chat
	 */
	public Iterator<OfflinePlayer> getChatters() {
		// Iterates the chat's own set in join order, owner first.
		return this.chatters.iterator();
	}
	
	/**
	 * Retreive the chat's owner
	 * @return the chat's owner
	 */
	public OfflinePlayer getOwner(){
		return this.owner;
	}
	
	/**
	 * Counts the number of chatters
	 * @return the amount of chatters
	 */
	public final int countChatters(){
		return this.chatters.size();
	}
	
	/**
	 * Gets the chat identifier
	 * @return the chat identifier
	 */
	public String getId(){
		return this.id;
	} 
	
	/**
	 * Broadcasts a message to all the players involved in the chat with the prefix
	 * @param message the message to send
	 */
	public final void broadcast(String message){
		synchronized(chatters){
			for (OfflinePlayer chatter : chatters) {
				if(chatter.isOnline()){
					chatter.getPlayer().sendMessage(ColoredMessages.getInstance().prefix + message);
				}
			}
		}
	}

}
