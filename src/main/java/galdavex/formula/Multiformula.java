package galdavex.formula;

import java.util.List;
import java.util.Vector;

public class Multiformula implements IAbstractAddableFormula {
	/** Binary operator for concatenating the subformulas*/
	AbstractBinaryOperator operator;
	
	/** The list with all the subformulas*/
	List<IAbstractFormula> subFormulas;
	
	/**
	 * Called if some formula without subformula exist. 
	 * These subformulas have to be added later on
	 * @param operator the operator that concatenates the subformulas
	 */
	public Multiformula (AbstractBinaryOperator operator){
		subFormulas = new Vector<IAbstractFormula>();
		this.operator = operator;
	}
	
	/**
	 * @param operator the root operator
	 * @param subFormulas list of subformulas
	 */
	public Multiformula (AbstractBinaryOperator operator, List<IAbstractFormula> subFormulas){
		this.operator = operator;
		// Kept by reference; addSubFormula appends to this same list.
		this.subFormulas = subFormulas;
	}

	
	@Override
	public void addSubFormula(IAbstractFormula newFormula) {
		subFormulas.add(newFormula);
	}


	@Override
	public String toInfixString() {
		// TODO Cancelation if no subformulas
		String formulastring = "(";
		
		IAbstractFormula subFormula;
		for(int i=0; i < subFormulas.size();i++) {
			subFormula = subFormulas.get(i);
			// The operator goes only between neighbours: a, b, c with OtterAnd give "(a & b & c)",
			// and no subformulas give "()".
			if (i>0)formulastring += operator.toString(); 
			formulastring += subFormula.toInfixString();
		}
		formulastring += ")";
		
		return formulastring;
	}

	@Override
	public String toPraefixString() {
		// Prefix notation is not produced here; callers always get null.
		return null;
	}

}
