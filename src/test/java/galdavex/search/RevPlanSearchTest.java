/*
 * Runs RevPlanSearch against an in-memory library keyed by plan text, and an evaluator that
 * accepts a formula only when it is true or has the same text as the state. A searched plan with
 * states s0, s1 and s2 is matched either as a whole or by splitting it into library plans. Each
 * library plan needs its psi in the state before it and its phi in the state after it.
 */
package galdavex.search;

import static galdavex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

import galdavex.database.IQuery;
import galdavex.evaluator.AbstractEvaluator;
import galdavex.formula.IAbstractFormula;
import galdavex.formula.ProprietaryFormula;
import galdavex.plan.Condition;
import galdavex.plan.Plan;
import galdavex.plan.ReversePlan;
import galdavex.plan.SearchPlan;
import galdavex.utils.PlanUtils;

public class RevPlanSearchTest {

	/** A formula follows from a state only when it is that state or true. */
	private final AbstractEvaluator evaluator = new AbstractEvaluator("") {
		@Override
		public boolean evaluate(IAbstractFormula toEvaluate, IAbstractFormula givenClause) {
			return toEvaluate.toInfixString().equals("true")
					|| toEvaluate.toInfixString().equals(givenClause.toInfixString());
		}
	};

	private final Map<String, Plan> plans = new HashMap<String, Plan>();

	private final RevPlanSearch search = new RevPlanSearch(new IQuery() {
		public Plan searchPlan(String planId) {
			return plans.get(planId);
		}

		public List<Plan> getAllExistingPlans() {
			return new Vector<Plan>(plans.values());
		}
	}, evaluator);

	/** Adds a library plan whose phi must hold after it and psi before it. */
	private void plan(String actions, String phi, String psi, String... revplans) throws Exception {
		Condition condition = new Condition(new ProprietaryFormula(phi), new ProprietaryFormula(psi));
		for (String revplan : revplans) {
			ReversePlan plan = new ReversePlan();
			PlanUtils.parsePlan(revplan).forEach(plan::addAction);
			condition.addReversplan(plan);
		}
		// Plans with the same actions share one entry, and the actions are added only when it is
		// first created, so a second condition for b; does not double them.
		Plan plan = plans.computeIfAbsent(actions, id -> new Plan());
		if (plan.getLength() == 0)
			PlanUtils.parsePlan(actions).forEach(plan::addAction);
		plan.addCondition(condition);
	}

	private SearchPlan searchPlan(String actions, String... states) throws Exception {
		List<IAbstractFormula> pis = new Vector<IAbstractFormula>();
		for (String state : states)
			pis.add(new ProprietaryFormula(state));
		return new SearchPlan(pis, PlanUtils.parsePlan(actions));
	}

	@Test
	public void splitsThePlanAndChecksPhiAfterAndPsiBefore() throws Exception {
		plan("a;b;", "s2", "s0", "x;");
		plan("a;", "s1", "s0", "ra1;", "ra2;");
		plan("b;", "s2", "s1", "rb;");
		// This condition never fits, since the state before b is s1, not s2.
		plan("b;", "s1", "s2", "wrong;");
		SearchPlan searched = searchPlan("a;b;", "s0", "s1", "s2");

		// The whole-plan match x; comes first, then the split results, each putting b's reverse
		// plan before a's: rb with ra1, then rb with ra2.
		assertEquals(List.of("x;", "rb;ra1;", "rb;ra2;"), text(search.findAllRevPlans(searched)));
		assertEquals("x;", search.findRevPlan(searched).toString());
		assertEquals(List.of("x;", "rb;ra1;"), text(search.findKRevPlans(searched, 2)));
	}

	@Test
	public void firstTriesLongerSuffixesAndTakesTheFirstReversePlan() throws Exception {
		// With psi other the whole plan fails, so the first answer comes from the split, taking
		// a's first reverse plan, ra1.
		plan("a;b;", "s2", "other", "x;");
		plan("a;", "s1", "s0", "ra1;", "ra2;");
		plan("b;", "s2", "s1", "rb;");
		assertEquals("rb;ra1;", search.findRevPlan(searchPlan("a;b;", "s0", "s1", "s2")).toString());
	}

	@Test
	public void findsNothingWhenAPartHasNoMatch() throws Exception {
		plan("a;b;", "s2", "other", "x;");
		plan("b;", "s2", "s1", "rb;");
		SearchPlan searched = searchPlan("a;b;", "s0", "s1", "s2");
		// a; is not in the library and the whole plan fails, so every search method returns null
		// rather than an empty list.
		assertNull(search.findRevPlan(searched));
		assertNull(search.findAllRevPlans(searched));
		assertNull(search.findKRevPlans(searched, 3));
	}
}
