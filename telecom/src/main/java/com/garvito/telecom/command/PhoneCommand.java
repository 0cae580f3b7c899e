/*
 * Handles the /phone command for players by passing each call to execute through a chain of gates:
 * economy hooked, permission or op, subscribed, and has service. After the gates, the argument
 * count and first word pick an action. No arguments reports the sender's cell signal; one argument
 * handles help, end, answer and deny; more arguments handle 911, reply, call, call add and send.
 * Call state is read from the CallManager and ChatManager singletons, while calls, texts and
 * emergency broadcasts go through the CarrierRegistry given to the constructor.
 */
package com.garvito.telecom.command;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.calling.CallManager;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.ChatManager;
import com.garvito.telecom.calling.Config;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.chat.IncomingCall;
import com.garvito.telecom.conversations.ConversationManager;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.custom.events.CallAnswerEvent;
import com.garvito.telecom.custom.events.PlayerDroppedFromCallEvent;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.CellSignal;
import com.garvito.telecom.models.Conversation;
import com.garvito.telecom.models.EmergencyMessage;
import com.garvito.telecom.models.TextMessage;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class PhoneCommand extends BaseCommand{

	/**
	 * Starting help list without the beta lines; showHelp reassigns this field before every send,
	 * so these values are never shown.
	 */
	private String[] helpLines = {
			ColoredMessages.getInstance().phoneUsageBaseMessage,			
			ColoredMessages.getInstance().phoneUsageSendMessage,
			ColoredMessages.getInstance().phoneUsageCallMessage,			
			ColoredMessages.getInstance().phoneUsageAnswerMessage,
			ColoredMessages.getInstance().phoneUsageEndMessage,
			ColoredMessages.getInstance().phoneUsageDenyMessage,
			ColoredMessages.getInstance().phoneUsageEmergencyMessage,
			ColoredMessages.getInstance().phoneUsageHelpMessage	};	
	/**
	 * Registry used for subscriber and service checks, signal lookup, placing calls and sending
	 * texts; set once in the constructor.
	 */
	private CarrierRegistry telecomService;
	private Messenger messenger;
	
	public PhoneCommand(CarrierRegistry telecomService){
		this.telecomService = telecomService;
		messenger = Messenger.getInstance();
	}
	
	@Override
	public final void execute(Player sender, String[] args) {
		if(EconomyHook.getInstance().isEconomyEnabled()){
			if (sender.hasPermission("telecom.use") || sender.isOp()){
				if (telecomService.isSubscriber(sender.getName())){
					if (telecomService.hasService(sender)){
						// Bare /phone reports the signal at the player's current position.
						if (args.length == 0){
							if(telecomService.isSubscriber(sender.getName())){
								Messenger.sendInfo(sender, telecomService.getCellSignal(sender.getName(), new WorldLocation(sender.getLocation())).toString());
							}else{
								messenger.sendMessage(sender, ColoredMessages.getInstance().notSubscribedMessage);
							}
						}else if (args.length == 1){
							if (args[0].equalsIgnoreCase("help")){
								showHelp(sender);
							}else if (args[0].equalsIgnoreCase("end")){
								// A ringing outgoing call takes priority over an active chat, so a
								// player who is both ringing someone and in a chat only stops the
								// ringing.
								ChatManager chatm = ChatManager.getInstance();
								if(CallManager.getInstance().isRinging(sender)){
									// isRinging is checked again after end(), and the call is
									// cancelled only if the sender is still ringing then.
									CallManager.getInstance().getOutgoingCall(sender).end();
									CallManager cm = CallManager.getInstance();
									if(cm.isRinging(sender)){
										cm.cancelOutgoingCall(sender);
									}
								}else if(chatm.isInChat(sender)){
									chatm.leaveChat(sender);
									// The carrier name from the signal at the player's position is
									// used as the prefix of the call-ended message.
									CellSignal signal = CarrierRegistry.getInstance().getCellSignal(sender.getName(), sender.getLocation());
									Messenger.sendPrefixed(signal.getCarrierName(), sender, ColoredMessages.getInstance().callEndedMessage);
								}else{
									messenger.sendMessage(sender, ColoredMessages.getInstance().notInCallMessage);
								}
							}else if(args[0].equalsIgnoreCase("answer")){
								// A player already in a chat is refused first. This branch changes
								// no call state itself; it only throws a CallAnswerEvent through
								// the EventManager with the pending incoming call.
								if(ChatManager.getInstance().isInChat(sender)){
									messenger.sendMessage(sender, ColoredMessages.getInstance().cantAnswerWhileInACallMessage);
								}else if(CallManager.getInstance().hasIncomingCall(sender)){
									IncomingCall call = CallManager.getInstance().getIncomingCall(sender);
									EventManager.getInstance().throwEvent(new CallAnswerEvent(sender, call));
								}else{
									messenger.sendMessage(sender, ColoredMessages.getInstance().noIncomingCallMessage);
								}
							}else if(args[0].equalsIgnoreCase("deny")){
								// Deny marks the call as denied by the sender and then clears the
								// sender's call state through endCallFor. A call object that
								// reports isNull skips both steps and sends no message.
								if(CallManager.getInstance().hasIncomingCall(sender)){
									IncomingCall call = CallManager.getInstance().getIncomingCall(sender);
									if(!call.isNull()){
										call.deny(sender);
										CallManager.getInstance().endCallFor(sender);
									}
								}else{
									messenger.sendMessage(sender, ColoredMessages.getInstance().noIncomingCallMessage);
								}
							}else{
								// Any other single word, including send or call with no target,
								// shows help.
								showHelp(sender);
							}
						}else{
							if (args.length < 2){
								showHelp(sender);
							}else if(args[0].equalsIgnoreCase("911")){
								if (telecomService.isSubscriber(sender.getName())){
									String mess = ChatColor.RED + joinArgs(args, 1);
									mess += "\nPlayer Location - " + new WorldLocation(sender.getLocation()).toString() + ChatColor.GRAY;
									// The emergency message has a null receiver and goes to
									// broadcastText instead of sendText.
									EmergencyMessage emess = new EmergencyMessage(sender, null, mess);
									telecomService.broadcastText(emess);
									messenger.sendMessage(sender, ColoredMessages.getInstance().emergencySentMessage);
								}else{
									messenger.sendMessage(sender, ColoredMessages.getInstance().notSubscribedMessage);
								}
							}else if(args[0].equalsIgnoreCase("reply") || args[0].equalsIgnoreCase("r")){
								// Reply and r only act when beta features are on; otherwise the
								// command ends with no message.
								if (Config.getInstance().isUseBetaFeatures()){
									if (args.length > 1){
										// The conversation stored under the sender's name supplies
										// the other participant. sendMessage reports not online if
										// that player lookup gives null.
										Conversation con = ConversationManager.getInstance().getConversation(sender.getName());
										if(!con.isNull()){
											Player rec = TelecomPlugin.getOnlinePlayer(con.getSecondaryParticipant());
											sendMessage(sender, rec, args, 1, true);
										}else{
											messenger.sendMessage(sender, ColoredMessages.getInstance().noOneToReplyToMessage);
										}
									}else{
										showHelp(sender);
									}
								}
							}else if(args[0].equalsIgnoreCase("call")){
								// For a plain call, the sender must have no incoming call, must
								// not be ringing anyone and must not be in a chat. These are
								// checked in that order, so the first one that applies picks the
								// message.
								if(args.length == 2){
									if(CallManager.getInstance().hasIncomingCall(sender)){
										messenger.sendMessage(sender, ColoredMessages.getInstance().cantCallWhileSomeOneIsCallingYouMessage);
									}else  if(CallManager.getInstance().isRinging(sender)){
										messenger.sendMessage(sender, ColoredMessages.getInstance().alreadyCallingSomeoneMessage);
									}else  if(ChatManager.getInstance().isInChat(sender)){
										messenger.sendMessage(sender, ColoredMessages.getInstance().cantCallWhileInACallMessage);
									}else{
										// A null lookup and an offline player both lead to the
										// not-online message. Calling yourself is rejected before
										// the online check, and placeCall takes the receiver first
										// and the caller second.
										Player rec = TelecomPlugin.getOnlinePlayer(args[1]);
										if (rec != null){
											if (rec.equals(sender)){
												messenger.sendMessage(sender, ColoredMessages.getInstance().cannotCallYourselfMessage);
											}else if (rec.isOnline()){
												if(telecomService.isSubscriber(rec.getName())){
													telecomService.placeCall(rec, sender);
												}else{
													messenger.sendMessage(sender, ColoredMessages.getInstance().otherNotSubscribedMessage);
												}
											}else{
												messenger.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
											}
										}else{
											messenger.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
										}
									}
								}else if(args.length == 3 ){
									// "call add <player>" brings another subscriber into the sender's current call
									if(Config.getInstance().isUseBetaFeatures() && args[1].equalsIgnoreCase("add") && args[2].length() > 0){
										// Unlike a plain call, adding requires the sender to
										// already be in a chat.
										if(ChatManager.getInstance().isInChat(sender)){
											if(CallManager.getInstance().hasIncomingCall(sender)){
												messenger.sendMessage(sender, ColoredMessages.getInstance().cantCallWhileSomeOneIsCallingYouMessage);
											}else  if(CallManager.getInstance().isRinging(sender)){
												messenger.sendMessage(sender, ColoredMessages.getInstance().alreadyCallingSomeoneMessage);
											}else{
												Player rec = TelecomPlugin.getOnlinePlayer(args[2]);
												if (rec != null){
													if (rec.equals(sender)){
														messenger.sendMessage(sender, ColoredMessages.getInstance().cannotCallYourselfMessage);
													}else if (rec.isOnline()){
														if(telecomService.isSubscriber(rec.getName())){
															// A receiver already in the sender's chat is
															// refused. Otherwise the call is placed only while
															// the chat holds fewer than the configured maximum:
															// with a maximum of 4, a chat of 3 can add one more
															// and a chat of 4 gets the too-many message.
															if(ChatManager.getInstance().getChatOf(sender).equals(ChatManager.getInstance().getChatOf(rec))){
																messenger.sendMessage(sender, ColoredMessages.getInstance().alreadyInYourCallMessage);
															}else{
																if(ChatManager.getInstance().getChatOf(sender).countChatters() < Config.getInstance().getMaxConcurrentCallers()){
																	telecomService.placeCall(rec, sender);
																}else{
																	Messenger.sendHeading(sender, ColoredMessages.getInstance().tooManyConcurrentCallersMessage);
																}
															}
														}else{
															messenger.sendMessage(sender, ColoredMessages.getInstance().otherNotSubscribedMessage);
														}
													}else{
														messenger.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
													}
												}else{
													messenger.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
												}
											}
										}else{
											messenger.sendMessage(sender, ColoredMessages.getInstance().cannotAddToCallMessage);
										}
									}
								}else{
									showHelp(sender);
								}
							}else{
								// The remaining keywords need a target and at least one word. For
								// example, /phone send Bob hi there texts "hi there" to Bob, while
								// /phone send Bob shows help. Any other keyword with three or more
								// words does nothing.
								if (args.length < 3){
									showHelp(sender);
								}else if(args[0].equalsIgnoreCase("send")){
									Player rec = TelecomPlugin.getOnlinePlayer(args[1]);
									sendMessage(sender, rec, args, 2, false);
								}
							}
						}
					}else{
						// Without service the player is told so, and if they are still in a chat,
						// a PlayerDroppedFromCallEvent is thrown for that chat.
						messenger.sendMessage(sender, ColoredMessages.getInstance().noServiceMessage);
						if(ChatManager.getInstance().isInChat(sender)){
							PlayerDroppedFromCallEvent e = new PlayerDroppedFromCallEvent(sender, ChatManager.getInstance().getChatOf(sender));
							EventManager.getInstance().throwEvent(e);
						}
					}
				}else{
					messenger.sendMessage(sender, ColoredMessages.getInstance().notSubscribedMessage);
				}
			}else{
				messenger.sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
			}
		}else{
			messenger.sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			ConsoleCommandSender cs = TelecomPlugin.getInstance().getServer().getConsoleSender();
			messenger.sendMessage(cs, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}

	@Override
	public final void execute(CommandSender sender, String[] args) {
		// Console senders cannot use the phone and only get the console error.
		messenger.sendConsoleError(sender);
	}

	@Override
	public final boolean matches(String command, String[] args) {
		// Matches on the command name alone, so every /phone invocation reaches execute whatever
		// its arguments.
		return command.equalsIgnoreCase("phone");
	}
	
	/**
	 * Rebuilds the help list on each call so that it follows the current beta setting and the
	 * current message texts. Beta adds the reply and call add lines, and the result is stored in
	 * helpLines before it is sent.
	 */
	private void showHelp(CommandSender sender){
		if(Config.getInstance().isUseBetaFeatures()){
			helpLines = new String[]{
					ColoredMessages.getInstance().phoneUsageBaseMessage,			
					ColoredMessages.getInstance().phoneUsageSendMessage,
					ColoredMessages.getInstance().phoneUsageReplyMessage,
					ColoredMessages.getInstance().phoneUsageCallMessage,
					ColoredMessages.getInstance().phoneUsageCallAddMessage,
					ColoredMessages.getInstance().phoneUsageAnswerMessage,
					ColoredMessages.getInstance().phoneUsageEndMessage,
					ColoredMessages.getInstance().phoneUsageDenyMessage,
					ColoredMessages.getInstance().phoneUsageEmergencyMessage,
					ColoredMessages.getInstance().phoneUsageHelpMessage
			};	
		}else{
			helpLines = new String[]{
					ColoredMessages.getInstance().phoneUsageBaseMessage,			
					ColoredMessages.getInstance().phoneUsageSendMessage,
					ColoredMessages.getInstance().phoneUsageCallMessage,
					ColoredMessages.getInstance().phoneUsageAnswerMessage,
					ColoredMessages.getInstance().phoneUsageEndMessage,
					ColoredMessages.getInstance().phoneUsageDenyMessage,
					ColoredMessages.getInstance().phoneUsageEmergencyMessage,
					ColoredMessages.getInstance().phoneUsageHelpMessage
			};	
		}

		messenger.sendUsage(sender, helpLines);
	}
	
	/**
	 * Sends the words from index onward as one text from sender to receiver through the registry.
	 * A null receiver gets the not-online message, and a receiver who is not subscribed gets the
	 * not-subscribed message.
	 */
	private void sendMessage(Player sender, Player receiver, String[] args, int index, boolean isReply){
		if(receiver != null){
			if (telecomService.isSubscriber(receiver.getName())){	
				String msg = joinArgs(args, index);
				TextMessage text = new TextMessage(sender, receiver, msg);
				telecomService.sendText(text);
			}else{
				messenger.sendMessage(sender, ColoredMessages.getInstance().otherNotSubscribedMessage);
			}
		}else{
			messenger.sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
		}
	}
	
	// Joins the arguments from index onwards with single spaces
	private static String joinArgs(String[] args, int index) {
		StringBuilder builder = new StringBuilder();
		// For example, args {send, Bob, hi, there} with index 2 gives "hi there". A space is added
		// after every word except the last, so there is no trailing space.
		for (int i = index; i <= args.length - 1; i++) {
			builder.append(args[i]);
			if (i < (args.length - 1)) {
				builder.append(" ");
			}
		}
		return builder.toString();
	}

}
