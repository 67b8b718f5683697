/*
 * Parses a search plan document with SAX into one SearchPlan: a sequence of actions and concurrent
 * actions, plus one formula for each pi element, describing a state. startDocument creates the
 * plan, startElement adds actions and opens formula nodes on formulaHirachy, characters adds
 * parameters and term leaves, and endElement closes nodes and passes each finished pi formula to
 * the plan in document order. endDocument then rejects the document when the number of pi formulas
 * does not fit the number of actions. getPlan returns the result after parsing.
 */
package galdavex.database.xml.otter;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import galdavex.database.xml.ISearchContentHandler;
import galdavex.database.xml.GaldaVexErrorHandler;
import galdavex.exception.ActionParseException;
import galdavex.formula.IAbstractAddableFormula;
import galdavex.formula.IAbstractFormula;
import galdavex.formula.Multiformula;
import galdavex.formula.UnaryFormula;
import galdavex.formula.otter.OtterAll;
import galdavex.formula.otter.OtterAnd;
import galdavex.formula.otter.OtterExists;
import galdavex.formula.otter.OtterNot;
import galdavex.formula.otter.OtterOr;
import galdavex.formula.otter.OtterTerm;
import galdavex.plan.Action;
import galdavex.plan.ConcurrentAction;
import galdavex.plan.SearchPlan;
import galdavex.utils.ParserUtils;

public class OtterSearchContentHandler extends GaldaVexErrorHandler
		implements ISearchContentHandler {
	/**
	 * Created by startDocument, so it is null until parsing begins.
	 */
	private SearchPlan plan;
	private Action currentAction;
	private ConcurrentAction currentConcurrentAction;
	private boolean paramBool;
	/**
	 * Composite formulas still open within the current pi, innermost last; it is rebuilt at each
	 * pi start tag.
	 */
	private LinkedList<IAbstractAddableFormula> formulaHirachy;
	private IAbstractFormula currentFormula;
	private boolean termBool;
	private boolean inConcurrentAction = false;

	public SearchPlan getPlan() {
		return plan;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only the first text chunk after a param tag is used, trimmed, as a parameter of the
		// action created last.
		if (paramBool) {
			String paramValue = new String(ch, start, length);
			paramValue = paramValue.trim();
			currentAction.addParameter(paramValue);
			paramBool = false;
		}
		if (termBool) {
			// because of the XML-Parser allows for very complex formulas as
			// the preconds.
			// (arbitrary combinations and nestings of unary and multiformulas,
			// and terms!)

			// this code works on the assumption that terms never contain other
			// formulas (but only terms (and their parameters)) non-recursively.
			String value = new String(ch, start, length);
			String name;
			value = value.trim();
			List<String> params;
			try {
				name = ParserUtils.parseName(value);
				params = ParserUtils.parseParams(value);
			} catch (ActionParseException e) {
				throw new SAXException("Searchplan has Syntax errors! "
						+ e.getLocalizedMessage());
			}
			OtterTerm term = new OtterTerm(name, params);
			appendSubFormula(term);
			termBool = false;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		// The base class handling runs before the count checks, so it happens even when the
		// document is then rejected.
		super.endDocument();
		// a plan with n actions needs exactly n+1 state-descriptions
		if (plan.getSequence().size() >= plan.getConditions().size()) {
			// Example: 3 actions with 3 pi formulas fail this check (3 >= 3); with 5 pi formulas
			// the next check fails (3 + 1 < 5); only 4 passes both.
			throw new SAXException(
					"Not enough state-descriptions (pi) for this number of actions.");
		} else {
			if (plan.getSequence().size() + 1 < plan.getConditions().size()) {
				throw new SAXException(
						"Too many state-descriptions (pi) for this number of actions");
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ( localName.equals("all") | localName.equals("exists") | localName.equals("and") | localName.equals("or") | localName.equals("not"))
		{
			// Each composite start tag pushed one entry, so this pop makes its parent the
			// innermost open formula again.
			formulaHirachy.removeLast();
			}
		// currentFormula holds the root of the pi that just closed, so search conditions reach the
		// plan in document order.
		if (localName.equals("pi"))
			plan.addSearchCondition(currentFormula);
		if (localName.equals("concurrent-action")) {
			inConcurrentAction = false;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		plan = new SearchPlan();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		if (localName.equals("action")) {
			// Inside a concurrent-action the new action joins that group; only the group itself
			// was passed to plan.addAction.
			if (inConcurrentAction) {
				currentAction = new Action(atts.getValue("name"));
				currentConcurrentAction.addAction(currentAction);
			} else {
				currentAction = new Action(atts.getValue("name"));
				plan.addAction(currentAction);
			}

		}
		if (localName.equals("concurrent-action")) {

			currentConcurrentAction = new ConcurrentAction();
			plan.addAction(currentConcurrentAction);
			// Stays true until the concurrent-action end tag, so every action inside it joins this
			// group.
			inConcurrentAction = true;

		}

		if (localName.equals("param"))
			paramBool = true;
		if (localName.equals("pi"))
			formulaHirachy = new LinkedList<IAbstractAddableFormula>();
		if (localName.equals("all")) {
			// Attributes.getValue returns null when the quantifier attribute is missing, and that
			// null goes to OtterAll unchanged.
			OtterAll all = new OtterAll(atts.getValue("quantifier"));
			IAbstractAddableFormula f = new UnaryFormula(all);
			// The formula is linked to its parent before it is pushed, so it does not become its
			// own child.
			appendSubFormula(f);
			formulaHirachy.addLast(f);
		}
		if (localName.equals("exists")) {
			OtterExists exists = new OtterExists(atts.getValue("quantifier"));
			IAbstractAddableFormula f = new UnaryFormula(exists);
			appendSubFormula(f);
			formulaHirachy.addLast(f);
		}
		if (localName.equals("and")) {
			OtterAnd and = new OtterAnd();
			IAbstractAddableFormula f = new Multiformula(and);
			appendSubFormula(f);
			formulaHirachy.addLast(f);
		}
		if (localName.equals("or")) {
			OtterOr or = new OtterOr();
			IAbstractAddableFormula f = new Multiformula(or);
			appendSubFormula(f);
			formulaHirachy.addLast(f);
		}
		if (localName.equals("not")) {
			OtterNot not = new OtterNot();
			IAbstractAddableFormula f = new UnaryFormula(not);
			appendSubFormula(f);
			formulaHirachy.addLast(f);
		}
		if (localName.equals("term"))
			termBool = true;

	}

	/**
	 * Example: for pi containing or(term a, term b), the or is stored as currentFormula because
	 * the stack is empty, and a and b are then added to the or.
	 */
	private void appendSubFormula(IAbstractFormula f) {
		if (formulaHirachy.isEmpty())
			currentFormula = f;
		else
			formulaHirachy.getLast().addSubFormula(f);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {

	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {

	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {

	}

	@Override
	public void setDocumentLocator(Locator locator) {

	}

	@Override
	public void skippedEntity(String name) throws SAXException {

	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {

	}

}
