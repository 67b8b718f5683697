package galdavex.plan;

import java.util.List;
import java.util.Vector;

import galdavex.formula.IAbstractFormula;

/**
 * The class for plans
 * <condition> <>plan2(param1,param2); </> [plan3(param)] <>plan4(param);plan5(param);</> [plan6(param1,param2)]
 * </condition>
 * We have a sequence of actions for each plan
 */
public class SearchPlan extends ActionSequence {
	/**
	 * RevPlanSearch reads entries 0 up to the plan length, so a plan of n actions needs at least
	 * n+1 conditions.
	 */
	private List<IAbstractFormula> conditions;

	/**
	 * The constructor for search plans
	 */
	public SearchPlan(List<IAbstractFormula> conditions) {
		this.conditions = conditions;
	}

	public SearchPlan(List<IAbstractFormula> conditions, List<AbstractAction> sequence) {
		super(sequence);
		this.conditions = conditions;
	}
	
	public SearchPlan() {
		conditions = new Vector<IAbstractFormula>();
	}
	
	public void addSearchCondition(IAbstractFormula cond)
	{
		conditions.add(cond);
	}
	public List<IAbstractFormula> getConditions() {
		return conditions;
	}
}
