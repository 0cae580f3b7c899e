/*
 * Routes the chat lines of players who are in a phone call into their call instead of public chat,
 * charging the sender per message, and keeps the registry of active chats. chatsById holds each
 * Chat by id and chatIdByPlayer maps a player name to the id of their chat. isInChat and getChatOf
 * read these maps, startChat and addPlayerToChat fill them, and the leave, quit and chat-end
 * handlers clear them. Chat events arrive on an async thread, so the maps are guarded by locking
 * on the map objects, with chatsById always taken before chatIdByPlayer where both are held.
 * Billing and delivery run on the server thread.
 */
package com.garvito.telecom.calling;

import com.garvito.javaevents.EventManager;
import com.garvito.javaevents.interfaces.EventListener;
import com.garvito.telecom.chat.Chat;
import com.garvito.telecom.chat.ChatMessage;
import com.garvito.telecom.chat.NullChat;
import com.garvito.telecom.custom.events.ChatEndEvent;
import com.garvito.telecom.custom.events.PlayerDroppedFromCallEvent;
import com.garvito.telecom.custom.events.PlayerLeaveChatEvent;
import com.garvito.telecom.custom.events.PlayerLeaveServerEvent;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CellSignal;
import com.garvito.telecom.models.WorldLocation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public final class ChatManager implements Listener{
	
	private static ChatManager instance;
	/**
	 * Active chats by their generated id.
	 */
	private Map<String, Chat> chatsById;
	/**
	 * Player name to the id of the chat that player is in. A player has at most one entry, so each
	 * player is in at most one chat here.
	 */
	private Map<String, String> chatIdByPlayer;
	/**
	 * Economy used to charge each call message and pay the carrier owners.
	 */
	private EconomyHook billing;
	
	private ChatManager(){
		this.billing = EconomyHook.getInstance();
		this.chatsById = new HashMap<String, Chat>();
		this.chatIdByPlayer = new HashMap<String, String>();
	}
	
	
	/**
	 * Runs at LOWEST priority, before other handlers, and on an async thread. Only isInChat, which
	 * locks chatIdByPlayer, is touched here; everything else is deferred.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public final void onAsyncChat(AsyncPlayerChatEvent event){
		if(!event.isCancelled()){
			if(this.isInChat(event.getPlayer())){
				// Cancelling keeps the line out of public chat. The billing and delivery work,
				// which uses the Bukkit and economy APIs, is scheduled on the main server thread.
				event.setCancelled(true);
				Bukkit.getScheduler().runTask(TelecomPlugin.getInstance(), () -> {
					Chat chat = this.getChatOf(event.getPlayer());
					Carrier carrier = CarrierRegistry.getInstance().getCarrierBySubscriber(event.getPlayer().getName());
					if(CarrierRegistry.getInstance().hasService(event.getPlayer())){
						if(!carrier.isNull()){
							CellSignal signal = CarrierRegistry.getInstance().getCellSignal(event.getPlayer().getName(), new WorldLocation(event.getPlayer().getLocation()));
							Carrier receptorCarrier = CarrierRegistry.getInstance().getCarrierByName(signal.getCarrierName());
							OfflinePlayer receivingOp = TelecomPlugin.getOfflinePlayer(receptorCarrier.getOwner());
							boolean payed = false;
							// A peered signal charges two carriers, the peer and the tower's
							// carrier; otherwise only the carrier the signal belongs to is paid.
							if(signal.isPeered()){
								Carrier peerCarrier = CarrierRegistry.getInstance().getCarrierByName(signal.getPeerName());
								Carrier receivingCarrier = CarrierRegistry.getInstance().getCarrierByName(signal.getTowerCarrierName());
								OfflinePlayer peerOp = TelecomPlugin.getOfflinePlayer(peerCarrier.getOwner());
								OfflinePlayer receiving = TelecomPlugin.getOfflinePlayer(receivingCarrier.getOwner());
								double total = peerCarrier.getPricePerCallMessage() + receivingCarrier.getPricePerCallMessage();
								// The sum is checked before paying anything, and the second
								// transfer runs only if the first succeeded. Example: peer price 2
								// and tower price 3 require a balance of 5; then 2 goes to the
								// peer owner and 3 to the tower owner, and payed is true only if
								// both transfers succeed.
								if(this.billing.hasBalance(event.getPlayer(), total)){
									payed = this.billing.transfer(event.getPlayer(), peerOp, peerCarrier.getPricePerCallMessage());
									if(payed){
										payed = this.billing.transfer(event.getPlayer(), receiving, receivingCarrier.getPricePerCallMessage());
									}
								}
							}else{
								payed = this.billing.transfer(event.getPlayer(), receivingOp, receptorCarrier.getPricePerCallMessage());
							}
							if(payed){
								Iterator<OfflinePlayer> it = chat.getChatters();
								// Chatters without service are gathered before any event is
								// thrown, so the drop handler's removeChatter runs only after
								// iteration is finished.
								LinkedList<OfflinePlayer> toRemove = new LinkedList<OfflinePlayer>();
								while(it.hasNext()){
									OfflinePlayer chatter = it.next();
									if(!CarrierRegistry.getInstance().hasService(chatter)){
										toRemove.add(chatter);
									}
								}
								for(OfflinePlayer remove : toRemove){
									EventManager.getInstance().throwEvent(new PlayerDroppedFromCallEvent(remove, chat));
								}
								// Sent after the drops, so chatters without service are removed
								// before the message goes out.
								chat.sendMessage(new ChatMessage(event.getPlayer(), event.getMessage()));
							}else{
								// A sender who cannot pay is told why, announced as dropped, and
								// removed through leaveChat, which clears both the chatter list
								// and the player mapping.
								Messenger.getInstance().sendMessage(event.getPlayer(), ColoredMessages.getInstance().notEnoughMoneyMessage);
								chat.broadcast(event.getPlayer().getDisplayName() + ColoredMessages.getInstance().droppedPlayerMessage);
								ChatManager.getInstance().leaveChat(event.getPlayer());
								Messenger.getInstance().sendMessage(event.getPlayer(), ColoredMessages.getInstance().callEndedMessage);
							}
						}else{
							// A sender with service but no subscribed carrier leaves the chat
							// without any message.
							ChatManager.getInstance().leaveChat(event.getPlayer());
						}
					}else{
						chat.broadcast(event.getPlayer().getDisplayName() + ColoredMessages.getInstance().droppedPlayerMessage);
						chat.removeChatter(event.getPlayer());
						Messenger.getInstance().sendMessage(event.getPlayer(), ColoredMessages.getInstance().callEndedMessage);
					}
				});
			}else{
				// With both flags on, a public line is hidden from every recipient who is in a
				// call. someInCall is true exactly when toRemove is non-empty.
				if(Config.getInstance().isUseBetaFeatures()){
					if(Config.getInstance().isQuietPhoneCalls()){
						Set<Player> toRemove = new HashSet<Player>();
						Set<Player> allRecipients = event.getRecipients();
						boolean someInCall = false;
						for(Player n : allRecipients){
							if(!someInCall){
								someInCall = this.isInChat(n);
							}
							if(this.isInChat(n)){
								toRemove.add(n);
							}
						}
						if(someInCall){
							event.getRecipients().removeAll(toRemove);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Lazily created on first use. This class does not subscribe itself to events or register as a
	 * Bukkit listener.
	 */
	public static ChatManager getInstance(){
		if(ChatManager.instance == null){
			ChatManager.instance = new ChatManager();
		}
		return ChatManager.instance;
	}
	
	
	/**
	 * Draws UUIDs until one is not a key of chatsById. The id is not reserved; it is only taken
	 * once startChat puts the chat into the map.
	 */
	public final String generateChatId(){
		synchronized(this.chatsById){
			String id = UUID.randomUUID().toString();
			while(this.chatsById.containsKey(id)){
				id = UUID.randomUUID().toString();
			}
			return id;
		}
	}
	
	
	public final boolean isInChat(OfflinePlayer player){
		synchronized(this.chatIdByPlayer){
			return this.chatIdByPlayer.containsKey(player.getName());
		}
	}
	
	
	private boolean chatExists(String chatId){
		synchronized(this.chatsById){
			return this.chatsById.containsKey(chatId);
		}
	}
	
	
	/**
	 * Returns a NullChat for a player with no mapping. The nested isInChat takes the
	 * chatIdByPlayer lock again, which Java allows because monitors are reentrant.
	 */
	public final Chat getChatOf(OfflinePlayer player){
		synchronized(this.chatsById){
			synchronized(this.chatIdByPlayer){
				Chat result = new NullChat();
				if(this.isInChat(player)){
					result = this.chatsById.get(this.chatIdByPlayer.get(player.getName()));
				}
				return result;
			}
		}
	}
	
	/**
	 * The chatter is removed from the Chat object first, while the mapping still lets getChatOf
	 * find it, and only then is the mapping dropped.
	 */
	@EventListener
	public final void onPlayerQuit(PlayerLeaveServerEvent event){
		this.getChatOf(event.getEvent().getPlayer()).removeChatter(event.getEvent().getPlayer());
		this.removeFromChat(event.getEvent().getPlayer());
	}
	
	@EventListener
	public final void onPlayerLeaveChat(PlayerLeaveChatEvent event){
		this.removeFromChat(event.getLeavingPlayer());
	}
	
	/**
	 * getPlayer returns null for an offline player, so this handler relies on the dropped player
	 * being online. It changes only the Chat's chatter list, not chatIdByPlayer.
	 */
	@EventListener
	public final void onPlayerDropped(PlayerDroppedFromCallEvent event){
		Chat chat = event.getChat();
		OfflinePlayer player = event.getLeavingPlayer();
		chat.broadcast(player.getPlayer().getDisplayName() + ColoredMessages.getInstance().droppedPlayerMessage);
		chat.removeChatter(player);
		Messenger.getInstance().sendMessage(player.getPlayer(), ColoredMessages.getInstance().callEndedMessage);
	}
	
	@EventListener
	public final void onChatEnd(ChatEndEvent event){
		
		final String id = event.getChat().getId();
		synchronized(chatsById){
			synchronized(chatIdByPlayer){
				if(this.chatExists(id)){
					Chat chat = chatsById.get(id);
					Iterator<OfflinePlayer> it = chat.getChatters();
					while(it.hasNext()){
						OfflinePlayer player = it.next();
						// only drop players that are still mapped to the ending chat
						if(id.equals(this.chatIdByPlayer.get(player.getName()))){
							this.chatIdByPlayer.remove(player.getName());
						}
					}
					this.chatsById.remove(chat.getId());
				}
			}
		}
	}
	
	
	/**
	 * Does nothing when the owner is already in a chat. Chatters already in another chat keep
	 * their mapping but, if online, still get the call-started message. Example: chatters B and C
	 * with C already in chat X map B to the new id while C stays in X. The chat is stored after
	 * all mappings are made.
	 */
	public final void startChat(Chat chat){
		synchronized(this.chatsById){
			synchronized(this.chatIdByPlayer){
				if(!this.isInChat(chat.getOwner())){
					Iterator<OfflinePlayer> it = chat.getChatters();
					while(it.hasNext()){
						OfflinePlayer player = it.next();
						if(!this.isInChat(player)){
							this.chatIdByPlayer.put(player.getName(), chat.getId());
						}
						if(player.isOnline()){
							CellSignal signal = CarrierRegistry.getInstance().getCellSignal(player.getName(), player.getPlayer().getLocation());
							Messenger.getInstance().sendPrefixed(signal.getCarrierName(), player.getPlayer(), ColoredMessages.getInstance().callStartedMessage);
						}
					}
					this.chatsById.put(chat.getId(), chat);
				}
			}
		}
	}
	
	
	/**
	 * A no-op when the player is already in any chat or the id is unknown. Otherwise the player is
	 * added to the Chat and mapped to it under both locks.
	 */
	public final void addPlayerToChat(String chatId, OfflinePlayer player){
		synchronized(this.chatsById){
			synchronized(this.chatIdByPlayer){
				if(!this.isInChat(player) && this.chatExists(chatId)){
					Chat chat = this.chatsById.get(chatId);
					chat.addChatter(player);
					this.chatIdByPlayer.put(player.getName(), chat.getId());
				}
			}
		}
	}
	
	
	/**
	 * The chatter list is updated before the mapping is removed, because getChatOf needs the
	 * mapping to find the chat.
	 */
	public final void leaveChat(OfflinePlayer player){
		if(this.isInChat(player)){
			this.getChatOf(player).removeChatter(player);
			this.removeFromChat(player);
		}
	}
	
	/**
	 * Clears only the player's mapping; the Chat's own chatter list is left to the caller.
	 */
	private void removeFromChat(OfflinePlayer player){
		synchronized(this.chatIdByPlayer){
			this.chatIdByPlayer.remove(player.getName());
		}
	}
}
