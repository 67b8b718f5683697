package galdavex.database.xml;

import java.util.Hashtable;

import org.xml.sax.ContentHandler;

import galdavex.plan.Plan;

/**
 * This interface describes the content handler to be used for parsing the
 * GaldaVex XML File
 * 
 * 
 */
public interface IPlanContentHandler extends ContentHandler {

	/**
	 * Plans from the last parse, keyed by the id that XMLDatabase.searchPlan looks up.
	 */
	Hashtable<String, Plan> getPlans();
}
