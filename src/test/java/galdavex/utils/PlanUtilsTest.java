/*
 * Checks by example that PlanUtils splits a semicolon-separated plan into steps of single,
 * concurrent or empty actions, and that ParserUtils extracts action names and parameters and
 * rejects malformed actions.
 */
package galdavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import galdavex.exception.ActionParseException;
import galdavex.exception.PlanParseException;
import galdavex.plan.AbstractAction;
import galdavex.plan.Action;
import galdavex.plan.ConcurrentAction;

public class PlanUtilsTest {

	@Test
	public void parsesStepsConcurrentActionsAndNoAction() throws Exception {
		// The empty step between the two semicolons yields no entry, so three steps are expected;
		// the spaces around move and its parameters are dropped.
		List<AbstractAction> plan = PlanUtils.parsePlan(" move (a, b);; c(y),b; (no action);");
		assertEquals(3, plan.size());
		Action move = (Action) plan.get(0);
		assertEquals("move", move.getName());
		assertEquals(List.of("a", "b"), move.getParameters());
		assertTrue(plan.get(1) instanceof ConcurrentAction);
		// The concurrent step prints its members as b then c(y), not in input order.
		assertEquals("b,c(y);", plan.get(1).toString());
		assertEquals("NOACTION;", plan.get(2).toString());

		assertEquals(List.of("A3(P3,P4)", "A4"), PlanUtils.splitConcurrentActions("A3(P3,P4),A4"));
		// A closing parenthesis before its opening one makes the split fail.
		assertThrows(PlanParseException.class, () -> PlanUtils.splitConcurrentActions("a),b("));
		assertThrows(PlanParseException.class, () -> PlanUtils.parsePlan("a;f(x)y;"));
	}

	@Test
	public void actionNamesAndParameters() throws Exception {
		assertEquals("move", ParserUtils.parseName(" move(a,b) "));
		assertEquals(List.of("a", "b"), ParserUtils.parseParams("move(a,b)"));
		assertEquals(List.of(), ParserUtils.parseParams("stop"));
		assertEquals("NOACTION", ParserUtils.parseName("(noaction)"));

		// Each string breaks the action syntax with an empty argument list, unbalanced or trailing
		// parentheses, an inner space, a separator or blank input.
		String[] wrong = { "f()", "f((a)", "f(a)b", "f(a),b)", "a b", "(x)", "f)", "a;b", "a,b", " " };
		for (String action : wrong)
			assertThrows(action, ActionParseException.class, () -> ParserUtils.checkActionOrFormula(action));
	}
}
