/*
 * Renders a predicate and its parameters as DLV text; prefix output is not supported and yields
 * null.
 */
package galdavex.formula.dlv;

import java.util.List;

import galdavex.formula.AbstractTerm;

public class DLVTerm extends AbstractTerm {

	public DLVTerm(String predicate, List<String> parameters) {
		super(predicate, parameters);
	}

	@Override
	public String toPraefixString() {
		// In DLV, it's not allowed to write a formula in Praefix notation
		return null;
	}

	@Override
	public String toInfixString() {
		// A term without parameters prints as the bare predicate, for example p and not p().
		if(parameters.isEmpty()) return predicate;
		String returnString = predicate;
		// For example, predicate at with parameters x and y gives at(x,y), with commas and no
		// spaces.
		returnString += "(" + parameters.get(0);
		for(int i=1;i<parameters.size();i++) {
			returnString += "," + parameters.get(i);
		}
		returnString += ")";
		return returnString;
	}

}
