/*
 * Checked exception whose message describes an argument that was rejected as invalid.
 */
package galdavex.exception;

public class InvalidArgumentException extends Exception {

	private static final long serialVersionUID = -197166700134916005L;

	public InvalidArgumentException(String errorMessage){
		super(errorMessage);
	}
}
