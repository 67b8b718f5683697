package galdavex.xml.exception;

/**
 * Exception to be thrown when there was an error during access to the XMLFile.
 */
public class XMLFileAccessException extends XMLParseException {

	/**
	 * Kept fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -5653504725363609762L;

	/**
	 * Carries only a message; no cause is attached.
	 */
	public XMLFileAccessException(String message) {
		super(message);
	}

}
