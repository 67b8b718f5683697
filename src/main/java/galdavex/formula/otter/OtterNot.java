/*
 * Unary operator that renders Otter negation as a minus sign placed directly before its
 * subformula.
 */
package galdavex.formula.otter;

import galdavex.formula.AbstractUnaryOperator;

/**
 * In Otter this replaces !
 * 
 */
public class OtterNot extends AbstractUnaryOperator{

	@Override
	public String toString() {
		return "-";
	}

}
