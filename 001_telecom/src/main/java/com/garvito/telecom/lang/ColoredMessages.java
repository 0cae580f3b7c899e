package com.garvito.telecom.lang;

import com.garvito.telecom.main.TelecomPlugin;

import org.bukkit.ChatColor;

/**
 * A snapshot of LanguageConfig texts with ChatColor codes baked in, built once and reused. Changes
 * to LanguageConfig after construction are not seen until invalidate() forces a rebuild.
 */
public final class ColoredMessages {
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
    public String carrierExists;
    public String carrierCreatedMessage;
    public String alreadyOwnCarrier;
    public String createdTower;
    public String notAnOwner;
    public String couldntFindBlock;
    public String towerAlreadyExists;
    public String carrierJoin;
    public String carrierLeave;
    public String noCarrierName;
    public String alreadySubscribed;
    public String notSubscribed;
    public String otherNotSubscribed;
    public String notOnline;
    public String messageSent;
    public String messageFailed;
    public String sending;
    public String noService;
    public String noPermission;
    public String toNoService;
    public String notEnoughMoney;
    public String carrierMessage;
    public String defaultTower;
    public String ownerLeaveError;
    public String notValidPrice;
    public String carrierDeleted;
    public String carrierShutdown;
    public String towerProtection;
    public String ownerBreak;
    public String notOwnerBreak;
    public String ownerNotify;
    public String configLoaded;
    public String configSaved;
    public String emergencySent;
    public String callStarted;
    public String callEnded;
    public String cannotCallYourself;
    public String callDenied;
    public String callBusy;
    public String playerLeft;
    public String cantCallWhileInACall;
    public String cantAnswerWhileInACall;
    public String noOneCalling;
    public String notInCall;
    public String cantCallWhileSomeOneIsCallingYou;
    public String calling;
    public String callCanceled;
    public String alreadyCallingSomeone;
    public String callEndedNoAnswer;
    public String callEndedYouDidntAnswer;
    public String callFrom;
    public String droppedPlayerFromCall;
    public String youHave;
    public String secondsToAnswer;
    public String phoneUsageBase;
    public String phoneUsageSend;
    public String phoneUsageReply;
    public String phoneUsageCall;
    public String phoneUsageAnswer;
    public String phoneUsageEnd;
    public String phoneUsageDeny;
    public String phoneUsageHelp;
    public String phoneUsageCallAdd;
    public String answerHelpWhileCallingUse;
    public String answerHelpWhileCallingAnswerCommand;
    public String answerHelpWhileCallingAnswerMessage;
    public String answerHelpWhileCallingDenyCommand;
    public String answerHelpWhileCallingDenyMessage;
    public String economyNotHooked;
    public String newCallerJoined;
    public String callerLeft;
    public String cannotAddToCallUnlessInCall;
    public String alreadyInYourCall;
    public String tooManyConcurrentCallers;
    public String noOneToReplyTo;
    public String noPartners;
    public String peeringSent;
    public String peeringAlreadyPending;
    public String peeringNotAnsweredInTime;
    public String peeringNotAnswered;
    public String peeringFrom;
    public String peeringAnswerHelpWhilePendingUse;
    public String peeringHelpWhilePendingAnswerCommand;
    public String peeringHelpWhilePendingAnswerMessage;
    public String peeringHelpWhilePendingDenyCommand;
    public String peeringHelpWhilePendingDenyMessage;
    public String peeringDenied;
    public String yourPeeringAgreementDenied;
    public String peeringAccepted;
    public String youAreNotPartners;
    public String alreadyPartners;
    public String youRemovedAPeeringAgreement;
    public String aPeeringAgreementWasRemoved;
    public String peeringCanceled;
    public String workerAdded;
    public String workerRemoved;
    public String workerAlreadyExists;
    public String workerAlreadyExistsInAnotherCarrier;
    public String noWorkerRoleExists;
    public String cantBeYourself;
    public String workerDoesntExist;
    public String theyOwnACarrier;
    public String addedAsWorker;
    public String removedAsWorker;
    public String notAWorker;
    public String youHaveQuit;
    public String ownerCantQuit;
    public String placeholderNotSubscribed;
    public String placeholderNoCarrier;
    public String phonePrefix;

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
		carrierExists = ChatColor.RED + LanguageConfig.getInstance().getCarrierExists();
		this.carrierCreatedMessage = ChatColor.GREEN + LanguageConfig.getInstance().getCarrierCreated();
		alreadyOwnCarrier = ChatColor.RED + LanguageConfig.getInstance().getAlreadyOwnCarrier();
		createdTower = ChatColor.GREEN + LanguageConfig.getInstance().getCreatedTower();
		notAnOwner = ChatColor.RED + LanguageConfig.getInstance().getNotAnOwner();
		couldntFindBlock = ChatColor.RED + LanguageConfig.getInstance().getCouldntFindBlock();
		towerAlreadyExists = ChatColor.RED + LanguageConfig.getInstance().getTowerAlreadyExists();
		carrierJoin = ChatColor.GREEN + LanguageConfig.getInstance().getCarrierJoin();
		carrierLeave = ChatColor.GRAY + LanguageConfig.getInstance().getCarrierLeave();
		noCarrierName = ChatColor.RED + LanguageConfig.getInstance().getNoCarrierName();
		alreadySubscribed = ChatColor.RED + LanguageConfig.getInstance().getAlreadySubscribed();
		notSubscribed = ChatColor.RED + LanguageConfig.getInstance().getNotSubscribed();
		otherNotSubscribed = ChatColor.RED + LanguageConfig.getInstance().getOtherNotSubscribed();
		notOnline = ChatColor.RED + LanguageConfig.getInstance().getNotOnline();
		messageSent = ChatColor.GREEN + LanguageConfig.getInstance().getMessageSent();
		messageFailed = ChatColor.RED + LanguageConfig.getInstance().getMessageFailed();
		sending = ChatColor.GRAY + LanguageConfig.getInstance().getSending();
		noService = ChatColor.RED + LanguageConfig.getInstance().getNoService();
		noPermission = ChatColor.RED + LanguageConfig.getInstance().getNoPermission();
		toNoService = ChatColor.RED + LanguageConfig.getInstance().getToNoService();
		notEnoughMoney = ChatColor.RED + LanguageConfig.getInstance().getNotEnoughMoney();
		carrierMessage = ChatColor.AQUA + LanguageConfig.getInstance().getCarrierMessage();
		defaultTower = ChatColor.RED + LanguageConfig.getInstance().getDefaultTower();
		ownerLeaveError = ChatColor.RED + LanguageConfig.getInstance().getOwnerLeaveError();
		notValidPrice = ChatColor.RED + LanguageConfig.getInstance().getNotValidPrice();
		carrierDeleted = ChatColor.GRAY + LanguageConfig.getInstance().getCarrierDeleted();
		carrierShutdown = ChatColor.RED + LanguageConfig.getInstance().getCarrierShutdown();
		towerProtection = ChatColor.RED + LanguageConfig.getInstance().getTowerProtection();
		ownerBreak = ChatColor.YELLOW + LanguageConfig.getInstance().getOwnerBreak();
		notOwnerBreak = ChatColor.RED + LanguageConfig.getInstance().getNotOwnerBreak();
		ownerNotify = ChatColor.RED + LanguageConfig.getInstance().getOwnerNotify();
		configLoaded = ChatColor.GREEN + LanguageConfig.getInstance().getConfigLoaded();
		configSaved = ChatColor.GREEN + LanguageConfig.getInstance().getConfigSaved();
		emergencySent = ChatColor.GREEN + LanguageConfig.getInstance().getEmergencySent();
		// Assembled from three config texts around a fixed command. The defaults give "Call
		// Started Use: /phone end To end the call." in green, gray, red and gray. The "/phone end"
		// part is not taken from lang.json.
		callStarted = new StringBuilder().append(ChatColor.GREEN).append(LanguageConfig.getInstance().getCallStarted())
				.append(ChatColor.GRAY).append(" ").append(LanguageConfig.getInstance().getCallStartedUse())
				.append(ChatColor.RED).append(" /phone end ").append(ChatColor.GRAY)
				.append(LanguageConfig.getInstance().getCallStartedEndCall()).toString();
		callEnded = ChatColor.RED + LanguageConfig.getInstance().getCallEnded();
		cannotCallYourself = ChatColor.RED + LanguageConfig.getInstance().getCannotCallYourself();
		callDenied = ChatColor.RED + LanguageConfig.getInstance().getCallDenied();
		LanguageConfig.getInstance().getDidntAnswer();
		callBusy = ChatColor.RED + LanguageConfig.getInstance().getCallBusy();
		playerLeft = ChatColor.RED + LanguageConfig.getInstance().getPlayerLeft();
		cantCallWhileInACall = ChatColor.RED + LanguageConfig.getInstance().getCantCallWhileInACall();
		cantAnswerWhileInACall = ChatColor.RED + LanguageConfig.getInstance().getCantAnswerWhileInACall();
		noOneCalling = ChatColor.RED + LanguageConfig.getInstance().getNoOneCalling();
		notInCall = ChatColor.RED + LanguageConfig.getInstance().getNotInCall();
		cantCallWhileSomeOneIsCallingYou = ChatColor.RED
				+ LanguageConfig.getInstance().getCantCallWhileSomeOneIsCallingYou();
		// The trailing space and GRAY mean a name appended after "Calling:" shows gray and is
		// separated by a space.
		calling = ChatColor.GREEN + LanguageConfig.getInstance().getCalling() + " " + ChatColor.GRAY;
		callCanceled = ChatColor.RED + LanguageConfig.getInstance().getCallEnded();
		alreadyCallingSomeone = ChatColor.RED + LanguageConfig.getInstance().getAlreadyCallingSomeone();
		callEndedNoAnswer = ChatColor.RED + LanguageConfig.getInstance().getCallEndedNoAnswer();
		callEndedYouDidntAnswer = ChatColor.RED + LanguageConfig.getInstance().getCallEndedYouDidntAnswer();
		callFrom = ChatColor.GREEN + LanguageConfig.getInstance().getCallFrom();
		LanguageConfig.getInstance().getCallEndedNoMoreMinutes();
		// The space comes after the color code, so a name placed in front still reads as "name has
		// dropped from the call." with the message part in red.
		droppedPlayerFromCall = ChatColor.RED + " " + LanguageConfig.getInstance().getDroppedPlayerFromCall();
		// Spacing on both pieces lets a number be placed between them. For example, youHave + 20 +
		// secondsToAnswer gives "You have 20 seconds to answer.", with no color added here.
		youHave = LanguageConfig.getInstance().getYouHave() + " ";
		secondsToAnswer = " " + LanguageConfig.getInstance().getSecondsToAnswer();

		LanguageConfig.getInstance().getLangLoaded();
		// The usage lines, the answer-help pieces and economyNotHooked are copied without any
		// ChatColor.
		phoneUsageBase = LanguageConfig.getInstance().getPhoneUsageBase();
		phoneUsageSend = LanguageConfig.getInstance().getPhoneUsageSend();
		phoneUsageReply = LanguageConfig.getInstance().getPhoneUsageReply();
		phoneUsageCall = LanguageConfig.getInstance().getPhoneUsageCall();
		phoneUsageAnswer = LanguageConfig.getInstance().getPhoneUsageAnswer();
		phoneUsageEnd = LanguageConfig.getInstance().getPhoneUsageEnd();
		phoneUsageDeny = LanguageConfig.getInstance().getPhoneUsageDeny();
		phoneUsageHelp = LanguageConfig.getInstance().getPhoneUsageHelp();
		phoneUsageCallAdd = LanguageConfig.getInstance().getPhoneUsageCallAdd();
		LanguageConfig.getInstance().getAnswerHelpWhileCalling();
		answerHelpWhileCallingUse = LanguageConfig.getInstance().getAnswerHelpWhileCallingUse();
		answerHelpWhileCallingAnswerCommand = LanguageConfig.getInstance().getAnswerHelpWhileCallingAnswerCommand();
		answerHelpWhileCallingAnswerMessage = LanguageConfig.getInstance().getAnswerHelpWhileCallingAnswerMessage();
		answerHelpWhileCallingDenyCommand = LanguageConfig.getInstance().getAnswerHelpWhileCallingDenyCommand();
		answerHelpWhileCallingDenyMessage = LanguageConfig.getInstance().getAnswerHelpWhileCallingDenyMessage();
		economyNotHooked = LanguageConfig.getInstance().getEconomyNotHooked();

		newCallerJoined = ChatColor.AQUA + LanguageConfig.getInstance().getNewCallerJoined();
		callerLeft = ChatColor.RED + LanguageConfig.getInstance().getCallerLeft();
		cannotAddToCallUnlessInCall = ChatColor.RED + LanguageConfig.getInstance().getCannotAddToCallUnlessInCall();
		alreadyInYourCall = ChatColor.RED + LanguageConfig.getInstance().getAlreadyInYourCall();
		tooManyConcurrentCallers = ChatColor.RED + LanguageConfig.getInstance().getTooManyConcurrentCallers();

		noOneToReplyTo = ChatColor.RED + LanguageConfig.getInstance().getNoOneToReplyTo();
		noPartners = ChatColor.RED + LanguageConfig.getInstance().getNoPartners();
		peeringSent = ChatColor.GREEN + LanguageConfig.getInstance().getPeeringSent();
		peeringAlreadyPending = ChatColor.RED + LanguageConfig.getInstance().getPeeringAlreadyPending();
		peeringNotAnsweredInTime = ChatColor.RED + LanguageConfig.getInstance().getPeeringNotAnsweredInTime();
		peeringNotAnswered = ChatColor.RED + LanguageConfig.getInstance().getPeeringNotAnswered();
		peeringFrom = ChatColor.GOLD + LanguageConfig.getInstance().getPeeringFrom();
		LanguageConfig.getInstance().getPeeringHelpWhilePending();
		peeringAnswerHelpWhilePendingUse = LanguageConfig.getInstance().getPeeringAnswerHelpWhilePendingUse();
		peeringHelpWhilePendingAnswerCommand = LanguageConfig.getInstance().getPeeringHelpWhilePendingAnswerCommand();
		peeringHelpWhilePendingAnswerMessage = LanguageConfig.getInstance().getPeeringHelpWhilePendingAnswerMessage();
		peeringHelpWhilePendingDenyCommand = LanguageConfig.getInstance().getPeeringHelpWhilePendingDenyCommand();
		peeringHelpWhilePendingDenyMessage = LanguageConfig.getInstance().getPeeringHelpWhilePendingDenyMessage();
		peeringDenied = ChatColor.RED + LanguageConfig.getInstance().getPeeringDenied();
		yourPeeringAgreementDenied = ChatColor.RED + LanguageConfig.getInstance().getYourPeeringAgreementDenied();
		peeringAccepted = ChatColor.GREEN + LanguageConfig.getInstance().getPeeringAccepted();
		youAreNotPartners = ChatColor.RED + LanguageConfig.getInstance().getYouAreNotPartners();
		alreadyPartners = ChatColor.RED + LanguageConfig.getInstance().getAlreadyPartners();
		youRemovedAPeeringAgreement = ChatColor.GOLD + LanguageConfig.getInstance().getYouRemovedAPeeringAgreement();
		aPeeringAgreementWasRemoved = ChatColor.GOLD + LanguageConfig.getInstance().getAPeeringAgreementWasRemoved();
		peeringCanceled = ChatColor.RED + LanguageConfig.getInstance().getPeeringCanceled();

		// Worker texts are copied verbatim. Any '&' codes in them are left untranslated by this
		// class.
		workerAdded = LanguageConfig.getInstance().getWorkerAdded();
		workerRemoved = LanguageConfig.getInstance().getWorkerRemoved();
		workerAlreadyExists = LanguageConfig.getInstance().getWorkerAlreadyExists();
		workerAlreadyExistsInAnotherCarrier = LanguageConfig.getInstance().getWorkerAlreadyExistsInAnotherCarrier();
		noWorkerRoleExists = LanguageConfig.getInstance().getNoWorkerRoleExists();
		cantBeYourself = LanguageConfig.getInstance().getCantBeYourself();
		workerDoesntExist = LanguageConfig.getInstance().getWorkerDoesntExist();
		theyOwnACarrier = LanguageConfig.getInstance().getTheyOwnACarrier();
		addedAsWorker = LanguageConfig.getInstance().getAddedAsWorker();
		removedAsWorker = LanguageConfig.getInstance().getRemovedAsWorker();
		notAWorker = LanguageConfig.getInstance().getNotAWorker();
		youHaveQuit = LanguageConfig.getInstance().getYouHaveQuit();
		ownerCantQuit = LanguageConfig.getInstance().getOwnerCantQuit();
		
		// Placeholders and phonePrefix are copied verbatim, with '&' codes left as they are.
		placeholderNotSubscribed = LanguageConfig.getInstance().getPlaceholderNotSubscribed();
		placeholderNoCarrier = LanguageConfig.getInstance().getPlaceholderNoCarrier();
		phonePrefix = LanguageConfig.getInstance().getPhonePrefix();
	}

	/**
	 * Rebuilds when there is no cached instance or when invalidate() has been called. Each rebuild
	 * also sends the langLoaded text, uncolored, to the console through Messenger.
	 */
	public static ColoredMessages getInstance() {
		if ((ColoredMessages.cachedInstance == null) || ColoredMessages.stale) {
			ColoredMessages.cachedInstance = new ColoredMessages();
			ColoredMessages.stale = false;
			Messenger.getInstance().sendMessage(TelecomPlugin.getInstance().getServer().getConsoleSender(),
					LanguageConfig.getInstance().getLangLoaded());
		}
		return ColoredMessages.cachedInstance;
	}

	/**
	 * Only marks the cache. The rebuild happens on the next getInstance() call, and objects
	 * already handed out keep their old strings.
	 */
	public static void invalidate() {
		stale = true;
	}
}
