// Stand-in server: the console; it has every permission, and what it is told prints as "[console] text".
package standin;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

final class StandInConsole implements ConsoleCommandSender {
	private final StandInServer server;

	StandInConsole(StandInServer server) {
		this.server = server;
	}

	@Override
	public void sendMessage(String message) {
		server.output().print("console", message);
	}

	@Override
	public void sendMessage(String... messages) {
		for (String m : messages) {
			sendMessage(m);
		}
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	@Override
	public boolean isOp() {
		return true;
	}

	@Override
	public void setOp(boolean op) {
		throw new UnsupportedOperationException("Cannot change operator status of server console");
	}
}
