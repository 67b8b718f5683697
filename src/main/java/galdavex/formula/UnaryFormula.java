package galdavex.formula;

/**
 * Basic Class for all negator formulas
 * Usually something like: !(f)
 * The tree is split in two branches: Unary operation and subformula
 */
public class UnaryFormula implements IAbstractAddableFormula {
	
	/** the subformula under the negator*/
	private IAbstractFormula subFormula;
	
	/** the operator above*/
	private AbstractUnaryOperator operator;

	/**
	 * Called within the initialisation process. The subformula will be set later on
	 * @param operator A not null Operator that is above the subformula
	 */
	public UnaryFormula(AbstractUnaryOperator operator) {
		this.operator = operator;
		// toInfixString throws NullPointerException until addSubFormula supplies the subformula.
		subFormula = null;
	}

	/**
	 * The set of subformula is only allowed in the constructor or during
	 * initialisation to artificaly ensure correctness (e.g. exactly one subformula).
	 * @param subFormula A not null formula which will be under the operator
	 * @param operator A not null Operator that is above the subformula
	 */
	public UnaryFormula(IAbstractFormula subFormula, AbstractUnaryOperator operator) {
		this.subFormula = subFormula;
		this.operator = operator;
	}
	
	@Override
	public String toInfixString() {
		// The operator text is glued directly to the operand: OtterNot on p gives "(-p)", and
		// DLVNot gives "( not p)".
		return "(" + operator.toString() + subFormula.toInfixString() + ")";
	}

	@Override
	public String toPraefixString() {
		// TODO implement
		return null;
	}

	/**
	 * A second call replaces the first subformula instead of adding one, keeping exactly one
	 * operand.
	 */
	@Override
	public void addSubFormula(IAbstractFormula newFormula) {
		// overwrites old formula
		subFormula = newFormula;
	}
}
