/*
 * Holds the plugin's player-facing texts as String fields with English defaults and keeps one
 * shared object reachable through getInstance(). load() reads lang.json from the plugin's data
 * folder, parses it with Gson and swaps the shared object for the parsed one, moving the
 * SavableRegistry entry along with it. When the file does not exist, load() writes the current
 * texts out through save() instead. Gson maps each JSON key to the field of the same name, so the
 * field names are the file's keys. The getters only return the fields of whichever object they are
 * called on.
 */
package com.garvito.telecom.lang;

import com.garvito.telecom.calling.SavableRegistry;
import com.garvito.telecom.interfaces.Savable;
import com.garvito.telecom.main.TelecomPlugin;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The constructor is private, so objects come only from getInstance() or from Gson inside load().
 * Gson can still use that constructor, so the field initializers run before the parsed values are
 * written over them.
 */
public class LanguageConfig implements Savable {
	/**
	 * The file lives in the plugin's data folder. save() writes it and load() reads it.
	 */
	private static final String FILE_NAME = "lang.json";
	/**
	 * Static, so Gson neither writes this field to lang.json nor reads it back. It holds the
	 * object that getInstance() hands out and that replaceInstance() swaps.
	 */
	private static transient LanguageConfig instance = null;
	
	///////Call Prefix
	private String callPrefix = "Call";
	
	//////Carrier
	private String carrierExists = "Carrier already exists!";
	private String carrierCreated = "Carrier Created!";
	private String alreadyOwnCarrier = "You already own a carrier!";
	private String createdTower = "Tower has been created!";
	private String notAnOwner = "You are not an owner of a telecom network!";
	private String couldntFindBlock = "Couldn't find the target block!";
	private String towerAlreadyExists = "You are too close to another tower!";
	private String cannotBuildTowerHere = "&cYou can't build a tower here! Its a protected area.";
	private String carrierJoin = "Joined carrier!";
	private String carrierLeave = "You have left the carrier!";
	private String noCarrierName = "There is no carrier by that name!";
	private String alreadySubscribed = "You are already subscribed to a carrier!";
	private String notSubscribed = "You are not subscribed to a carrier!";
	private String otherNotSubscribed = "The person you are trying to reach is not subscribed to a carrier!";
	private String notOnline = "The player is not online or doesn't exists.";
	private String messageSent = "Message Sent!";
	private String messageFailed = "Message failed to send!";
	private String sending = "Sending...";
	private String noService = "No Service!";
	private String noPermission = "No permission!";
	private String toNoService = "The person you are trying to send to has no service!";
	private String notEnoughMoney = "You don't have enough money to do that!";
	private String carrierMessage = "Message From Your Carrier...";
	private String defaultTower = "Couldnt find tower you specifed, defaulting to GPRS";
	private String ownerLeaveError = "You cannot leave the carrier you own!";
	private String notValidPrice = "That is not a valid price!";
	private String carrierDeleted = "Your carrier has been deleted!";
	private String carrierShutdown = "Your carrier has been shutdown!";
	private String towerProtection = "Tower protection, you may not modify here!";
	private String ownerBreak = "You have removed your cell tower.";
	private String notOwnerBreak = "You have broken someone's cell tower!";
	private String ownerNotify = "Someone has broken one of your towers!";

	//////General
	private String configLoaded = "Configuration Loaded!";
	private String configSaved = "Configuration Saved!";

	////////Calling
	private String emergencySent = "Emergency message has been sent!";
	private String callStarted = "Call Started";
	private String callStartedUse = "Use:";
	private String callStartedEndCall = "To end the call.";
	private String callEnded = "Call ended.";
	private String cannotCallYourself = "You can't call yourself!";
	private String callDenied = "Call has been denied.";
	private String didntAnswer = "The person you were trying to call didn't answer.";
	private String callBusy = "The person you are trying is already being called.";
	private String playerLeft = "The player you are calling left the server!";
	private String cantCallWhileInACall = "You cannot call while you are in a call!";
	private String cantAnswerWhileInACall = "You cannot answer while you are in a call!";
	private String noOneCalling = "There is no one calling you!";
	private String notInCall = "You are not in a call!";
	private String cantCallWhileSomeOneIsCallingYou = "You cannot call while someone is calling you!";
	private String calling = "Calling:";
	private String callCanceled = "Call cancelled.";
	private String alreadyCallingSomeone = "You are already calling someone!";
	private String callEndedNoAnswer = "Call ended, no answer.";
	private String callEndedYouDidntAnswer = "Call ended. You didn't answer!";
	/**
	 * This value ends in a colon and a space, while calling ends in a colon alone. The stored
	 * spacing is returned unchanged by the getters, so edits to the file decide it.
	 */
	private String callFrom = "Call from: ";
	private String callEndedNoMoreMinutes = "You do not have enough money to stay in the call. Ending call.";
	private String droppedPlayerFromCall = "has dropped from the call.";
	private String youHave = "You have";
	private String secondsToAnswer = "seconds to answer.";
	private String langLoaded = "Lang Loaded!";

	///////Phone Usage
	private String phoneUsageBase = "/phone - Shows phone signal.";
	private String phoneUsageSend = "/phone send <name> <message> - Sends message to a player.";

	private String phoneUsageReply = "/phone r <message> - Replies to the person you last received a message from.";
	private String phoneUsageCall = "/phone call <name> - Starts a call with another player.";
	private String phoneUsageAnswer = "/phone answer - Answers a call.";
	private String phoneUsageEnd = "/phone end - Ends the current call.";
	private String phoneUsageDeny = "/phone deny - Denies an incoming call.";
	private String phoneUsageHelp = "/phone help - Shows this message.";
	private String phoneUsageCallAdd = "/phone call add <name> - Adds a player to a call.";
	private String phoneUsageEmergency = "/phone 911 <message> - Sends an emergency message.";

	/**
	 * Defaults apply only until load() finds a lang.json holding this key; from then on the file's
	 * value is what getEconomyNotHooked() returns.
	 */
	private String economyNotHooked = "Economy is not hooked or installed. Seems you have vault but no economy plugin.";

	private String answerHelpWhileCallingUse = "Use";
	private String answerHelpWhileCallingAnswerCommand = "/phone answer";
	private String answerHelpWhileCallingAnswerMessage = "to answer.";
	private String answerHelpWhileCallingDenyCommand = "/phone deny";
	private String answerHelpWhileCallingDenyMessage = "to deny.";
	/**
	 * This full sentence is stored alongside the five fragments above it. Each has its own key and
	 * getter, so editing one in lang.json leaves the others as they were.
	 */
	private String answerHelpWhileCalling = "Use /phone answer to answer or /phone deny to deny the call.";

	private String newCallerJoined = "joined the call.";

	private String callerLeft = "left the call.";

	private String cannotAddToCallUnlessInCall = "You cannot add a player to a call unless you are in one!";
	private String alreadyInYourCall = "They are already in your call!";
	private String tooManyConcurrentCallers = "Cannot add caller, have hit the max number callers!";

	private String noOneToReplyTo = "There is no one to reply to!";

	/////PEERING ////////
	private String noPartners = "You have no partners!";
	private String peeringSent = "peering sent!";
	private String peeringAlreadyPending = "A peering is already pending with that carrier!";
	private String peeringNotAnsweredInTime = "The peering was not answered in time!";
	private String peeringNotAnswered = "You did not answer the peering request!";
	private String peeringFrom = "peering from: ";
	private String peeringAnswerHelpWhilePendingUse = "Use";
	private String peeringHelpWhilePendingAnswerCommand = "/tcom peer accept";
	private String peeringHelpWhilePendingAnswerMessage = "to accept the peering agreement.";
	private String peeringHelpWhilePendingDenyCommand = "/tcom peer deny";
	private String peeringHelpWhilePendingDenyMessage = "to deny.";
	/**
	 * As with the call-answer texts, the whole sentence and its five fragments are separate keys;
	 * changing the command in one does not change it in the others.
	 */
	private String peeringHelpWhilePending = "Use /tcom peer accept to accept or /tcom peer deny to deny the peering.";
	private String peeringDenied = "You denied the peering.";
	private String yourPeeringAgreementDenied = "Your peering was denied!";
	private String peeringAccepted = "The peering has been accepted!";
	private String youAreNotPartners = "You are not partners!";
	private String alreadyPartners = "You are already partners!";
	private String youRemovedAPeeringAgreement = "You removed a peering.";
	private String aPeeringAgreementWasRemoved = "A peering was removed";
	private String peeringCanceled = "peering canceled!";
	/////PEERING END ///////
	
	/////Worker
	private String workerAdded = "&aWorker added.";
	private String workerRemoved = "&aWorker removed.";
	private String workerAlreadyExists = "&cWorker already exists!";
	private String workerAlreadyExistsInAnotherCarrier = "&cWorker already works for another carrier!";
	private String noWorkerRoleExists = "&cWorker role does not exists! Valid roles are:";
	private String cantBeYourself = "&cCant be yourself!";
	private String workerDoesntExist = "&cThat worker doesnt exist!";
	private String theyOwnACarrier = "&cYou cannot perform this action, other play owns another carrier.";
	private String addedAsWorker = "&ahas added you as a worker with the role: ";
	private String removedAsWorker = "&ehas removed you as a worker.";
	private String notAWorker = "&cYou are not a worker!";
	private String youHaveQuit = "&eYou have quit being a worker!";
	private String ownerCantQuit = "&cYou cant quit, you are the owner!";
	
	/////Placeholders
	private String placeholderNotSubscribed = "&7Not subscribed";
	private String placeholderNoCarrier = "&7None";
	
	///////Prefix
	private String phonePrefix = "&bPhone: ";

	/**
	 * Empty on purpose: the defaults come from the field initializers, which run for every object,
	 * including ones Gson builds in load().
	 */
	private LanguageConfig() {
	}

	/**
	 * Created lazily on first call. After load() reads a file, this returns the replacement
	 * object. A reference taken earlier keeps the old texts, which is why ColoredMessages calls
	 * this for every field.
	 */
	public static LanguageConfig getInstance() {
		// The first call creates an object holding the defaults. Creating it does not register it
		// with SavableRegistry; register() does that.
		if (instance == null) {
			instance = new LanguageConfig();
		}
		// Locks on the object currently held, the same monitor that replaceInstance() takes on the
		// outgoing object while it swaps the field.
		synchronized (instance) {
			return instance;
		}
	}

	/**
	 * Registers whatever the field holds at this moment; before the first getInstance() call that
	 * field is still null.
	 */
	public static void register() {
		SavableRegistry.getInstance().register(instance);
	}

	/**
	 * Must run before any replaceInstance() call, or the registry keeps a replaced object
	 * registered.
	 */
	public static void unregister() {
		SavableRegistry.getInstance().unregister(instance);
	}

	@Override
	public final void save() {
		String json = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(this);
		try {
			// FileWriter uses the platform default charset, matching the InputStreamReader in
			// load(). Switching one side to an explicit charset means switching the other too,
			// or non-ASCII texts get mangled on reload.
			try (FileWriter writer = new FileWriter(new File(TelecomPlugin.getInstance().getDataFolder(), FILE_NAME))) {
				writer.write(json);
				writer.flush();
			}
		} catch (IOException ex) {
			// An I/O failure is only printed. The in-memory texts stay as they are, and save()
			// returns normally.
			ex.printStackTrace();
		}
	}

	@Override
	public final void load() {
		File configurationFile = new File(TelecomPlugin.getInstance().getDataFolder(), FILE_NAME);
		// A missing file is the first-run case. The current object's texts, normally the defaults,
		// are written out so there is a file to edit.
		if (configurationFile.exists()) {
			String fileString = "";
			try {
				// try (reader) below closes this reader even when readLine throws, and the
				// FileNotFoundException catch covers the opening of the stream here.
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(configurationFile)));
				StringBuilder builder = new StringBuilder();
				String line = "";
				try (reader) {
					// readLine strips line terminators and the lines are joined with no separator.
					// The result is still valid JSON, because newlines between tokens are only
					// whitespace and a JSON string stores a newline as the escape \n.
					while ((line = reader.readLine()) != null)
						builder.append(line);
					fileString = builder.toString();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// An empty or unreadable file leaves the current object in place and, unlike a missing
			// file, does not trigger a save.
			if (!fileString.isEmpty()) {
				// A plain Gson instance ignores keys that match no field, and fields absent from
				// the JSON keep the values the constructor's initializers gave them.
				Gson gson = new Gson();
				try {
					// For example, a file holding only {"callPrefix":"Appel"} yields an object
					// whose callPrefix is "Appel" and whose other fields all keep their defaults
					// here.
					LanguageConfig newInstance = gson.fromJson(fileString, LanguageConfig.class);
					// The parsed object becomes the one getInstance() returns, and it takes over
					// the registry entry. The object this method was called on keeps its own
					// texts.
					replaceInstance(newInstance);
				} catch (JsonParseException ex) {
					// Malformed JSON is printed and skipped, so the previous object stays both
					// registered and returned by getInstance().
					ex.printStackTrace();
				}
			}
		} else {
			// Writes this object, which is the shared one when load() is called through
			// getInstance().
			save();
		}
	}

	/**
	 * The parameter shadows the static field, so the field is always written as
	 * LanguageConfig.instance in this method.
	 */
	private static void replaceInstance(LanguageConfig instance) {
		// The old object must be unregistered before the assignment. Once the field points at the
		// new object, nothing here can reach the old one to remove it from the registry.
		SavableRegistry.getInstance().unregister(LanguageConfig.instance);
		// The lock is taken on the outgoing object, the same monitor getInstance() uses while that
		// object is still current.
		synchronized (LanguageConfig.instance) {
			LanguageConfig.instance = instance;
		}
		// Registers the replacement so the registry now holds the object that getInstance() returns.
		SavableRegistry.getInstance().register(LanguageConfig.instance);
	}

	//////// Getters ////////
	public final String getCallPrefix() {
		// Getters do no formatting. Each returns its stored text exactly as held, including &
		// sequences, leading lower case and trailing spaces.
		return callPrefix;
	}

	public final String getCarrierExists() {
		return carrierExists;
	}

	public final String getCarrierCreated() {
		return carrierCreated;
	}

	public final String getAlreadyOwnCarrier() {
		return alreadyOwnCarrier;
	}

	public final String getCreatedTower() {
		return createdTower;
	}

	public final String getNotAnOwner() {
		return notAnOwner;
	}

	public final String getCouldntFindBlock() {
		return couldntFindBlock;
	}

	public final String getTowerAlreadyExists() {
		return towerAlreadyExists;
	}

	public final String getCannotBuildTowerHere() {
		return cannotBuildTowerHere;
	}

	public final String getCarrierJoin() {
		return carrierJoin;
	}

	public final String getCarrierLeave() {
		return carrierLeave;
	}

	public final String getNoCarrierName() {
		return noCarrierName;
	}

	public final String getAlreadySubscribed() {
		return alreadySubscribed;
	}

	public final String getNotSubscribed() {
		return notSubscribed;
	}

	public final String getOtherNotSubscribed() {
		return otherNotSubscribed;
	}

	public final String getNotOnline() {
		return notOnline;
	}

	public final String getMessageSent() {
		return messageSent;
	}

	public final String getMessageFailed() {
		return messageFailed;
	}

	public final String getSending() {
		return sending;
	}

	public final String getNoService() {
		return noService;
	}

	public final String getNoPermission() {
		return noPermission;
	}

	public final String getToNoService() {
		return toNoService;
	}

	public final String getNotEnoughMoney() {
		return notEnoughMoney;
	}

	public final String getCarrierMessage() {
		return carrierMessage;
	}

	public final String getDefaultTower() {
		return defaultTower;
	}

	public final String getOwnerLeaveError() {
		return ownerLeaveError;
	}

	public final String getNotValidPrice() {
		return notValidPrice;
	}

	public final String getCarrierDeleted() {
		return carrierDeleted;
	}

	public final String getCarrierShutdown() {
		return carrierShutdown;
	}

	public final String getTowerProtection() {
		return towerProtection;
	}

	public final String getOwnerBreak() {
		return ownerBreak;
	}

	public final String getNotOwnerBreak() {
		return notOwnerBreak;
	}

	public final String getOwnerNotify() {
		return ownerNotify;
	}

	public final String getConfigLoaded() {
		return configLoaded;
	}

	public final String getConfigSaved() {
		return configSaved;
	}

	public final String getEmergencySent() {
		return emergencySent;
	}

	public final String getCallStarted() {
		return callStarted;
	}

	public final String getCallStartedUse() {
		return callStartedUse;
	}

	public final String getCallStartedEndCall() {
		return callStartedEndCall;
	}

	public final String getCallEnded() {
		return callEnded;
	}

	public final String getCannotCallYourself() {
		return cannotCallYourself;
	}

	public final String getCallDenied() {
		return callDenied;
	}

	public final String getDidntAnswer() {
		return didntAnswer;
	}

	public final String getCallBusy() {
		return callBusy;
	}

	public final String getPlayerLeft() {
		return playerLeft;
	}

	public final String getCantCallWhileInACall() {
		return cantCallWhileInACall;
	}

	public final String getCantAnswerWhileInACall() {
		return cantAnswerWhileInACall;
	}

	public final String getNoOneCalling() {
		return noOneCalling;
	}

	public final String getNotInCall() {
		return notInCall;
	}

	public final String getCantCallWhileSomeOneIsCallingYou() {
		return cantCallWhileSomeOneIsCallingYou;
	}

	public final String getCalling() {
		return calling;
	}

	public final String getAlreadyCallingSomeone() {
		return alreadyCallingSomeone;
	}

	public final String getCallEndedNoAnswer() {
		return callEndedNoAnswer;
	}

	public final String getCallEndedYouDidntAnswer() {
		return callEndedYouDidntAnswer;
	}

	/**
	 * Returns the value with its trailing space, so whatever follows it is separated from the
	 * colon by the text itself.
	 */
	public final String getCallFrom() {
		return callFrom;
	}

	public final String getCallEndedNoMoreMinutes() {
		return callEndedNoMoreMinutes;
	}

	public final String getDroppedPlayerFromCall() {
		return droppedPlayerFromCall;
	}

	/**
	 * youHave and secondsToAnswer are two fragments stored under separate keys; neither holds a
	 * number, so any count shown with them comes from elsewhere.
	 */
	public final String getYouHave() {
		return youHave;
	}

	public final String getSecondsToAnswer() {
		return secondsToAnswer;
	}

	/**
	 * langLoaded is separate from configLoaded and has its own key in the file.
	 */
	public final String getLangLoaded() {
		return langLoaded;
	}

	public final String getPhoneUsageBase() {
		return phoneUsageBase;
	}

	public final String getPhoneUsageSend() {
		return phoneUsageSend;
	}

	public final String getPhoneUsageCall() {
		return phoneUsageCall;
	}

	public final String getPhoneUsageAnswer() {
		return phoneUsageAnswer;
	}

	public final String getPhoneUsageEnd() {
		return phoneUsageEnd;
	}

	public final String getPhoneUsageDeny() {
		return phoneUsageDeny;
	}

	public final String getPhoneUsageHelp() {
		return phoneUsageHelp;
	}

	public final String getEconomyNotHooked() {
		return economyNotHooked;
	}

	/**
	 * Returns the single sentence, not the fragments; the getters below return the fragments one
	 * by one.
	 */
	public final String getAnswerHelpWhileCalling() {
		return answerHelpWhileCalling;
	}

	public final String getAnswerHelpWhileCallingUse() {
		return answerHelpWhileCallingUse;
	}

	public final String getAnswerHelpWhileCallingAnswerCommand() {
		return answerHelpWhileCallingAnswerCommand;
	}

	public final String getAnswerHelpWhileCallingAnswerMessage() {
		return answerHelpWhileCallingAnswerMessage;
	}

	public final String getAnswerHelpWhileCallingDenyCommand() {
		return answerHelpWhileCallingDenyCommand;
	}

	public final String getAnswerHelpWhileCallingDenyMessage() {
		return answerHelpWhileCallingDenyMessage;
	}

	public final String getNewCallerJoined() {
		return newCallerJoined;
	}

	public final String getCallerLeft() {
		return callerLeft;
	}

	public final String getCannotAddToCallUnlessInCall() {
		return cannotAddToCallUnlessInCall;
	}

	public final String getAlreadyInYourCall() {
		return alreadyInYourCall;
	}

	public final String getTooManyConcurrentCallers() {
		return tooManyConcurrentCallers;
	}

	public final String getPhoneUsageCallAdd() {
		return phoneUsageCallAdd;
	}

	public final String getPhoneUsageEmergency() {
		return phoneUsageEmergency;
	}

	public final String getNoOneToReplyTo() {
		return noOneToReplyTo;
	}

	/**
	 * phoneUsageReply's getter is placed after the other usage getters, but its field sits with
	 * the other usage texts; getter order has no effect on the file.
	 */
	public final String getPhoneUsageReply() {
		return phoneUsageReply;
	}

	/////PEERING ///// 
	public final String getNoPartners() {
		return noPartners;
	}

	public final String getPeeringSent() {
		return peeringSent;
	}

	public final String getPeeringAlreadyPending() {
		return peeringAlreadyPending;
	}

	public final String getPeeringNotAnsweredInTime() {
		return peeringNotAnsweredInTime;
	}

	public final String getPeeringNotAnswered() {
		return peeringNotAnswered;
	}

	/**
	 * Like callFrom, this value ends with a colon and a space, which are kept as stored.
	 */
	public final String getPeeringFrom() {
		return peeringFrom;
	}

	/**
	 * Whole-sentence counterpart of the five peering fragment getters that follow; each reads its
	 * own field.
	 */
	public final String getPeeringHelpWhilePending() {
		return peeringHelpWhilePending;
	}

	public final String getPeeringAnswerHelpWhilePendingUse() {
		return peeringAnswerHelpWhilePendingUse;
	}

	public final String getPeeringHelpWhilePendingAnswerCommand() {
		return peeringHelpWhilePendingAnswerCommand;
	}

	public final String getPeeringHelpWhilePendingAnswerMessage() {
		return peeringHelpWhilePendingAnswerMessage;
	}

	public final String getPeeringHelpWhilePendingDenyCommand() {
		return peeringHelpWhilePendingDenyCommand;
	}

	public final String getPeeringHelpWhilePendingDenyMessage() {
		return peeringHelpWhilePendingDenyMessage;
	}

	public final String getPeeringDenied() {
		return peeringDenied;
	}

	public final String getYourPeeringAgreementDenied() {
		return yourPeeringAgreementDenied;
	}

	public final String getPeeringAccepted() {
		return peeringAccepted;
	}

	public final String getYouAreNotPartners() {
		return youAreNotPartners;
	}

	public final String getAlreadyPartners() {
		return alreadyPartners;
	}

	public final String getYouRemovedAPeeringAgreement() {
		return youRemovedAPeeringAgreement;
	}

	public final String getAPeeringAgreementWasRemoved() {
		return aPeeringAgreementWasRemoved;
	}

	public final String getPeeringCanceled() {
		return peeringCanceled;
	}

	///// WORKER ////
	public final String getWorkerAdded() {
		return workerAdded;
	}

	public final String getWorkerRemoved() {
		return workerRemoved;
	}

	public final String getWorkerAlreadyExists() {
		return workerAlreadyExists;
	}

	public final String getWorkerAlreadyExistsInAnotherCarrier() {
		return workerAlreadyExistsInAnotherCarrier;
	}

	public final String getNoWorkerRoleExists() {
		return noWorkerRoleExists;
	}

	public final String getCantBeYourself() {
		return cantBeYourself;
	}

	public final String getWorkerDoesntExist() {
		return workerDoesntExist;
	}

	public final String getTheyOwnACarrier() {
		return theyOwnACarrier;
	}

	/**
	 * Begins in lower case and ends with a colon and a space; the getter returns these exactly as
	 * stored.
	 */
	public final String getAddedAsWorker() {
		return addedAsWorker;
	}

	public final String getRemovedAsWorker() {
		return removedAsWorker;
	}

	public final String getNotAWorker() {
		return notAWorker;
	}

	public final String getYouHaveQuit() {
		return youHaveQuit;
	}

	public final String getOwnerCantQuit() {
		return ownerCantQuit;
	}

	///// Placeholders /////
	public final String getPlaceholderNotSubscribed() {
		// Both placeholder getters return the texts with their leading & sequence included.
		return placeholderNotSubscribed;
	}

	public final String getPlaceholderNoCarrier() {
		return placeholderNoCarrier;
	}

	////// Prefix
	public final String getPhonePrefix() {
		// Read from whichever object it is called on, so a reference held from before load() still
		// returns the old prefix.
		return phonePrefix;
	}
}
