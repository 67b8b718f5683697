package galdavex.formula.otter;

import java.util.List;

import galdavex.formula.AbstractTerm;

/***
 * In Otter the Term looks just like in the Parser when the predicate has arguments
 * 
 */
public class OtterTerm extends AbstractTerm {

	public OtterTerm(String predicate, List<String> parameters) {
		super(predicate, parameters);
	}

	@Override
	public String toPraefixString() {
		return null;
	}

	@Override
	public String toInfixString() {
		// Same output as DLVTerm: the bare predicate without parameters, otherwise "p(a,b)" with
		// no spaces.
		if(parameters.isEmpty()) return predicate;
		String returnString = predicate;
		returnString += "(" + parameters.get(0);
		for(int i=1;i<parameters.size();i++) {
			returnString += "," + parameters.get(i);
		}
		returnString += ")";
		return returnString;
	}

}
