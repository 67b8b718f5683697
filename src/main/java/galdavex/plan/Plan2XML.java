/*
 * Writes a list of reverse plans as nested XML tags to a print writer. Each plan becomes a plan
 * element holding an action-sequence, with one element per single or concurrent action. Either
 * constructor does all of the writing.
 */
package galdavex.plan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

/*
 * This class converts a list of reverse plans to an xml file
 */
public class Plan2XML {
	
	/**
	 * Appends ".xml" to the given name, so "out" writes out.xml; the writer is closed afterwards.
	 */
	public Plan2XML(List<ReversePlan> plans, String FileName) throws FileNotFoundException {
		FileName = FileName + ".xml";
		File outFile = new File(FileName);
		PrintWriter out = new PrintWriter(outFile);
		writeToFile(plans,out);
		out.close();
	}
	
	/**
	 * The caller keeps the writer; it is neither flushed nor closed here.
	 */
	public Plan2XML(List<ReversePlan> plans, PrintWriter out) {
		writeToFile(plans,out);
	}

	private void writeToFile(List<ReversePlan> plans,
			PrintWriter out) {
		out.print("<reverse-plans>\n");
		// A null list still yields an empty reverse-plans root element.
		if (plans != null) {
			for (ReversePlan plan : plans) {
				// The id holds the plan's concatenated action text, e.g. "a(x);b;".
				out.print("\t<plan id=\"" + plan.toString() + "\">\n");
				out.print("\t\t<action-sequence>\n");
				for (int i = 0; i < plan.getLength(); i++) {
					AbstractAction abstractact = plan.getSequence().get(i);
					// Exact class comparison: only steps of class Action or ConcurrentAction get
					// an element; other types produce none.
					if (abstractact.getClass().equals(Action.class)) {
						Action act = (Action) abstractact;
						out.print("\t\t\t<action name=\"" + act.getName()
								+ "\">\n");
						for (int j = 0; j < act.getParameters().size(); j++)
							out.print("\t\t\t\t<param> " + act.getParameters().get(j) + " </param>\n");
						out.print("\t\t\t</action>\n");
					} else {
						if (abstractact.getClass().equals(
								ConcurrentAction.class)) {
							ConcurrentAction concurrentAction = (ConcurrentAction) abstractact;
							out.print("\t\t\t<concurrent-action>\n");
							// getActions sorts the stored list in place by text, so members are
							// written in alphabetical order.
							for (Action a : concurrentAction.getActions()) {
								out.print("\t\t\t\t<action name=\"" + a.getName()
										+ "\">\n");
								for (int j = 0; j < a.getParameters().size(); j++)
									out.print("\t\t\t\t\t<param> "
											+ a.getParameters().get(j)+ " </param>\n");
								out.print("\t\t\t\t</action>\n");
							}
							out.print("\t\t\t</concurrent-action>\n");
						}
					}
				}
				out.print("\t\t</action-sequence>\n");
				out.print("\t</plan>\n");
			}
		}
		out.print("</reverse-plans>");
	}

}
