/*
 * Checks ReverseDomain, which turns a planning domain and a phi/psi conditions file into a simple
 * and a normal reverse domain, runs dlv on both and keeps the reverse plans found in both outputs.
 * The generated files sit beside the domain and are named after it with .simrev.plan, .rev.plan
 * and .out. Conditions must be in disjunctive normal form, and the other forms are rejected.
 */
package galdavex;

import static galdavex.TestSupport.captureOut;
import static galdavex.TestSupport.read;
import static galdavex.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galdavex.utils.ParserUtils;
import galdavex.xml.exception.XMLParseException;

public class ReverseDomainTest {

	/**
	 * A room with fluents lit and open, actions switchOn and openDoor, and the goal lit; its lines
	 * are the input that the transformation rewrites.
	 */
	static final String DOMAIN = "fluents: lit. open.\nactions: switchOn. openDoor.\nalways:\n"
			+ "  inertial lit.\n  inertial -lit.\n  executable switchOn if -lit.\n  executable openDoor if -open.\n"
			+ "  caused lit after switchOn.\n  caused open after openDoor.\ninitially: total lit. total open.\ngoal: lit? (1)\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Splitting on newline only lets the lines be compared exactly, including doubled spaces.
	 */
	private List<String> lines(File file) throws Exception {
		return Arrays.asList(read(file).split("\n"));
	}

	@Test
	public void writesBothReverseDomainsAndComparesTheirPlans() throws Exception {
		File dir = folder.getRoot();
		File domain = write(dir, "room.plan", DOMAIN);
		File background = write(dir, "room.dl", "room(r1).\n");
		File conditions = write(dir, "cond.txt", "PHI: OR(lit,AND(open,lit))\nPSI: NOT(open)\n");
		String output = captureOut(() -> ReverseDomain.main(new String[] { "-t", domain.getPath(), background.getPath(),
				conditions.getPath(), "stubs/dlv", "3" }));
		assertTrue(output, output.contains("reverse plans stored in: " + new File(dir, "room.out").getAbsolutePath()));

		List<String> simple = lines(new File(dir, "room.simrev.plan"));
		// PHI OR(lit,AND(open,lit)) has two disjuncts, so sep gets one executable law for each,
		// both guarded by -sep_occ; PSI NOT(open) yields the start_cond law on not bar_open.
		for (String line : new String[] { "bar_lit.", "bar_open.", "sep_occ.", "goal_cond.", "start_cond.", "sep.",
				"executable sep if lit, -sep_occ.", "executable sep if open , lit, -sep_occ.",
				"caused start_cond if  not bar_open.", "caused false if not start_cond.", "goal_cond?" })
			assertTrue(line, simple.contains(line));
		assertEquals(2, simple.stream().filter(line -> line.startsWith("executable sep")).count());

		List<String> normal = lines(new File(dir, "room.rev.plan"));
		// The normal domain keeps the sep laws and adds the normal fluent, with sep also
		// executable whenever normal is false.
		for (String line : new String[] { "normal.", "total normal.", "executable sep if -normal.",
				"executable sep if lit, -sep_occ.", "executable sep if open , lit, -sep_occ.", "goal_cond?" })
			assertTrue(line, normal.contains(line));
		// In this run the .out file is created and left empty.
		assertEquals("", read(new File(dir, "room.out")));
	}

	@Test
	public void reportsAMissingDomainAndConditionsNotInDNF() throws Exception {
		File dir = folder.getRoot();
		File background = write(dir, "room.dl", "room(r1).\n");
		File conditions = write(dir, "cond.txt", "PHI: true\nPSI: true\n");
		TestSupport.Result result = TestSupport.run("", "galdavex.ReverseDomain", "-t", new File(dir, "none.plan").getPath(),
				background.getPath(), conditions.getPath(), "stubs/dlv", "3");
		assertEquals(1, result.status);
		assertTrue(result.output, result.output.contains("Invalid path for .plan-File"));

		// Each phi breaks DNF in a different way: an or inside an and, a not over an and, and a
		// quantifier.
		String[] notDNF = { "<and><term>p</term><or><term>q</term><term>r</term></or></and>",
				"<not><and><term>p</term><term>q</term></and></not>",
				"<exists quantifier=\"x\"><term>p(x)</term></exists>" };
		for (String phi : notDNF) {
			File file = write(dir, "c.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE conditions SYSTEM \"" + IPathConstants.GALDAVEX_DTD
					+ "\">\n<conditions><phi>" + phi + "</phi><psi><term>true</term></psi></conditions>\n");
			assertThrows(phi, XMLParseException.class, () -> ParserUtils.parseDNFConditionsFile(file));
		}
	}

	@Test
	public void keepsReversePlansFoundInBothOutputs() throws Exception {
		File dir = folder.getRoot();
		File simple = write(dir, "a.simrev.out", "DLV stand-in\nPLAN: a; sep; b\nPLAN: sep; b\nPLAN: c; d\nPLAN: e; sep; f\n");
		File normal = write(dir, "a.rev.out", "PLAN: sep; b\nPLAN: c; d\nPLAN: a; sep; b\nPLAN: g; sep; h\nPLAN: e;  sep; f\n");
		File out = new File(dir, "a.out");
		// Matching is on the exact PLAN text: e; sep; f differs by one space and is dropped. Lines
		// without sep, or starting with sep, are dropped even though both files hold them, and g;
		// sep; h appears only in the normal output.
		ReverseDomain.compareDLVResults(normal, simple, out);
		assertEquals("PLAN: a; sep; b\n", read(out));
	}
}
