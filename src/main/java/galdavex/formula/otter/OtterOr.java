/*
 * Binary operator that joins Otter subformulas with a vertical bar padded by spaces.
 */
package galdavex.formula.otter;

import galdavex.formula.AbstractBinaryOperator;

/**
 * In Otter this replaces |
 * 
 */
public class OtterOr extends AbstractBinaryOperator{

	@Override
	public String toString() {
		return " | ";
	}

}
