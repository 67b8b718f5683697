package galdavex.database;

import java.util.List;

import galdavex.plan.Plan;

/**
 * This is the main program interface. It can be implemented for different
 * backends. The default implementation 'XMLDatabase' reads the plan library
 * from an XML file.
 */

public interface IQuery {

	/**
	 * Search for a specific plan.
	 * 
	 * @param planId
	 *            The id of the plan to be searched.
	 * @return The plan with the given id or null if there is no such plan.
	 */
	Plan searchPlan(String planId);

	/**
	 * Returns all plans in the library.
	 * 
	 * @return A list containing all plans in the library.
	 */
	List<Plan> getAllExistingPlans();
}
