package galdavex.plan;

import java.util.List;
import java.util.Vector;

/**
 * The class for plans
 * <condition> <>plan2(param1,param2); </> [plan3(param)] <>plan4(param);plan5(param);</> [plan6(param1,param2)]
 * </condition>
 * We have a sequence of actions for each plan
 */
public class Plan extends ActionSequence{

	private List<Condition> conditions;

	/**
	 * The constructor for plans
	 */
	public Plan(List<Condition> conditions) {
		// The action sequence starts empty; the condition list is kept as given, not copied.
		this.conditions = conditions;
	}

	public Plan(List<Condition> conditions, List<AbstractAction> sequence) {
		super(sequence);
		this.conditions = conditions;
	}
	
	public Plan() {
		conditions = new Vector<Condition>();
	}
	
	public void addCondition(Condition cond)
	{
		conditions.add(cond);
	}
	public List<Condition> getConditions() {
		return conditions;
	}

}
