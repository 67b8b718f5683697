/*
 * Checked exception that carries a message about a plan that could not be parsed.
 */
package galdavex.exception;

public class PlanParseException extends Exception {
	
	private static final long serialVersionUID = 279188249028671117L;
	
	public PlanParseException(String message) {
		super(message);
	}

}
