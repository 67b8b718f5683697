package galdavex.database.xml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import galdavex.database.IQuery;
import galdavex.plan.Plan;
import galdavex.xml.exception.XMLFileAccessException;
import galdavex.xml.exception.XMLParseException;
import galdavex.xml.exception.XMLSyntaxException;
import galdavex.xml.exception.XMLUnknownErrorException;

/**
 * Default implementation of a XML galdavex database. Tries to get the plans
 * from a xml file specified in its constructor. If the file is not avalaible an
 * XML Exception is thrown when initialize() method is called.
 * 
 */
public class XMLDatabase implements IQuery {

	private IPlanContentHandler handler;

	private Hashtable<String, Plan> plans;

	/** The file containing the library of plans. */
	private File xmlFile;

	/**
	 * Creates a new default database.
	 * 
	 * @param xmlFile
	 *            The location of the xml file containing the plans.
	 * @param handler
	 *            The content handler used to parse the xml file.
	 */
	public XMLDatabase(File xmlFile, IPlanContentHandler handler) {
		this.xmlFile = xmlFile;
		this.handler = handler;
		plans = new Hashtable<String, Plan>();

	}

	/**
	 * Parses the library with validation and replaces the plan table. Call this before searchPlan
	 * or getAllExistingPlans.
	 */
	public void initialize() throws XMLParseException {
		try {
			SAXParserFactory fact = SAXParserFactory.newInstance();
			fact.setNamespaceAware(true);
			// Problems found by validation reach error() on the handler, and endDocument then
			// throws, which ends in XMLSyntaxException.
			fact.setValidating(true);
			SAXParser parser = fact.newSAXParser();
			// The handler must extend GaldaVexErrorHandler or this cast throws
			// ClassCastException. As a DefaultHandler it receives both content and error events.
			parser.parse(xmlFile, (GaldaVexErrorHandler) this.handler);
		} catch (IOException e) {
			throw new XMLFileAccessException(
					"Error reading from XML File. Check if file "
							+ xmlFile.getAbsolutePath()
							+ " exists, is not empty and that you have reading permissions");
		} catch (SAXException e) {
			throw new XMLSyntaxException("Error parsing XML Document "
					+ xmlFile.getName() + "\n" + e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			throw new XMLUnknownErrorException(
					"Could not configure XML Parser! Error Message: "
							+ e.getMessage());
		}
		// This is reached only after a successful parse. On failure the previous table is kept.
		plans = handler.getPlans();
	}

	/**
	 * Before initialize, this returns null for every id.
	 */
	public Plan searchPlan(String planid) {
		Plan plan = null;
		if (plans != null) {
			plan = plans.get(planid);
		}
		return plan;
	}

	public List<Plan> getAllExistingPlans() {
		if (plans != null) {
			// The new Vector means callers' changes to the list never touch the table.
			return new Vector<Plan>(plans.values());
		} else {
			// This happens only if the handler returned null.
			return null;
		}
	}

}
