/*
 * Tests FormulaParser, which turns the text notation for formulas, conditions files and search
 * plans into DOM documents. Formulas use AND, OR, NOT, ALL and EXISTS with bracketed terms.
 * Conditions files need PHI then PSI, and search plans need a PLAN line followed by one PI per
 * state.
 */
package galdavex.formula.parser;

import static galdavex.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import galdavex.IPathConstants;

public class FormulaParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The element tree as text: and[term(p),not[term(q)]], with an all's quantifier after a colon.
	 */
	private static String tree(Element el) {
		if (el.getTagName().equals("term"))
			return "term(" + el.getTextContent() + ")";
		String text = el.getTagName() + (el.hasAttribute("quantifier") ? ":" + el.getAttribute("quantifier") : "") + "[";
		// Every child is cast to Element, so this relies on the parser leaving no text nodes
		// between elements.
		for (Node child = el.getFirstChild(); child != null; child = child.getNextSibling())
			text += tree((Element) child) + (child.getNextSibling() != null ? "," : "");
		return text + "]";
	}

	@Test
	public void parsesOperatorsQuantifiersAndBracketedTerms() throws Exception {
		// Outer parentheses and surrounding spaces around a plain term are dropped.
		assertEquals("term(p)", tree(FormulaParser.parseFormula(" (p) ")));
		// Square brackets let a term hold commas and parentheses, as in p(a,b); the quantifier
		// variable goes into the quantifier attribute.
		assertEquals("and[term(p(a,b)),or[term(q),not[term(r)]]]",
				tree(FormulaParser.parseFormula("AND([p(a,b)], OR(q, NOT(r)))")));
		assertEquals("all:x[exists:y[term(on(x,y))]]",
				tree(FormulaParser.parseFormula("ALL x(EXISTS y([on(x,y)]))")));
	}

	@Test
	public void rejectsMalformedFormulas() {
		// AND and OR need at least two subformulas and NOT exactly one; a quantifier takes one
		// variable after a space; a compound term must be bracketed; and brackets and parentheses
		// must pair up.
		String[] wrong = { "AND(p)", "OR(p)", "NOT(p,q)", "ALLx(p)", "ALL x y(p)", "EXISTS(p)",
				"p(a)", "XOR(p,q)", "(p", "AND(p,q", "AND(p),q)", "[p(a)", "AND([p[q]],r)", "AND(p],q)", "[p()]" };
		for (String formula : wrong)
			assertThrows(formula, FormulaSyntaxException.class, () -> FormulaParser.parseFormula(formula));
	}

	@Test
	public void conditionsFileHasPhiThenPsiAndTheConditionsDoctype() throws Exception {
		File dir = folder.getRoot();
		// Blank and whitespace-only lines are skipped.
		Document doc = FormulaParser.parseConditionsFile(write(dir, "c.txt", "\nPHI: [at(home)]\n\n  \nPSI: NOT(on)\n"));
		assertEquals("conditions", doc.getDoctype().getName());
		assertEquals(IPathConstants.GALDAVEX_DTD, doc.getDoctype().getSystemId());
		assertEquals("conditions[phi[term(at(home))],psi[not[term(on)]]]", tree(doc.getDocumentElement()));

		// Order, count and the formulas themselves are checked: PSI first, a missing PSI, a second
		// PSI and a bad AND all fail.
		String[] wrong = { "PSI: p\nPHI: q\n", "PHI: p\n", "PHI: p\nPSI: q\nPSI: r\n", "PHI: AND(p)\nPSI: q\n" };
		for (String text : wrong)
			assertThrows(text, TextFileInputException.class,
					() -> FormulaParser.parseConditionsFile(write(dir, "w.txt", text)));
		assertThrows(java.io.IOException.class, () -> FormulaParser.parseConditionsFile(new File(dir, "none.txt")));
	}

	@Test
	public void searchPlanNeedsOnePiMoreThanActions() throws Exception {
		File dir = folder.getRoot();
		// b,c(x) counts as one action, so two actions need three PI lines.
		Document doc = FormulaParser.parseInputSearchPlan(write(dir, "s.txt", "PLAN: a; b,c(x);\nPI: p\nPI: q\nPI: r\n"));
		assertEquals("search-plan", doc.getDoctype().getName());
		Element root = doc.getDocumentElement();
		assertEquals(2, root.getElementsByTagName("action-sequence").item(0).getChildNodes().getLength());
		assertEquals(3, root.getElementsByTagName("pi").getLength());

		// One PI too few or too many, PI before PLAN, a line without PI, and an action with text
		// after its arguments are all refused.
		String[] wrong = { "PLAN: a; b;\nPI: p\nPI: q\n", "PLAN: a;\nPI: p\nPI: q\nPI: r\n",
				"PI: p\nPLAN: a;\n", "PLAN: a;\nPI: p\nq\n", "PLAN: f(a)b;\nPI: p\nPI: q\n" };
		for (String text : wrong)
			assertThrows(text, TextFileInputException.class,
					() -> FormulaParser.parseInputSearchPlan(write(dir, "w.txt", text)));
	}
}
