package galdavex.formula.dlv;

import galdavex.formula.AbstractBinaryOperator;

/**
 * In DLV this replaces OR
 */
public class DLVOr extends AbstractBinaryOperator{
	@Override
	public String toString() {
		// Multiformula inserts this marker string verbatim between the disjuncts.
		return "@@OR@@";
	}
}
