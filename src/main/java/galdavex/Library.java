package galdavex;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import galdavex.dlvkparser.DLV2XMLParser;
import galdavex.formula.parser.FormulaParser;
import galdavex.formula.parser.TextFileInputException;
import galdavex.utils.ParserUtils;
import galdavex.xml.exception.XMLParseException;

public class Library {

	public static void main(String[] args) {
		String errors = "";
		/*Check for --help*/
		if (args.length > 0) {
			if (args[0].equals("--help")) {
				printUsage();
				System.out.println("pathtoDLVPlans: Path to the .plan file that contains the output from dlv-K");
				System.out.println("pathToConditionXML: Path to the .xml file that contains the conditions used for this dlv-K file");
				System.out
				.println("pathToPlanlibaray: Path to the .xml file that stores where the plans and reverse plans are stored");
				System.out.println("min,max Number of forward actions as Integers; If max == -1 than number of max steps is unlimited");
				System.out.println("min,max Number of backward actions as Integers; If max == -1 than number of max steps is unlimited");
				System.out
				.println("(add|delete) if the library-xml file exists,add the new data to the old data(default), or delete existing data");
				System.exit(0);
			}
		}

		// Five arguments are required; a sixth (add|delete) is optional.
		if ((args.length < 5)) {
			System.out.println("Wrong number of parameters!");
			printUsage();
			System.exit(1);
		}
		String pathToDLVPlans = args[0];
		String pathToConditionXML = args[1];
		String pathToGaldavex = args[2];
		// split drops trailing empty strings, so "3," yields one element and is rejected, while
		// "3,-1" yields two.
		String[] forwardStepsArray = args[3].split(",");
		String[] backwardStepsArray = args[4].split(",");
		if(forwardStepsArray.length!=2){
			printUsage();
			System.out.println("Number of forward steps must be specified as min,max");
			System.exit(1);
		}
		if(backwardStepsArray.length!=2){
			printUsage();
			System.out.println("Number of backward steps must be specified as min,max");
			System.exit(1);
		}
		
		int minForwardSteps = 0;
		int maxForwardSteps = 0;
		int minBackwardSteps = 0;
		int maxBackwardSteps = 0;
		try{
			minForwardSteps = Integer.parseInt(forwardStepsArray[0]);
			maxForwardSteps = Integer.parseInt(forwardStepsArray[1]);

			minBackwardSteps = Integer.parseInt(backwardStepsArray[0]);
			maxBackwardSteps = Integer.parseInt(backwardStepsArray[1]);

		} catch(NumberFormatException e){
				printUsage();
				System.out.println("The min,max must be specified as integer");
				System.exit(1);
		}

		String command;
		// The command is read only when there are exactly six arguments. Any value other than
		// "delete" keeps the existing data.
		if (args.length == 6) {
			command = args[5];
		} else {
			command = "add";
		}
		File dlvFile = new File(pathToDLVPlans);
		File xmlFile = new File(pathToGaldavex);
		File condFile = new File(pathToConditionXML);
		if (!dlvFile.exists() || !dlvFile.isFile()) {
			errors += "\nInvalid path for dlv-K File: "
					+ dlvFile.getAbsolutePath();
		}
		if (!condFile.exists() || !condFile.isFile()) {
			errors += "\nInvalid path for conditions-file: "
					+ condFile.getAbsolutePath();
		}
		// Library file creation or deletion happens before the collected errors are checked. A run
		// that later fails can still create or empty this file.
		if (xmlFile.exists()) {
			if (!xmlFile.isFile()) {
				errors += "\npathToPlanlibaray targets an invalid file!";
			} else {
				// Deleting and re-creating the file leaves an empty library file.
				if (command.equals("delete")) {
					xmlFile.delete();
					try {
						xmlFile.createNewFile();
					} catch (IOException e) {
						errors += "\nCould not re-create database-file!";
					}
				}
			}
		} else {
			try {
				xmlFile.createNewFile();
			} catch (IOException e) {
				errors += "\nCould not create new database-file!";
			}
		}
		
		// condFile may be swapped for tmp.xml in the working directory; later steps read whichever
		// file is returned.
		try {
			condFile = getXMLInputFile(condFile);
		} catch (IOException e1) {
			errors += "Could not read file "+condFile+"! Check if file exists and that you have reading permissions!\n";
		} catch (TextFileInputException e1) {
			errors += "Syntax errors in condition file! Following error error occured: "+e1.getLocalizedMessage();
		}
	
		// All checks are collected first, so every problem is reported in one message before
		// exiting.
		if (!errors.equals("")) {
			System.out.print("The following errors occured: ");
			System.out.println(errors + "\n");
			printUsage();
			System.exit(1);
		}

		DLV2XMLParser dlvparser = new DLV2XMLParser(xmlFile, dlvFile, condFile);
		try {
			// Parse errors are printed, but the program still ends normally.
			dlvparser.parse(minForwardSteps,maxForwardSteps,minBackwardSteps,maxBackwardSteps);
		} catch (XMLParseException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	private static void printUsage() {
		System.out
				.println("Usage: Library pathtoDLVPlans pathToConditionXML pathToPlanlibaray min,max min,max (add|delete)");

	}

	/**
	 * Create a File containing XML-representation of condition/plan stored in f. 
	 * First is checked, if f contains valid xml. If this is the case f is returned.
	 * If this is not the case then it is checked if f contains text, which must be parsed.
	 * The result of parsing this text is written in the tmp.xml returned.
	 * @param f contains conditions/plan to be parsed
	 * @return File containing xml-condition 
	 * @throws IOException if there's a problem with opening/writing Files
	 * @throws TextFileInputException if the textual representation of the condition contains errors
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
			//conditions is in textfile -- parse it and return the xml
			Document doc = FormulaParser.parseConditionsFile(f);
			File output = new File("tmp.xml");
			ParserUtils.XMLToFile(doc, output);
			return output;
		}
	}
}
