/*
 * Runs TransParser on a small domain with phi fixed to true and a given psi, writing a simple and
 * a normal reverse domain, then checks lines of each. The simple domain adds bar_ copies of
 * fluents and laws for sep, start_cond and goal_cond. The normal domain guards the original laws
 * with the normal fluent.
 */
package galdavex.transformation;

import static galdavex.TestSupport.read;
import static galdavex.TestSupport.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galdavex.IPathConstants;

public class TransParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Transforms the domain under phi true and the given psi; returns the lines of the simple and
	 * of the normal reverse domain.
	 */
	private List<List<String>> transform(String domain, String psi) throws Exception {
		File dir = folder.getRoot();
		File conditions = write(dir, "c.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE conditions SYSTEM \""
				+ IPathConstants.GALDAVEX_DTD + "\">\n<conditions><phi><term>true</term></phi><psi>" + psi
				+ "</psi></conditions>\n");
		File simpleFile = new File(dir, "d.simrev.plan");
		File normalFile = new File(dir, "d.rev.plan");
		TransParser parser = new TransParser(write(dir, "d.plan", domain), simpleFile, normalFile, conditions);
		parser.parseSimple();
		parser.parseNormal();
		// Splitting on newline keeps the exact spacing of each line, such as the doubled space
		// before not.
		return List.of(Arrays.asList(read(simpleFile).split("\n")), Arrays.asList(read(normalFile).split("\n")));
	}

	@Test
	public void rewritesTheLawsOfTheDomain() throws Exception {
		List<List<String>> domains = transform("fluents: on(L) requires lamp(L). open.\n"
				+ "actions: switch(L) requires lamp(L). openDoor.\n"
				+ "always: inertial open. executable openDoor if -open. nonexecutable openDoor if on(L).\n"
				+ "caused open after openDoor. caused on(L) if open. noConcurrency.\ninitially: -open.\n",
				"<or><term>open</term><not><term>on(L)</term></not></or>");

		List<String> simple = domains.get(0);
		// Declaration and static lines are copied, dynamic laws gain not sep, actions such as
		// switch(L) become nonexecutable with sep, and psi open or not on(L) gives one start_cond
		// law per disjunct.
		for (String line : new String[] { "on(L) requires lamp(L).", "bar_on(L) requires lamp(L).", "inertial open.",
				"executable openDoor if -open.", "caused open after openDoor, not sep.", "caused on(L) if open.",
				"noConcurrency.", "nonexecutable switch(L) if sep.", "executable sep if -sep_occ.",
				"caused bar_on(L) after bar_on(L).", "caused -goal_cond if -on(L), bar_on(L).",
				"caused start_cond if bar_open.", "caused start_cond if  not bar_on(L)." })
			assertTrue(line, simple.contains(line));

		List<String> normal = domains.get(1);
		// In the normal domain, laws gain normal as their first condition, while caused on(L) if
		// open stays as it is. When normal is false, switch(L) is executable and goal_cond holds.
		for (String line : new String[] { "inertial open if normal.", "executable openDoor if normal, -open.",
				"nonexecutable openDoor if normal, on(L).", "caused open if normal after openDoor, not sep.",
				"caused on(L) if open.", "executable switch(L) if -normal.", "nonexecutable openDoor if normal, sep.",
				"caused on(L) if -normal after bar_on(L), normal.", "caused -goal_cond if normal, -on(L), bar_on(L).",
				"caused goal_cond if -normal." })
			assertTrue(line, normal.contains(line));
		assertFalse(normal.contains("caused -goal_cond if -sep_occ."));
	}

	@Test
	public void renamesWholeFluentNamesInPsi() throws Exception {
		// Fluents open and opened share a prefix, and one fluent is named bar; the bar_ prefix is
		// added to whole names only, in both domains.
		for (List<String> lines : transform("fluents: open. opened. bar.\nactions: openDoor.\n"
				+ "always: caused open after openDoor.\ninitially: -open.\n",
				"<or><and><term>open</term><not><term>opened</term></not></and><term>bar</term></or>")) {
			assertTrue(lines.contains("caused start_cond if bar_open , ( not bar_opened)."));
			assertTrue(lines.contains("caused start_cond if bar_bar."));
		}
	}
}
