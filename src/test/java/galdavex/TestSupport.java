package galdavex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import galdavex.database.xml.XMLDatabase;
import galdavex.database.xml.otter.OtterContentHandler;
import galdavex.plan.ReversePlan;

/**
 * Helpers of the tests: input files, captured standard output and programs run as a child java
 * process from the project root, for the jobs that end through System.exit.
 */
public class TestSupport {

	/**
	 * Exit status and output (standard output and error) of a child process.
	 */
	public static class Result {
		public int status;
		public String output;
	}

	public static File write(File dir, String name, String content) throws IOException {
		File file = new File(dir, name);
		Files.writeString(file.toPath(), content);
		return file;
	}

	/**
	 * Builds the library of the room examples with Library and returns its path.
	 */
	public static String roomLibrary(File dir) throws IOException {
		String library = new File(dir, "lib.xml").getPath();
		File plans = write(dir, "plans.out", "PLAN: switchOn; sep; switchOff\nPLAN: openDoor; sep; closeDoor\n");
		File conditions = write(dir, "cond.txt", "PHI: true\nPSI: NOT(open)\n");
		Library.main(new String[] { plans.getPath(), conditions.getPath(), library, "1,-1", "1,-1" });
		return library;
	}

	/**
	 * The library file read as Search reads it.
	 */
	public static XMLDatabase openLibrary(File library) throws Exception {
		XMLDatabase database = new XMLDatabase(library, new OtterContentHandler());
		database.initialize();
		return database;
	}

	/**
	 * The reverse plans as text, e.g. d;e(x);
	 */
	public static List<String> text(List<ReversePlan> revplans) {
		List<String> text = new Vector<String>();
		for (ReversePlan plan : revplans)
			text.add(plan.toString());
		return text;
	}

	public static String read(File file) throws IOException {
		return Files.readString(file.toPath());
	}

	/**
	 * The text that the program printed to standard output while it ran.
	 */
	public static String captureOut(Runnable program) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	public static Result run(String input, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		try (OutputStream stdin = process.getOutputStream()) {
			stdin.write(input.getBytes());
		}
		Result result = new Result();
		result.output = new String(process.getInputStream().readAllBytes());
		result.status = process.waitFor();
		return result;
	}
}
