package galdavex.formula;

/**
 * A subclass of this abstract class should implement a Quantor like exists or all.
 * Note that for Quantors every subclasse should call super(Quantifier), 
 * with Quantifier being the name of the quantifier for which the logic variable is quantified<br/>
 * <br/>
 * For example: <code>all x f(a) = x </code>
 */
public abstract class AbstractQuantor extends AbstractUnaryOperator {
	
	/** the Quantifier name*/
	protected String quantifier;

	/** 
	 * the single constructor of each subclass should call super(quantifier) in it's
	 * constructor
	 * @param quantifier Name of the quadtor Variable
	 */
	public AbstractQuantor(String quantifier) {
		// Subclasses print this name in toString: OtterAll with "x" yields "all x ".
		this.quantifier = quantifier;
	}

	
}
