package galdavex.formula;

/**
 * A subclass of this abstract class should implement a unary operator 
 * like ! depending on the syntax of the target language
 */
public abstract class AbstractUnaryOperator implements IAbstractOperator {

}
