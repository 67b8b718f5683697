/*
 * Checked exception that carries a message about an action that could not be parsed.
 */
package galdavex.exception;

public class ActionParseException extends Exception {
	
	private static final long serialVersionUID = 4271137556925096300L;

	public ActionParseException (String message) {
		super(message);
	}
}
