package galdavex.xml.exception;

/**
 * Exception to be thrown when there was an unknown error during the reading access
 * to the XMLFile.
 */
public class XMLUnknownErrorException extends XMLParseException {

	/**
	 * Kept fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 5880817365057187084L;

	public XMLUnknownErrorException(String message) {
		super(message);
	}

}
