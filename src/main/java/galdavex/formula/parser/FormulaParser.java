package galdavex.formula.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

import galdavex.IPathConstants;
import galdavex.exception.ActionParseException;
import galdavex.exception.PlanParseException;
import galdavex.plan.AbstractAction;
import galdavex.utils.ParserUtils;
import galdavex.utils.PlanUtils;

/**
 * The FormulaParser class allows the parsing of IPL specification files or plan files
 * 
 */
public class FormulaParser {
	/**
	 * Shared by all static methods. Every element is created from the document last assigned here,
	 * so calls must not overlap, and elements from parseFormula belong to that document.
	 */
	private static Document doc;
	
	/**
	 * Parses the given file according to the input specification of plan synthesis files
	 * 
	 * @param textFile The file to be parsed. The file has to exist and the user has to have reading rights 
	 * @return a XML document with a conditions root holding the phi and psi formulas
	 * @throws IOException If some reading error or a file not found exception occurs
	 * @throws TextFileInputException an error in user input 
	 */
	public static Document parseConditionsFile(File textFile) 
	throws IOException, TextFileInputException{	
		try {
	    	// On a configuration failure only the stack trace is printed, and doc keeps its
	    	// previous value.
	    	doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	    } catch(ParserConfigurationException e) {
	    	e.printStackTrace();
	    }	
	    BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(textFile));
		} catch (FileNotFoundException ex) {
			// The original FileNotFoundException is replaced by this message and is not attached
			// as the cause.
			throw new IOException("Could not open file. Make sure that the file exists and that you have reading permissions");
		}
		try {
		    doc.appendChild(doc.getImplementation().createDocumentType("conditions", null, IPathConstants.GALDAVEX_DTD));
		    // The conditions root is added before any line is read, so phi and psi become its
		    // children.
		    Element root = doc.createElement("conditions");
			doc.appendChild(root);
			// Lines are not trimmed, so leading blanks before "PHI:" make the check below fail.
			String currentLine = getNextNotEmptyLine(reader);
	    	if(currentLine != null && currentLine.startsWith("PHI:")) {
	    		// replaceFirst takes a regex, but this prefix holds no metacharacters, so only the
	    		// leading "PHI:" is removed.
	    		currentLine = currentLine.replaceFirst("PHI:", "");
	    		Element el = doc.createElement("phi");
	    		root.appendChild(el);
	    		el.appendChild(parseFormula(currentLine));
	    		currentLine = getNextNotEmptyLine(reader);
	    		if(currentLine != null && currentLine.startsWith("PSI:")) {
	    			currentLine = currentLine.replaceFirst("PSI:", "");
	        		el = doc.createElement("psi");
	        		root.appendChild(el);
	        		el.appendChild(parseFormula(currentLine));
	        		currentLine = getNextNotEmptyLine(reader);
	        		// Exactly one PHI line and one PSI line are allowed; any further non-blank line is
	        		// rejected.
	        		if(currentLine != null) throw new TextFileInputException("No more Lines allowed after PSI: ");
	    		} else {
	    			throw new TextFileInputException("The first line must start with PSI:");
	    		}
	    	} else {
	    		throw new TextFileInputException("The first not empty line must start with PHI:");
	    	}
	    	return doc;
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Parses the given file according to the input specification of plan validation files
	 * 
	 * @param textFile The file to be parsed. The file has to exist and the user has to have reading rights 
	 * @return a XML document according to the dtd specified in IPathConstants.SEARCHPLAN_DTD
	 * @throws IOException If some reading error or a file not found exception occurs
	 * @throws TextFileInputException an error in user input 
	 * @see IPathConstants#SEARCHPLAN_DTD
	 */
	public static Document parseInputSearchPlan(File textFile) 
		throws TextFileInputException, IOException{
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
		    DocumentType type = builder.getDOMImplementation().createDocumentType("search-plan", 
		    		null, 
		    		IPathConstants.SEARCHPLAN_DTD);
			// createDocument also creates the search-plan root element, which is fetched below
			// with getDocumentElement.
			doc = builder.getDOMImplementation().createDocument("search-plan", "search-plan", type);
	    } catch(ParserConfigurationException e) {
	    	e.printStackTrace();
	    }	
	    BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(textFile));
		} catch (FileNotFoundException ex) {
			throw new IOException("Could not open file. Make sure that the file exists and that you have reading permissions");
		}
		try {
			String currentLine = getNextNotEmptyLine(reader);
	    	if(currentLine != null && currentLine.startsWith("PLAN:")) {
	    		currentLine = currentLine.replaceFirst("PLAN:", "");
	    		List<AbstractAction> plan;
	    		try {
	    			// The whole plan is read from the single PLAN line.
	    			plan = PlanUtils.parsePlan(currentLine);
	    		}catch(PlanParseException ex) {
					throw new TextFileInputException("Error in Inputplan " + ex.getMessage());    			
	    		}
	    		Element root = doc.getDocumentElement();
	    		Element actionsequence = doc.createElement("action-sequence");
	    		root.appendChild(actionsequence);
	    		for(AbstractAction action : plan) {
	    			action.appendToXMLDoc(actionsequence, doc);
	    		}
	    		// Counts the PI lines. The checks below require exactly actions + 1, e.g. 3 actions
	    		// need 4 PI lines.
	    		int numberOfPis = 0;
	    		currentLine = getNextNotEmptyLine(reader);
	    		Element conditions = doc.createElement("conditions");
	    		root.appendChild(conditions);
	    		while(currentLine != null) {
	    			if(!currentLine.startsWith("PI:"))throw new TextFileInputException("A condition line must start with PI:");
	    			currentLine = currentLine.replaceFirst("PI:", "");
	    			Element pi = doc.createElement("pi");
	    			conditions.appendChild(pi);
	    			pi.appendChild(parseFormula(currentLine));
	    			numberOfPis++;
	    			currentLine = getNextNotEmptyLine(reader);
	    		}
	    		if(numberOfPis <= plan.size()) 
					throw new TextFileInputException("Not enough state descriptions (PIs) specified!"
							+ " Number of statedescriptions = number of actions + 1");
	    		if(numberOfPis > (plan.size()+ 1)) 
					throw new TextFileInputException("Too many state descriptions (PIs) specified!"
							+ " Number of statedescriptions = number of actions + 1");
	    	} else {
	    		throw new TextFileInputException("The first line must start with PLAN:");
	    	}
	    	return doc;
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Parses a formula according to the formula syntax rules
	 * 
	 * @param formula A String presentation of the Formula
	 * @return A XML representation of the formula
	 * @throws FormulaSyntaxException If a syntax error occurs
	 */
	public static Element parseFormula(String formula)
	throws FormulaSyntaxException {
		// When this is called before any file parse, a fresh document is created; otherwise the
		// document of the last parse is reused.
		if(doc == null) {
			try {
		    	doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		    } catch(ParserConfigurationException e) {
		    	e.printStackTrace();
		    }
		}
		return parseNext(formula);
	}
	
	/**
	 * Trims the formula and removes enclosing parenthesises as long as it starts with one:
	 * "  ((a&b))  " will be transformed to "a&b". A FormulaSyntaxException will be thrown
	 * if the formula starts with "(" but does not end with ")"
	 * @param formula A String presentation of the Formula
	 * @return A formula without first and last parenthesises
	 * @throws FormulaSyntaxException if a left parenthesis has no closing right one at the end
	 */
	private static String removeParentheses(String formula) 
	throws FormulaSyntaxException{
		formula = formula.trim();
		// Strips one outer pair per pass: "((a&b))" becomes "(a&b)" and then "a&b".
		while(formula.startsWith("(")) {
			// The loop already guarantees the leading "("; only a missing ")" at the end fails
			// here.
			if(formula.startsWith("(") && !formula.endsWith(")")) {
				throw new FormulaSyntaxException("Too many left parenthesis");
			} else if (formula.startsWith("(") && formula.endsWith(")")) {
				formula = formula.substring(1, formula.length()-1);
			}
		}
		return formula;
	}
	
	/**
	 * parses the next part of the formula. The Formula can either consist of a single Term or of
	 * a concatanation of Terms with the operators AND, OR, NOT, EXISTS and ALL
	 * @param formula String presentation of the formula
	 * @return The XML Element with all sub elements that describe the formula
	 * @throws FormulaSyntaxException If wrong IPL input format is recognized
	 */
	private static Element parseNext(String formula) 
	throws FormulaSyntaxException {
		formula = removeParentheses(formula).trim();
		// Brackets mark a term, so its commas and parentheses are not read as operators:
		// "[p(a,b)]" is parsed as the term "p(a,b)".
		if (formula.startsWith("[")) {
			if(!formula.endsWith("]"))
				throw new FormulaSyntaxException("A predicate term must be enclosed in [], e.g. [pred(Arg1,...,ArgN)]");
			return parseTerm(formula.substring(1, formula.length()-1));
		}
		
		// Splits at the first "(" only: "AND(a,b)" gives "AND" and "a,b)". No "(" means a plain
		// term such as "p".
		String [] parts = formula.split("[(]", 2);
		if(parts.length == 1) {			
			return parseTerm(parts[0].trim());
		}

		// An unbracketed term with arguments, such as "p(a)", reaches the operator checks as "p"
		// and is rejected.
		String operator = parts[0].trim();
		parts[1] = parts[1].trim();
		
		String rest = "";
		if(!parts[1].endsWith(")")) {
			throw new FormulaSyntaxException("Too many left parenthesis");
		} else {
			// Drops the closing parenthesis: "a,b)" becomes "a,b".
			rest = parts[1].substring(0, parts[1].length()-1);
		}
		
		// Operator names are matched case-sensitively.
		if(operator.equals("AND"))
			return parseAND(rest);
		if(operator.equals("OR"))
			return parseOR(rest);
		if(operator.equals("NOT"))
			return parseNOT(rest);
		// startsWith is used because the variable follows the keyword: "EXISTS x(p)" gives the
		// operator "EXISTS x".
		if(operator.startsWith("EXISTS"))
			return parseExists(operator, rest);
		if(operator.startsWith("ALL"))
			return parseAll(operator, rest);

		throw new FormulaSyntaxException("A wrong operator was found! Operator:" + operator + " not found");
	}
	
	/**
	 * Parses the AND operator by parsing each subformula and appending the
	 * XML Element to the And Element
	 * @param formula String presentation of the formula
	 * @return an XML Element according to the dtd
	 * @throws FormulaSyntaxException If a wrong input format is detected or less than two subformulas are given
	 * @see FormulaParser#parseNext(String)
	 */
	private static Element parseAND(String formula) 
	throws FormulaSyntaxException{
		Element el = doc.createElement("and");
		List<String> subformulas = getSubformulas(formula);
		// At least two operands are required; a single one, as in AND(p), is rejected.
		if (subformulas.size() < 2)
			throw new FormulaSyntaxException("Error in subformula: AND(" + formula + ")!"
												+ " AND must have at least two subformulas");
		for(String sub : subformulas) {
			el.appendChild(parseNext(sub));
		}
		return el;
	}
	
	/**
	 * Parses the OR operator by parsing each subformula and appending the
	 * XML Element to the Or Element
	 * @param formula String presentation of the formula
	 * @return an XML Element according to the dtd
	 * @throws FormulaSyntaxException If a wrong input format is detected or less than two subformulas are given
	 * @see FormulaParser#parseNext(String)
	 */
	private static Element parseOR(String formula)
	throws FormulaSyntaxException{
		Element el = doc.createElement("or");
		List<String> subformulas = getSubformulas(formula);
		if (subformulas.size() < 2)
			throw new FormulaSyntaxException("Error in subformula: OR(" + formula + ")!"
												+ " OR must have at least two subformulas");
		for(String sub : subformulas) {
			el.appendChild(parseNext(sub));
		}
		return el;
	}
	
	/**
	 * This method gets a formulas as a String and splits up the subformula:
	 * a(1,2,3),b,c will be splitted to
	 * {a(1,2,3), b, c} ignores commas in Terms: [term(a,b,1)] is one subformula
	 * @param formula String presentation of the formula
	 * @return a list of String presentations of the subformulas without ",". 
	 * All subformulas are trimmed
	 * @throws FormulaSyntaxException In case of wrong braces e.g. a(b,c))
	 */
	private static List<String> getSubformulas(String formula)
	throws FormulaSyntaxException {
		// Splits at commas on nesting level 0 only, so commas inside () or [] stay:
		// "[p(a,b)],OR(c,d)" gives "[p(a,b)]" and "OR(c,d)".
		List<String> list = new LinkedList<String>();
		int countbraces = 0;
		int beginSubFormula = 0;
		boolean inTerm = false;
		for(int i=0;i < formula.length();i++) {
			if (formula.charAt(i) == '[') {
				if(inTerm) throw new FormulaSyntaxException("Error in formula " + formula +
						"\nNested terms like [term[term2]] are not allowed!");
				inTerm = true;
			}
			if(formula.charAt(i) == ']') {
				if(!inTerm) throw new FormulaSyntaxException("Error in formula " + formula +
						"\nThe formula contains a ] without a starting [");
				inTerm = false;
			}
			// Parentheses inside [] are not counted, so "[p(a]" does not unbalance the outer
			// formula.
			if(!inTerm) {
				if(formula.charAt(i) == '(') {
					countbraces++;
				}
				if(formula.charAt(i) == ')') {
					countbraces--;
				}
				// Checked after each character, so a ")" before its matching "(" is reported
				// immediately.
				if(countbraces < 0) throw new FormulaSyntaxException("Too many right parenthesis!");
				if(formula.charAt(i) == ',') {
					if(countbraces == 0) {
						String subformula = formula.substring(beginSubFormula, i).trim();
						list.add(subformula);
						beginSubFormula = i+1;
					}
				}
			}
		}		
		if(inTerm) throw new FormulaSyntaxException("Error in formula " + formula +
				"\nTerms that start with [ must end with ]");
		// The text after the last top-level comma is always added, so the list is never empty: ""
		// gives one empty entry, and "a," gives "a" and "".
		String subformula = formula.substring(beginSubFormula, formula.length()).trim();
		list.add(subformula);		
		return list;
	}
	
	/**
	 * This method parses a term of the form term or term(Arg1,...,ArgN)
	 * @param term String presentation of the Term
	 * @return new TermElement with the Terms predicate as text node
	 */
	private static Element parseTerm(String term) 
	throws FormulaSyntaxException{
		try {
			// Validation is left to ParserUtils; the term text is stored verbatim in the element.
			ParserUtils.checkActionOrFormula(term);
		}catch(ActionParseException e) {
			throw new FormulaSyntaxException(term + " is an invalid term definition!"
			+ " A Term definition must have the form: term OR term(Arg1,..,,ArgN)");
		}
		Element el = doc.createElement("term");
		Text text = doc.createTextNode(term);
		el.appendChild(text);
		return el;
	}
	
	/**
	 * This method parses a NOT operator
	 * @param formula String presentation of the formula
	 * @return ne Element according to the dtd if the NOT is correct
	 * @throws FormulaSyntaxException If more than one subformula is found
	 */
	private static Element parseNOT(String formula) 
	throws FormulaSyntaxException{
		Element el = doc.createElement("not");
		List<String> subformulas = getSubformulas(formula);
		// getSubformulas never returns an empty list, so passing this check means exactly one
		// operand.
		if (subformulas.size() > 1)
			throw new FormulaSyntaxException("NOT operator must have exactly one subformula");
		for(String sub : subformulas) {
			el.appendChild(parseNext(sub));
		}
		return el;
	}

	/**
	 * Parses an all formula
	 * @param operator the String representation of the operator: ALL var
	 * @param formula String representation of the formula without the quantifier
	 * @return an XML Element according to the dtd if the formula is correct
	 * @throws FormulaSyntaxException If some error within the quantifier is detected
	 */
	private static Element parseAll(String operator, String formula)
	throws FormulaSyntaxException{
		// Splits on single spaces: "ALL x" yields the quantifier "x". "ALLx" counts as missing,
		// and "ALL  x" with two spaces counts as too many.
		String [] parts = operator.split(" ");
		if(parts.length > 2) 
			throw new FormulaSyntaxException("Too many quantifiers" +
					" in formula: " + operator + "(" + formula + ")!");
		if(parts.length < 2) 
			throw new FormulaSyntaxException("Missing quantifier" +
					" in formula: " + operator + "(" + formula + ")!");
		Element el = doc.createElement("all");
		el.setAttribute("quantifier", parts[1].trim());
		List<String> subformulas = getSubformulas(formula);
		// Same one-operand rule as NOT.
		if (subformulas.size() > 1)
			throw new FormulaSyntaxException("Error in subformula: " + operator + "(" + formula + ")!"
												+ " ALL must not have more than one subformula");
		for(String sub : subformulas) {
			el.appendChild(parseNext(sub));
		}
		return el;
	}
	
	/**
	 * Parses an exists formula
	 * @param operator the String representation of the operator: EXISTS var
	 * @param formula String representation of the formula without the quantifier
	 * @return an XML Element according to the dtd if the formula is correct
	 * @throws FormulaSyntaxException If some error within the quantifier is detected
	 */
	private static Element parseExists(String operator, String formula)
	throws FormulaSyntaxException{
		// Same splitting rules as parseAll, applied to "EXISTS x".
		String [] parts = operator.split(" ");
		if(parts.length > 2) 
			throw new FormulaSyntaxException("Too many quantifiers" +
					" in formula: " + operator + "(" + formula + ")!");
		if(parts.length < 2) 
			throw new FormulaSyntaxException("Missing quantifier" +
					" in formula: " + operator + "(" + formula + ")!");
		Element el = doc.createElement("exists");
		el.setAttribute("quantifier", parts[1].trim());
		List<String> subformulas = getSubformulas(formula);
		if (subformulas.size() > 1)
			throw new FormulaSyntaxException("Error in subformula: " + operator + "(" + formula + ")!"
												+ " EXISTS must not have more than one subformula");
		for(String sub : subformulas) {
			el.appendChild(parseNext(sub));
		}
		return el;
	}	
	
	/**
	 * Returns the next not empty line from a BufferedReader
	 * @param reader the reader positioned at the last returned line
	 * @return the next not empty line from the BufferedReader or null 
	 * if no more line occurs
	 * @throws IOException if some error occurs while reading from the file
	 */
    private static String getNextNotEmptyLine(BufferedReader reader)
    throws IOException {
    	String line;
    	// Skips lines that are empty or whitespace-only. The returned line keeps its blanks, and
    	// null marks the end of input.
    	while(true) {
    	line = reader.readLine();
    		if (line == null) {
    			break;
    		}
    		if (!line.trim().equals(""))
    			break;
    	}
    	return line;
    }
}
