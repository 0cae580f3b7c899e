/*
 * Serves PlaceholderAPI placeholders for the telecom plugin, taking its identifier, author and
 * version from the plugin instance. onRequest answers two keys, compared without case:
 * phone_signal gives the online player's cell signal at their current location, and carrier_name
 * gives the name of the carrier that player belongs to.
 */
package com.garvito.telecom.hooks;

import com.garvito.telecom.calling.CarrierRegistry;
import com.garvito.telecom.conversations.ConversationManager;
import com.garvito.telecom.lang.ColoredMessages;
import com.garvito.telecom.main.TelecomPlugin;
import com.garvito.telecom.models.Carrier;
import com.garvito.telecom.models.CellSignal;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.geysermc.floodgate.api.FloodgateApi;

public class PlaceholderHook extends PlaceholderExpansion{

	public String getIdentifier(){
		return TelecomPlugin.getInstance().getPluginName();
	}
	public String getAuthor(){
		return TelecomPlugin.getInstance().getPluginAuthor();
	}
	public String getVersion(){
		return TelecomPlugin.getInstance().getPluginVersion();
	}
	
	public String onRequest(OfflinePlayer player, String identifier) {
		// Fallback that is returned for offline players and for any identifier other than the two
		// handled below.
		String message = "INVALID_TELECOM_PLACEHOLDER";
		if(player.isOnline()){
			Player p = player.getPlayer();
			if(identifier.equalsIgnoreCase("phone_signal")){
				CellSignal signal = CarrierRegistry.getInstance().getCellSignal(player.getName(), p.getLocation());
				message = signal.isNull() ? 
						ColoredMessages.getInstance().placeholderNotSubscribedMessage : signal.toString();
				// For Bedrock players reached through Floodgate, the text is passed through
				// normalizeRecordSymbol, whether it is the signal or the not-subscribed message.
				// The Floodgate API is only asked once the plugin reports Floodgate as enabled.
				if(TelecomPlugin.getInstance().isFloodGateEnabled() && FloodgateApi.getInstance().isFloodgatePlayer(p.getUniqueId())){
					message = ConversationManager.normalizeRecordSymbol(message);
				}
			}else if(identifier.equalsIgnoreCase("carrier_name")){
				Carrier carrier = CarrierRegistry.getInstance().getCarrierByPlayer(p.getName());
				message = carrier.isNull() ? ColoredMessages.getInstance().placeholderNoCarrierMessage : carrier.getName();
			}
		}
		return message;
	}
	
}
