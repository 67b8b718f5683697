package galdavex.plan;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The class for actions
 * Refer to planname(param1,param2); 
 */
public class Action extends AbstractAction {

	/**
	 * The name of the action
	 */
	private String name;
	/**
	 * The parameters of the action
	 */
	private List<String> parameters;

	/**
	 * The constructor for actions
	 * planname(param1,param2); 
	 * @param planname the name of the action
	 * @param parameters the parameters of the action
	 */
	public Action(String planname, List<String> parameters) {
		name = planname;
		// The given list is kept as is, so addParameter and insertParameter change the caller's
		// list too.
		this.parameters = parameters;
	}

	public Action(String planname) {
		name = planname;
		parameters = new Vector<String>();
	}

	public Action() {
		name = "";
		parameters = new Vector<String>();
	}

	public void insertParameter(String param, int pos) {
		// pos must be between 0 and the current size, or List.add throws
		// IndexOutOfBoundsException.
		parameters.add(pos, param);
	}

	public void addParameter(String param) {
		parameters.add(param);
	}

	public List<String> getParameters() {
		return parameters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		if (parameters.isEmpty())
			return name + ";";
		else {
			// Each parameter gets a trailing comma and the last one is cut, so name b with x and y
			// gives b(x,y);
			String actionString = name + "(";
			for (String param : parameters)
				actionString += param + ",";
			// remove ","
			actionString = actionString.substring(0, actionString.length() - 1);
			actionString += ");";
			return actionString;
		}
	}

	/**
	 * Compares this action with another object based on the string
	 * representation
	 */
	public int compareTo(Object arg0) {
		// Only the text form counts, so actions with equal text compare as equal.
		return this.toString().compareTo(arg0.toString());
	}

	@Override
	public void appendToXMLDoc(Element parent,Document doc) {
		Element action = doc.createElement("action");
		action.setAttribute("name", this.name);
		parent.appendChild(action);
		for(String param: this.parameters)
		{
			Element paramel = doc.createElement("param");
			action.appendChild(paramel);
			paramel.setTextContent(param);
		}	
	}
}
