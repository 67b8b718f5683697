/*
 * Turns a plan read from a C+ text file into a planning dataset that checks the plan against a DNF
 * condition. Phi's disjuncts state when an extra action sep may run, and psi's disjuncts,
 * rewritten over bar_ copies of the fluents, restrict the first state. The constructor parses the
 * conditions file once. parseSimple and parseNormal each reread the plan through
 * InternalRepresentation, build five lists of rule strings (fluents, actions, always, initially,
 * goal) and pass them to writeParsedToFile. parseNormal adds a normal fluent whose false branch
 * makes goal_cond hold outright; either method can be called on its own.
 */
package galdavex.transformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import galdavex.plan.Condition;
import galdavex.utils.ParserUtils;
import galdavex.xml.exception.XMLParseException;

/**
 * 
 * Class responsible for doing the transformation of the
 * plan to a planning dataset for which it uses the conditions.
 *
 */
public class TransParser {

	/**
	 * planFile is reread on every parse call; parseSimple overwrites simpleOutputFile and
	 * parseNormal overwrites outputFile.
	 */
	private File planFile;
	private File simpleOutputFile;
	private File outputFile;
	private Condition condition;

    
	/**
	 * Constructor which parses the DNF-condition file and takes the other two files
	 * for writing the output.
	 * @param planFile planFile
	 * @param simpleOutputFile simpleOutputFile
	 * @param outputFile outputFile
	 * @param conditionsFile condition in DNF
	 */
	public TransParser(File planFile, File simpleOutputFile, File outputFile, 
			File conditionsFile) throws XMLParseException{

		this.outputFile = outputFile;
		this.planFile = planFile;
		this.simpleOutputFile = simpleOutputFile;
		// Missing files are created empty; a failure to create one is only printed, and
		// construction goes on.
		if(!outputFile.exists())
			try {
				outputFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		if(!simpleOutputFile.exists())
			try {
				simpleOutputFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if(!conditionsFile.exists())
			try {
				conditionsFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// Parsed only here, so both parse methods see the conditions as they were at construction.
		condition = ParserUtils.parseDNFConditionsFile(conditionsFile);
	}
    
	/**
	 * Outputs the plan as a SIMPLE planning dataset in C+ to the simpleOutputFile
	 * as given in the constructor.
	 * @throws IOException
	 */
	public void parseSimple()throws IOException{
		// init fills one list per section header it finds; lists for headers it does not find stay
		// null.
		InternalRepresentation rep = new InternalRepresentation();
		rep.init(planFile);
		// Opened with append set to false, so each call replaces earlier output.
		PrintWriter simpleOut = new PrintWriter(new FileWriter(simpleOutputFile, false));

		List<String> fluentsParsed = null;
		List<String> actionsParsed = null;
		List<String> alwaysParsed = new Vector<String>();
		List<String> initiallyParsed = null;
		List<String> goalParsed = null;

		//schreibe fluents
		fluentsParsed = new Vector<String>(rep.fluents);
		// Each fluent gets a bar_ twin that the initially and always rules below pin to the
		// fluent's first value.
		for(String f : rep.fluents){
			fluentsParsed.add("bar_"+f.trim());
		}
		fluentsParsed.add("sep_occ");
		fluentsParsed.add("goal_cond");
		fluentsParsed.add("start_cond");

		actionsParsed = new Vector<String>(rep.actions);
		actionsParsed.add("sep");

		//schreibe always
		for(String alw : rep.always){
			// A rule is kept only if it starts with one of the keywords checked here; any other
			// rule is dropped.
			alw = alw.trim();
			if(alw.startsWith("executable"))
				alwaysParsed.add(alw);
			if(alw.startsWith("nonexecutable"))
				alwaysParsed.add(alw);
			if(alw.startsWith("inertial")){
				// The original dynamic laws get "not sep" so they do not fire on the step where
				// sep is executed. The "caused fluent as before" rules below carry fluents
				// unchanged across that step instead.
				if(alw.contains("after"))
					alwaysParsed.add(alw+", not sep");
				else
					alwaysParsed.add(alw);
			}
			// total, forbidden and caused rules get the same after-only ", not sep" guard as
			// inertial rules above.
			if(alw.startsWith("total")){
				if(alw.contains("after"))
					alwaysParsed.add(alw+", not sep");
				else
					alwaysParsed.add(alw);
			}
			if(alw.startsWith("default"))
				alwaysParsed.add(alw);
			if(alw.startsWith("forbidden")){
				if(alw.contains("after"))
					alwaysParsed.add(alw+", not sep");
				else
					alwaysParsed.add(alw);
			}
			if(alw.startsWith("caused")){
				if(alw.contains("after"))
					alwaysParsed.add(alw+", not sep");
				else
					alwaysParsed.add(alw);
			}
			if(alw.startsWith("noConcurrency"))
				alwaysParsed.add(alw);	
		}
		// The text before requires is taken as the action name, so no original action can run in
		// the same step as sep.
		for(String act : rep.actions){
			String[] temp = act.split("requires");
			act = temp[0].trim();
			alwaysParsed.add("nonexecutable "+act+" if sep");
		}
		
		//do conditions
		String phiall = condition.getPhi().toInfixString();
		// Walks phi one disjunct per pass: strip one outer bracket pair, cut at the first @@OR@@,
		// and loop on the remainder. For example p@@OR@@q adds "executable sep if p, -sep_occ",
		// then with q as the only part left adds the same rule for q. The loop leaves only through
		// the return in the psi loop below.
		while(true){
			phiall = phiall.trim();
			if(phiall.startsWith("(")) {
				phiall = phiall.substring(1,phiall.length()-1);
			}
			String[] phi = phiall.split("@@OR@@",2);
			// Brackets are removed by cutting the first and last character, one pair per pass.
			while(phi[0].startsWith("(")){
				phi[0] = phi[0].substring(1, phi[0].length()-1);
			}
			// With a true disjunct, sep is executable whenever sep_occ is false.
			if(phi[0].equals("true")){
				alwaysParsed.add("executable sep if -sep_occ");
			}else{
				alwaysParsed.add("executable sep if "+phi[0]+", -sep_occ");
			}

			// Reached only on the last disjunct, so everything from here to the return is added
			// once.
			if(phi.length == 1){
				//schreibe caused
				for(String f : rep.fluents){
					String[] temp = f.split("requires");
					f = temp[0].trim();
					//fluent permanent
					alwaysParsed.add("caused bar_"+f+" after bar_"+f);
					alwaysParsed.add("caused -bar_"+f+" after -bar_"+f);
					//caused fluent as before
					alwaysParsed.add("caused "+f+" after "+f+", sep");
					alwaysParsed.add("caused -"+f+" after -"+f+", sep");
					//caused -goal_cond if -.. 
					alwaysParsed.add("caused -goal_cond if "+f+", -bar_"+f);
					alwaysParsed.add("caused -goal_cond if -"+f+", bar_"+f);
				}
				// sep_occ becomes true after sep and then stays true; it stays false only over
				// steps without sep.
				alwaysParsed.add("caused sep_occ after sep");
				alwaysParsed.add("caused sep_occ after sep_occ");
				alwaysParsed.add("caused -sep_occ after -sep_occ, not sep");
				alwaysParsed.add("caused -goal_cond if -sep_occ");
				// With the rules above, goal_cond is derived only when sep has run and no fluent
				// differs from its first value.
				alwaysParsed.add("caused goal_cond if not -goal_cond");

				//schreibe initially
				initiallyParsed = new Vector<String>();
				// sep has not run in the first state.
				initiallyParsed.add("-sep_occ");

				for(String f : rep.fluents){
					String[] temp = f.split("requires"); 
					f = temp[0].trim();
					// bar_ fluents copy the initial value of each fluent, and the "fluent
					// permanent" rules above keep that value for the whole plan.
					initiallyParsed.add("caused bar_"+f+" if "+f);
					initiallyParsed.add("caused -bar_"+f+" if -"+f);
					// total lets each fluent start either true or false; only start_cond below
					// narrows that choice.
					initiallyParsed.add("total "+f);
				}
				//do psi

				String psiall = condition.getPsi().toInfixString();
				//rename fluents
				for(String f : rep.fluents){
					String[] temp = f.split("requires"); 
					f = temp[0].trim();
					// Only whole names become their bar_ copy, so a fluent name inside a longer
					// name or inside a bar_ copy made before is left as it is.
					psiall = psiall.replaceAll("(?<!\\w)"+Pattern.quote(f)+"(?!\\w)", "bar_"+f);
				}
				// Same disjunct walk as for phi, so each psi disjunct, now over bar_ fluents, can
				// derive start_cond.
				while(true){
					psiall = psiall.trim();
					if(psiall.startsWith("(")) {
						psiall = psiall.substring(1,psiall.length()-1);
					}
					String[] psi = psiall.split("@@OR@@",2);
					while(psi[0].startsWith("(")){
						psi[0] = psi[0].substring(1, psi[0].length()-1);
					}
					if(!psi[0].equals("true")){
						initiallyParsed.add("caused start_cond"+" if "+psi[0]);
					}else{
						initiallyParsed.add("caused start_cond");
					}

					if(psi.length == 1){
						// Rejects any first state that satisfies no psi disjunct.
						initiallyParsed.add("caused false if not start_cond");
						
						// schreibe goal
						goalParsed = new Vector<String>();
						goalParsed.add("goal_cond");

						// Output is written only here, once both walks reach their last disjunct.
						writeParsedToFile(simpleOut, fluentsParsed, actionsParsed, alwaysParsed, initiallyParsed, goalParsed);
						simpleOut.close();
						return;
					}
					psiall = psi[1];
				}
			}
			phiall = phi[1];
		}
	}


	/**
	 * Outputs the plan as a planning dataset with the additional "normal" fluent
	 * to the outputFile as given in the constructor.
	 * @throws IOException
	 */
	public void parseNormal() throws IOException{
		InternalRepresentation rep = new InternalRepresentation();
		rep.init(planFile);
		PrintWriter out = new PrintWriter(new FileWriter(outputFile, false));

		List<String> fluentsParsed = null;
		List<String> actionsParsed = null;
		List<String> alwaysParsed = new Vector<String>();
		List<String> initiallyParsed = null;
		List<String> goalParsed = null;

		//schreibe fluents
		fluentsParsed = new Vector<String>(rep.fluents);
		for(String f : rep.fluents){fluentsParsed.add("bar_"+f);}
		fluentsParsed.add("sep_occ");
		fluentsParsed.add("goal_cond");
		// normal selects the branch in which fluents are compared with their first values; under
		// -normal the goal holds at once.
		fluentsParsed.add("normal");
		fluentsParsed.add("start_cond");
		//schreibe actions
		actionsParsed = new Vector<String>(rep.actions);
		actionsParsed.add("sep");
		//schreibe always


		for(String a : rep.actions){
			// While -normal every original action and sep is executable; while normal, original
			// actions cannot run together with sep.
			String[] temp = a.split("requires"); 
			a = temp[0].trim();
			alwaysParsed.add("executable "+a+" if -normal");
			alwaysParsed.add("nonexecutable "+a+" if normal, sep");
		}
		alwaysParsed.add("executable sep if -normal");
		//do conditions
		String phiall = condition.getPhi().toInfixString();
		// Same phi walk as in parseSimple, giving one executable rule for sep per disjunct.
		while(true){
			phiall = phiall.trim();
			if(phiall.startsWith("(")) {
				phiall = phiall.substring(1,phiall.length()-1);
			}
			String[] phi = phiall.split("@@OR@@",2);
			while(phi[0].startsWith("(")){
				phi[0] = phi[0].substring(1, phi[0].length()-1);
			}
			if(!phi[0].equals("true")){
				alwaysParsed.add("executable sep if "+phi[0]+", -sep_occ");
			}else{
				alwaysParsed.add("executable sep if -sep_occ");
			}
			
			// Here the plan's always rules are copied only on the last disjunct, so the sep rules
			// above come before them in the output.
			if(phi.length == 1){


				for(String alw : rep.always){
					// Rules passed through addNormal hold only under normal; for example "caused p
					// after q" becomes "caused p if normal after q, not sep".
					alw = alw.trim();
					if(alw.startsWith("executable")){
						alw = addNormal(alw);
						alwaysParsed.add(alw);
					}
					if(alw.startsWith("nonexecutable")){
						alw = addNormal(alw);
						alwaysParsed.add(alw);
					}
					if(alw.startsWith("inertial")){
						if(alw.contains("after")){
							alw = addNormal(alw);
							alwaysParsed.add(alw+", not sep");
						}else{
							alw = addNormal(alw);
							alwaysParsed.add(alw);
						}

					}
					// Static total, forbidden and caused rules, and all default and noConcurrency
					// rules, are copied without normal and hold in both branches.
					if(alw.startsWith("total")){
						if(alw.contains("after")){
							alw = addNormal(alw);
							alwaysParsed.add(alw+", not sep");
						}else{
							alwaysParsed.add(alw);
						}
					}
					if(alw.startsWith("default"))
						alwaysParsed.add(alw);
					if(alw.startsWith("forbidden")){
						if(alw.contains("after")){
							alw = addNormal(alw);
							alwaysParsed.add(alw+", not sep");
						}else{
							alwaysParsed.add(alw);
						}
					}
					if(alw.startsWith("caused")){
						if(alw.contains("after")){
							alw = addNormal(alw);
							alwaysParsed.add(alw+", not sep");
						}else{
							alwaysParsed.add(alw);
						}
					}
					if(alw.startsWith("noConcurrency")){
						alwaysParsed.add(alw);
					}	
				}

				//schreibe caused
				for(String f : rep.fluents){
					String[] temp = f.split("requires"); 
					f = temp[0].trim();
					//"permanent"
					alwaysParsed.add("caused "+f+" after "+f+", -normal");
					alwaysParsed.add("caused -"+f+" after -"+f+", -normal");
					alwaysParsed.add("caused "+f+" if -normal after bar_"+f+", normal");
					alwaysParsed.add("caused -"+f+" if -normal after -bar_"+f+", normal");
					//bar(f) "permanent"
					alwaysParsed.add("caused bar_"+f+" after bar_"+f);
					alwaysParsed.add("caused -bar_"+f+" after -bar_"+f);
					//caused fluent as before
					alwaysParsed.add("caused "+f+" if normal after "+f+", sep");
					alwaysParsed.add("caused -"+f+" if normal after -"+f+", sep");
					//caused -goal_cond if -.. 
					alwaysParsed.add("caused -goal_cond if normal, "+f+", -bar_"+f);
					alwaysParsed.add("caused -goal_cond if normal, -"+f+", bar_"+f);

				}

				alwaysParsed.add("caused sep_occ after sep");
				alwaysParsed.add("caused sep_occ after sep_occ");
				alwaysParsed.add("caused -sep_occ after -sep_occ, not sep");
				alwaysParsed.add("caused -goal_cond if normal,-sep_occ");
				// normal may be chosen freely, but once false it stays false, and while true it is
				// forced to stay true after sep or once sep_occ holds.
				alwaysParsed.add("total normal");
				alwaysParsed.add("caused normal after normal, sep_occ");
				alwaysParsed.add("caused normal after normal, sep");
				alwaysParsed.add("caused -normal after -normal");
				alwaysParsed.add("caused -goal_cond if normal, -sep_occ");
				alwaysParsed.add("caused goal_cond if normal,not -goal_cond");
				// Under -normal goal_cond holds whatever the fluents are.
				alwaysParsed.add("caused goal_cond if -normal");

				//schreibe initially
				initiallyParsed = new Vector<String>();
				initiallyParsed.add("-sep_occ");

				for(String f : rep.fluents){
					String[] temp = f.split("requires"); 
					f = temp[0].trim();
					initiallyParsed.add("caused bar_"+f+" if "+f);
					initiallyParsed.add("caused -bar_"+f+" if -"+f);
					initiallyParsed.add("total "+f);
				}
				//do psi

				String psiall = condition.getPsi().toInfixString();
				//rename fluents
				for(String f : rep.fluents){
					String[] temp = f.split("requires"); 
					f = temp[0].trim();
					psiall = psiall.replaceAll("(?<!\\w)"+Pattern.quote(f)+"(?!\\w)", "bar_"+f);
				}
				while(true){
					psiall = psiall.trim();
					if(psiall.startsWith("(")) {
						psiall = psiall.substring(1,psiall.length()-1);
					}
					String[] psi = psiall.split("@@OR@@",2);
					while(psi[0].startsWith("(")){
						psi[0] = psi[0].substring(1, psi[0].length()-1);
					}
					if(!psi[0].equals("true")){
						initiallyParsed.add("caused start_cond"+" if "+psi[0]);
					}else{
						initiallyParsed.add("caused start_cond");
					}

					if(psi.length == 1){
						initiallyParsed.add("caused false if not start_cond");
						
						// schreibe goal
						goalParsed = new Vector<String>();
						goalParsed.add("goal_cond");

						writeParsedToFile(out, fluentsParsed, actionsParsed, alwaysParsed, initiallyParsed, goalParsed);
						out.close();
						

						return;
					}
					psiall = psi[1];
				}
			}
			phiall = phi[1];
		}


	}



	/**
	 * Writes the sections in a fixed order with a blank line after each but the last; entries end
	 * with a dot except goal entries, which end with a question mark. The writer is left open for
	 * the caller to close.
	 */
	private void writeParsedToFile(PrintWriter out, List<String> fluentsParsed, List<String> actionsParsed, List<String> alwaysParsed, List<String> initiallyParsed, List<String> goalParsed){
		out.println("fluents:");
		for(String f : fluentsParsed){
			out.println(f+".");
		}
		out.println("");
		out.println("actions:");
		for(String a : actionsParsed){
			out.println(a+".");
		}
		out.println("");
		out.println("always:");
		for(String a : alwaysParsed){
			out.println(a+".");
		}
		out.println("");
		out.println("initially:");
		for(String i : initiallyParsed){
			out.println(i+".");
		}
		out.println("");
		out.println("goal:");
		for(String g : goalParsed){
			out.println(g+"?");
		}
	}

	// Adds "normal" as a condition to the first "if" or "after" part of the rule.
	private String addNormal(String line){
		// " if " wins over " after ", and only the first match changes: "executable a if b"
		// becomes "executable a if normal, b", "caused p after q" becomes "caused p if normal
		// after q", and "inertial p" becomes "inertial p if normal".
		if(Pattern.matches(".*[\\s]if[\\s].*", line)){
			line = line.replaceFirst("[\\s]if[\\s]", " if normal, ");
		}else if(Pattern.matches(".*[\\s]after[\\s].*", line)){
			line = line.replaceFirst("[\\s]after[\\s]", " if normal after ");
		}else{
			line = line + " if normal";
		}
		return line;
	}

	/**
	 * Inner class which reads the contents of the input into 
	 * several lists for all the different sections.
	 *
	 */
	private class InternalRepresentation{
		/**
		 * Each list holds the trimmed entries of one section, without their dots.
		 */
		List<String> fluents = null;
		List<String> actions = null;
		List<String> always = null;
		List<String> initially = null;
		List<String> goal = null;

		private BufferedReader in = null;

		public InternalRepresentation(){

		}

		public InternalRepresentation(List<String> fluents, List<String> actions, List<String> always, List<String> initially, List<String> goal){
			this.fluents = fluents;
			this.actions = actions;
			this.always = always;
			this.initially = initially;
			this.goal = goal;
		}

		public void init(File planFile) throws IOException{
			String currentLine = null;
			String input = "";

			in = new BufferedReader(new FileReader(planFile));
			try {
				// readLine drops line ends and nothing is put between lines, so the end of one
				// line runs into the start of the next.
				while((currentLine = in.readLine())!=null)
					input += currentLine;
			} finally {
				in.close();
			}
			// Each header ends the chunk before its entries. For example "fluents: a. b. actions:
			// x." gives "fluents", " a. b. actions" and " x."; chunk 1 is labelled fluents and
			// splits into a, b and actions.
			String[] sections = input.split(":");
			String tempString = null;
			for(int i = 0; i < sections.length; i++){
				if(i > 0){
					tempString = sections[i-1];
					tempString = tempString.trim();
					String[] trimArray = sections[i].split("[.]");
					for(int j = 0; j < trimArray.length; j++)
						trimArray[j] = trimArray[j].trim();
					List<String> temp = new Vector<String>(Arrays.asList(trimArray));
					// The last piece is text after the section's final dot, such as the next
					// header, so it is removed; in the example that leaves a and b.
					if(temp.size() > 0)
						temp.remove(temp.size()-1);
					// The label is matched with endsWith, so only the end of the previous chunk
					// counts.
					if(tempString.endsWith("fluents")){
						fluents = temp;
					}else if(tempString.endsWith("actions")){
						actions = temp;
					}else if(tempString.endsWith("always")){
						always = temp;
					}else if(tempString.endsWith("initially")){
						initially = temp;
					}else if(tempString.endsWith("goal")){
						goal = temp;
					}
				}
			}

		}
	}
}
