package galdavex.formula.parser;

/**
 * signals an exception that occures because of wrong input format in Parser
 * 
 */
public class TextFileInputException extends Exception {
	
	private static final long serialVersionUID = 8375867679467510424L;

	/**
	 * Checked; signals a wrong input format and is the parent of FormulaSyntaxException.
	 */
	public TextFileInputException(String message) {
		super(message);
	}
}
