package galdavex.database.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import galdavex.plan.SearchPlan;
import galdavex.xml.exception.XMLParseException;
import galdavex.xml.exception.XMLSyntaxException;
import galdavex.xml.exception.XMLUnknownErrorException;

/**
 * Default implementation of a XML search file. Parses a search plan from the
 * xml file passed to parse(). If the file is not available an XML Exception
 * is thrown.
 * 
 */
public class XMLSearch {

	private ISearchContentHandler handler;

	private SearchPlan plan;

	/**
	 * Creates a new search file parser.
	 * 
	 * @param handler
	 *            The content handler used to parse the search file.
	 */
	public XMLSearch(ISearchContentHandler handler) {
		this.handler = handler;
	}

	/**
	 * Parses a validated search file and returns the handler's plan. The same handler can be
	 * passed to more than one parse.
	 */
	public SearchPlan parse(File xmlFile) throws XMLParseException {
		try {
			SAXParserFactory fact = SAXParserFactory.newInstance();
			fact.setNamespaceAware(true);
			fact.setValidating(true);
			SAXParser parser = fact.newSAXParser();
			// The handler must extend GaldaVexErrorHandler or this cast throws
			// ClassCastException. Its endDocument makes warnings and validity errors fail the
			// parse.
			parser.parse(xmlFile, (GaldaVexErrorHandler) this.handler);
		} catch (IOException e) {
			throw new XMLParseException(
					"Error reading from XML File. Check if file "
							+ xmlFile.getAbsolutePath()
							+ " exists and that you have reading permissions");
		} catch (SAXException e) {
			throw new XMLSyntaxException("Error parsing XML File! Error: "
					+ e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			throw new XMLUnknownErrorException(
					"Could not configure XML Parser! Error Message: "
							+ e.getMessage());
		}
		// This is reached only after a successful parse; on failure the last plan stays in the
		// field.
		plan = handler.getPlan();
		return this.plan;
	}

}
