package galdavex.evaluator;

import galdavex.formula.IAbstractFormula;

/**
 * basic class for evaluators
 * 
 */
public abstract class AbstractEvaluator {

	/**
	 * Command that starts the evaluator; OtterEvaluator passes it unchanged to Runtime.exec.
	 */
	protected String evPath;

	/**
	 * 
	 * @param evPath
	 *            the systempath to the evaluator
	 */
	public AbstractEvaluator(String evPath) {
		super();
		this.evPath = evPath;

	}

	/**
	 * checks if a formula can be proven by using a second one
	 * 
	 * @param toEvaluate
	 *            the formula to be proved in normal infix form
	 * @param givenClause
	 *            the given clause by which the first formula should be able to
	 *            be proved
	 * @return if relation was proved
	 * @throws EvaluatorException
	 *             if something went wrong
	 */
	public abstract boolean evaluate(IAbstractFormula toEvaluate,
			IAbstractFormula givenClause) throws EvaluatorException;
}
