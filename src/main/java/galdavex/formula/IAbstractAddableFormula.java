package galdavex.formula;

/**
 * Interface for Multiformulas and unaryFormulas
 * Constructing a logic formula in Java usually looks like:
 * IAbstractAddableFormula f = new Multiformula(new OtterOr());		//half branch
 * f.addSubFormula(new OtterTerm(...));								//full branch
 * f.addSubFormula(new Multiformula(new OtterAnd()));				//sub branch
 */
public interface IAbstractAddableFormula extends IAbstractFormula {
	/**
	 * Adds a new subformula to the branch, that is currently under construction
	 * @param newFormula The formula that should be added
	 */
	public void addSubFormula(IAbstractFormula newFormula);
	

}
