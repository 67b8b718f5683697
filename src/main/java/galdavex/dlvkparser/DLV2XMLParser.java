/*
 * Merges a text file of planner answers into a plan-library XML document and writes the result
 * back to the same file it read it from. parse loads the result file, or builds an empty library
 * if that file has no lines, and loads the conditions file. Then, for each answer line whose
 * forward and reverse step counts fall within the given bounds, it finds or creates a plan element
 * keyed by the forward plan string. It attaches a copy of the conditions unless an equal
 * conditions element is already there, and adds the reverse plan under revplans unless an equal
 * action-sequence already exists. createActionSequence turns a list of step strings into the
 * action-sequence elements used for both directions. The document is written only after every line
 * has been processed, so an exception raised earlier leaves the result file untouched.
 */
package galdavex.dlvkparser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import galdavex.IPathConstants;
import galdavex.database.xml.GaldaVexDOMErrorLogger;
import galdavex.exception.ActionParseException;
import galdavex.exception.PlanParseException;
import galdavex.plan.AbstractAction;
import galdavex.utils.DLVKParserUtils;
import galdavex.utils.ParserUtils;
import galdavex.utils.PlanUtils;
import galdavex.xml.exception.XMLFileAccessException;
import galdavex.xml.exception.XMLParseException;
import galdavex.xml.exception.XMLSyntaxException;
import galdavex.xml.exception.XMLUnknownErrorException;

/**
 * class that parser an input file which contains an answer to a dlvk planning
 * domain into the knowledgedatabase xml
 * 
 */
public class DLV2XMLParser {
	/**
	 * Read as the existing library and overwritten with the merged document at the end of parse.
	 */
	private File resultXMLFile;
	private File sourceFile, conditionsXMLFile;

	/**
	 * @param resultXMLFile
	 *            the file where the result xml file is located
	 * @param sourceFile
	 *            the file where the dlvk answer is located
	 * @param conditionsXMLFile
	 *            the xml file containing the conditions that are attached to
	 *            the parsed plans
	 */
	public DLV2XMLParser(File resultXMLFile, File sourceFile,
			File conditionsXMLFile) {
		this.resultXMLFile = resultXMLFile;
		this.sourceFile = sourceFile;
		this.conditionsXMLFile = conditionsXMLFile;
	}

	/**
	 * Parses the content of the source file that is passed to the constructor.
	 * Creates valid XML-Output in the result XML file which has been passed to
	 * the constructor.
	 * 
	 * @throws XMLParseException
	 *             if some error occurs
	 */
	public void parse(int minForwardSteps, int maxForwardSteps,
			int minBackwardSteps, int maxBackwardSteps) throws XMLParseException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// With validation on, DTD errors go to the error handler instead of being thrown,
			// which is why hasErrors is checked after each parse and turned into a SAXException.
			factory.setValidating(true);
			DocumentBuilder builder = factory.newDocumentBuilder();

			GaldaVexDOMErrorLogger logger = new GaldaVexDOMErrorLogger();
			builder.setErrorHandler(logger);
			Document outdoc;
			try (BufferedReader reader = new BufferedReader(new FileReader(
					resultXMLFile))) {
				// A file whose first readLine returns null has no content for the parser, so a new
				// document with the library DTD is built instead; a file holding one blank line
				// still goes to builder.parse.
				if (reader.readLine() == null) {
					DocumentType type = builder
							.getDOMImplementation()
							.createDocumentType("plan-library", null,
									IPathConstants.GALDAVEX_DTD);
					outdoc = builder.getDOMImplementation().createDocument(
							"plan-library", "plan-library", type);
				} else {
					outdoc = builder.parse(resultXMLFile);
					// Exception for Error Handling
					if (logger.hasErrors()) {
						throw new SAXException(logger.getErrors());
					}

				}
			} catch (IOException e1) {
				throw new XMLFileAccessException(
						"Error reading from XML File. Check that file "
								+ resultXMLFile.getAbsolutePath()
								+ " exists and that you have reading permissions! "
								+ e1.getMessage());
			} catch (SAXException e1) {
				throw new XMLSyntaxException("Error parsing XML Document "
						+ resultXMLFile.getName() + "\n" + e1.getMessage());
			}
			Document conddoc;
			// Clears what the logger collected, so hasErrors below reflects only the conditions
			// file.
			logger.reset();
			try {
				conddoc = builder.parse(conditionsXMLFile);
				// Exception for Error Handling
				if (logger.hasErrors()) {
					throw new SAXException(logger.getErrors());
				}
			} catch (IOException e1) {
				throw new XMLFileAccessException(
						"Error reading from XML File. Check that file "
								+ conditionsXMLFile.getAbsolutePath()
								+ " exists and that you have reading permissions");
			} catch (SAXException e1) {
				throw new XMLSyntaxException("Error parsing XML Document "
						+ conditionsXMLFile.getName() + "\n" + e1.getMessage());
			}

			try (BufferedReader sourceReader = new BufferedReader(new FileReader(
					sourceFile))) {
				String currentLine;
				while (true) {
					currentLine = sourceReader.readLine();
					if (currentLine == null)
						break;

					// Strips the "PLAN:" prefix and all spaces and rewrites "(noaction)" as
					// NOACTION before PlanUtils.parsePlan reads the line; the parsed actions are
					// then joined back into one string through their toString.
					currentLine = currentLine.replace("PLAN:", "");
					currentLine = currentLine.replace(" ", "");
					currentLine = currentLine.replace("(noaction)", "NOACTION");
					List<AbstractAction> actions = PlanUtils.parsePlan(currentLine);
					currentLine = "";
					for (AbstractAction act : actions) {
						currentLine += act.toString();
					}
					// Lines that yield no action text are skipped.
					if (currentLine.trim().equals(""))
						continue;
					// For example, a rebuilt line "a;b;sep;c;" gives parts "a;b;" and "c;"; split
					// drops trailing empty strings, so this is 2 forward steps and 1 reverse step.
					String[] parts = currentLine.split("sep;");
					// A line without a reverse plan after "sep;" is skipped.
					if (parts.length < 2)
						continue;

					final String normalPlan = parts[0];
					String[] forwardactions = normalPlan.split(";");
					// A maximum of -1 turns off the upper bound, while the minimum is always
					// checked; a line outside either range is dropped without any error.
					if ((maxForwardSteps != -1
							&& forwardactions.length > maxForwardSteps)
							|| forwardactions.length < minForwardSteps)
						continue;
					String[] reverseActions = parts[1].split(";");
					if ((maxBackwardSteps != -1
							&& reverseActions.length > maxBackwardSteps)
							|| reverseActions.length < minBackwardSteps)
						continue;

					// search if xml file already contains that plan
					XPath xpath = XPathFactory.newInstance().newXPath();
					// the plan id is bound as a variable so it is never read as
					// part of the expression
					xpath.setXPathVariableResolver(new XPathVariableResolver() {
						// Ignores the variable name, so every variable in the expression resolves
						// to the forward plan string.
						public Object resolveVariable(QName variableName) {
							return normalPlan;
						}
					});
					String expression = "//plan[@id=$planId]";
					Node planNode = (Node) xpath.evaluate(expression, outdoc,
							XPathConstants.NODE);

					// if neccessary create an new plan element for that plan
					Element root = outdoc.getDocumentElement();
					// A new plan gets the forward plan string as its id and its forward
					// action-sequence; a plan that already exists keeps the sequence it was first
					// written with.
					if (planNode == null) {
						planNode = outdoc.createElement("plan");
						Attr attribute = outdoc.createAttribute("id");
						attribute.setValue(normalPlan);
						((Element) planNode).setAttributeNode(attribute);
						root.appendChild(planNode);
						planNode.appendChild(createActionSequence(forwardactions,
								outdoc));
					}

					// Create condition
					Element condRoot = conddoc.getDocumentElement();
					// importNode makes a deep copy owned by outdoc, so the conditions document is
					// never changed and each line starts from a fresh copy.
					Element workingCondNode = (Element) outdoc.importNode(condRoot,
							true);

					// check if an identical condition node already exists

					// parse plan and find other conditions
					Element planElement = (Element) planNode;
					NodeList list = planElement
							.getElementsByTagName("conditions");

					Element cloneCond = null;
					boolean writeCondition = true;

					// Each existing conditions element under this plan is cloned, and the revplans
					// children are removed from the clone, so the stored element keeps its reverse
					// plans while the clone is compared with the fresh copy.
					for (int i = 0; i < list.getLength(); i++) {
						Element localCond = (Element) list.item(i);

						cloneCond = (Element) localCond.cloneNode(true);
						NodeList revplans = cloneCond
								.getElementsByTagName("revplans");
						for (int j = 0; j < revplans.getLength(); j++)
							cloneCond.removeChild(revplans.item(j));

						// normalize merges adjacent text nodes on both sides before
						// DLVKParserUtils.compareNodes runs.
						localCond.normalize();
						workingCondNode.normalize();

						if (DLVKParserUtils
								.compareNodes(workingCondNode, cloneCond)) {
							// same condition exists
							// use same condition
							workingCondNode = localCond;
							// On a match the existing conditions element is reused, so the reverse
							// plan below is added to it and no duplicate conditions element is
							// appended.
							writeCondition = false;
							break;
						}

					}
					if (writeCondition)
						planElement.appendChild(workingCondNode);

					// Uses the first revplans descendant, creating one if the chosen conditions
					// element has none.
					Element revplans = (Element) workingCondNode
							.getElementsByTagName("revplans").item(0);
					if (revplans == null) {
						revplans = outdoc.createElement("revplans");
						workingCondNode.appendChild(revplans);
					}

					Node revActionsequence = createActionSequence(reverseActions,
							outdoc);

					// find plan in other reverseplans
					NodeList revPlanlist = revplans
							.getElementsByTagName("action-sequence");
					// A reverse sequence already listed under this revplans, as judged by
					// compareNodes, is not added a second time.
					boolean writeRevPlan = true;
					for (int i = 0; i < revPlanlist.getLength(); i++) {
						Node revPlan = revPlanlist.item(i);
						revPlan.normalize();
						revActionsequence.normalize();
						if (DLVKParserUtils.compareNodes(revActionsequence, revPlan)) {
							writeRevPlan = false;
							break;
						}
					}

					if (writeRevPlan)
						revplans.appendChild(revActionsequence);
				}
			} catch (IOException e2) {
				throw new XMLFileAccessException(
						"Error reading from File. Check that file "
								+ sourceFile.getAbsolutePath()
								+ " exists and that you have reading permissions");
			}

			try {
				// The whole in-memory document replaces the contents of the result file.
				ParserUtils.XMLToFile(outdoc, resultXMLFile);
				// Drops the reference so the document is not used after it has been written.
				outdoc = null;
			} catch (IOException e) {
				throw new XMLFileAccessException(
						"Error reading from XML File. Check that file "
								+ resultXMLFile.getAbsolutePath()
								+ " exists and that you have writing permissions");
			}
		} catch (ParserConfigurationException e) {
			// Every checked failure leaves parse as an XMLParseException subtype; the action and
			// plan parse errors come from reading answer lines, so they name the source file.
			throw new XMLUnknownErrorException(
					"Error configuring parser! Errormessage: " + e.getMessage());
		} catch (ActionParseException e) {
			throw new XMLSyntaxException("Error parsing XML Document "
					+ sourceFile.getName() + "\n" + e.getMessage());
		} catch (XPathExpressionException e) {
			throw new XMLUnknownErrorException("Error! Errormessage: "
					+ e.getMessage());
		} catch (PlanParseException e) {
			throw new XMLSyntaxException("Error parsing XML Document "
					+ sourceFile.getName() + "\n" + e.getMessage());
		}
	}

	/**
	 * 
	 * @param actions
	 *            the actions of the sequence
	 * @param doc
	 *            the document in which the nodes are created
	 * @return the created Node
	 * @throws ActionParseException
	 *             if an action cannot be parsed
	 * @throws PlanParseException
	 *             if a step cannot be split into its concurrent actions
	 */
	private Node createActionSequence(String[] actions, Document doc)
			throws ActionParseException, PlanParseException {
		// Each step string becomes one child, either a single action element or, when the step
		// splits into more than one concurrent action, a concurrent-action element wrapping an
		// action per part, each with its param children.
		Element actionSequenceNode = doc.createElement("action-sequence");
		// Empty text nodes are placed between the created elements here and after each step,
		// parameter and concurrent action.
		actionSequenceNode.appendChild(doc.createTextNode(""));
		for (String action : actions) {
			// Spaces and tabs are removed before the step is split and its name and parameters are
			// parsed.
			action = action.replace(" ", "");
			action = action.replace("\t", "");

			List<String> concurrentActions = PlanUtils.splitConcurrentActions(action);
			if (concurrentActions.size() > 1) {
				Element concurrentactionNode = doc
						.createElement("concurrent-action");
				actionSequenceNode.appendChild(concurrentactionNode);
				concurrentactionNode.appendChild(doc.createTextNode(""));

				for (int i = 0; i < concurrentActions.size(); i++) {
					String name = ParserUtils.parseName(concurrentActions
							.get(i));
					List<String> parameters = ParserUtils
							.parseParams(concurrentActions.get(i));

					Element actionNode = doc.createElement("action");
					actionNode.setAttribute("name", name.trim());
					concurrentactionNode.appendChild(actionNode);

					for (String parameter : parameters) {
						Element paramNode = doc.createElement("param");
						Text t = doc.createTextNode(parameter.trim());
						paramNode.appendChild(t);
						actionNode.appendChild(paramNode);
						// Fix parsing problem
						actionNode.appendChild(doc.createTextNode(""));
					}

					concurrentactionNode.appendChild(doc.createTextNode(""));
				}
			} else {
				String name = ParserUtils.parseName(action);
				List<String> parameters = ParserUtils.parseParams(action);

				Element actionNode = doc.createElement("action");
				actionNode.setAttribute("name", name.trim());
				actionSequenceNode.appendChild(actionNode);

				for (String parameter : parameters) {
					Element paramNode = doc.createElement("param");
					Text t = doc.createTextNode(parameter.trim());
					paramNode.appendChild(t);
					actionNode.appendChild(paramNode);
					// Fix parsing problem
					actionNode.appendChild(doc.createTextNode(""));
				}
			}
			actionSequenceNode.appendChild(doc.createTextNode(""));
		}
		return actionSequenceNode;
	}
}
