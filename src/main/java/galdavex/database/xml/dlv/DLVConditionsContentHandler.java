package galdavex.database.xml.dlv;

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
import galdavex.formula.dlv.DLVAnd;
import galdavex.formula.dlv.DLVNot;
import galdavex.formula.dlv.DLVOr;
import galdavex.formula.dlv.DLVTerm;
import galdavex.plan.Condition;
import galdavex.utils.ParserUtils;

/**
 * Builds one Condition from a conditions document whose phi and psi formulas must be in
 * disjunctive normal form. Quantifiers, an or below an and, and an and or or below a not are
 * rejected with SAXException.
 */
public class DLVConditionsContentHandler extends GaldaVexErrorHandler {
	
    private boolean termBool = false;
    private Condition currentCond;
    
    //TODO: when using postconditions: change currentFormula&appending of formulas!
    // -> now: write in pre-psi, read in post-psi. as soon as post-phi-formulas are used as well: temporary storage required!
    // -> move mechanism to Condition-Class
    private IAbstractFormula currentFormula;
    private LinkedList<IAbstractAddableFormula> formulaHirachy;
    /**
     * This counts open and elements rather than flagging them, so an or nested at any depth under
     * an and is still caught.
     */
    private int inAndFormula = 0; //indicates if parser is working on a formula within an AND-formula (DNF-definition!)
    private boolean inNotFormula;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
	// termBool is cleared after the first call, so only the first text chunk the parser delivers
	// for a term element is parsed.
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
			try {
				name = ParserUtils.parseName(value);
				params = ParserUtils.parseParams(value);
			} catch (ActionParseException e) {
				throw new SAXException("Searchplan has Syntax errors! "
						+ e.getLocalizedMessage());
			}
			DLVTerm term = new DLVTerm(name, params);
			appendSubFormula(term);
			termBool = false;
    	}
    }

    @Override
    public void endDocument() throws SAXException 
    {
    	//TODO: check if all abstract, incomplete formulas have been instantiated! like termBool, inAndFormula, etc.
    	//TODO: check if DNF-syntax is valid!
	super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
    	// Pops the innermost open connective. It stays attached to its parent, so closing it only
    	// changes where later children go.
    	if ( localName.equals("and") | localName.equals("or") | localName.equals("not"))
    	{
    		formulaHirachy.removeLast();
			if (localName.equals("and"))
				inAndFormula--;
    	}
		
		if (localName.equals("phi"))
		{
			// currentFormula is not cleared when phi or psi opens, so an element with no formula
			// receives the one left from before.
			currentCond.setPhi(currentFormula);		
		}
		if (localName.equals("psi"))
			currentCond.setPsi(currentFormula);
		if (localName.equals("not"))
			inNotFormula = false;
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
    	// Quantifiers are refused at any depth, even outside phi and psi.
    	if ( !(localName.equals("all") | localName.equals("exists")) )
    	{
    		if (localName.equals("conditions"))
    			currentCond = new Condition();
    		if (localName.equals("phi") || localName.equals("psi"))
    			formulaHirachy = new LinkedList<IAbstractAddableFormula>();
    		if (localName.equals("and"))
    		{
    			// Only a term may sit under a not. inNotFormula is a flag, not a depth, and the
    			// first closing not resets it.
    			if (inNotFormula)
    				throw new SAXException("given formula is not a valid DNF - negation found before a formula - may only occur before a term!");
    			DLVAnd and = new DLVAnd();
    			IAbstractAddableFormula f = new Multiformula(and);
    			appendSubFormula(f);
    			formulaHirachy.addLast(f);
    			inAndFormula++;
    		}
    		if (localName.equals("or"))
    		{
    			if (inNotFormula)
    				throw new SAXException("given formula is not a valid DNF - negation found before a formula - may only occur before a term!");
    			if (inAndFormula != 0)
    				throw new SAXException("given formula is not a valid DNF");
    			DLVOr or = new DLVOr();
    			IAbstractAddableFormula f = new Multiformula(or);
    			appendSubFormula(f);
    			formulaHirachy.addLast(f);
    		}
    		if (localName.equals("not"))
    		{
    			DLVNot not = new DLVNot();
    			IAbstractAddableFormula f = new UnaryFormula(not);
    			appendSubFormula(f);
    			formulaHirachy.addLast(f);
    			inNotFormula = true;
    		}
    		if (localName.equals("term"))
    			termBool = true;
    	} else {
		throw new SAXException("Formula is not a valid DNF! A DNF formula is not allowed to contain quantors (all,exists)");
	}
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {}
    
    /**
     * An empty hierarchy means f is the root of the current phi or psi. The list exists only after
     * a phi or psi start tag, so a formula element before one throws NullPointerException.
     */
    private void appendSubFormula(IAbstractFormula f)
    {
    	if (formulaHirachy.isEmpty())
			currentFormula = f;
		else
			formulaHirachy.getLast().addSubFormula(f);
    }
    
	public Condition getConditions() {
		return currentCond;
	}
}
