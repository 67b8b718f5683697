package galdavex.database.xml;

import org.xml.sax.ContentHandler;

import galdavex.plan.SearchPlan;

/**
 * This is a content handler to be used for parsing the XML Search File
 * 
 */
public interface ISearchContentHandler extends ContentHandler {

	/**
	 * Search plan from the last parse; XMLSearch.parse returns it unchanged.
	 */
	SearchPlan getPlan();

}
