/*
 * Builds one Condition from the SAX events of a conditions element, turning nested all, exists,
 * and, or, not and term elements into formula trees for its phi and psi parts. startElement
 * creates each composite formula and pushes it on formulaHirachy, characters turns the text of a
 * term into a leaf, and endElement pops the composite and, when phi or psi closes, stores the
 * finished tree held in currentFormula. appendSubFormula is the one place where a new node is
 * linked to its parent. Formula elements must lie inside phi or psi, because the stack is only
 * created at those start tags.
 */
package galdavex.database.xml.otter;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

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
import galdavex.plan.ActionSequence;
import galdavex.plan.Condition;
import galdavex.plan.Plan;
import galdavex.utils.ParserUtils;

public class OtterConditionsContentHandler extends GaldaVexErrorHandler 
{

	private ActionSequence currentPlan;
    /**
     * Set by a term start tag and cleared after the first text chunk, so only the text directly
     * after that tag becomes a term.
     */
    private boolean termBool = false;
    private Condition currentCond;
    
    //TODO: when using postconditions: change currentFormula&appending of formulas!
    // -> now: write in pre-psi, read in post-psi. as soon as post-phi-formulas are used as well: temporary storage required!
    // -> move mechanism to Condition-Class
    private IAbstractFormula currentFormula;
    /**
     * Composite formulas still open, innermost last; when it is empty, the next formula becomes
     * the root in currentFormula.
     */
    private LinkedList<IAbstractAddableFormula> formulaHirachy;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    	if (termBool) 
    	{
    		//because of the XML-Parser allows for very complex formulas as the preconds. 
    		//(arbitrary combinations and nestings of unary and multiformulas, and terms!)

    		//this code works on the assumption that terms never contain other 
    		//formulas (but only terms (and their parameters)) non-recursively.
    		String value = new String(ch,start,length);
    		String name;
    		value = value.trim();
    		List<String> params;
    		// A parse failure is rethrown as a SAXException, so the SAX parser stops the whole
    		// document instead of skipping the term.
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
		super.endDocument();
	}

	@Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        // Each of these start tags pushes exactly one entry, so popping at the matching end tag
        // returns the stack to the parent. term is left out because it never pushes.
        if ( localName.equals("all") | localName.equals("exists") | localName.equals("and") |
		     localName.equals("or") | localName.equals("not"))
		    formulaHirachy.removeLast();
	// The conditions go to a plan only when one is set; getConditions returns them either way.
	if (localName.equals("conditions") && currentPlan != null)
		((Plan) currentPlan).addCondition(currentCond);
	// currentFormula holds the root of the tree that was just closed.
	if (localName.equals("phi"))
	    {
            currentCond.setPhi(currentFormula);
	    }
	if (localName.equals("psi"))
	    currentCond.setPsi(currentFormula);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {}

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {}

    @Override
    public void processingInstruction(String target, String data) throws SAXException {}

    @Override
    public void setDocumentLocator(Locator locator) {}

    @Override
    public void skippedEntity(String name) throws SAXException {}

    @Override
    public void startDocument() throws SAXException
    {
	super.startDocument();
    }
    
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
		throws SAXException
    {
	if (localName.equals("conditions"))
		currentCond = new Condition();
	if (localName.equals("phi") || localName.equals("psi"))
	    formulaHirachy = new LinkedList<IAbstractAddableFormula>();
	if (localName.equals("all"))
	    {
		// Attributes.getValue returns null when the quantifier attribute is absent, and that null
		// is passed to OtterAll unchanged.
		OtterAll all = new OtterAll(atts.getValue("quantifier"));
		IAbstractAddableFormula f = new UnaryFormula(all);
		// The formula is linked to its parent before it is pushed, so it is not added to itself;
		// later children go into it.
		appendSubFormula(f);
		formulaHirachy.addLast(f);
	    }
	if (localName.equals("exists"))
	    {
		OtterExists exists = new OtterExists(atts.getValue("quantifier"));
		IAbstractAddableFormula f = new UnaryFormula(exists);
		appendSubFormula(f);
		formulaHirachy.addLast(f);
	    }
	if (localName.equals("and"))
	    {
		OtterAnd and = new OtterAnd();
		IAbstractAddableFormula f = new Multiformula(and);
		appendSubFormula(f);
		formulaHirachy.addLast(f);
	    }
	if (localName.equals("or"))
	    {
		OtterOr or = new OtterOr();
		IAbstractAddableFormula f = new Multiformula(or);
		appendSubFormula(f);
		formulaHirachy.addLast(f);
	    }
	if (localName.equals("not"))
	    {
		OtterNot not = new OtterNot();
		IAbstractAddableFormula f = new UnaryFormula(not);
		appendSubFormula(f);
		formulaHirachy.addLast(f);
	    }
	if (localName.equals("term"))
		termBool = true;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {}
    
    /**
     * Example: for phi containing and(term a, not(term b)), the and becomes currentFormula because
     * the stack is empty, a is added to the and, not is added to the and, and b is added to the
     * not.
     */
    private void appendSubFormula(IAbstractFormula f)
    {
    	if (formulaHirachy.isEmpty())
			currentFormula = f;
		else
			formulaHirachy.getLast().addSubFormula(f);
    }
    
	/**
	 * Returns the Condition of the last conditions element that was started, or null if none was
	 * seen.
	 */
	public Condition getConditions() {
		return currentCond;
	}
}
