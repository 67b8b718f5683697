package galdavex.utils;

import java.util.LinkedList;
import java.util.List;

import galdavex.exception.ActionParseException;
import galdavex.exception.PlanParseException;
import galdavex.plan.AbstractAction;
import galdavex.plan.Action;
import galdavex.plan.ConcurrentAction;

/**
 * This class bundles some methods that are useful when dealing with plans
 * plans are always presented as strings of the form
 * action1;action2;action3 etc
 *
 *
 */
public class PlanUtils {


	/**
	 * Parses a plan including concurrent actions.
	 * It returns a list of {@link AbstractAction}, that contains
	 * concurrent actions and actions.
	 *
	 * @param plan the plan as String
	 * @return list of concrete actions
	 * @throws PlanParseException in case of invalid actions in the plan, or too many closing brackets
	 */
	public static List<AbstractAction> parsePlan(String plan) throws PlanParseException{
		// Steps are separated by ";". Empty pieces, as in "a;;b" or after a trailing ";", are
		// skipped below.
		String[] actions = plan.split(";");
		List<AbstractAction> actionList = new LinkedList<>();
		for(int i = 0; i < actions.length; i++){
			String name = "";
			List<String> params = null;
			String currentAction = actions[i].trim();
			// All spaces and tabs are removed, so "move (a, b)" becomes "move(a,b)" and the space
			// check in ParserUtils never fires for plans.
			currentAction = currentAction.replace(" ", "");
			currentAction = currentAction.replace("\t", "");
			if(currentAction.equals(""))
				continue;
			// Only commas outside parentheses split, so "f(a,b)" stays one action while "f(a),g"
			// yields two.
			List<String> concurrentActions = splitConcurrentActions(currentAction);
			//We found a Concurrent Action!
				if(concurrentActions.size()>1){
					ConcurrentAction conc = new ConcurrentAction();
					//We add all sub-actions of the ConcurrentAction
					for(int j = 0; j < concurrentActions.size();j++){
						try {
							name = ParserUtils.parseName(concurrentActions.get(j));
							params = ParserUtils.parseParams(concurrentActions.get(j));
						} catch (ActionParseException ex) {
							// The first invalid sub-action aborts the whole plan.
							throw new PlanParseException("Invalid action in plan: "+ex.getLocalizedMessage());
						}
						Action a = new Action(name,params);
						conc.addAction(a);
					}
					actionList.add(conc);
				}else{
					try {
						name = ParserUtils.parseName(currentAction);
						params = ParserUtils.parseParams(currentAction);
					} catch (ActionParseException ex) {
						throw new PlanParseException("Invalid action in plan: "+ex.getLocalizedMessage());
					}
					Action a = new Action(name,params);
					actionList.add(a);
				}


		}
		return actionList;
	}


	/**
	 * Parses a String that represents a concurrent Action
	 * Concurrent Actions are divided by ",".
	 * It counts parentheses, so that only the "," outside of
	 * parameter lists split the actions, since parameters are divided also by ","
	 * Example: "Action3(Param3,Param4),Action4"
	 * @param formula the concurrent Action including ","
	 * @return the list of sub Actions as String
	 * @throws PlanParseException if there are too many right parenthesis
	 */
	public static List<String> splitConcurrentActions(String formula) throws PlanParseException{
		LinkedList<String> list = new LinkedList<String>();
	    //This counts the currently open braces.
	    int countbraces=0;
	    //This points to the position after the having read a "," so from there on a sub-formula we want
		//to extract begins!
	    int beginSubFormula =0;
	    for (int i = 0; i < formula.length(); i++) {
	      if (formula.charAt(i)=='(')
	    	  countbraces++;
	      // This only detects more ")" than "(" so far, e.g. "a),b(". A missing ")" is left to
	      // ParserUtils.checkActionOrFormula.
	      if(formula.charAt(i)==')')
	    	  if(--countbraces<0)
	    		  throw new PlanParseException("Too many right parenthesis!");
	    	  // This check runs for every character; it is not nested under the ")" test above.
	    	  if (formula.charAt(i)==',' && countbraces==0) {
	    		  // For "A3(P3,P4),A4" the comma at index 9 is at depth 0 and cuts off
	    		  // "A3(P3,P4)".
	    		  String subformula=formula.substring(beginSubFormula,i).trim();
	    		  list.add(subformula);
	              beginSubFormula=i+1;
	          }
	    }
	    //add the remaining formula
	    String subformula=formula.substring(beginSubFormula,formula.length()).trim();
	    // The last piece is always added, so input without a top-level comma gives one element.
	    // "a," gives ["a",""], whose empty part later fails name parsing.
	    list.add(subformula);
	    return list;
	}


}
