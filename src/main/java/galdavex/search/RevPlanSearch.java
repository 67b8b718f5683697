package galdavex.search;

import java.util.List;
import java.util.Vector;

import galdavex.database.IQuery;
import galdavex.evaluator.AbstractEvaluator;
import galdavex.evaluator.EvaluatorException;
import galdavex.formula.IAbstractFormula;
import galdavex.plan.ActionSequence;
import galdavex.plan.Condition;
import galdavex.plan.Plan;
import galdavex.plan.ReversePlan;
import galdavex.plan.SearchPlan;

/**
 * Searches reverse plans for a given search plan
 */
public class RevPlanSearch {

	IQuery database;
	AbstractEvaluator ev;
	/**
	 * s[i] becomes true once a search on the first i actions has started, so later split points at
	 * i are skipped.
	 */
	boolean s[];// bitflags for dynamic programming array
	List<IAbstractFormula> pis;
	public RevPlanSearch(IQuery database, AbstractEvaluator ev) {
		this.database = database;
		this.ev = ev;
	}

	/**
	 * Not reentrant: s and pis are fields reset per call, so one instance must not run two
	 * searches at once.
	 */
	public ReversePlan findRevPlan(SearchPlan plan) throws EvaluatorException {
		ReversePlan revplans = null;
		int planlength = plan.getLength();
		s = new boolean[planlength+1];
		for (int i = 0; i < planlength; i++)
			s[i] = false;
		// The last entry is never read, because split points always stay below the current length.
		s[planlength] = true;
		this.pis = plan.getConditions();

		revplans = findRevPlan1(plan);

		return revplans;
	}

	private ReversePlan findRevPlan1(ActionSequence as) throws EvaluatorException {
		ReversePlan revPlan = null;
		int j = as.getLength();
		if (j == 0) {
			return new ReversePlan();
		}
		// i is the split point: the first i actions stay as prefix, the rest is looked up as one
		// plan; i=0 tries the whole sequence first.
		ActionSequence assuffix;
		// for k=0 upto j-1 do
		for (int i = 0; i < j; i++) {
			// sigma = a_{k+1},..,a_j
			assuffix = as.getSuffix( j - i);
			// check Dynamic Programming Array
			if (!s[j - assuffix.getLength()]) {
				// Lookup is by the suffix's text, e.g. a(x);b; for two actions.
				Plan plan = database.searchPlan(assuffix.toString());
				if (plan != null) {
					// check phi_j --> phi@
					// and phi_k --> psi@
					for (Condition c : plan.getConditions()) {
						// Check if preconditions fit together
						if (ev.evaluate(c.getPhi(), pis.get(j))) {
							// Check if postconditions fit together
							if (ev.evaluate(c.getPsi(), pis.get(i))) {
								// Mark array entry
								s[j - assuffix.getLength()] = true;
								/* construct revplan recursively for sub sequences */
								revPlan = findRevPlan1(as.getPrefix(j - assuffix.getLength()));

								// A failed prefix moves on to the next condition; s[i] stays true,
								// so that split point is not retried at other lengths.
								if (revPlan != null) {
									// rollback_sigma_phi
									revPlan.insertSequenceAtBegin(c.getRevplans().get(0));
									return revPlan;
								}
							}
						}
					}
				}
			}
		}
		// null means no split matched; an empty sequence instead yields an empty plan.
		return null;
	}
	
	/**
	 * Does not use s, so every split point is searched and prefixes may be searched many times.
	 */
	public List<ReversePlan> findAllRevPlans(SearchPlan plan) throws EvaluatorException {
		List<ReversePlan> revplans = null;
		this.pis = plan.getConditions();
		revplans = findAllRevPlans1(plan);
		return revplans;
	}

	private List<ReversePlan> findAllRevPlans1(ActionSequence as) throws EvaluatorException {
		List<ReversePlan> revPlans = null;
		int j = as.getLength();
		if (j == 0) {
			List<ReversePlan> newlist = new Vector<ReversePlan>();
			// One empty plan keeps the cross product below from dropping the reversals.
			newlist.add(new ReversePlan());
			return newlist;
		}
		ActionSequence assuffix;
		// for k=0 upto j-1 do
		for (int i = 0; i < j; i++) {
			// sigma = a_{k+1},..,a_j
			assuffix = as.getSuffix( j - i);
			Plan plan = database.searchPlan(assuffix.toString());
			if (plan != null) {
				// check phi_j --> phi@
				// and phi_k --> psi@
				for (Condition c : plan.getConditions()) {
					// Check if preconditions fit together
					if (ev.evaluate(c.getPhi(), pis.get(j))) {
						// Check if postconditions fit together
						if (ev.evaluate(c.getPsi(), pis.get(i))) {
							/* construct revplan recursively for sub sequences */
							List<ReversePlan> revPlansTemp = findAllRevPlans1(as.getPrefix(j - assuffix.getLength()));
							if (revPlansTemp != null) {
								if (revPlans == null)
									revPlans = new Vector<ReversePlan>();
								// rollback_sigma_phi
								List<ReversePlan> reversalforthisas = c.getRevplans();
								// for each given reversal plan do the following
								List<ReversePlan> temp = new Vector<ReversePlan>();
								// Cross product of this condition's reverse plans and the prefix
								// results, e.g. 2 and 3 give 6. Cloning leaves the prefix results
								// unchanged for the next round.
								for (int l = 0; l < reversalforthisas.size(); l++) {
									for (int k = 0; k < revPlansTemp.size(); k++) {
										ReversePlan p = revPlansTemp.get(k).clone();
										p.insertSequenceAtBegin(reversalforthisas.get(l));
										temp.add(p);
									}
								}
								revPlans.addAll(temp);
							}
						}
					}
				}
			}
		}
		// null when no split matched at all.
		return revPlans;
	}
	
	/**
	 * Find k reverse plans
	 * @param plan the plan to search reverse plans for
	 * @param k the maximum number of reverse plans
	 * @return at most k reverse plans, or null if none were found
	 * @throws EvaluatorException 
	 */
	public List<ReversePlan> findKRevPlans(SearchPlan plan, int k) throws EvaluatorException
	{
		List<ReversePlan> revplans = null;
		this.pis = plan.getConditions();
		revplans = findKRevPlans1(plan,k);
		//cutback list to k entries
		if(revplans!=null && revplans.size()>k)
			revplans = revplans.subList(0, k);
		return revplans;
	}
	private List<ReversePlan> findKRevPlans1(ActionSequence as, int k) throws EvaluatorException {
		List<ReversePlan> revPlans = null;
		int j = as.getLength();
		if (j == 0) {
			List<ReversePlan> newlist = new Vector<ReversePlan>();
			newlist.add(new ReversePlan());
			return newlist;
		}
		ActionSequence assuffix;
		// for k=0 upto j-1 do
		for (int i = 0; i < j; i++) {
			// Checked only between split points, so one split point can push the list past k; the
			// caller trims it.
			if(revPlans != null && revPlans.size()>=k)
				return revPlans;
			// sigma = a_{k+1},..,a_j
			assuffix = as.getSuffix( j - i);
			Plan plan = database.searchPlan(assuffix.toString());
			if (plan != null) {
				// check phi_j --> phi@
				// and phi_k --> psi@
				List<ReversePlan> revPlansTemp = null;
				boolean revPlansSearched = false;
				// The prefix is searched with findAllRevPlans1, so k limits only split points at
				// this level, not the prefix results.
				for (Condition c : plan.getConditions()) {
					// Check if preconditions fit together
					if (ev.evaluate(c.getPhi(), pis.get(j))) {
						// Check if postconditions fit together
						if (ev.evaluate(c.getPsi(), pis.get(i))) {
							/* construct revplan recursively for sub sequences */
							if(!revPlansSearched)
								revPlansTemp = findAllRevPlans1(as.getPrefix(j - assuffix.getLength()));
							if (revPlansTemp != null) {
								if (revPlans == null)
									revPlans = new Vector<ReversePlan>();
								// rollback_sigma_phi
								List<ReversePlan> reversalforthisas = c.getRevplans();
								// for each given reversal plan do the following
								List<ReversePlan> temp = new Vector<ReversePlan>();
								for (int l = 0; l < reversalforthisas.size(); l++) {
									for (int k_ = 0; k_ < revPlansTemp.size(); k_++) {
										ReversePlan p = revPlansTemp.get(k_).clone();
										p.insertSequenceAtBegin(reversalforthisas.get(l));
										temp.add(p);
									}
								}
								revPlans.addAll(temp);
							}
						}
					}
				}
			}
		}
		return revPlans;
	}
}
