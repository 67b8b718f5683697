/*
 * Runs Search.main in-process and captures what it prints; the wrong-option case is the exception,
 * because it ends through System.exit. The arguments are the input format (-t text or -x XML), how
 * many reverse plans to return (all or a number), the library, a further number, the prover path,
 * the search-plan file, and the output form with an optional output file.
 */
package galdavex;

import static galdavex.TestSupport.captureOut;
import static galdavex.TestSupport.read;
import static galdavex.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File dir;
	private String library;

	@Before
	public void buildLibrary() throws Exception {
		dir = folder.getRoot();
		library = TestSupport.roomLibrary(dir);
	}

	private String search(String... args) {
		return captureOut(() -> Search.main(args));
	}

	@Test
	public void printsReversePlansAsTextOrXML() throws Exception {
		File text = write(dir, "s.txt", "PLAN: switchOn; openDoor;\n"
				+ "PI: AND(NOT(lit),NOT(open))\nPI: AND(lit,NOT(open))\nPI: AND(lit,open)\n");
		// The states NOT(lit)&NOT(open), lit&NOT(open) and lit&open give psi NOT(open) before each
		// action. The reverse plans are joined last action first: closeDoor, then switchOff.
		assertEquals("closeDoor;switchOff;\n", search("-t", "all", library, "1", "stubs/otter", text.getPath(), "-text-output"));

		File xml = write(dir, "s.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE search-plan SYSTEM \"" + IPathConstants.SEARCHPLAN_DTD
				+ "\">\n<search-plan><action-sequence><action name=\"switchOn\"/><action name=\"openDoor\"/></action-sequence>"
				+ "<conditions><pi><not><term>open</term></not></pi><pi><not><term>open</term></not></pi>"
				+ "<pi><term>open</term></pi></conditions></search-plan>\n");
		File output = new File(dir, "out.xml");
		search("-x", "1", library, "1", "stubs/otter", xml.getPath(), "-xml-output", output.getPath());
		String result = read(output);
		assertTrue(result, result.startsWith("<reverse-plans>\n\t<plan id=\"closeDoor;switchOff;\">"));
		assertTrue(result, result.contains("<action name=\"switchOff\">"));

		// With a path after -text-output, the result goes to that file instead of standard output.
		search("-t", "2", library, "1", "stubs/otter", text.getPath(), "-text-output", output.getPath());
		assertEquals("closeDoor;switchOff;\n", read(output));
	}

	@Test
	public void reportsNoPlanAndAWrongOption() throws Exception {
		File text = write(dir, "s.txt", "PLAN: switchOn; openDoor;\nPI: open\nPI: lit\nPI: lit\n");
		// The first state, open, cannot give psi NOT(open) before switchOn, so nothing is found.
		assertEquals("No plans found\n", search("-t", "1", library, "1", "stubs/otter", text.getPath(), "-xml-output"));
		// The wrong option ends the program through System.exit, so it runs as a child process.
		TestSupport.Result result = TestSupport.run("", "galdavex.Search", "-t", "x", library, "1", "stubs/otter",
				text.getPath(), "-text-output");
		assertEquals("Option must be either \"all\" or a valid integer\n", result.output);
	}

	@Test
	public void provesQuantifiedConditions() throws Exception {
		File plans = write(dir, "go.out", "PLAN: go; sep; back\n");
		File conditions = write(dir, "go.txt", "PHI: EXISTS x([at(x)])\nPSI: ALL y(NOT([broken(y)]))\n");
		// Adds go; sep; back to the room library, with phi EXISTS x at(x) after go and psi ALL y
		// NOT broken(y) before it.
		Library.main(new String[] { plans.getPath(), conditions.getPath(), library, "1,-1", "1,-1" });

		File found = write(dir, "found.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE search-plan SYSTEM \"" + IPathConstants.SEARCHPLAN_DTD
				+ "\">\n<search-plan><action-sequence><action name=\"go\"/></action-sequence><conditions>"
				+ "<pi><all quantifier=\"z\"><not><term>broken(z)</term></not></all></pi>"
				+ "<pi><and><term>at(home)</term><exists quantifier=\"w\"><term>car(w)</term></exists></and></pi>"
				+ "</conditions></search-plan>\n");
		// ALL z NOT broken(z) before go gives psi, and at(home) with EXISTS w car(w) after it
		// gives phi, so back is returned.
		assertEquals("back;\n", search("-x", "all", library, "1", "stubs/otter", found.getPath(), "-text-output"));

		File refused = write(dir, "refused.txt", "PLAN: go;\nPI: NOT([broken(car)])\nPI: [at(home)]\n");
		// NOT broken(car) speaks of one object only, so psi for all y is not proved and no plan is
		// found.
		assertEquals("No plans found\n", search("-t", "all", library, "1", "stubs/otter", refused.getPath(), "-text-output"));
	}
}
