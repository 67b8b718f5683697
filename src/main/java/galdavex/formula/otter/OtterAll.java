/*
 * Universal quantifier written in Otter syntax as all followed by its variable.
 */
package galdavex.formula.otter;

import galdavex.formula.AbstractQuantor;

/**
 * In Otter this replaces ALL
 * 
 */
public class OtterAll extends AbstractQuantor{
	public OtterAll(String quantifier) {
		super(quantifier);
	}

	public String toString() {
		// For variable x this gives "all x ", and the trailing space separates it from the
		// subformula.
		return "all " + quantifier + " ";
	}
}
