package galdavex.formula;

import java.util.List;

/**
 * A subclass of this abstract class should implement a logic term. 
 * In the usual notation !P(x,y) the whole String is part of the formula, 
 * but only P(x,y) is the term. In order to support every calculus all parameters of a term 
 * are saved as a String and the return String is a concatenation of 
 * Predicate and Parameters on the target language
 */
public abstract class AbstractTerm implements IAbstractFormula {
	
	/** String with the name of the Predicate*/
	protected String predicate;
	
	/** A List with Strings of all the parameters of the Term */
	protected List<String> parameters;
	

	/**
	 * An AbstractTerm usually does not rent the complette List 
	 * it's the Obligation of the creator to make a copy to ensure safety
	 * @param predicate The String representing the Predicate
	 * @param parameters A List of Strings representing the Parameters
	 */
	public AbstractTerm(String predicate, List<String> parameters) {
		//TODO throw exception if predicate=null
		this.predicate = predicate;
		// Stored by reference, not copied. The add and insert methods below change the caller's
		// list, so that list must allow additions.
		this.parameters = parameters;
	}
	
	/**
	 * Inserts the Specified parameter at the specified index.
	 * @param parameter The parameter that should be insert in parameterlist
	 * @param index The position where parameter should be inserted in the parameter list
	 */
	public void insertParameter(String parameter, int index) {
		// Index must lie between 0 and the current size inclusive, otherwise the list throws
		// IndexOutOfBoundsException.
		parameters.add(index, parameter);
	}
	
	/**
	 * Adds the specified parameter to the end of parameterlist
	 * @param parameter The parameter that should be added
	 */
	public void addParameter(String parameter) {
		parameters.add(parameter);
	}
	
	/**
	 * 
	 * @return The parameterlist, because it usually rents the passed list
	 * this should only be used internal
	 */
	public List<String> getParameters() {
		// This is the stored list itself, so edits made through it change the output of
		// toInfixString.
		return parameters;
	}
	
	/**
	 * 
	 * @return The Name of the Predicate
	 */
	public String getName() {
		return predicate;
	}
	
	/**
	 * 
	 * @param predicate the new name
	 */
	public void setName(String predicate) {
		this.predicate = predicate;
	}
}
