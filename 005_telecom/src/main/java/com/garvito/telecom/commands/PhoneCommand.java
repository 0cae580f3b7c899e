package com.garvito.telecom.commands;

import com.garvito.javaevents.EventManager;
import com.garvito.telecom.chat.IncomingCall;
import com.garvito.telecom.custom.events.CallAnswerEvent;
import com.garvito.telecom.custom.events.PlayerDroppedFromCallEvent;
import com.garvito.telecom.framework.SubCommand;
import com.garvito.telecom.lang.MessageSender;
import com.garvito.telecom.lang.Messages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.c.CallManager;
import com.garvito.telecom.c.CallState;
import com.garvito.telecom.c.CarrierManager;
import com.garvito.telecom.c.Economy;
import com.garvito.telecom.c.NetworkSettings;
import com.garvito.telecom.messaging.ConversationManager;
import com.garvito.telecom.models.CellSignal;
import com.garvito.telecom.models.Conversation;
import com.garvito.telecom.models.EmergencyMessage;
import com.garvito.telecom.models.TextMessage;
import com.garvito.telecom.models.WorldLocation;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /phone for players. Checks run in a fixed order before any argument is read: the economy
 * must be ready, then the telecom.use permission or op, then a subscription, then a signal.
 */
public final class PhoneCommand extends SubCommand {
	
	/**
	 * This starts as the list without extended features. showHelp rebuilds it on every call, so
	 * the starting value is only used until help is first shown.
	 */
	private String[] helpLines = new String[] { Messages.getInstance().helpSignal, Messages.getInstance().helpSend,
			Messages.getInstance().helpCall, Messages.getInstance().helpAnswer, Messages.getInstance().helpDeny,
			Messages.getInstance().helpEnd, Messages.getInstance().helpEmergency };
	
	private CarrierManager telecomService;
	private MessageSender messenger;

	public PhoneCommand(CarrierManager telecomService) {
		super();
		this.telecomService = telecomService;
		this.messenger = MessageSender.getInstance();
	}

	/**
	 * The branch is chosen by argument count first, then by the first word. No arguments gives the
	 * signal report, one argument is help, end, answer or deny, and two or more is 911, reply,
	 * call or send.
	 */
	@Override
	public void executeAsPlayer(Player p, String[] args) {
		if (Economy.getInstance().isReady()) {
			if (p.hasPermission("telecom.use") || p.isOp()) {
				if (this.telecomService.isSubscribed(p.getName())) {
					if (this.telecomService.hasSignal(p)) {
						// With no arguments the player gets the signal report for where they are
						// standing now.
						if (args.length == 0) {
							if (this.telecomService.isSubscribed(p.getName())) {
								MessageSender.sendPlain(p, this.telecomService.getSignalReport(p.getName(),
										new WorldLocation(p.getLocation())).toString());
							} else {
								MessageSender.send(p, Messages.getInstance().notSubscribed);
							}
						} else if (args.length == 1) {
							if (args[0].equalsIgnoreCase("help"))
								this.showHelp(p);
							else if (args[0].equalsIgnoreCase("end")) {
								CallState cs = CallState.getInstance();
								// A call still ringing is ended before any active call
								if (CallManager.getInstance().isRecipientRinging(p)) {
									CallManager.getInstance().getOutgoingCall(p).end();
									// If the recipient is still marked as ringing after end(), the
									// outgoing call is cancelled too, so a later "end" does not
									// find it again.
									if (CallManager.getInstance().isRecipientRinging(p))
										CallManager.getInstance().cancelOutgoingCall(p);
								} else if (cs.isInCall(p)) {
									cs.leaveCall(p);
									// The carrier name on the message comes from the signal at the
									// player's current location.
									CellSignal actualSignal = CarrierManager.getInstance().getSignal(p.getName(),
											p.getLocation());
									MessageSender.sendAsCarrier(actualSignal.getCarrierName(), p,
											Messages.getInstance().callEnded);
								} else {
									MessageSender.send(p, Messages.getInstance().notInCall);
								}
							} else if (args[0].equalsIgnoreCase("answer")) {
								// A player already in a call cannot answer. The answer itself is
								// left to CallAnswerEvent listeners.
								if (CallState.getInstance().isInCall(p))
									MessageSender.send(p, Messages.getInstance().cannotAnswerInCall);
								else if (CallManager.getInstance().hasIncomingCall(p)) {
									IncomingCall ic = CallManager.getInstance().getIncomingCall(p);
									EventManager.getInstance().throwEvent(new CallAnswerEvent(p, ic));
								} else {
									MessageSender.send(p, Messages.getInstance().noIncomingCall);
								}
							} else if (args[0].equalsIgnoreCase("deny")) {
								if (CallManager.getInstance().hasIncomingCall(p)) {
									IncomingCall ic = CallManager.getInstance().getIncomingCall(p);
									// A placeholder incoming call is neither declined nor removed.
									if (!ic.isNull()) {
										ic.decline(p);
										CallManager.getInstance().removeIncomingCall(p);
									}
								} else {
									MessageSender.send(p, Messages.getInstance().noIncomingCall);
								}
							} else {
								this.showHelp(p);
							}
						} else if (args.length >= 2) {
							if (args[0].equalsIgnoreCase("911")) {
								if (this.telecomService.isSubscribed(p.getName())) {
									// Text after "911" is joined and shown in red. For example,
									// "911 help me" becomes "help me" in red, followed by the
									// location line, then a switch back to gray.
									String message = ChatColor.RED + joinArgs(args, 1);
									final String fres = message + "\nPlayer Location - "
											+ new WorldLocation(p.getLocation()).toString() + ChatColor.GRAY;
									// The emergency message has no single recipient.
									EmergencyMessage em = new EmergencyMessage(p, null, fres);
									this.telecomService.sendEmergency(em);
									MessageSender.send(p, Messages.getInstance().emergencySent);
								} else {
									MessageSender.send(p, Messages.getInstance().notSubscribed);
								}
							} else if (args[0].equalsIgnoreCase("reply") || args[0].equalsIgnoreCase("r")) {
								// Reply only works with extended features on. Otherwise the
								// command does nothing and sends no message.
								if (NetworkSettings.getInstance().isExtendedFeaturesEnabled()) {
									if (args.length == 1) {
										this.showHelp(p);
									} else {
										// A reply goes to the conversation's secondary
										// participant. If that player is offline, recipient is
										// null and sendText reports player not found.
										Conversation conv = ConversationManager.getInstance().getConversation(p.getName());
										if (!conv.isNull()) {
											String to = conv.getSecondaryParticipant();
											Player recipient = TelecomPlugin.getOnlinePlayer(to);
											this.sendText(p, recipient, args, 1, true);
										} else {
											MessageSender.send(p,
													Messages.getInstance().noConversation);
										}
									}
								}
							} else if (args[0].equalsIgnoreCase("call")) {
								// "call NAME" starts a new call. It is refused while an incoming
								// call is pending, while the player is already ringing someone, or
								// while they are in a call.
								if (args.length == 2) {
									if (CallManager.getInstance().hasIncomingCall(p)) {
										MessageSender.send(p, Messages.getInstance().incomingCallPending);
									} else if (CallManager.getInstance().isRecipientRinging(p)) {
										MessageSender.send(p, Messages.getInstance().alreadyCalling);
									} else if (CallState.getInstance().isInCall(p)) {
										MessageSender.send(p, Messages.getInstance().cannotCallInCall);
									} else {
										Player recipient = TelecomPlugin.getOnlinePlayer(args[1]);
										if (recipient != null) {
											if (recipient.equals(p)) {
												MessageSender.send(p, Messages.getInstance().cannotCallSelf);
											} else if (recipient.isOnline()) {
												if (this.telecomService.isSubscribed(recipient.getName())) {
													// placeCall takes the recipient first and the caller
													// second.
													this.telecomService.placeCall(recipient, p);
												} else {
													MessageSender.send(p, Messages.getInstance().recipientNotSubscribed);
												}
											} else {
												MessageSender.send(p, Messages.getInstance().playerNotFound);
											}
										} else {
											MessageSender.send(p, Messages.getInstance().playerNotFound);
										}
									}
								} else if (args.length == 3) {
									if (NetworkSettings.getInstance().isExtendedFeaturesEnabled()) {
										if (args[1].equalsIgnoreCase("add") && args[2].length() > 0) {
											if (!CallState.getInstance().isInCall(p)) {
												MessageSender.send(p, Messages.getInstance().notInCallToAdd);
											} else {
												if (CallManager.getInstance().hasIncomingCall(p)) {
													MessageSender.send(p, Messages.getInstance().incomingCallPending);
												} else if (CallManager.getInstance().isRecipientRinging(p)) {
													MessageSender.send(p, Messages.getInstance().alreadyCalling);
												} else {
													Player recipient = TelecomPlugin.getOnlinePlayer(args[2]);
													if (recipient != null) {
														if (recipient.equals(p)) {
															MessageSender.send(p, Messages.getInstance().cannotCallSelf);
														} else if (recipient.isOnline()) {
															if (this.telecomService.isSubscribed(recipient.getName())) {
																// The recipient is refused if they are already in
																// this same call.
																if (CallState.getInstance().getCall(p).equals(CallState.getInstance().getCall(recipient))) {
																	MessageSender.send(p, Messages.getInstance().recipientAlreadyInCall);
																} else {
																	// The participant count must be strictly below the
																	// maximum. With a maximum of 4, a player can add
																	// while 3 are in the call, but not at 4.
																	if (CallState.getInstance().getCall(p).getParticipantCount() < NetworkSettings.getInstance().getMaxCallParticipants()) {
																		this.telecomService.placeCall(recipient, p);
																	} else {
																		MessageSender.sendWarning(p,
																				Messages.getInstance().callFull);
																	}
																}
															} else {
																MessageSender.send(p, Messages.getInstance().recipientNotSubscribed);
															}
														} else {
															MessageSender.send(p, Messages.getInstance().playerNotFound);
														}
													} else {
														MessageSender.send(p, Messages.getInstance().playerNotFound);
													}
												}
											}
										}
									}
								} else {
									this.showHelp(p);
								}
							} else if (args.length >= 3) {
								if (args[0].equalsIgnoreCase("send")) {
									Player recipient = TelecomPlugin.getOnlinePlayer(args[1]);
									this.sendText(p, recipient, args, 2, false);
								}
							} else {
								this.showHelp(p);
							}
						} else {
							this.showHelp(p);
						}
					} else {
						// If signal is lost during a call, the player is dropped through
						// PlayerDroppedFromCallEvent as well as being told.
						MessageSender.send(p, Messages.getInstance().noSignal);
						if (CallState.getInstance().isInCall(p)) {
							PlayerDroppedFromCallEvent call = new PlayerDroppedFromCallEvent(p,
									CallState.getInstance().getCall(p));
							EventManager.getInstance().throwEvent(call);
						}
					}
				} else {
					MessageSender.send(p, Messages.getInstance().notSubscribed);
				}
			} else {
				MessageSender.send(p, Messages.getInstance().noPermission);
			}
		} else {
			// A missing economy is reported to both the player and the console.
			MessageSender.send(p, ChatColor.YELLOW + Messages.getInstance().economyMissing);
			MessageSender.send(TelecomPlugin.getInstance().getServer().getConsoleSender(), ChatColor.YELLOW + Messages.getInstance().economyMissing);
		}
	}

	@Override
	public void executeAsConsole(CommandSender p, String[] args) {
		MessageSender.sendPlayersOnly(p);
	}

	@Override
	public boolean matches(String cmd, String[] args) {
		// Any /phone matches, whatever the arguments.
		return cmd.equalsIgnoreCase("phone");
	}

	/**
	 * The help list is rebuilt each time so that a change to the extended-features setting shows
	 * at once.
	 */
	private void showHelp(CommandSender p) {
		// reply and conference help lines are only listed when extended features are on
		helpLines = NetworkSettings.getInstance().isExtendedFeaturesEnabled() ?  new String[] { Messages.getInstance().helpSignal, Messages.getInstance().helpSend,
						Messages.getInstance().helpReply, Messages.getInstance().helpCall, Messages.getInstance().helpCallAdd,
						Messages.getInstance().helpAnswer, Messages.getInstance().helpDeny, Messages.getInstance().helpEnd,
						Messages.getInstance().helpEmergency }
				: new String[] { Messages.getInstance().helpSignal, Messages.getInstance().helpSend,
						Messages.getInstance().helpCall, Messages.getInstance().helpAnswer, Messages.getInstance().helpDeny,
						Messages.getInstance().helpEnd, Messages.getInstance().helpEmergency };
				MessageSender.sendLines(p, this.helpLines);
	}
	
	/**
	 * Sends args from start onward as a text. A null recipient reports player not found, and an
	 * unsubscribed recipient is refused.
	 */
	private void sendText(Player p, Player recipient, String[] args, int start, boolean isReply){
		if (recipient != null) {
			if (this.telecomService.isSubscribed(recipient.getName())) {
				if (recipient != null) {
					String text = joinArgs(args, start);
					TextMessage tm = new TextMessage(p, recipient, text);
					this.telecomService.sendTextMessage(tm);
				}
			} else {
				MessageSender.send(p, Messages.getInstance().recipientNotSubscribed);
			}
		} else {
			MessageSender.send(p, Messages.getInstance().playerNotFound);
		}
	}
	
	/**
	 * Joins args from start to the end with single spaces. For example,
	 * ["send","Bob","hi","there"] with start 2 gives "hi there", and a start at or past the end
	 * gives an empty string.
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
