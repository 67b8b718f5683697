package galdavex.database.xml;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX ErrorHandler to be used in the DOMParser
 */
public class GaldaVexDOMErrorLogger extends DefaultHandler {

	/**
	 * Unlike GaldaVexErrorHandler, this never fails at end of document. Callers poll hasErrors
	 * and getErrors and must call reset between parses.
	 */
	private boolean errorsDetected = false;

	private String errors = "";

	@Override
	public void error(SAXParseException e) throws SAXException {
		// Errors and warnings both set the flag.
		errorsDetected = true;
		errors = errors + "ERROR: Line: " + e.getLineNumber() + ", "
				+ " Column: " + e.getColumnNumber() + ";" + " Cause: "
				+ e.getLocalizedMessage() + "\n";

	}

	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		// A fatal error does not set the flag. The thrown exception carries every message
		// collected so far.
		errors = errors + "FATALERROR: Line: " + e.getLineNumber() + ", "
				+ " Column: " + e.getColumnNumber() + ";" + " Cause: "
				+ e.getLocalizedMessage() + "\n";
		// need to stop parsing --> throw exceptions
		throw new SAXException(errors);
	}

	@Override
	public void warning(SAXParseException e) throws SAXException {
		errorsDetected = true;
		errors = errors + "WARNING: Line: " + e.getLineNumber() + ", "
				+ " Column: " + e.getColumnNumber() + ";" + " Cause: "
				+ e.getLocalizedMessage() + "\n";

	}

	public boolean hasErrors() {
		return errorsDetected;
	}

	public String getErrors() {
		return errors;
	}

	public void reset() {
		errors = "";
		errorsDetected = false;
	}

}
