/*
 * Drives InteractiveSearch as a child process, feeding its standard input and comparing everything
 * it prints, because the program reads until exit and reports through its exit status. Both tests
 * search the room library built before each test, whose plans switchOn and openDoor have phi true
 * and psi NOT(open).
 */
package galdavex;

import static galdavex.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InteractiveSearchTest {

	/**
	 * Printed before each line is read in the -a mode; the expected output holds it five times,
	 * once for each of the five input lines.
	 */
	private static final String PROMPT = "Enter (all|numberOfPlans]) + path to a valid xml File to start a new search!\n"
			+ " Press enter to use the last input file again\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir;
	private String library;

	@Before
	public void buildLibrary() throws Exception {
		dir = folder.getRoot();
		library = TestSupport.roomLibrary(dir);
	}

	@Test
	public void runsTheSearchesTypedAtTheConsole() throws Exception {
		File text = write(dir, "s.txt", "PLAN: switchOn; openDoor;\nPI: NOT(open)\nPI: NOT(open)\nPI: open\n");
		File none = write(dir, "none.txt", "PLAN: switchOn;\nPI: open\nPI: lit\n");
		TestSupport.Result result = TestSupport.run("all " + text.getPath() + "\n\n2 " + none.getPath() + "\nonly\nexit\n",
				"galdavex.InteractiveSearch", "-a", library, "1", "stubs/otter");
		assertEquals(0, result.status);
		// The empty line reruns the last file, so the same plan appears twice; the single word
		// only is refused without ending the loop, and exit ends it with status 0.
		assertEquals(PROMPT + "closeDoor;switchOff;\n" + PROMPT + "closeDoor;switchOff;\n" + PROMPT + "No plan found\n" + PROMPT
				+ "Please enter two params (all|numberOfRevPlans) + path to a valid xml file\n" + PROMPT, result.output);
	}

	@Test
	public void searchesWithConditionsInOtterNotation() throws Exception {
		// In -p mode no prompt is printed: the lines are the option, the plan and one condition
		// per state in otter notation.
		TestSupport.Result result = TestSupport.run("1\nswitchOn; openDoor;\n-lit & -open\nlit & -open\nlit & open\n",
				"galdavex.InteractiveSearch", "-p", library, "1", "stubs/otter");
		assertEquals("closeDoor;switchOff;\n", result.output);

		result = TestSupport.run("all\nswitchOn; openDoor;\n-open\n", "galdavex.InteractiveSearch", "-p", library, "1", "stubs/otter");
		assertEquals(1, result.status);
		assertTrue(result.output, result.output.contains("A plan with 2 actions must have 3 conditions"));
	}
}
