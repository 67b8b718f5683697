package galdavex.formula.dlv;

import galdavex.formula.AbstractBinaryOperator;

/**
 * In DLV this replaces AND
 */
public class DLVAnd extends AbstractBinaryOperator{

	@Override
	public String toString() {
		// DLV separates conjuncts by commas, so Multiformula prints "(a , b)".
		return " , ";
	}

}
