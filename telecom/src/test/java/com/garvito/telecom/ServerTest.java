package com.garvito.telecom;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;

import standin.StandInServer;

/**
 * Runs the plug-in from target/classes in the stand-in server, as the server loads it, and reads
 * what it prints. Tests run in target/test-run, where the plug-in keeps plugins/Telecom.
 */
public abstract class ServerTest {

	protected static final File DATA = new File("plugins/Telecom");
	private static final File CLASSES = new File("../classes");

	protected StandInServer server;
	private ByteArrayOutputStream output;
	private int read;

	/** Starts with an empty data folder. */
	protected List<String> start(String... without) {
		if (server != null && !server.isStopped()) server.stop();
		deleteData();
		return restart(without);
	}

	/** Starts with an empty data folder, then again with config.json edited: each pair replaces text. */
	protected List<String> startWithConfig(String... replacements) throws IOException {
		start();
		stop();
		String config = read("config.json");
		for (int i = 0; i < replacements.length; i += 2) config = config.replace(replacements[i], replacements[i + 1]);
		write("config.json", config);
		return restart();
	}

	/** Starts with whatever data folder the last server left. */
	protected List<String> restart(String... without) {
		if (server != null && !server.isStopped()) server.stop();
		output = new ByteArrayOutputStream();
		read = 0;
		server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8), new HashSet<>(Arrays.asList(without)));
		try {
			server.loadAndEnable(CLASSES);
		} catch (Exception e) {
			fail(e);
		}
		return lines();
	}

	/** Plays console lines and returns what they printed. */
	protected List<String> run(String... consoleLines) {
		for (String line : consoleLines) server.line(line);
		return lines();
	}

	protected List<String> waitTicks(int ticks) {
		server.waitTicks(ticks);
		return lines();
	}

	protected List<String> stop() {
		server.stop();
		return lines();
	}

	@AfterEach
	void stopServer() {
		if (server != null && !server.isStopped()) server.stop();
	}

	private List<String> lines() {
		String all = output.toString(StandardCharsets.UTF_8);
		String fresh = all.substring(read);
		read = all.length();
		List<String> lines = new ArrayList<>();
		for (String line : fresh.split("\n")) if (!line.isEmpty()) lines.add(line);
		return lines;
	}

	/** Fails unless one of the lines starts with who's tag and holds the text. */
	protected static void assertSaid(List<String> lines, String who, String text) {
		for (String line : lines) if (line.startsWith("[" + who + "] ") && line.contains(text)) return;
		fail("[" + who + "] ... " + text + " not in " + lines);
	}

	protected static void assertNotSaid(List<String> lines, String who, String text) {
		for (String line : lines) assertTrue(!(line.startsWith("[" + who + "] ") && line.contains(text)), line);
	}

	protected static String read(String file) throws IOException {
		return Files.readString(new File(DATA, file).toPath());
	}

	protected static void write(String file, String text) throws IOException {
		DATA.mkdirs();
		Files.writeString(new File(DATA, file).toPath(), text);
	}

	private static void deleteData() {
		if (!DATA.exists()) return;
		try (Stream<Path> files = Files.walk(DATA.toPath())) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			fail(e);
		}
	}
}
