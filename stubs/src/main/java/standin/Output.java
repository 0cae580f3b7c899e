// Stand-in server: prints "[who] text" lines, colour codes removed, one line per line of text.
package standin;

import java.io.PrintStream;

import org.bukkit.ChatColor;

final class Output {
	private final PrintStream out;

	Output(PrintStream out) {
		this.out = out;
	}

	synchronized void print(String who, String text) {
		String plain = ChatColor.stripColor(String.valueOf(text));
		for (String line : plain.split("\r?\n", -1)) {
			out.println("[" + who + "] " + line);
		}
	}
}
