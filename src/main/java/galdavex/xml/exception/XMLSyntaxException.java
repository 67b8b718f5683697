package galdavex.xml.exception;

/**
 * Exception to be thrown when there was an error during parsing of the XML File, e.g.
 * wrong syntax or anything like that.
 */
public class XMLSyntaxException extends XMLParseException {

	/**
	 * Kept fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -2853620738412782604L;


	public XMLSyntaxException(String message) {
		super(message);
	}

}
