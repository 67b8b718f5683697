/*
 * Runs a reverse-plan search from the command line. It reads seven or eight positional arguments
 * and selects the Otter evaluator and its matching SAX handlers. It then loads the plan library
 * into an XMLDatabase and parses the search file, first converting a text file to tmp.xml when
 * asked. Finally it runs RevPlanSearch and prints the plans as text or XML. The static fields are
 * shared state: initOtter must fill them before the database, searcher and XMLSearch are built,
 * and most failures print to the current writer, close it and exit with status 1.
 */
package galdavex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;

import galdavex.database.xml.IPlanContentHandler;
import galdavex.database.xml.ISearchContentHandler;
import galdavex.database.xml.XMLDatabase;
import galdavex.database.xml.XMLSearch;
import galdavex.database.xml.otter.OtterContentHandler;
import galdavex.database.xml.otter.OtterSearchContentHandler;
import galdavex.evaluator.AbstractEvaluator;
import galdavex.evaluator.EvaluatorException;
import galdavex.evaluator.OtterEvaluator;
import galdavex.exception.InvalidArgumentException;
import galdavex.formula.parser.FormulaParser;
import galdavex.formula.parser.TextFileInputException;
import galdavex.plan.Plan2XML;
import galdavex.plan.ReversePlan;
import galdavex.plan.SearchPlan;
import galdavex.search.RevPlanSearch;
import galdavex.utils.ParserUtils;
import galdavex.xml.exception.XMLParseException;

public class Search {

	/**
	 * Proofer number accepted on the command line; it selects Otter in main.
	 */
	public static final int OTTER = 1;

	private static AbstractEvaluator evaluator;

	/**
	 * Plan library content handler set by initOtter; XMLDatabase casts it to GaldaVexErrorHandler,
	 * so it must extend that class.
	 */
	private static IPlanContentHandler handler;

	/**
	 * Search-file content handler set by initOtter; XMLSearch applies the same cast.
	 */
	private static ISearchContentHandler searchHandler;

	private static RevPlanSearch searcher;

	/**
	 * Starts on standard out; main swaps it for a file writer when an eighth argument is given, so
	 * later messages and results go to that file.
	 */
	private static PrintWriter writer = new PrintWriter(new OutputStreamWriter(
			System.out));

	public static void main(String[] args) {
		writer = new PrintWriter(new OutputStreamWriter(System.out));
		// see if only help should be printed
		if (args.length > 0 && args[0].equals("--help")) {
			printUsage();
			writer
					.println("-(t|x): -t: plans and conditions are given as textfile; -x: plans and conditions are given as .xml file");
			writer
					.println("(all|k): -all return all plans; -k: k must be a valid integer specifying the number of plans to be retured");
			writer
					.println("pathToPlanlibaray: the path to the .xml file that stores the galdavex");
			writer
					.println("proofer: Integer representing the proofer that should be used for validating conditions. 1...Otter");
			writer.println("pathToProofer: path to the proofer executable");
			writer.println("inputFile: path to an input file");
			writer.println("-(xml-output|text-output)");
			writer
					.println("[outputFile]: path to an output file - if not specified, output is written to standard out");
			writer.close();
			System.exit(0);
		}

		// Seven arguments are required and an eighth (the output file) is optional; for example
		// six arguments print usage and exit 1.
		if (args.length < 7 || args.length > 8) {
			writer.println("wrong number of parameters!");
			printUsage();
			writer.close();
			System.exit(1);
		}

		String argument = args[0];
		String option = args[1];
		String pathToGaldavex = args[2];
		String prooferValue = args[3];
		String pathToProofer = args[4];
		String pathToInputFile = args[5];
		String outputMethod = args[6];
		String pathToOutputFile = null;
		if (args.length == 8) {
			pathToOutputFile = args[7];
			try {
				writer = new PrintWriter(new FileWriter(new File(
						pathToOutputFile)));
			} catch (IOException e) {
				// Opening the output file failed, so output falls back to standard out and the run
				// continues.
				writer = new PrintWriter(new OutputStreamWriter(System.out));
				writer.println("Could not open file for writing! "
						+ e.getMessage());
				writer.println("Writing to Standart out");
			}
		}
		// choose correct evaluator
		int currentEvaluator = -1;
		try {
			currentEvaluator = Integer.parseInt(prooferValue);
		} catch (NumberFormatException e) {
			printUsage();
			writer.println("proofer must be an integer value");
			writer.close();
			System.exit(1);
		}
		// Only 1 (OTTER) is accepted; initOtter must run here because the database below needs the
		// handler it sets.
		switch (currentEvaluator) {
		case OTTER:
			initOtter(pathToProofer);
			break;
		default:
			writer.println("wrong integer for proofer specified.");
			printUsage();
			writer.close();
			System.exit(1);
		}
		// initialize the database
		File library = new File(pathToGaldavex);
		XMLDatabase database = new XMLDatabase(library, handler);
		try {
			database.initialize();
		} catch (XMLParseException e) {
			writer.println("Could not initialize database! " + e.getMessage());
			writer.close();
			System.exit(1);
		}
		// initialize the search
		searcher = new RevPlanSearch(database, evaluator);
		File inputFile = new File(pathToInputFile);
		// Arguments are trimmed, so " -t" also counts; -t writes the parsed text to tmp.xml and
		// searches that, -x uses the file as given.
		if (argument.trim().equals("-t")) {
			try {
				inputFile = textToXMLInputFile(inputFile);
			} catch (Exception e) {
				writer.println("Could not parse textfile! Error(s): "
						+ e.getMessage());
				writer.close();
				System.exit(1);
			}
		} else if (!argument.trim().equals("-x")) {
			writer.println("Wrong parameter specified!");
			printUsage();
			writer.close();
			System.exit(1);
		}

		// use passed in file to get started
		XMLSearch searchPlanParser = new XMLSearch(searchHandler);
		try {
			SearchPlan searchPlan = searchPlanParser.parse(inputFile);
			List<ReversePlan> plans = doSearch(searchPlan, option);
			// doSearch returns null when the option is 1 and findRevPlan finds nothing.
			if (plans == null) {
				writer.println("No plans found");
			} else {
				// Only the exact strings -text-output and -xml-output produce output; any other
				// value prints nothing and main ends normally.
				if (outputMethod.equals("-text-output")) {
					for (ReversePlan plan : plans) {
						writer.println(plan.toString());
					}
				} else if (outputMethod.equals("-xml-output")) {
					new Plan2XML(plans, writer);
				}
			}
		} catch (Exception e) {
			// A parse or search failure prints its message and ends with status 1.
			writer.println(e.getMessage());
			writer.close();
			System.exit(1);
		}
		// The writer has no autoflush, so this close is what flushes buffered results to standard
		// out or the file.
		writer.close();
	}

	/**
	 * Maps the option to a search: "all" calls findAllRevPlans, "1" wraps findRevPlan's result in
	 * a list, any other integer k (for example "3") calls findKRevPlans with k, and a non-integer
	 * throws InvalidArgumentException.
	 */
	private static List<ReversePlan> doSearch(SearchPlan searchPlan,
			String option) throws InvalidArgumentException, EvaluatorException {
		// Only the single-plan branch fills this list; the other branches replace it.
		List<ReversePlan> plans = new LinkedList<ReversePlan>();
		if (option.equals("all")) {
			plans = searcher.findAllRevPlans(searchPlan);
		} else {
			try {
				int numberOfPlans = Integer.parseInt(option);
				if (numberOfPlans == 1) {
					plans.add(searcher.findRevPlan(searchPlan));
					// The single result is added before checking, so a miss shows up as a null
					// first element.
					if (plans.get(0) == null)
						return null;
				} else {
					plans = searcher.findKRevPlans(searchPlan, numberOfPlans);
				}
			} catch (NumberFormatException ex) {
				throw new InvalidArgumentException(
						"Option must be either \"all\" or a valid integer");
			}
		}
		return plans;

	}

	/**
	 * Prints usage information.
	 */
	private static void printUsage() {
		writer.println("Usage: Search -(x|t) numberOfPlans "
				+ "pathToGaldavex proofer pathToProofer pathToSearchFile "
				+ "-(xml-output|text-output) [outputfile]");
		printHelp();
	}

	/**
	 * Prints further information on how to get information about the usage of
	 * this program.
	 */
	private static void printHelp() {
		writer.println("For more information type Search --help");
	}

	/**
	 * Sets the evaluator and both content handlers together so that all three belong to the same
	 * prover.
	 */
	private static void initOtter(String pathToOtter) {
		evaluator = new OtterEvaluator(pathToOtter);
		handler = new OtterContentHandler();
		searchHandler = new OtterSearchContentHandler();
	}

	private static File textToXMLInputFile(File f)
			throws TextFileInputException, IOException {
		Document doc = FormulaParser
				.parseInputSearchPlan(f);
		// Relative path: the file lands in the current working directory.
		File output = new File("tmp.xml");
		ParserUtils.XMLToFile(doc, output);
		return output;
	}

}
