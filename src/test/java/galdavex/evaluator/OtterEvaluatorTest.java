/*
 * Calls OtterEvaluator with the goal first and the given clause second, using the prover path
 * passed to its constructor.
 */
package galdavex.evaluator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import galdavex.formula.ProprietaryFormula;

public class OtterEvaluatorTest {

	private final OtterEvaluator otter = new OtterEvaluator("stubs/otter");

	private boolean proves(String given, String goal) throws EvaluatorException {
		return otter.evaluate(new ProprietaryFormula(goal), new ProprietaryFormula(given));
	}

	@Test
	public void readsProvedNotProvedAndErrors() throws Exception {
		assertTrue(proves("all x (man(x) -> mortal(x)) & man(socrates)", "mortal(socrates)"));
		// That some x has p does not prove p(a), and a malformed given clause raises
		// EvaluatorException instead of returning false.
		assertFalse(proves("exists x p(x)", "p(a)"));
		assertThrows(EvaluatorException.class, () -> proves("p &", "p"));
	}

	@Test
	public void trueNeedsNoProoferAndAMissingProoferIsReported() throws Exception {
		OtterEvaluator missing = new OtterEvaluator("stubs/no-such-prover");
		// A goal of true is accepted without running the prover, so the missing path only shows up
		// for the goal q.
		assertTrue(missing.evaluate(new ProprietaryFormula("true"), new ProprietaryFormula("p")));
		assertThrows(EvaluatorException.class,
				() -> missing.evaluate(new ProprietaryFormula("q"), new ProprietaryFormula("p")));
	}
}
