/*
 * A chat with a null id and owner whose isNull returns true and whose hooks do nothing.
 */
package com.garvito.telecom.chat;

import java.util.Iterator;

import org.bukkit.OfflinePlayer;

public final class NullChat extends Chat {

	public NullChat() {
		super(null, null);
	}

	@Override
	public boolean isNull(){
		return true;
	}
	
	/**
	 * Overriding end means no disconnect pass runs and no ChatEndEvent is thrown.
	 */
	@Override
	public final void end() {
		//DO NOTHING
	}

	@Override
	public final void disconnectAll(Iterator<OfflinePlayer> iterator) {
		//DO NOTHING
	}

	@Override
	public final void onRemove(OfflinePlayer leavingPlayer) {
		//DO NOTHING
	}

	@Override
	public final void onJoin(OfflinePlayer joiningPlayer) {
		//DO NOTHING
	}

}
