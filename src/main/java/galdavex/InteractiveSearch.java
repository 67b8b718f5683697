/*
 * Runs a console loop that loads a plan library from an XML file and answers reverse-plan search
 * queries read from standard input. main checks the four arguments, calls initOtter to fill the
 * static evaluator and handler fields, and initializes an XMLDatabase with that handler. It then
 * builds the shared searcher and hands control to xmlMain or proprietaryMain. Both input modes end
 * in doSearch, which picks a searcher call from the "all" or numeric option and prints each plan
 * found. The static fields must be filled in that order, because the database and the searcher
 * read them when they are constructed.
 */
package galdavex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import galdavex.database.xml.IPlanContentHandler;
import galdavex.database.xml.ISearchContentHandler;
import galdavex.database.xml.XMLDatabase;
import galdavex.database.xml.XMLSearch;
import galdavex.database.xml.otter.OtterContentHandler;
import galdavex.database.xml.otter.OtterSearchContentHandler;
import galdavex.evaluator.AbstractEvaluator;
import galdavex.evaluator.EvaluatorException;
import galdavex.evaluator.OtterEvaluator;
import galdavex.exception.PlanParseException;
import galdavex.formula.IAbstractFormula;
import galdavex.formula.ProprietaryFormula;
import galdavex.formula.parser.FormulaParser;
import galdavex.formula.parser.TextFileInputException;
import galdavex.plan.AbstractAction;
import galdavex.plan.ReversePlan;
import galdavex.plan.SearchPlan;
import galdavex.search.RevPlanSearch;
import galdavex.utils.ParserUtils;
import galdavex.utils.PlanUtils;
import galdavex.xml.exception.XMLParseException;

/**
 *
 * InteractiveSearch is an implementation of the console version of the reverse plan search.
 * The plan library is formed by a xml file (which is parsed at the start).
 * Search queries are read from standard input; each time
 * a new query is entered from the standard input, the plan or plans are shown in the standard output.
 * The options for parsing the plans consist in xml files or in the "proprietary" format.
 *
 */
public class InteractiveSearch {

	/**
	 * Indicates usage of the Otter Theorem proofer.
	 */
	public static final int OTTER = 1;
	/**
	 * Parsing handler for plans.
	 */
	private static IPlanContentHandler handler;
	/**
	 * Parsing handler for search xml files.
	 */
	private static ISearchContentHandler searchHandler;
	/**
	 * Shared by every query; it is created in main only after the database has initialized, so
	 * doSearch cannot run before then.
	 */
	private static RevPlanSearch searcher;
	/**
	 * Set only by initOtter, and main passes it into the RevPlanSearch constructor, so the proofer
	 * switch has to run before the searcher is built.
	 */
	private static AbstractEvaluator evaluator;


	/**
	 * Executes the program with some arguments:
	 * -options (Either --help or -(a|p)
	 * -if the options is -(a|p): path to the galdavex + proofer (1 for Otter) + path to the proofer
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			// "--help" is recognized only as the first argument; it prints the help text and exits
			// with status 0 before the argument count is checked.
			if (args[0].equals("--help")) {
				printUsage();
				System.out.println("-(a|p): -a: plans and conditions are given as .xml file or as textfile; -p: conditions are given in proofer proprietary notation");
				System.out
						.println("pathToPlanlibaray: the path to the .xml file that stores the galdavex");
				System.out
				.println("proofer: Integer representing the proofer that should be used for validating conditions. 1...Otter");
				System.out.println("pathToProofer: path to the proofer executable");
				System.exit(0);
			}
		}

		// At least four arguments are required; any beyond the fourth are ignored.
		if ((args.length < 4)) {
			System.out.println("wrong number of parameters!");
			printUsage();
			System.exit(1);
		}
		String argument = args[0];

		String pathToGaldavex = args[1];
		String pathToProofer = args[3];
		// Only a placeholder, because a parse failure exits before the switch reads it.
		int currentEvaluator=-1;

		try {
			currentEvaluator = Integer.parseInt(args[2]);
		} catch (NumberFormatException e) {
			printUsage();
			System.out.println("proofer must be an integer value");
			printHelp();
			System.exit(1);
		}
		
		// Only OTTER (1) is handled, and any other integer exits with status 1. This switch must
		// run before the database is built, because initOtter sets the handler that XMLDatabase
		// receives.
		switch(currentEvaluator){
			case OTTER:
				initOtter(pathToProofer);
				break;
			default:
				System.out.println("wrong integer for proofer specified.");
				printHelp();
				System.exit(1);
				
		}

		File xmlFile = new File(pathToGaldavex);

		XMLDatabase database = new XMLDatabase(xmlFile, handler);
		try {
			// A library that fails to parse ends the program with status 1 before any query is
			// read.
			database.initialize();
		} catch (XMLParseException e) {
			System.out
			.println("Could not initialize database! " + e.getMessage());
			System.exit(1);
		}

		searcher = new RevPlanSearch(database, evaluator);

		// "-a" is accepted with surrounding whitespace because of trim, while "-p" must match
		// exactly. An unknown mode is detected only here, after the library has already been
		// loaded.
		if(argument.trim().equals("-a")){
			xmlMain();
		} else if(argument.equals("-p")){
			proprietaryMain();
		} else{
			printUsage();
			printHelp();
			System.exit(1);
		}
	}


	/**
	 * Loops until "exit" or end of input, both of which exit with status 0. Each pass first
	 * searches the current file if one is set, then reads an "option path" line. An empty line
	 * leaves both searchPlanFile and option unchanged, so the previous search runs again.
	 */
	private static void xmlMain() {
		//read search plans in xml format
		BufferedReader stdinReader = new BufferedReader(new InputStreamReader(System.in));
		SearchPlan searchPlan = null;
		String path = null;
		// Never reaches doSearch: searchPlanFile starts null and is set only together with option.
		String option = "first";
		String input = null;
		XMLSearch searchPlanParser = new XMLSearch(searchHandler);
		File searchPlanFile=null;
		while (true) {
			// Null on the first pass and after a malformed line, so no search runs on those
			// passes.
			if(searchPlanFile!=null){
				try {
					// A text input is replaced here by tmp.xml, so a repeat triggered by an empty
					// line reuses tmp.xml, which then parses as XML and is returned unchanged.
					searchPlanFile = getXMLInputFile(searchPlanFile);
					searchPlan = searchPlanParser.parse(searchPlanFile);
					doSearch(searchPlan, option);
				} catch (XMLParseException ex) {
					System.out.println("Error parsing search xml! \n "
							+ ex.getMessage());
				} catch (IOException e) {
					System.out.println(e.getMessage());
				} catch (TextFileInputException e) {
					System.out.println(e.getMessage());
				}
			}
			System.out.println("Enter (all|numberOfPlans]) + path to a valid xml File to start a new search!\n Press enter to use the last input file again");
			try {

				input = stdinReader.readLine();
				if(input == null || input.trim().equals("exit")){
					System.exit(0);
				}
				// Only params[0] and params[1] are read. A path containing a space is cut at the
				// first space, and two spaces in a row make params[1] empty.
				String[] params = input.split(" ");
				if(!input.trim().equals("")){
					// A single word such as "all" prints the hint and clears searchPlanFile, so
					// the next pass searches nothing.
					if (params.length < 2) {
						System.out
						.println("Please enter two params (all|numberOfRevPlans) + path to a valid xml file");
						searchPlanFile=null;
						continue;
					}

					option = params[0];
					path = params[1];
					searchPlanFile = new File(path);

				}
				
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}

		}

	}

	/**
	 * Answers one query and returns. The first line is the option, the second is the plan, and
	 * every remaining line up to the end of standard input is one condition.
	 */
	private static void proprietaryMain() {
		// read search plans in "proprietary" format
		BufferedReader stdinReader = new BufferedReader(new InputStreamReader(
				System.in));
		try {
			String line = null;
			line = stdinReader.readLine();
			
			if (line == null) {
				System.out.println("Input required!");
				System.exit(1);
			}
			String option = line;

			line = stdinReader.readLine();
			List<AbstractAction> plan = PlanUtils.parsePlan(line);
			
			List<IAbstractFormula> pis = new LinkedList<IAbstractFormula>();

			// Stops only at end of input, so the user must close standard input to start the
			// search.
			while ((line = stdinReader.readLine()) != null) {

				ProprietaryFormula propFo = new ProprietaryFormula(line);
				pis.add(propFo);

			}
			
			// There must be one more condition than there are actions: a plan of 2 actions needs 3
			// condition lines, otherwise the program exits with status 1.
			if (pis.size() - 1 != plan.size()) {
				System.out.println("A plan with " + plan.size()
						+ " actions must have " + (plan.size() + 1)
						+ " conditions");
				System.exit(1);
			}

			SearchPlan p = new SearchPlan(pis, plan);
			doSearch(p, option);


		} catch (IOException e) {
			e.printStackTrace();
		} catch (PlanParseException e) {
			System.out
					.println("Input error in Search-Plan! Error: " + e.getLocalizedMessage());
		}
	}

	/**
	 * "all" calls findAllRevPlans. The integer 1 calls findRevPlan, where null means no plan. Any
	 * other integer, including zero or a negative one, is passed unchanged to findKRevPlans.
	 * Evaluator errors are printed and swallowed, so the xmlMain loop keeps running.
	 */
	private static void doSearch(SearchPlan searchPlan, String option) {
		try {
			if (option.equals("all")) {
				List<ReversePlan> plans = searcher.findAllRevPlans(searchPlan);
				if (plans == null || plans.isEmpty()) System.out.println("No plan found");
				else
				{
					for (ReversePlan p : plans) {
						System.out.println(p.toString());
					}
				}
			} else {
				try {
					int numberOfPlans = Integer.parseInt(option);
					ReversePlan plan;
					if (numberOfPlans == 1) {
						plan = searcher.findRevPlan(searchPlan);
						if (plan == null) System.out.println("No plan found");
						else System.out.println(plan.toString());
					} else {
						List<ReversePlan> plans = searcher.findKRevPlans(searchPlan,
								numberOfPlans);
						if (plans == null || plans.isEmpty()) System.out.println("No plan found");
						else
						{
							for (ReversePlan p : plans) {
								System.out.println(p.toString());
							}
						}
					}
				} catch (NumberFormatException ex) {
					System.out
							.println("Option must be either \"all\" or a valid integer");
				}
			}


		} catch (EvaluatorException ex) {
			System.out.println(ex.getMessage());
		}
	}

	private static void printUsage() {
		System.out
.println("Usage: Main -(a|p) pathToGaldavex proofer pathToProofer"
				);

	}

	private static void printHelp() {
		 System.out
				.println("For more information type Main --help");
	}
	
	
	/**
	 * Fills all three static fields the rest of the class reads: main uses evaluator and handler,
	 * and xmlMain passes searchHandler to XMLSearch.
	 */
	private static void initOtter(String pathToOtter){
		evaluator = new OtterEvaluator(pathToOtter);
		handler = new OtterContentHandler();
		searchHandler = new OtterSearchContentHandler();
	}
	
	/**
	 * Tries a SAX parse of f and returns f unchanged if it succeeds. Any SAXException makes the
	 * file be treated as a text search plan, which FormulaParser converts into a DOM document
	 * written out as XML.
	 */
	private static File getXMLInputFile(File f) throws IOException, TextFileInputException{
		XMLReader reader;
		try {
			reader = XMLReaderFactory.createXMLReader();
			reader.setErrorHandler(null);
			reader.parse(f.getAbsolutePath());
			//plan is in xml -- do nothing 
			return f;
		} catch (SAXException e) {
			//plan is in textfile -- parse it and return the xml
			Document doc = FormulaParser.parseInputSearchPlan(f);
			// Relative path, so tmp.xml is created in the working directory and overwritten on
			// every text input.
			File output = new File("tmp.xml");
			ParserUtils.XMLToFile(doc, output);
			return output;
		}
	}

}
