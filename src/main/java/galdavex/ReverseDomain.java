/*
 * Produces reverse plans for a planning domain by running an external DLV script twice and keeping
 * the plans both runs agree on. The argument constructor derives file names from the .plan path,
 * checks the inputs and, with -t, converts a text conditions file to XML. computeReversePlans has
 * TransParser write the two transformed domains, runs DLV on each one, and then lets
 * compareDLVResults write every reverse plan found in both outputs. pathToDLV is static, so all
 * instances share it and the last constructor to run sets it.
 */
package galdavex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;

import org.w3c.dom.Document;

import galdavex.formula.parser.FormulaParser;
import galdavex.formula.parser.TextFileInputException;
import galdavex.transformation.TransParser;
import galdavex.utils.ParserUtils;
import galdavex.xml.exception.XMLParseException;

public class ReverseDomain {
	private File planFile;
	private File simpletransFile;
	private File condFile;
	private File normaltransFile;
	private File dlfile;
	private File outputFile;
	private File simrevOutput;
	private File revOutput;
	/**
	 * Passed to the DLV script as the argument right after the binary path.
	 */
	private int planlength;
	private static String pathToDLV;

	public ReverseDomain(File planFile, File simpletransFile, File condFile,
			File normaltransFile, File dlfile, String pathToDLV, int planlength) {
		this.planFile = planFile;
		this.simpletransFile = simpletransFile;
		this.condFile = condFile;
		this.normaltransFile = normaltransFile;
		this.dlfile = dlfile;

		// getName drops the directory, so in this constructor the final .out file lands in the
		// working directory. String.replace also removes every ".plan" in the name, not only the
		// suffix.
		outputFile = new File(planFile.getName().replace(".plan", "") + ".out");
		simrevOutput = new File(simpletransFile.getName().replace(".plan",
				".out"));
		revOutput = new File(normaltransFile.getName()
				.replace(".plan", ".out"));
		ReverseDomain.pathToDLV = pathToDLV;
		this.planlength = planlength;
	}

	/**
	 * main ensures there are at least six arguments. A flag other than -t or -x only prints the
	 * usage and then continues as with -x. A bad number or any invalid path exits with status 1.
	 */
	public ReverseDomain(String[] args) {
		String errors = "";
		String flag = args[0];
		String planpath = args[1];
		String pathtodlfile = (args[2]);
		String pathToCondition = (args[3]);
		pathToDLV = (args[4]);
		try{
			planlength = Integer.parseInt(args[5]);
		} catch (NumberFormatException e){
			printUsage();
			System.out.println("ERROR: Number of plans is not a number");
			System.exit(1);
		}
			
		// For "dir/foo.plan" this gives "dir/foo", then dir/foo.simrev.plan, dir/foo.rev.plan and
		// dir/foo.out.
		String outputpath = planpath.replace(".plan", "");
		planFile = new File(planpath);
		dlfile = new File(pathtodlfile);
		condFile = new File(pathToCondition);
		simpletransFile = new File(outputpath + ".simrev.plan");
		normaltransFile = new File(outputpath + ".rev.plan");
		outputFile = new File(outputpath + ".out");
		// getName drops the directory, so foo.simrev.out and foo.rev.out go to the working
		// directory, while the transformed .plan files sit beside the input plan.
		simrevOutput = new File(simpletransFile.getName().replace(".plan",
				".out"));
		revOutput = new File(normaltransFile.getName()
				.replace(".plan", ".out"));

		// Errors are collected rather than reported one by one, so every invalid path is printed
		// in a single run.
		if (!planFile.exists() || !planFile.isFile()) {
			errors += "\nInvalid path for .plan-File: "
					+ (planFile).getAbsolutePath();
		}
		if (!dlfile.exists() || !dlfile.isFile()) {
			errors += "\nInvalid path for .dl-File: " + (dlfile).getAbsolutePath();
		}
		if (!condFile.exists() || !condFile.isFile()) {
			errors += "\nInvalid path for conditions-File: "
					+ (condFile).getAbsolutePath();
		}
		if(flag.equals("-t")){
			//conditions file is in text -- parse it and set condFile to the parsed xml file
			File condFileTemp = new File("parsed_"+condFile.getName());
			try {
				Document condDoc = FormulaParser.parseConditionsFile(condFile);
				ParserUtils.XMLToFile(condDoc, condFileTemp);
				condFile = condFileTemp;
			} catch (IOException e) {
				errors += "\n" + e.getMessage();
			} catch (TextFileInputException e) {
				errors += "\n" + e.getMessage();
			}
		} else if(!flag.equals("-x")){
			printUsage();
		}
		if (!errors.equals("")) {
			printUsage();
			System.out.println(errors);
			System.exit(1);
		}
	}

	/**
	 * "--help" works only as the first argument. Otherwise at least six arguments are needed
	 * before construction.
	 */
	public static void main(String[] args) {

		if (args.length > 0) {
			if (args[0].equals("--help")) {
				printUsage();
				System.out.println("[-t|-x] weather text(-t) or xml(-x) conditions are used");
				System.out
						.println(".plan-File: Path to the .plan file that contains the domain description");
				System.out
						.println(".dl-File: Path to the .dl file that contains the background-knowledge");
				System.out
						.println("conditions-File: Path to the file that holds the conditions used for the transformation - xml or text are used");
				System.out
						.println("path to DLV binary");
				System.out
				.println("planlength - planlength to generate with dlv --> should be 3 for 1 forward action and a 1 step reverse action");

				System.exit(0);
			}
		}
		if ((args.length < 6)) {
			System.out.println("Wrong number of parameters!");
			printUsage();
			System.exit(1);
		}
		ReverseDomain rev = new ReverseDomain(args);
		rev.computeReversePlans();

	}

	/**
	 * Order matters: parse writes both transformed .plan files that DLV reads, and the comparison
	 * needs both DLV outputs.
	 */
	private void computeReversePlans() {
		System.out.println("Parsing domain: "+ planFile.getName().replace(".plan", ""));
		parse();
		System.out.println("Finished parsing domain ... starting to compute reverse plans using DLV");
		try {
			calltoDLV(simpletransFile, dlfile, simrevOutput, "opt", planlength);
			calltoDLV(normaltransFile, dlfile, revOutput, "sec", planlength);
			System.out.println("Finished computing reverse plans ... starting to compare simrev.out and rev.out");
		} catch (IOException e) {
			System.out.println("Error when computing reverse plans!");
			System.out.println(e.getMessage());
			System.exit(1);
		}
		try {
			compareDLVResults(revOutput, simrevOutput, outputFile);
			System.out.println("Finished comparing output - reverse plans stored in: " + outputFile.getAbsolutePath());
		} catch (IOException e) {
			System.out.println("Error when comparing simrev.out and rev.out!");
			System.out.println(e.getMessage());
			System.exit(1);
		}

	}

	/**
	 * An invalid conditions XML in the TransParser constructor, or an IOException while writing
	 * either transformed domain, ends the program with status 1.
	 */
	public void parse() {
		TransParser transparser = null;
		try {
			transparser = new TransParser(planFile, simpletransFile,
					normaltransFile, condFile);
		} catch (XMLParseException e1) {
			System.out.println("An xml-exception was caugt! Your xml file is not valid or you probably forgot to specify the DocType-definition in the XML file!");
			System.out.println("Please see the following error message for more detail: "+e1.getMessage());
			System.exit(1);
		}
		try {
			transparser.parseSimple();
			transparser.parseNormal();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}

	}

	/**
	 * executeString is only printed. The process is launched from the params array, so each path
	 * stays one argument even when it contains spaces. The script path is relative to the working
	 * directory, and waiting for it lets the output file be complete before the comparison.
	 */
	private static synchronized void calltoDLV(File planFile,
			File backgroundFile, File outputFile, String fPString,
			int planlength) throws IOException {
		Process p = null;
		String command = "";
		String executeString = pathToDLV + " " + planlength + " " + fPString
				+ " " + "\""
				+ (backgroundFile).getAbsolutePath() + "\" " + "\""
				+ (planFile).getAbsolutePath() + "\" " + "\""
				+ (outputFile).getAbsolutePath() + "\"";

		if (System.getProperty("os.name").toLowerCase().contains("windows")) {
			executeString = "./scripts/runDLV.bat " + executeString;
			command = "./scripts/runDLV.bat";
		} else {
			executeString = "./scripts/runDLV.sh " + executeString;
			command = "./scripts/runDLV.sh";
		}
		// The same values as executeString, but as separate argv entries with the script first.
		String[] params = { command, pathToDLV, planlength+"", fPString,
		backgroundFile.getAbsolutePath(), planFile.getAbsolutePath(),
		outputFile.getAbsolutePath() };
		try {
			System.out.println(executeString);
			p = Runtime.getRuntime().exec(params);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("Could not start dlv! Check if Path: "
					+ executeString + " is correct");
		}
		try {
			p.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		p.destroy();
	}

	/**
	 * Keeps simrev lines that start with "PLAN:", contain "sep;" and lack "PLAN: sep;". For
	 * example "PLAN: a; sep; b" is kept, but "PLAN: sep; b" is dropped. It then writes each rev
	 * line that exactly equals a kept line, in rev order and repeating duplicates.
	 */
	public static synchronized void compareDLVResults(File revOutput,
			File simrevOutput, File outputFile) throws IOException {
		HashSet<String> simplePlans = new HashSet<String>();
		String line = "";
		// PrintWriter truncates an existing output file, and try-with-resources closes all three
		// streams even when reading fails.
		try (PrintWriter out = new PrintWriter(outputFile);
				BufferedReader inNormal = new BufferedReader(new FileReader(revOutput));
				BufferedReader inSimple = new BufferedReader(new FileReader(simrevOutput))) {
			while ((line = inSimple.readLine()) != null) {
				// wir wollen nur tatsächliche Reverse Plans - also solche die "sep;" enthalten, aber nicht mit "sep;" beginnen
				if (line.startsWith("PLAN:") && line.contains("sep;") && !line.contains("PLAN: sep;"))
					simplePlans.add(line);
			}
			while ((line = inNormal.readLine()) != null) {
				if (simplePlans.contains(line))
					out.println(line);
			}
		}
	}

	private static void printUsage() {
		System.out
				.println("Usage: RevDomain (-t|-x) .plan-File .dl-File conditionsFile pathToDLVbinaries planlength");
	}

}
