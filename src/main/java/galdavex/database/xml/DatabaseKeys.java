/*
 * Declares the shared constant NOACTION, whose value equals its name.
 */
package galdavex.database.xml;

public interface DatabaseKeys {
	final static String NOACTION = "NOACTION";
}
