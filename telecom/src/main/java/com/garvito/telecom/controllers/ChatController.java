/*
 * Keeps active chats by id, plus an index from player name to chat id, and sends chat from players
 * in a chat into that chat instead of public chat. Chats arrive through addChat, for example from
 * an answered call. They leave through removeChat, leaveChat and the listeners for server quit,
 * chat leave and chat end events. Methods touching both maps lock chats before playersToChat, and
 * Java monitors are reentrant, so the nested isInChat and hasChat calls do not block.
 */
package com.garvito.telecom.controllers;

import com.garvito.javaevents.EventManager;
import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.chat.Chat;
import com.garvito.telecom.chat.ChatMessage;
import com.garvito.telecom.chat.NullChat;
import com.garvito.telecom.custom.events.ChatEndEvent;
import com.garvito.telecom.custom.events.PlayerLeaveChatEvent;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.lang.TelecomLang;
import com.garvito.telecom.lang.TelecomMessenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatController implements Listener {

	private static ChatController instance;
	
	private Map<String, Chat> chats = new HashMap<String, Chat>();
	private Map<String, String> playersToChat = new HashMap<String, String>();
	
	private ChatController(){
		EventManager.getInstance().registerEvent(ChatEndEvent.class);
		EventManager.getInstance().registerEvent(PlayerLeaveChatEvent.class);
		EventManager.getInstance().registerEventListener(ChatEndEvent.class, this);
		EventManager.getInstance().registerEventListener(PlayerLeaveServerEvent.class, this);
		EventManager.getInstance().registerEventListener(PlayerLeaveChatEvent.class, this);
		TelecomPlugin.getInstance().getPluginManager().registerEvents(this, TelecomPlugin.getInstance());
	}
	
	/**
	 * HIGHEST priority runs after lower-priority handlers, so a message another handler already
	 * cancelled is skipped; cancelling here stops the normal public broadcast.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onAsyncChat(AsyncPlayerChatEvent event){
		if(!event.isCancelled()){
			if(isInChat(event.getPlayer())){
				event.setCancelled(true);
				// AsyncPlayerChatEvent can fire off the main thread, so the chat lookup, payment
				// and delivery are deferred to the server thread with runTask.
				Bukkit.getScheduler().runTask(TelecomPlugin.getInstance(), () -> {
					Chat chat = getChatByPlayer(event.getPlayer());
					Carrier carrier = NetworksManager.getInstance().getCarrierBySubscriber(event.getPlayer().getName());
					// A sender with no service is dropped, and so is one with a null carrier.
					// Otherwise the sender pays the carrier owner the call message price for each
					// message.
					// Before the message goes out, chatters without service are removed; a sender
					// who cannot pay is dropped.
					if(NetworksManager.getInstance().hasService(event.getPlayer())){
						if(carrier.isNull()){
							leaveChat(event.getPlayer());
						} else{
							if(VaultController.getInstance().hasEnoughMoney(event.getPlayer(), carrier.getPricePerCallMessage())){
								// Chatters without service are collected first and removed after
								// the loop, so the chat is not changed while its iterator is in
								// use.
								Iterator<OfflinePlayer> chatters = chat.getChatters();
								LinkedList<OfflinePlayer> toRemove = new LinkedList<OfflinePlayer>();
								while(chatters.hasNext()){
									OfflinePlayer player = chatters.next();
									if(!NetworksManager.getInstance().hasService(player)){
										toRemove.add(player);
									}
								}
								for(OfflinePlayer droppedPlayer : toRemove){
									chat.broadcast(droppedPlayer.getPlayer().getDisplayName() + TelecomLang.get().DROPPED_PLAYER_FROM_CALL);
									chat.removeChatter(droppedPlayer);
									TelecomMessenger.getInstance().sendMessage(droppedPlayer.getPlayer(), TelecomLang.get().CALL_ENDED);
								}
								// The message goes out before the charge; the hasEnoughMoney check
								// above is what guards the payment.
								chat.sendMessage(new ChatMessage(event.getPlayer(), event.getMessage()));
								VaultController.getInstance().payForService(event.getPlayer(), TelecomPlugin.getOfflinePlayer(carrier.getOwner()), carrier.getPricePerCallMessage());
							} else{
								TelecomMessenger.getInstance().sendMessage(event.getPlayer(), TelecomLang.get().NOT_ENOUGH_MONEY);
								chat.broadcast(event.getPlayer().getDisplayName() + TelecomLang.get().DROPPED_PLAYER_FROM_CALL);
								leaveChat(event.getPlayer());
								TelecomMessenger.getInstance().sendMessage(event.getPlayer(), TelecomLang.get().CALL_ENDED);
							}
						}
					} else{
						chat.broadcast(event.getPlayer().getDisplayName() + TelecomLang.get().DROPPED_PLAYER_FROM_CALL);
						chat.removeChatter(event.getPlayer());
						TelecomMessenger.getInstance().sendMessage(event.getPlayer(), TelecomLang.get().CALL_ENDED);
					}
				});
			}
		}
	}
	
	public static ChatController getInstance(){
		if(instance == null){
			instance = new ChatController();
		}
		return instance;
	}
	
	public String generateChatId(){
		synchronized(chats){
			// Random UUID strings are retried until one is not a key in chats. The id is not
			// reserved, so it is only known to be unused until addChat stores a chat under it.
			String id = UUID.randomUUID().toString();
			while(chats.containsKey(id)){
				id = UUID.randomUUID().toString();
			}
			return id;
		}
	}

	public boolean isInChat(OfflinePlayer player){
		synchronized(playersToChat){
			return playersToChat.containsKey(player.getName());
		}
	}
	
	public boolean hasChat(String id){
		synchronized(chats){
			return chats.containsKey(id);
		}
	}
	
	public Chat getChatByPlayer(OfflinePlayer player){
		synchronized(chats){
			synchronized(playersToChat){
				Chat chat = new NullChat();
				// A player with no index entry gets a NullChat rather than null, so callers can
				// call methods on the result without a null check.
				if(isInChat(player)){
					chat = chats.get(playersToChat.get(player.getName()));
				}
				return chat;
			}
		}
	}

	@EventListener
	public void onPlayerQuit(PlayerLeaveServerEvent event){
		// The leaving player is removed from the chat's chatter list and from the index.
		Chat chat = getChatByPlayer(event.getEvent().getPlayer());
		chat.removeChatter(event.getEvent().getPlayer());
		removeFromChat(chat, event.getEvent().getPlayer());
	}
	
	@EventListener
	public void onPlayerLeaveChat(PlayerLeaveChatEvent event){
		// Only the index entry is dropped; the chat's chatter list is not changed here.
		removeFromChat(event.getChat(), event.getLeavingPlayer());
	}
	
	@EventListener
	public void onChatEnd(ChatEndEvent event){
		removeChat(event.getChat().getId());
	}
	
	public void addChat(Chat chat){
		synchronized(chats){
			synchronized(playersToChat){
				// The whole chat is ignored if its owner is already in a chat. Chatters already
				// mapped elsewhere keep that mapping but still get CALL_STARTED. For example, with
				// chatters A and B where B is in chat X, only A is mapped to the new id, while
				// both are notified.
				if(!isInChat(chat.getOwner())){
					Iterator<OfflinePlayer> iterator = chat.getChatters();
					while(iterator.hasNext()){
						OfflinePlayer player = iterator.next();
						if(!isInChat(player)){
							playersToChat.put(player.getName(), chat.getId());
						}
						if(player.isOnline()){
							TelecomMessenger.getInstance().sendMessage(player.getPlayer(), TelecomLang.get().CALL_STARTED);
						}
					}
					chats.put(chat.getId(), chat);
				}
			}
		}
	}
	
	public void joinChat(String id, OfflinePlayer player){
		synchronized(chats){
			synchronized(playersToChat){
				// Nothing happens if the player is already in a chat or the id is unknown.
				if(!isInChat(player)){
					if(hasChat(id)){
						Chat chat = chats.get(id);
						chat.addChatter(player);
						playersToChat.put(player.getName(), chat.getId());
					}
				}
			}
		}
	}

	public void leaveChat(OfflinePlayer player){
		// Players not in a chat are ignored; others leave both the chat's chatter list and the
		// index.
		if(isInChat(player)){
			Chat chat = getChatByPlayer(player);
			chat.removeChatter(player);
			removeFromChat(chat, player);
		}
	}
	
	private void removeFromChat(Chat chat, OfflinePlayer player){
		synchronized(playersToChat){
			// Removing the index entry is all this does; callers such as leaveChat handle the
			// chat's chatter list.
			playersToChat.remove(player.getName());
		}
	}
	
	public void removeChat(String id){
		synchronized(chats){
			synchronized(playersToChat){
				if(hasChat(id)){
					Chat chat = chats.get(id);
					// Each chatter's index entry is removed whatever chat id it holds, then the
					// chat itself is dropped; an unknown id does nothing.
					Iterator<OfflinePlayer> iterator = chat.getChatters();
					while(iterator.hasNext()){
						OfflinePlayer player = iterator.next();
						if(isInChat(player)){
							playersToChat.remove(player.getName());
						}
					}
					chats.remove(chat.getId());
				}
			}
		}
	}

	
}
