package galdavex.formula;

/**
 * Interface for binary or unary standard operators like &,|, !
 * operators are used in formula to give the logic formula the standard structure. 
 * Every formula has to be concatenated by operators. So the constructor of a multiformula 
 * and of a unaryformula is always called with a specified operator.
 * Traditionally you would write:
 * !(P(x) & Q(x)) The formula uses the operators AND and NOT
 * In our internal Java presentation the structure looks like: 
 * new UnaryFormula(new Multiformula(new OtterAnd()), new OtterNot());
 */
public interface IAbstractOperator {
	
	/**
	 * Returns the subclasses Sting presentation of the standard operator, so that
	 * when concatenating an operator with a subformula the return
	 * operatorstring + subformulastring always is a valid description of the formula
	 * in the target calculus
	 * @return The String presentation of the standard operator as it would be written for example in DLV
	 */
	public String toString();

}
