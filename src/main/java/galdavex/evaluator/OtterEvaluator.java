package galdavex.evaluator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import galdavex.formula.IAbstractFormula;

/**
 * evaluator that runs the OTTER prover
 * 
 */
public class OtterEvaluator extends AbstractEvaluator {

	/**
	 * 
	 * @param evPath
	 *            the systempath to the evaluator
	 */
	public OtterEvaluator(String evPath) {
		super(evPath);
	}

	/**
	 * checks if a formula can be proven by using a second one
	 * 
	 * @param toEvaluate
	 *            the formula to be proved in normal infix form
	 * @param givenClause
	 *            the given clause by which the first formula should be able to
	 *            be proved
	 * @return if relation was proved
	 * @throws EvaluatorException
	 *             if something went wrong
	 */
	@Override
	public boolean evaluate(IAbstractFormula toEvaluate,
			IAbstractFormula givenClause) throws EvaluatorException {
		// a formula that is simply true is accepted without running OTTER
		if (toEvaluate.toInfixString().equals("true"))
			return true;

		Process p = null;
		try {
			// The path is run as one command string, which Runtime.exec splits on whitespace into
			// arguments.
			p = Runtime.getRuntime().exec(evPath);
		} catch (IOException e) {
			throw new EvaluatorException("Could not start otter! Check if Path: "
					+ evPath + " is correct");
		}

		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(p
					.getOutputStream()));
			// switch on typical OTTER options
			out.println("set(prolog_style_variables).");
			out.println("set(binary_res).");

			// The given clause goes into the usable list and the negated goal into sos, so a
			// refutation proves that toEvaluate follows from givenClause.
			out.println("formula_list(usable).");
			out.println(givenClause.toInfixString() + ".");
			out.println("end_of_list.");
			out.println("formula_list(sos).");
			out.println("-(" + toEvaluate.toInfixString() + ").");
			out.println("end_of_list.");

			// Closing the stream ends OTTER's input before its output is read.
			out.close();
			BufferedReader input = new BufferedReader(new InputStreamReader(p
					.getInputStream()));

			String line = null;
			while ((line = input.readLine()) != null) {
				if (line.equals("That finishes the proof of the theorem.")) {
					input.close();
					p.destroy();
					return true;
				}
				if (line.startsWith("ERROR")) {
					input.close();
					p.destroy();
					throw new EvaluatorException(
							"Invalid input Formula! Check your Syntax!");
				}
				// A finished process without the proof line means no proof was found; reaching the
				// end of output also returns false.
				if (line.startsWith("Process")) {
					if (line.contains("finished")) {
						input.close();
						p.destroy();
						return false;
					}
				}
			}
			input.close();
			p.destroy();
			return false;
		} catch (IOException ex) {
			p.destroy();
			throw new EvaluatorException(
					"Unknown IO Error - for more Help Call: +43 (0)1 147 - Rat auf Draht");
		}

	}
}
