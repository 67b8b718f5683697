package galdavex.plan;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The class for concurrent actions
 * Examples: <or>
 * <plan2(param1,param2)> [plan3(param);plan4(param);plan5(param);plan6(param1,param2)]
 * <or>
 * [plan1(param1,param2)] <plan2(param1,param2)> [plan3(param);plan4(param);plan5(param)] [plan6(param1,param2)]
 */
public class ConcurrentAction extends AbstractAction {

	private List<Action> actions;
	
	public ConcurrentAction()
	{
		actions = new Vector<Action>();
	}

	public ConcurrentAction(List<Action> actions) {
		this.actions = actions;
	}

	public void addAction(Action a) {
		actions.add(a);
	}

	public void addActions(List<Action> acts) {
		actions.addAll(acts);
	}

	public String toString() {
		// Sorting first makes the text independent of insertion order, so the same set of actions
		// prints and compares alike.
		sortActions();
		// build the string representation of the concurrent action
		// notice that sequential actions are separated by ";" whereas these are
		// separated by ","
		String actionString = "";

		for (int i=0;i<getActions().size();i++) {
			Action a = actions.get(i);
			// Member ';' are dropped so members read b(x),c(y); with only the last closed by ';'.
			String action = a.toString().replace(";", ""); 
			actionString += action;
			// check if this is the last action
			if (i+1 < actions.size())
				actionString += ",";
			else
			// this is the last action
				actionString += ";";
		}
		// With no actions the result is the empty string.
		return actionString;
	}

	/**
	 * Compares this action with another object based on the string
	 * representation
	 */
	public int compareTo(Object arg0) {
		return this.toString().compareTo(arg0.toString());
	}

	/**
	 * Sorts the internal list in place and returns it, so callers see and change this object's
	 * list.
	 */
	public List<Action> getActions() {
		sortActions();
		return actions;
	}

	/**
	 * Sort the list of actions ascending based on the string representation
	 */
	private void sortActions() {
		// sort the list of actions
		Collections.sort(actions);
	}

	@Override
	public void appendToXMLDoc(Element parent,Document doc)
	{
		Element concAction = doc.createElement("concurrent-action");		
		parent.appendChild(concAction);
		// No sort here, so the order is that of the last sort or of insertion.
		for(Action act:actions)
			act.appendToXMLDoc(concAction,doc);
		
	}
}
