package galdavex.plan;

import java.util.List;
import java.util.Vector;

import galdavex.formula.IAbstractFormula;

/**
 * Pairs a precondition phi and postcondition psi with their reverse plans; findRevPlan uses only
 * the first reverse plan.
 */
public class Condition {

	/**
	 * the precondition of the plan
	 */
	private IAbstractFormula phi;
	/**
	 * the postcondition of the plan
	 */
	private IAbstractFormula psi;
	
	/**
	 * The reverse plans to end in a state that has phi as postcondition 
	 * This can be used to enable backward reasoning
	 */
	private List<ReversePlan> revplans;

	/**
	 * The reverse plan list is kept as given, not copied.
	 */
	public Condition(IAbstractFormula phi, IAbstractFormula psi,
			List<ReversePlan> revplans) {
		this.phi = phi;
		this.psi = psi;
		this.revplans = revplans;
	}
	public Condition(IAbstractFormula phi, IAbstractFormula psi
			) {
		this.phi = phi;
		this.psi = psi;
		this.revplans = new Vector<ReversePlan>();
	}
	/**
	 * phi and psi stay null until set.
	 */
	public Condition() {
		this.revplans = new Vector<ReversePlan>();
	}

	public IAbstractFormula getPhi() {
		return phi;
	}

	public IAbstractFormula getPsi() {
		return psi;
	}

	public List<ReversePlan> getRevplans() {
		return revplans;
	}

	public void setPhi(IAbstractFormula phi) {
		this.phi = phi;
	}

	public void setPsi(IAbstractFormula psi) {
		this.psi = psi;
	}
	public void addReversplan(ReversePlan plan)
	{
		revplans.add(plan);
	}
}
