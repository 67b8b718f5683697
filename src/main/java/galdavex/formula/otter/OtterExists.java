/*
 * Existential quantifier written in Otter syntax as exists followed by the quantified variable.
 */
package galdavex.formula.otter;

import galdavex.formula.AbstractQuantor;

/**
 * In Otter this replaces exists
 * 
 */
public class OtterExists extends AbstractQuantor{

	public OtterExists(String quantifier) {
		super(quantifier);
	}

	public String toString() {
		// For variable x this gives "exists x ", followed directly by the subformula.
		return "exists " + quantifier + " ";
	}

}
