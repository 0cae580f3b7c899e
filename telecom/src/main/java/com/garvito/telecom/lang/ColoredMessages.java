/*
 * Turns the raw texts from LanguageConfig into chat-ready strings and keeps them in one shared
 * object. Most strings get a leading ChatColor code, a few are assembled from several pieces, and
 * the rest are passed through as the config text. Callers get the object from getInstance(), which
 * builds it lazily, rebuilds it after invalidate() has flagged it, and logs the langLoaded text to
 * the console on each build. The only shared state is the two static fields, cachedInstance and
 * stale. Since the constructor reads LanguageConfig.getInstance() for every field, each build
 * reflects whatever LanguageConfig holds at that moment.
 */
package com.garvito.telecom.lang;

import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.ChatColor;

/**
 * A snapshot of LanguageConfig texts with ChatColor codes baked in, built once and reused. Changes
 * to LanguageConfig after construction are not seen until invalidate() forces a rebuild.
 */
public final class ColoredMessages {
    /**
     * The one object returned by getInstance(). This class replaces it with a new object on each
     * rebuild rather than changing it in place, so a caller holding an older reference keeps the
     * texts that object was built with.
     */
    private static ColoredMessages cachedInstance;
    /**
     * Set by invalidate() and cleared when getInstance() rebuilds. The first build happens because
     * cachedInstance is null, not because of this flag.
     */
    private static boolean stale = false;
    /**
     * Built from callPrefix with colors added. It is distinct from phonePrefix, which is copied
     * verbatim.
     */
    public String prefix;
    /**
     * Like every message field below, it is public and is assigned only in the constructor.
     * Callers read it from the object getInstance() returns. A reference kept from an earlier call
     * skips the stale check, so after invalidate() it still holds the old text.
     */
    public String carrierExistsMessage;
    public String carrierCreatedMessage;
    public String alreadyOwnCarrierMessage;
    public String createdTowerMessage;
    public String notAnOwnerMessage;
    public String couldntFindBlockMessage;
    public String towerAlreadyExistsMessage;
    public String cannotBuildTowerHereMessage;
    public String carrierJoinMessage;
    public String carrierLeaveMessage;
    public String noCarrierNameMessage;
    public String alreadySubscribedMessage;
    public String notSubscribedMessage;
    public String otherNotSubscribedMessage;
    public String notOnlineMessage;
    public String messageSentMessage;
    public String messageFailedMessage;
    public String messageSendingMessage;
    public String noServiceMessage;
    public String noPermissionMessage;
    public String toNoServiceMessage;
    public String notEnoughMoneyMessage;
    public String carrierMessageText;
    public String defaultTowerMessage;
    public String ownerLeaveErrorMessage;
    public String notValidPriceMessage;
    public String carrierDeletedMessage;
    public String carrierShutdownMessage;
    public String towerProtectionMessage;
    public String ownerBreakMessage;
    public String notOwnerBreakMessage;
    public String ownerNotifyMessage;
    public String configLoadedMessage;
    public String configSavedMessage;
    public String emergencySentMessage;
    public String callStartedMessage;
    public String callEndedMessage;
    public String cannotCallYourselfMessage;
    public String callDeniedMessage;
    public String callBusyMessage;
    public String playerLeftMessage;
    public String cantCallWhileInACallMessage;
    public String cantAnswerWhileInACallMessage;
    public String noIncomingCallMessage;
    public String notInCallMessage;
    public String cantCallWhileSomeOneIsCallingYouMessage;
    public String callingMessage;
    public String callEndedAlertMessage;
    public String alreadyCallingSomeoneMessage;
    public String callEndedNoAnswerMessage;
    public String callEndedYouDidntAnswerMessage;
    public String callFromMessage;
    public String droppedPlayerMessage;
    public String youHaveMessage;
    public String secondsToAnswerMessage;
    public String phoneUsageBaseMessage;
    public String phoneUsageSendMessage;
    public String phoneUsageReplyMessage;
    public String phoneUsageCallMessage;
    public String phoneUsageAnswerMessage;
    public String phoneUsageEndMessage;
    public String phoneUsageDenyMessage;
    public String phoneUsageHelpMessage;
    public String phoneUsageCallAddMessage;
    public String phoneUsageEmergencyMessage;
    public String answerHelpUseMessage;
    public String answerHelpAnswerCommandMessage;
    public String answerHelpAnswerTextMessage;
    public String answerHelpDenyCommandMessage;
    public String answerHelpDenyTextMessage;
    public String economyNotHookedMessage;
    public String newCallerJoinedMessage;
    public String callerLeftMessage;
    public String cannotAddToCallMessage;
    public String alreadyInYourCallMessage;
    public String tooManyConcurrentCallersMessage;
    public String noOneToReplyToMessage;
    public String noPartnersMessage;
    public String peeringSentMessage;
    public String peeringAlreadyPendingMessage;
    public String peeringNotAnsweredInTimeMessage;
    public String peeringNotAnsweredMessage;
    public String peeringFromMessage;
    public String peeringAcceptUseMessage;
    public String peeringAcceptCommandMessage;
    public String peeringAcceptTextMessage;
    public String peeringDenyCommandMessage;
    public String peeringDenyTextMessage;
    public String peeringDeniedMessage;
    public String yourPeeringDeniedMessage;
    public String peeringAcceptedMessage;
    public String youAreNotPartnersMessage;
    public String alreadyPartnersMessage;
    public String youRemovedPeeringMessage;
    public String peeringRemovedMessage;
    public String peeringCanceledMessage;
    public String workerAddedMessage;
    public String workerRemovedMessage;
    public String workerAlreadyExistsMessage;
    public String workerAlreadyInAnotherCarrierMessage;
    public String noWorkerRoleMessage;
    public String cantBeYourselfMessage;
    public String workerDoesntExistMessage;
    public String theyOwnACarrierMessage;
    public String addedAsWorkerMessage;
    public String removedAsWorkerMessage;
    public String notAWorkerMessage;
    public String youHaveQuitMessage;
    public String ownerCantQuitMessage;
    public String placeholderNotSubscribedMessage;
    public String placeholderNoCarrierMessage;
    public String phonePrefixMessage;

	/**
	 * Every value is read through LanguageConfig.getInstance(), so a rebuild picks up whichever
	 * LanguageConfig object is current. Adding ChatColor in front inserts its section-sign code
	 * pair. For example, RED + "Carrier already exists!" gives "§cCarrier already exists!".
	 */
	private ColoredMessages() {
		// With the default "Call", this yields "§b[§7Call§b] §7". It renders as "[Call] " with
		// aqua brackets, and the trailing GRAY makes any text appended after it gray.
		prefix = ChatColor.AQUA + "[" + ChatColor.GRAY + LanguageConfig.getInstance().getCallPrefix() + ChatColor.AQUA
				+ "] " + ChatColor.GRAY;
		// Each colored field is a ChatColor constant joined to the config text by string
		// concatenation, so the color code comes first and the text follows unchanged. Java turns
		// a null operand into the word null here, so a getter returning null would yield RED
		// followed by null rather than an exception at this point.
		carrierExistsMessage = ChatColor.RED + LanguageConfig.getInstance().getCarrierExists();
		// The this. qualifier changes nothing; it assigns the same instance field as the
		// unqualified lines around it.
		this.carrierCreatedMessage = ChatColor.GREEN + LanguageConfig.getInstance().getCarrierCreated();
		alreadyOwnCarrierMessage = ChatColor.RED + LanguageConfig.getInstance().getAlreadyOwnCarrier();
		createdTowerMessage = ChatColor.GREEN + LanguageConfig.getInstance().getCreatedTower();
		notAnOwnerMessage = ChatColor.RED + LanguageConfig.getInstance().getNotAnOwner();
		couldntFindBlockMessage = ChatColor.RED + LanguageConfig.getInstance().getCouldntFindBlock();
		towerAlreadyExistsMessage = ChatColor.RED + LanguageConfig.getInstance().getTowerAlreadyExists();
		// Unlike its neighbours, this text gets no ChatColor, so any color comes only from the
		// config text itself.
		cannotBuildTowerHereMessage = LanguageConfig.getInstance().getCannotBuildTowerHere();
		carrierJoinMessage = ChatColor.GREEN + LanguageConfig.getInstance().getCarrierJoin();
		// GRAY is used here, as for carrierDeleted and messageSending. Most error texts use RED
		// and most success texts use GREEN, but the color is chosen field by field and nothing
		// enforces a grouping.
		carrierLeaveMessage = ChatColor.GRAY + LanguageConfig.getInstance().getCarrierLeave();
		noCarrierNameMessage = ChatColor.RED + LanguageConfig.getInstance().getNoCarrierName();
		alreadySubscribedMessage = ChatColor.RED + LanguageConfig.getInstance().getAlreadySubscribed();
		notSubscribedMessage = ChatColor.RED + LanguageConfig.getInstance().getNotSubscribed();
		otherNotSubscribedMessage = ChatColor.RED + LanguageConfig.getInstance().getOtherNotSubscribed();
		notOnlineMessage = ChatColor.RED + LanguageConfig.getInstance().getNotOnline();
		messageSentMessage = ChatColor.GREEN + LanguageConfig.getInstance().getMessageSent();
		messageFailedMessage = ChatColor.RED + LanguageConfig.getInstance().getMessageFailed();
		// The field and getter names differ: messageSendingMessage is filled from getSending(), so
		// search by getter when tracing a config key.
		messageSendingMessage = ChatColor.GRAY + LanguageConfig.getInstance().getSending();
		noServiceMessage = ChatColor.RED + LanguageConfig.getInstance().getNoService();
		noPermissionMessage = ChatColor.RED + LanguageConfig.getInstance().getNoPermission();
		toNoServiceMessage = ChatColor.RED + LanguageConfig.getInstance().getToNoService();
		notEnoughMoneyMessage = ChatColor.RED + LanguageConfig.getInstance().getNotEnoughMoney();
		carrierMessageText = ChatColor.AQUA + LanguageConfig.getInstance().getCarrierMessage();
		defaultTowerMessage = ChatColor.RED + LanguageConfig.getInstance().getDefaultTower();
		ownerLeaveErrorMessage = ChatColor.RED + LanguageConfig.getInstance().getOwnerLeaveError();
		notValidPriceMessage = ChatColor.RED + LanguageConfig.getInstance().getNotValidPrice();
		carrierDeletedMessage = ChatColor.GRAY + LanguageConfig.getInstance().getCarrierDeleted();
		carrierShutdownMessage = ChatColor.RED + LanguageConfig.getInstance().getCarrierShutdown();
		towerProtectionMessage = ChatColor.RED + LanguageConfig.getInstance().getTowerProtection();
		// YELLOW appears only here among the tower texts, which sets ownerBreak apart from the RED
		// notOwnerBreak and towerProtection texts.
		ownerBreakMessage = ChatColor.YELLOW + LanguageConfig.getInstance().getOwnerBreak();
		notOwnerBreakMessage = ChatColor.RED + LanguageConfig.getInstance().getNotOwnerBreak();
		ownerNotifyMessage = ChatColor.RED + LanguageConfig.getInstance().getOwnerNotify();
		configLoadedMessage = ChatColor.GREEN + LanguageConfig.getInstance().getConfigLoaded();
		configSavedMessage = ChatColor.GREEN + LanguageConfig.getInstance().getConfigSaved();
		emergencySentMessage = ChatColor.GREEN + LanguageConfig.getInstance().getEmergencySent();
		// Assembled from three config texts around a fixed command. The defaults give "Call
		// Started Use: /phone end To end the call." in green, gray, red and gray. The "/phone end"
		// part is not taken from lang.json.
		callStartedMessage = new StringBuilder().append(ChatColor.GREEN).append(LanguageConfig.getInstance().getCallStarted())
				.append(ChatColor.GRAY).append(" ").append(LanguageConfig.getInstance().getCallStartedUse())
				.append(ChatColor.RED).append(" /phone end ").append(ChatColor.GRAY)
				.append(LanguageConfig.getInstance().getCallStartedEndCall()).toString();
		// callEndedMessage and callEndedAlertMessage both come from getCallEnded() with RED, so
		// within one build they always hold identical strings, and editing the callEnded text
		// changes both.
		callEndedMessage = ChatColor.RED + LanguageConfig.getInstance().getCallEnded();
		cannotCallYourselfMessage = ChatColor.RED + LanguageConfig.getInstance().getCannotCallYourself();
		callDeniedMessage = ChatColor.RED + LanguageConfig.getInstance().getCallDenied();
		callBusyMessage = ChatColor.RED + LanguageConfig.getInstance().getCallBusy();
		playerLeftMessage = ChatColor.RED + LanguageConfig.getInstance().getPlayerLeft();
		cantCallWhileInACallMessage = ChatColor.RED + LanguageConfig.getInstance().getCantCallWhileInACall();
		cantAnswerWhileInACallMessage = ChatColor.RED + LanguageConfig.getInstance().getCantAnswerWhileInACall();
		// noIncomingCallMessage is filled from getNoOneCalling(), a different name from the field.
		noIncomingCallMessage = ChatColor.RED + LanguageConfig.getInstance().getNoOneCalling();
		notInCallMessage = ChatColor.RED + LanguageConfig.getInstance().getNotInCall();
		cantCallWhileSomeOneIsCallingYouMessage = ChatColor.RED
				+ LanguageConfig.getInstance().getCantCallWhileSomeOneIsCallingYou();
		// The trailing space and GRAY mean a name appended after "Calling:" shows gray and is
		// separated by a space.
		callingMessage = ChatColor.GREEN + LanguageConfig.getInstance().getCalling() + " " + ChatColor.GRAY;
		callEndedAlertMessage = ChatColor.RED + LanguageConfig.getInstance().getCallEnded();
		alreadyCallingSomeoneMessage = ChatColor.RED + LanguageConfig.getInstance().getAlreadyCallingSomeone();
		callEndedNoAnswerMessage = ChatColor.RED + LanguageConfig.getInstance().getCallEndedNoAnswer();
		callEndedYouDidntAnswerMessage = ChatColor.RED + LanguageConfig.getInstance().getCallEndedYouDidntAnswer();
		// No color is added at the end, unlike callingMessage, so anything appended after this
		// text continues in GREEN unless it brings its own color.
		callFromMessage = ChatColor.GREEN + LanguageConfig.getInstance().getCallFrom();
		// The space comes after the color code, so a name placed in front still reads as "name has
		// dropped from the call." with the message part in red.
		droppedPlayerMessage = ChatColor.RED + " " + LanguageConfig.getInstance().getDroppedPlayerFromCall();
		// Spacing on both pieces lets a number be placed between them. For example, youHave + 20 +
		// secondsToAnswer gives "You have 20 seconds to answer.", with no color added here.
		youHaveMessage = LanguageConfig.getInstance().getYouHave() + " ";
		secondsToAnswerMessage = " " + LanguageConfig.getInstance().getSecondsToAnswer();

		// The usage lines, the answer-help pieces and economyNotHooked are copied without any
		// ChatColor.
		phoneUsageBaseMessage = LanguageConfig.getInstance().getPhoneUsageBase();
		phoneUsageSendMessage = LanguageConfig.getInstance().getPhoneUsageSend();
		phoneUsageReplyMessage = LanguageConfig.getInstance().getPhoneUsageReply();
		phoneUsageCallMessage = LanguageConfig.getInstance().getPhoneUsageCall();
		phoneUsageAnswerMessage = LanguageConfig.getInstance().getPhoneUsageAnswer();
		phoneUsageEndMessage = LanguageConfig.getInstance().getPhoneUsageEnd();
		phoneUsageDenyMessage = LanguageConfig.getInstance().getPhoneUsageDeny();
		phoneUsageHelpMessage = LanguageConfig.getInstance().getPhoneUsageHelp();
		phoneUsageCallAddMessage = LanguageConfig.getInstance().getPhoneUsageCallAdd();
		phoneUsageEmergencyMessage = LanguageConfig.getInstance().getPhoneUsageEmergency();
		// The answer-help texts are split into a Use part plus separate command and text parts for
		// answering and denying. This class stores them separately and never joins them, so any
		// layout or coloring happens where they are sent.
		answerHelpUseMessage = LanguageConfig.getInstance().getAnswerHelpWhileCallingUse();
		answerHelpAnswerCommandMessage = LanguageConfig.getInstance().getAnswerHelpWhileCallingAnswerCommand();
		answerHelpAnswerTextMessage = LanguageConfig.getInstance().getAnswerHelpWhileCallingAnswerMessage();
		answerHelpDenyCommandMessage = LanguageConfig.getInstance().getAnswerHelpWhileCallingDenyCommand();
		answerHelpDenyTextMessage = LanguageConfig.getInstance().getAnswerHelpWhileCallingDenyMessage();
		economyNotHookedMessage = LanguageConfig.getInstance().getEconomyNotHooked();

		// The multi-caller texts follow: a new caller joining is shown in AQUA, while leaving and
		// the refusals are shown in RED.
		newCallerJoinedMessage = ChatColor.AQUA + LanguageConfig.getInstance().getNewCallerJoined();
		callerLeftMessage = ChatColor.RED + LanguageConfig.getInstance().getCallerLeft();
		// The field name drops the UnlessInCall part of its getter's name.
		cannotAddToCallMessage = ChatColor.RED + LanguageConfig.getInstance().getCannotAddToCallUnlessInCall();
		alreadyInYourCallMessage = ChatColor.RED + LanguageConfig.getInstance().getAlreadyInYourCall();
		tooManyConcurrentCallersMessage = ChatColor.RED + LanguageConfig.getInstance().getTooManyConcurrentCallers();

		// From here down to peeringCanceled the texts cover replies and carrier peering;
		// noOneToReplyTo is the only reply error among them.
		noOneToReplyToMessage = ChatColor.RED + LanguageConfig.getInstance().getNoOneToReplyTo();
		noPartnersMessage = ChatColor.RED + LanguageConfig.getInstance().getNoPartners();
		peeringSentMessage = ChatColor.GREEN + LanguageConfig.getInstance().getPeeringSent();
		peeringAlreadyPendingMessage = ChatColor.RED + LanguageConfig.getInstance().getPeeringAlreadyPending();
		peeringNotAnsweredInTimeMessage = ChatColor.RED + LanguageConfig.getInstance().getPeeringNotAnsweredInTime();
		peeringNotAnsweredMessage = ChatColor.RED + LanguageConfig.getInstance().getPeeringNotAnswered();
		// GOLD is used for the incoming peering request and for the two removal notices. The
		// accept and deny help pieces that follow are left uncolored, like the call answer-help
		// pieces.
		peeringFromMessage = ChatColor.GOLD + LanguageConfig.getInstance().getPeeringFrom();
		peeringAcceptUseMessage = LanguageConfig.getInstance().getPeeringAnswerHelpWhilePendingUse();
		peeringAcceptCommandMessage = LanguageConfig.getInstance().getPeeringHelpWhilePendingAnswerCommand();
		peeringAcceptTextMessage = LanguageConfig.getInstance().getPeeringHelpWhilePendingAnswerMessage();
		peeringDenyCommandMessage = LanguageConfig.getInstance().getPeeringHelpWhilePendingDenyCommand();
		peeringDenyTextMessage = LanguageConfig.getInstance().getPeeringHelpWhilePendingDenyMessage();
		peeringDeniedMessage = ChatColor.RED + LanguageConfig.getInstance().getPeeringDenied();
		// peeringDenied and yourPeeringDenied are separate texts read from different getters,
		// though both are RED.
		yourPeeringDeniedMessage = ChatColor.RED + LanguageConfig.getInstance().getYourPeeringAgreementDenied();
		peeringAcceptedMessage = ChatColor.GREEN + LanguageConfig.getInstance().getPeeringAccepted();
		youAreNotPartnersMessage = ChatColor.RED + LanguageConfig.getInstance().getYouAreNotPartners();
		alreadyPartnersMessage = ChatColor.RED + LanguageConfig.getInstance().getAlreadyPartners();
		youRemovedPeeringMessage = ChatColor.GOLD + LanguageConfig.getInstance().getYouRemovedAPeeringAgreement();
		peeringRemovedMessage = ChatColor.GOLD + LanguageConfig.getInstance().getAPeeringAgreementWasRemoved();
		peeringCanceledMessage = ChatColor.RED + LanguageConfig.getInstance().getPeeringCanceled();

		// Worker texts are copied verbatim. Any '&' codes in them are left untranslated by this
		// class.
		workerAddedMessage = LanguageConfig.getInstance().getWorkerAdded();
		// Like workerAdded above, each worker and quit text is stored exactly as its getter
		// returns it, down to ownerCantQuit.
		workerRemovedMessage = LanguageConfig.getInstance().getWorkerRemoved();
		workerAlreadyExistsMessage = LanguageConfig.getInstance().getWorkerAlreadyExists();
		workerAlreadyInAnotherCarrierMessage = LanguageConfig.getInstance().getWorkerAlreadyExistsInAnotherCarrier();
		noWorkerRoleMessage = LanguageConfig.getInstance().getNoWorkerRoleExists();
		cantBeYourselfMessage = LanguageConfig.getInstance().getCantBeYourself();
		workerDoesntExistMessage = LanguageConfig.getInstance().getWorkerDoesntExist();
		theyOwnACarrierMessage = LanguageConfig.getInstance().getTheyOwnACarrier();
		addedAsWorkerMessage = LanguageConfig.getInstance().getAddedAsWorker();
		removedAsWorkerMessage = LanguageConfig.getInstance().getRemovedAsWorker();
		notAWorkerMessage = LanguageConfig.getInstance().getNotAWorker();
		youHaveQuitMessage = LanguageConfig.getInstance().getYouHaveQuit();
		ownerCantQuitMessage = LanguageConfig.getInstance().getOwnerCantQuit();
		
		// Placeholders and phonePrefix are copied verbatim, with '&' codes left as they are.
		placeholderNotSubscribedMessage = LanguageConfig.getInstance().getPlaceholderNotSubscribed();
		placeholderNoCarrierMessage = LanguageConfig.getInstance().getPlaceholderNoCarrier();
		// No field is computed from another field, so the order of these assignments does not
		// affect any result. Reordering or adding lines only changes the order in which getters
		// are called.
		phonePrefixMessage = LanguageConfig.getInstance().getPhonePrefix();
	}

	/**
	 * Rebuilds when there is no cached instance or when invalidate() has been called. Each rebuild
	 * also sends the langLoaded text, uncolored, to the console through Messenger.
	 */
	public static ColoredMessages getInstance() {
		// Either condition alone triggers a rebuild. With a cached instance and stale false, the
		// method returns at once without reading LanguageConfig or sending anything.
		if ((ColoredMessages.cachedInstance == null) || ColoredMessages.stale) {
			// If the constructor throws, neither the cache nor the flag changes, so the old
			// instance, or null, stays in place and the next call tries the build again.
			ColoredMessages.cachedInstance = new ColoredMessages();
			// The flag is cleared only after the new object is stored, so the cache is never
			// marked fresh while still holding the old strings.
			ColoredMessages.stale = false;
			// The log is sent after the cache and flag are updated, so a getInstance() call made
			// during this send would get the new object instead of building again. The text is
			// read straight from LanguageConfig and carries no ChatColor.
			Messenger.getInstance().sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(),
					LanguageConfig.getInstance().getLangLoaded());
		}
		// Every caller gets the same object until the next invalidate() is followed by a call
		// here, so two results compare equal by identity until then.
		return ColoredMessages.cachedInstance;
	}

	/**
	 * Only marks the cache. The rebuild happens on the next getInstance() call, and objects
	 * already handed out keep their old strings.
	 */
	public static void invalidate() {
		// Repeated calls before the next getInstance() still lead to just one rebuild, because
		// each one only sets the flag to true again.
		stale = true;
	}
}
