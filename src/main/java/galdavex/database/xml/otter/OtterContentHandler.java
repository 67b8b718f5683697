/*
 * Reads a plans document with SAX into Plan objects keyed by their id attribute, each holding
 * actions, concurrent actions and conditions. startElement creates plans, actions and formula
 * nodes and routes them with the flags inConcurrentAction, inRevplan, paramBool and termBool.
 * characters fills in action parameters and term leaves. endElement closes formula nodes, attaches
 * finished conditions and reverse plans, and restores saved state. startDocument must run first,
 * because it creates the table that getPlans returns.
 */
package galdavex.database.xml.otter;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import galdavex.database.xml.IPlanContentHandler;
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
import galdavex.plan.ActionSequence;
import galdavex.plan.ConcurrentAction;
import galdavex.plan.Condition;
import galdavex.plan.Plan;
import galdavex.plan.ReversePlan;
import galdavex.utils.ParserUtils;

public class OtterContentHandler extends GaldaVexErrorHandler implements
		IPlanContentHandler {

	/**
	 * Created anew by startDocument. A later plan with the same id replaces the earlier entry, and
	 * a plan without an id makes put throw NullPointerException, since Hashtable rejects null
	 * keys.
	 */
	private Hashtable<String, Plan> hashtable;
	/**
	 * The plan that receives actions and conditions; inside revplans it points at the ReversePlan
	 * being built.
	 */
	private ActionSequence currentPlan;
	private Action currentAction;
	private boolean paramBool = false;
	private boolean termBool = false;
	private Condition currentCond;

	// TODO: when using postconditions: change currentFormula&appending of
	// formulas!
	// -> now: write in pre-psi, read in post-psi. as soon as post-phi-formulas
	// are used as well: temporary storage required!
	// -> move mechanism to Condition-Class
	private IAbstractFormula currentFormula;
	private LinkedList<IAbstractAddableFormula> formulaHirachy;
	/**
	 * True between the revplans start and end tags; it decides whether an action-sequence creates
	 * a ReversePlan.
	 */
	private boolean inRevplan = false;

	// holds the enclosing plan while a reverse plan is being parsed
	private ActionSequence enclosingPlan;

	public Hashtable<String, Plan> getPlans() {
		return hashtable;
	}

	/**
	 * While true, new actions go into currentConcurrentAction instead of the plan.
	 */
	private boolean inConcurrentAction = false;
	private ConcurrentAction currentConcurrentAction;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// A new plan is registered in the table at its start tag, so the entry exists even if
		// later elements fail to parse.
		if (localName.equals("plan")) {
			currentPlan = new Plan();
			String id = atts.getValue("id");
			hashtable.put(id, (Plan) currentPlan);
		}
		if (localName.equals("action")) {
			// Inside a concurrent-action the new action joins that group, so the plan keeps one
			// entry for the group at the position where the group started.
			if (inConcurrentAction) {
				currentAction = new Action(atts.getValue("name"));
				currentConcurrentAction.addAction(currentAction);
			} else {
				currentAction = new Action(atts.getValue("name"));
				currentPlan.addAction(currentAction);
			}

		}
		if (localName.equals("concurrent-action")) {

			currentConcurrentAction = new ConcurrentAction();
			currentPlan.addAction(currentConcurrentAction);
			inConcurrentAction = true;

		}
		if (localName.equals("param"))
			paramBool = true;
		if (localName.equals("conditions"))
			currentCond = new Condition();
		if (localName.equals("phi") || localName.equals("psi"))
			formulaHirachy = new LinkedList<IAbstractAddableFormula>();
		if (localName.equals("all")) {
			OtterAll all = new OtterAll(atts.getValue("quantifier"));
			IAbstractAddableFormula f = new UnaryFormula(all);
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
		// Saves the plan so that the ReversePlans built inside can take over currentPlan, and it
		// can be restored at the revplans end tag.
		if (localName.equals("revplans")) {
			enclosingPlan = currentPlan;
			inRevplan = true;
		}
		// Each action-sequence within revplans starts a fresh ReversePlan; outside revplans this
		// tag changes nothing here.
		if (localName.equals("action-sequence") && inRevplan) {
			currentPlan = new ReversePlan();
		}
	}

	private void appendSubFormula(IAbstractFormula f) {
		if (formulaHirachy.isEmpty())
			currentFormula = f;
		else
			formulaHirachy.getLast().addSubFormula(f);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Puts the outer plan back, so that conditions and actions after revplans attach to it
		// again.
		if (localName.equals("revplans")) {
			currentPlan = enclosingPlan;
			inRevplan = false;
		}
		if (localName.equals("concurrent-action")) {
			inConcurrentAction = false;
		}

		// inRevplan is still true here, because revplans closes only after its sequences; the
		// finished ReversePlan goes to the Condition currently open.
		if (localName.equals("action-sequence") && inRevplan) {
			currentCond.addReversplan((ReversePlan) currentPlan);
		}
		if (localName.equals("all") | localName.equals("exists")
				| localName.equals("and") | localName.equals("or")
				| localName.equals("not"))
			formulaHirachy.removeLast();
		// The condition is attached to whichever plan is current when conditions closes.
		if (localName.equals("conditions")) {

			((Plan) currentPlan).addCondition(currentCond);
		}
		if (localName.equals("phi")) {
			currentCond.setPhi(currentFormula);
		}
		if (localName.equals("psi"))
			currentCond.setPsi(currentFormula);

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only the first text chunk after a param start tag is used, trimmed, as a parameter of
		// the action created last.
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
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {
		// Resets the table, so a reused handler does not keep plans from an earlier document.
		hashtable = new Hashtable<String, Plan>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {

	}
}
