/*
 * Unary operator that renders negation as the DLV keyword not.
 */
package galdavex.formula.dlv;

import galdavex.formula.AbstractUnaryOperator;

/**
 * In DLV this replaces !
 */
public class DLVNot extends AbstractUnaryOperator{

	@Override
	public String toString() {
		// The padding spaces keep the keyword apart from the subformula text that follows it.
		return " not ";
	}

}
