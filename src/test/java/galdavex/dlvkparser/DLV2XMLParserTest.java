/*
 * Writes dlv-K plan output into an XML library with DLV2XMLParser and reads it back. As the cases
 * trace, the four parse arguments bound the number of actions before sep and after it, lower then
 * upper. Conditions come from a small XML file with psi true and a one-term phi.
 */
package galdavex.dlvkparser;

import static galdavex.TestSupport.openLibrary;
import static galdavex.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galdavex.IPathConstants;
import galdavex.database.xml.XMLDatabase;
import galdavex.plan.Plan;

public class DLV2XMLParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File conditions(String name, String phi) throws Exception {
		return write(folder.getRoot(), name, "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE conditions SYSTEM \"" + IPathConstants.GALDAVEX_DTD + "\">\n"
				+ "<conditions><phi><term>" + phi + "</term></phi><psi><term>true</term></psi></conditions>\n");
	}

	@Test
	public void mergesEqualConditionsAndReversePlans() throws Exception {
		// The library starts as an empty file, and each parse adds to what is already in it.
		File library = folder.newFile("lib.xml");
		File output = write(folder.getRoot(), "p.out", "PLAN: a; sep; b\nPLAN: a; sep; b\nPLAN: a; sep; c(x)\n");
		new DLV2XMLParser(library, output, conditions("p.xml", "p")).parse(0, -1, 0, -1);
		new DLV2XMLParser(library, output, conditions("p2.xml", "p")).parse(0, -1, 0, -1);
		new DLV2XMLParser(library, output, conditions("q.xml", "q")).parse(0, -1, 0, -1);

		Plan plan = openLibrary(library).searchPlan("a;");
		// The second p run merges into the first condition, and its duplicate b; is not stored
		// again, leaving b; and c(x);. Phi q opens a second condition that holds both reverse
		// plans.
		assertEquals(2, plan.getConditions().size());
		assertEquals("p", plan.getConditions().get(0).getPhi().toInfixString());
		assertEquals(2, plan.getConditions().get(0).getRevplans().size());
		assertEquals("c(x);", plan.getConditions().get(0).getRevplans().get(1).toString());
		assertEquals("q", plan.getConditions().get(1).getPhi().toInfixString());
		assertEquals(2, plan.getConditions().get(1).getRevplans().size());
	}

	@Test
	public void dropsPlansOutsideTheStepBounds() throws Exception {
		File output = write(folder.getRoot(), "p.out",
				"PLAN: a; sep; b\nPLAN: a; c; sep; b\nPLAN: d; sep; e; f\nPLAN: g; sep; e; f; h\n");
		File cond = conditions("p.xml", "p");

		File library = folder.newFile("forward.xml");
		// Exactly two actions before sep and any number after: only a; c; sep; b passes, as an
		// upper bound of -1 sets no limit.
		new DLV2XMLParser(library, output, cond).parse(2, 2, 0, -1);
		XMLDatabase database = openLibrary(library);
		assertNotNull(database.searchPlan("a;c;"));
		assertEquals(1, database.getAllExistingPlans().size());

		library = folder.newFile("backward.xml");
		// One action before sep and at least two after keeps d (two after) and g (three after),
		// and drops a (one after).
		new DLV2XMLParser(library, output, cond).parse(1, 1, 2, -1);
		database = openLibrary(library);
		assertNotNull(database.searchPlan("d;"));
		assertNotNull(database.searchPlan("g;"));
		assertNull(database.searchPlan("a;"));

		library = folder.newFile("both.xml");
		// One action before sep and one to two after keeps a and d only.
		new DLV2XMLParser(library, output, cond).parse(1, 1, 1, 2);
		assertEquals(2, openLibrary(library).getAllExistingPlans().size());
	}
}
