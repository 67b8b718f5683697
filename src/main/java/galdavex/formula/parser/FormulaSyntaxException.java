package galdavex.formula.parser;

/**
 * TextFileInputException signalling a syntax error in a formula
 * 
 */
public class FormulaSyntaxException extends TextFileInputException {

	private static final long serialVersionUID = -65358109613839029L;
	
	/**
	 * Extends TextFileInputException, so handlers of that type also catch formula syntax errors.
	 */
	public FormulaSyntaxException(String message) {
		super(message);
	}

}
