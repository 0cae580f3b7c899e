// Stand-in server: the console; what it is told prints as "[console] text".
package standin;

import org.bukkit.command.ConsoleCommandSender;

final class StandInConsole implements ConsoleCommandSender {
	private final Output output;

	StandInConsole(Output output) {
		this.output = output;
	}

	@Override
	public void sendMessage(String message) {
		output.print("console", message);
	}
}
