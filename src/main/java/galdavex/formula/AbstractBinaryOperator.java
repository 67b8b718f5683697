package galdavex.formula;

/**
 * A subclass of this abstract class should implement a binary operator 
 * like | or & depending on the syntax of the target language
 */
public abstract class AbstractBinaryOperator implements IAbstractOperator {

}
