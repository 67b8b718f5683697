package galdavex.xml.exception;

/**
 * Superclass give a more abstracted view to the exceptions that can be thrown in this package
 * All Exceptions thrown from within this package are somehow a XMLParseException, so the user can get this
 * Exception in general
 *
 *
 */
public class XMLParseException extends Exception {

	/**
	 * Kept fixed so serialized instances of this and its subclasses stay compatible.
	 */
	private static final long serialVersionUID = -2582873852899641913L;

	/**
	 * Takes only a message; no underlying cause can be chained through this constructor.
	 */
	public XMLParseException(String message) {
		super(message);
	}
}
