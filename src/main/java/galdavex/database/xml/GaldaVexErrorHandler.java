/*
 * Collects SAX errors and warnings into one message and fails the parse at document end if any
 * occurred, while fatal errors fail at once. startDocument clears the state, so one instance can
 * be reused across parses.
 */
package galdavex.database.xml;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects errors and warnings and fails at the end of the
 * document if any were found.
 */
public class GaldaVexErrorHandler extends DefaultHandler {
	
	 private boolean errorsDetected;
	
	 private String errors = "";

	@Override
	public void error(SAXParseException e) throws SAXException {
		errorsDetected = true;
		errors = errors + "ERROR: Line: " 
		+ e.getLineNumber() + ", " + " Column: " + e.getColumnNumber()
		+ ";" + " Cause: " + e.getLocalizedMessage() + "\n";
		
	}

	/**
	 * Fatal errors do not set the flag, because the throw here already ends the parse with the
	 * text collected so far.
	 */
	@Override
	public void fatalError(SAXParseException e) throws SAXException {
		errors = errors + "FATALERROR: Line: " 
		+ e.getLineNumber() + ", " + " Column: " + e.getColumnNumber()
		+ ";" + " Cause: " + e.getLocalizedMessage() + "\n";
		// need to stop parsing --> throw exceptions
		throw new SAXException(errors);
	}

	@Override
	public void warning(SAXParseException e) throws SAXException {
		errorsDetected = true;
		errors = errors + "WARNING: Line: " 
		+ e.getLineNumber() + ", " + " Column: " + e.getColumnNumber()
		+ ";" + " Cause: " + e.getLocalizedMessage() + "\n";
		
	}

	/**
	 * Warnings count too: a single warning makes endDocument throw, carrying every collected line.
	 */
	@Override
	public void endDocument() throws SAXException {
		if(errorsDetected){
			throw new SAXException(errors);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		errorsDetected = false;
		errors = "";
	}
	 
}
