/*
 * Handles the player /phone command. It shows signal info with no arguments, then sends texts,
 * emergency broadcasts and replies, and places, answers, denies, ends and extends calls. Every
 * request must pass, in order, these gates: the economy hook, the telecom.use permission or op, a
 * subscription, and cell service. After that, the argument count and the first word choose the
 * action. Call state lives in the CallManager and ChatManager singletons, which are checked before
 * each action so a player is never ringing, being called and in a chat at once. Text sending and
 * call placing are handed to the CarrierRegistry passed to the constructor.
 */
package com.garvito.telecom.commands;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.chat.IncomingCall;
import com.garvito.telecom.custom.events.CallAnswerEvent;
import com.garvito.telecom.custom.events.PlayerDroppedFromCallEvent;
import com.garvito.telecom.interfaces.BaseCommand;
import com.garvito.telecom.lang.Messenger;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.calling.CallManager;
import com.garvito.telecom.calling.ChatManager;
import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.calling.EconomyHook;
import com.garvito.telecom.calling.Config;
import com.garvito.telecom.conversations.ConversationManager;
import com.garvito.telecom.models.CellSignal;
import com.garvito.telecom.models.Conversation;
import com.garvito.telecom.models.EmergencyMessage;
import com.garvito.telecom.models.TextMessage;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class PhoneCommand extends BaseCommand {
	
	/**
	 * Help list without the reply and conference lines; showHelp replaces it with a freshly built
	 * array before each use.
	 */
	private String[] helpLines = new String[] { ColoredMessages.getInstance().phoneUsageBaseMessage, ColoredMessages.getInstance().phoneUsageSendMessage,
			ColoredMessages.getInstance().phoneUsageCallMessage, ColoredMessages.getInstance().phoneUsageAnswerMessage, ColoredMessages.getInstance().phoneUsageDenyMessage,
			ColoredMessages.getInstance().phoneUsageEndMessage, ColoredMessages.getInstance().phoneUsageEmergencyMessage };
	
	/**
	 * Carrier registry used for subscription, service and signal checks, and to place calls and
	 * deliver texts and emergency broadcasts.
	 */
	private CarrierRegistry telecomService;
	private Messenger messenger;

	public PhoneCommand(CarrierRegistry telecomService) {
		super();
		this.telecomService = telecomService;
		this.messenger = Messenger.getInstance();
	}

	@Override
	public void execute(Player sender, String[] args) {
		// The checks run outermost first: economy hook, permission or op, subscription, service. A
		// player who fails one gets only that gate's message.
		if (EconomyHook.getInstance().isEconomyEnabled()) {
			if (sender.hasPermission("telecom.use") || sender.isOp()) {
				if (this.telecomService.isSubscriber(sender.getName())) {
					if (this.telecomService.hasService(sender)) {
						// With no arguments the player sees the cell signal at their current
						// position, built by the registry for their name and location.
						if (args.length == 0) {
							if (this.telecomService.isSubscriber(sender.getName())) {
								Messenger.sendInfo(sender, this.telecomService.getCellSignal(sender.getName(),
										new WorldLocation(sender.getLocation())).toString());
							} else {
								Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notSubscribedMessage);
							}
						} else if (args.length == 1) {
							if (args[0].equalsIgnoreCase("help"))
								this.showHelp(sender);
							else if (args[0].equalsIgnoreCase("end")) {
								ChatManager chatManager = ChatManager.getInstance();
								// A call still ringing is ended before any active call
								if (CallManager.getInstance().isRinging(sender)) {
									CallManager.getInstance().getOutgoingCall(sender).end();
									// If the call is still registered as ringing after end(), it
									// is cancelled here so the sender is no longer marked as
									// calling.
									if (CallManager.getInstance().isRinging(sender))
										CallManager.getInstance().cancelOutgoingCall(sender);
								} else if (chatManager.isInChat(sender)) {
									chatManager.leaveChat(sender);
									// The prefix is the carrier name of the signal at the sender's
									// current location, so the message is labelled with the
									// carrier they are now on.
									CellSignal actualSignal = CarrierRegistry.getInstance().getCellSignal(sender.getName(),
											sender.getLocation());
									Messenger.sendPrefixed(actualSignal.getCarrierName(), sender,
											ColoredMessages.getInstance().callEndedMessage);
								} else {
									Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notInCallMessage);
								}
							} else if (args[0].equalsIgnoreCase("answer")) {
								// A player already in a chat cannot answer, which keeps them from
								// joining a second call.
								if (ChatManager.getInstance().isInChat(sender))
									Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().cantAnswerWhileInACallMessage);
								else if (CallManager.getInstance().hasIncomingCall(sender)) {
									IncomingCall ic = CallManager.getInstance().getIncomingCall(sender);
									// Answering is only announced as a CallAnswerEvent; joining
									// the callers is left to whatever handles that event.
									EventManager.getInstance().throwEvent(new CallAnswerEvent(sender, ic));
								} else {
									Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noIncomingCallMessage);
								}
							} else if (args[0].equalsIgnoreCase("deny")) {
								if (CallManager.getInstance().hasIncomingCall(sender)) {
									IncomingCall ic = CallManager.getInstance().getIncomingCall(sender);
									// Acts only when the stored incoming call is not its null
									// placeholder. The deny goes to the call first, then
									// endCallFor clears the sender's call state.
									if (!ic.isNull()) {
										ic.deny(sender);
										CallManager.getInstance().endCallFor(sender);
									}
								} else {
									Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noIncomingCallMessage);
								}
							} else {
								this.showHelp(sender);
							}
						} else if (args.length >= 2) {
							// For example, "911 fire at spawn" sends "fire at spawn" in red,
							// followed by a new line with the player's location. The message ends
							// with GRAY so that text after it is not red.
							if (args[0].equalsIgnoreCase("911")) {
								if (this.telecomService.isSubscriber(sender.getName())) {
									String message = ChatColor.RED + joinArgs(args, 1);
									String emergencyText = message + "\nPlayer Location - "
											+ new WorldLocation(sender.getLocation()).toString() + ChatColor.GRAY;
									// The recipient is null because the message is broadcast
									// through broadcastText rather than sent to one player.
									EmergencyMessage em = new EmergencyMessage(sender, null, emergencyText);
									this.telecomService.broadcastText(em);
									Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().emergencySentMessage);
								} else {
									Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notSubscribedMessage);
								}
							} else if (args[0].equalsIgnoreCase("reply") || args[0].equalsIgnoreCase("r")) {
								// Reply and conference calling only act when beta features are
								// enabled in Config.
								if (Config.getInstance().isUseBetaFeatures()) {
									if (args.length == 1) {
										this.showHelp(sender);
									} else {
										// The reply goes to the secondary participant of the
										// sender's stored conversation. If that player is offline,
										// getOnlinePlayer gives null and sendText reports them as
										// not online.
										Conversation conv = ConversationManager.getInstance().getConversation(sender.getName());
										if (!conv.isNull()) {
											String to = conv.getSecondaryParticipant();
											Player recipient = TelecomPlugin.getOnlinePlayer(to);
											this.sendText(sender, recipient, args, 1, true);
										} else {
											Messenger.getInstance().sendMessage(sender,
													ColoredMessages.getInstance().noOneToReplyToMessage);
										}
									}
								}
							} else if (args[0].equalsIgnoreCase("call")) {
								// A plain call needs exactly "call NAME". Incoming calls, outgoing
								// rings and active chats are checked before the recipient is
								// looked up, so each blocked state gets its own message.
								if (args.length == 2) {
									if (CallManager.getInstance().hasIncomingCall(sender)) {
										Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().cantCallWhileSomeOneIsCallingYouMessage);
									} else if (CallManager.getInstance().isRinging(sender)) {
										Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().alreadyCallingSomeoneMessage);
									} else if (ChatManager.getInstance().isInChat(sender)) {
										Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().cantCallWhileInACallMessage);
									} else {
										Player recipient = TelecomPlugin.getOnlinePlayer(args[1]);
										// An unknown name and an offline player both give
										// notOnlineMessage.
										if (recipient != null) {
											if (recipient.equals(sender)) {
												Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().cannotCallYourselfMessage);
											} else if (recipient.isOnline()) {
												if (this.telecomService.isSubscriber(recipient.getName())) {
													// placeCall takes the recipient first and the caller
													// second.
													this.telecomService.placeCall(recipient, sender);
												} else {
													Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().otherNotSubscribedMessage);
												}
											} else {
												Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
											}
										} else {
											Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
										}
									}
								} else if (args.length == 3) {
									if (Config.getInstance().isUseBetaFeatures()) {
										// "call add NAME" extends the chat the sender is already
										// in, so the sender must be in a chat. They must also have
										// no incoming call or outgoing ring.
										if (args[1].equalsIgnoreCase("add") && args[2].length() > 0) {
											if (!ChatManager.getInstance().isInChat(sender)) {
												Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().cannotAddToCallMessage);
											} else {
												if (CallManager.getInstance().hasIncomingCall(sender)) {
													Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().cantCallWhileSomeOneIsCallingYouMessage);
												} else if (CallManager.getInstance().isRinging(sender)) {
													Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().alreadyCallingSomeoneMessage);
												} else {
													Player recipient = TelecomPlugin.getOnlinePlayer(args[2]);
													if (recipient != null) {
														if (recipient.equals(sender)) {
															Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().cannotCallYourselfMessage);
														} else if (recipient.isOnline()) {
															if (this.telecomService.isSubscriber(recipient.getName())) {
																// If the recipient's chat is the sender's chat, they
																// are already on this call and nothing is placed.
																if (ChatManager.getInstance().getChatOf(sender).equals(ChatManager.getInstance().getChatOf(recipient))) {
																	Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().alreadyInYourCallMessage);
																} else {
																	// Only players already in the chat are counted. With
																	// a maximum of 4, a chat of 3 lets one more call be
																	// placed, and a chat of 4 gives
																	// tooManyConcurrentCallersMessage.
																	if (ChatManager.getInstance().getChatOf(sender).countChatters() < Config.getInstance().getMaxConcurrentCallers()) {
																		this.telecomService.placeCall(recipient, sender);
																	} else {
																		Messenger.sendHeading(sender,
																				ColoredMessages.getInstance().tooManyConcurrentCallersMessage);
																	}
																}
															} else {
																Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().otherNotSubscribedMessage);
															}
														} else {
															Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
														}
													} else {
														Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
													}
												}
											}
										}
									}
								} else {
									this.showHelp(sender);
								}
							} else if (args.length >= 3) {
								if (args[0].equalsIgnoreCase("send")) {
									Player recipient = TelecomPlugin.getOnlinePlayer(args[1]);
									// The text starts at the third argument, after "send" and the
									// name.
									this.sendText(sender, recipient, args, 2, false);
								}
							} else {
								this.showHelp(sender);
							}
						} else {
							this.showHelp(sender);
						}
					} else {
						// A subscriber without service is told so. If they are in a chat, a
						// PlayerDroppedFromCallEvent is thrown with that chat so listeners can
						// drop them from the call.
						Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noServiceMessage);
						if (ChatManager.getInstance().isInChat(sender)) {
							PlayerDroppedFromCallEvent droppedEvent = new PlayerDroppedFromCallEvent(sender,
									ChatManager.getInstance().getChatOf(sender));
							EventManager.getInstance().throwEvent(droppedEvent);
						}
					}
				} else {
					Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notSubscribedMessage);
				}
			} else {
				Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().noPermissionMessage);
			}
		} else {
			// The missing economy hook is reported both to the player and to the server console.
			Messenger.getInstance().sendMessage(sender, ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
			Messenger.getInstance().sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + ColoredMessages.getInstance().economyNotHookedMessage);
		}
	}

	/**
	 * A sender that is only a CommandSender receives the console error, because every phone action
	 * needs a Player's name, location and permissions.
	 */
	@Override
	public void execute(CommandSender sender, String[] args) {
		Messenger.getInstance().sendConsoleError(sender);
	}

	@Override
	public boolean matches(String cmd, String[] args) {
		// Any /phone invocation matches whatever its arguments; the subcommand is chosen inside
		// execute.
		return cmd.equalsIgnoreCase("phone");
	}

	/**
	 * The list is built again on each call from the current ColoredMessages instance and beta
	 * setting. A reload or a config change therefore shows up in the next help output.
	 */
	private void showHelp(CommandSender sender) {
		// reply and conference help lines are only listed when extended features are on
		helpLines = Config.getInstance().isUseBetaFeatures() ?  new String[] { ColoredMessages.getInstance().phoneUsageBaseMessage, ColoredMessages.getInstance().phoneUsageSendMessage,
						ColoredMessages.getInstance().phoneUsageReplyMessage, ColoredMessages.getInstance().phoneUsageCallMessage, ColoredMessages.getInstance().phoneUsageCallAddMessage,
						ColoredMessages.getInstance().phoneUsageAnswerMessage, ColoredMessages.getInstance().phoneUsageDenyMessage, ColoredMessages.getInstance().phoneUsageEndMessage,
						ColoredMessages.getInstance().phoneUsageEmergencyMessage }
				: new String[] { ColoredMessages.getInstance().phoneUsageBaseMessage, ColoredMessages.getInstance().phoneUsageSendMessage,
						ColoredMessages.getInstance().phoneUsageCallMessage, ColoredMessages.getInstance().phoneUsageAnswerMessage, ColoredMessages.getInstance().phoneUsageDenyMessage,
						ColoredMessages.getInstance().phoneUsageEndMessage, ColoredMessages.getInstance().phoneUsageEmergencyMessage };
				Messenger.getInstance().sendUsage(sender, this.helpLines);
	}
	
	/**
	 * Text delivery shared by send and reply. A missing recipient gives notOnlineMessage, and a
	 * recipient without a subscription gives otherNotSubscribedMessage. Only then is the message
	 * built and passed to the registry.
	 */
	private void sendText(Player sender, Player recipient, String[] args, int start, boolean isReply){
		if (recipient != null) {
			if (this.telecomService.isSubscriber(recipient.getName())) {
				String text = joinArgs(args, start);
				TextMessage tm = new TextMessage(sender, recipient, text);
				this.telecomService.sendText(tm);
			} else {
				Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().otherNotSubscribedMessage);
			}
		} else {
			Messenger.getInstance().sendMessage(sender, ColoredMessages.getInstance().notOnlineMessage);
		}
	}
	
	/**
	 * Joins args from start to the end with single spaces. For example,
	 * ["send","Bob","hi","there"] with start 2 gives "hi there". If start is at or past the end,
	 * the result is an empty string.
	 */
	private static String joinArgs(String[] args, int start) {
		StringBuilder sb = new StringBuilder();
		for (int i = start; i <= args.length - 1; ++i) {
			sb.append(args[i]);
			if (i < args.length - 1) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

}
