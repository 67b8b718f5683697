package galdavex.evaluator;

/**
 * Exception that can be thrown by the evaluators
 * 
 */
public class EvaluatorException extends Exception {

	/**
	 * Fixed serial version keeps serialized instances compatible across builds.
	 */
	private static final long serialVersionUID = 9068074486469966688L;

	/**
	 * 
	 * @param message
	 *            the errormessage
	 */
	public EvaluatorException(String message) {
		super(message);
	}
}
