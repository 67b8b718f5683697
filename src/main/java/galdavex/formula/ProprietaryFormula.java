package galdavex.formula;

/**
 * A subclass of this abstract class should implement the root formula in the domain of a target language.
 * In the usual notation the ! is part of  !P(x,y)  but P(x,y) is the term in most formula structures. 
 * In order to support every calculus the root operator is only defined by the subclass and 
 * the terms are constructed in the parser and included in this formula
 * 
 */
public class ProprietaryFormula implements IAbstractFormula {
	
	/** 
	 * Actually only internal valid String formula presentation. Usually a terms or a proprietary formula
	 * will be constructed by the parser
	 */
	private String formula;

	/**
	 * Creates an instance of this class with formula =null;
	 * The formula has to be set later
	 */
	public ProprietaryFormula() {
		// Both string methods return null until setFormula or the other constructor supplies text.
		this.formula = null;
	}
	
	/**
	 * @param formula Actually only standard String formula presentation
	 */
	public ProprietaryFormula(String formula) {
		this.formula = formula;
	}

	@Override
	public String toPraefixString() {
		// Prefix and infix return the same stored text unchanged, so it must already be written in
		// the target syntax.
		return formula;
	}

	@Override
	public String toInfixString() {
		return formula;
	}
	
	/**
	 * 
	 * @param formula A new formula that could overwrite the present with this instance
	 */
	public void setFormula(String formula) {
		this.formula = formula;
	}

}
