/*
 * Common base for plan steps, printable as text or appended as XML.
 */
package galdavex.plan;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractAction implements Comparable {
	public abstract String toString();
	public abstract void appendToXMLDoc(Element parent,Document doc);
}
