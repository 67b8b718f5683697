package galdavex.formula;

/**
 * Interface for the in House formula presentation
 * This is a Composite pattern that builds up logic formula with AbstractTerms or 
 * ProprietaryFormulas as start points (leafes of the construction).
 */
public interface IAbstractFormula {
	
	/**
	 * Returns a String with the prefix notation of the logic formula according
	 * to the calculus
	 * @return A Sting that presents the logic formula in the Calculus or null if 
	 * prefix notation is not supported
	 */
	public String toPraefixString();
	
	/**
	 * This method writes a logic formula in infix notation according to the calculus. If it's a 
	 * term or a proprietary formula the subformula's toInfixString will
	 * be retrieved and concatenated
	 * @return A Sting that presents the logic formula in the Calculus
	 */
	public String toInfixString();
}
