/*
 * Builds, extends and deletes an XML plan library through Library.main, then reads it back with
 * the same database Search uses. Each call takes a dlv-K plan output, a conditions file in text or
 * XML, the library path and two bound arguments, and a trailing add or delete picks the mode. The
 * error cases run in a child process because they end with exit status 1.
 */
package galdavex;

import static galdavex.TestSupport.openLibrary;
import static galdavex.TestSupport.text;
import static galdavex.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galdavex.database.xml.XMLDatabase;
import galdavex.plan.Condition;
import galdavex.plan.ConcurrentAction;
import galdavex.plan.Plan;

public class LibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void buildsAddsToAndDeletesTheLibrary() throws Exception {
		File dir = folder.getRoot();
		File plans = write(dir, "plans.out",
				"PLAN: a(x); b,c(y); (no action); sep; d; e(x)\nPLAN: h; i\nPLAN: f; sep; g\n");
		File conditions = write(dir, "cond.txt", "PHI: true\nPSI: on\n");
		File library = new File(dir, "lib.xml");
		// Each PLAN line is split at sep: the actions before it form the library plan, and the
		// ones after it form a reverse plan stored under the phi/psi condition.
		Library.main(new String[] { plans.getPath(), conditions.getPath(), library.getPath(), "1,-1", "1,-1" });

		// The entry b,c(y) is read as one concurrent action, and (no action) becomes NOACTION; the
		// toString form with trailing semicolons is the key that searchPlan looks up.
		Plan plan = openLibrary(library).searchPlan("a(x);b,c(y);NOACTION;");
		assertEquals("a(x);b,c(y);NOACTION;", plan.toString());
		assertTrue(plan.getSequence().get(1) instanceof ConcurrentAction);
		Condition condition = plan.getConditions().get(0);
		assertEquals("true", condition.getPhi().toInfixString());
		assertEquals("on", condition.getPsi().toInfixString());
		assertEquals(List.of("d;e(x);"), text(condition.getRevplans()));
		// A line with no sep, such as h; i, gives no library plan.
		assertNull(openLibrary(library).searchPlan("h;i;"));

		File more = write(dir, "more.out", "PLAN: f; sep; g\nPLAN: f; sep; h(z)\n");
		// more.out repeats f; sep; g and adds f; sep; h(z): under the same phi and psi they share
		// one condition, and g is not stored twice.
		Library.main(new String[] { more.getPath(), conditions.getPath(), library.getPath(), "1,-1", "1,-1", "add" });
		plan = openLibrary(library).searchPlan("f;");
		assertEquals(1, plan.getConditions().size());
		assertEquals(List.of("g;", "h(z);"), text(plan.getConditions().get(0).getRevplans()));

		// After delete, only the plans of more.out remain: the a(x) plan built from plans.out is
		// gone, while f keeps both of its reverse plans.
		Library.main(new String[] { more.getPath(), conditions.getPath(), library.getPath(), "1,-1", "1,-1", "delete" });
		XMLDatabase database = openLibrary(library);
		assertNull(database.searchPlan("a(x);b,c(y);NOACTION;"));
		assertEquals(List.of("g;", "h(z);"), text(database.searchPlan("f;").getConditions().get(0).getRevplans()));
	}

	@Test
	public void takesXMLConditions() throws Exception {
		File dir = folder.getRoot();
		File plans = write(dir, "plans.out", "PLAN: go; sep; back\n");
		File conditions = write(dir, "cond.xml", "<?xml version=\"1.0\"?>\n"
				+ "<!DOCTYPE conditions SYSTEM \"" + IPathConstants.GALDAVEX_DTD + "\">\n"
				+ "<conditions><phi><exists quantifier=\"x\"><term>at(x)</term></exists></phi>"
				+ "<psi><not><term>broken</term></not></psi></conditions>\n");
		File library = new File(dir, "lib.xml");
		Library.main(new String[] { plans.getPath(), conditions.getPath(), library.getPath(), "1,-1", "1,-1" });

		Condition condition = openLibrary(library).searchPlan("go;").getConditions().get(0);
		// XML quantifiers and negation come back in parenthesised infix form, as (exists x at(x))
		// and (-broken).
		assertEquals("(exists x at(x))", condition.getPhi().toInfixString());
		assertEquals("(-broken)", condition.getPsi().toInfixString());
		assertEquals(List.of("back;"), text(condition.getRevplans()));

		// The library is UTF-8 whatever the platform's charset; the JVM option goes before the class.
		write(dir, "cond.xml", "<?xml version=\"1.0\"?>\n<!DOCTYPE conditions SYSTEM \"" + IPathConstants.GALDAVEX_DTD
				+ "\">\n<conditions><phi><term>in(k\u00fcche)</term></phi><psi><term>true</term></psi></conditions>\n");
		TestSupport.run("", "-Dfile.encoding=ISO-8859-1", "galdavex.Library", plans.getPath(), conditions.getPath(),
				library.getPath(), "1,-1", "1,-1");
		// Running Library again on the same library without a mode keeps the first condition of go
		// and adds this one as the second, so get(1) reads the formula the child wrote under
		// ISO-8859-1.
		condition = openLibrary(library).searchPlan("go;").getConditions().get(1);
		assertEquals("in(k\u00fcche)", condition.getPhi().toInfixString());
	}

	@Test
	public void reportsMissingFilesAndBadFormulas() throws Exception {
		File dir = folder.getRoot();
		File plans = write(dir, "plans.out", "PLAN: go; sep; back\n");
		File conditions = write(dir, "cond.txt", "PHI: true\nPSI: on\n");
		String library = new File(dir, "lib.xml").getPath();

		TestSupport.Result result = TestSupport.run("", "galdavex.Library",
				new File(dir, "none.out").getPath(), conditions.getPath(), library, "1,-1", "1,-1");
		assertEquals(1, result.status);
		// Each failure ends with status 1 and a message naming the input that could not be used.
		assertTrue(result.output, result.output.contains("Invalid path for dlv-K File"));

		result = TestSupport.run("", "galdavex.Library",
				plans.getPath(), new File(dir, "none.txt").getPath(), library, "1,-1", "1,-1");
		assertEquals(1, result.status);
		assertTrue(result.output, result.output.contains("Invalid path for conditions-file"));

		File bad = write(dir, "bad.txt", "PHI: AND(p)\nPSI: on\n");
		result = TestSupport.run("", "galdavex.Library", plans.getPath(), bad.getPath(), library, "1,-1", "1,-1");
		assertEquals(1, result.status);
		assertTrue(result.output, result.output.contains("AND must have at least two subformulas"));
	}
}
