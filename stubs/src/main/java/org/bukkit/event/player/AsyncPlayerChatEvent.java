// Stand-in for the Bukkit API: a player chats; unless cancelled the formatted line goes to the recipients.
package org.bukkit.event.player;

import java.util.IllegalFormatException;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
	private String message;
	private String format = "<%1$s> %2$s";
	private final Set<Player> recipients;
	private boolean cancel;

	public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
		super(who, async);
		this.message = message;
		this.recipients = players;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** Format with %1$s for the display name and %2$s for the message. */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) throws IllegalFormatException, NullPointerException {
		String.format(format, player.getDisplayName(), message);
		this.format = format;
	}

	/** Mutable: listeners may add or remove who sees the message. */
	public Set<Player> getRecipients() {
		return recipients;
	}

	@Override
	public boolean isCancelled() {
		return cancel;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
