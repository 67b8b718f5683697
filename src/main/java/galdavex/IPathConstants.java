/*
 * Builds absolute paths to two DTD files under the working directory when the class loads.
 */
package galdavex;

import java.io.File;

public class IPathConstants {

	public static final String GALDAVEX_DTD = new File(".").getAbsolutePath()+"/DTD/galdavex.dtd";
	public static final String SEARCHPLAN_DTD = new File(".").getAbsolutePath()+"/DTD/search.dtd";
	
	
}
