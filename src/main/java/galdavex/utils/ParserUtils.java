package galdavex.utils;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import galdavex.database.xml.dlv.DLVConditionsContentHandler;
import galdavex.exception.ActionParseException;
import galdavex.plan.Condition;
import galdavex.xml.exception.XMLParseException;

/**
 * This class bundles some various parser methods that have no explicitly clear
 * functionality like the parser for actions, plans etc
 *
 *
 */
public class ParserUtils {

	/**
	 * Given a string with a postfix that has the form name(Param1,...,ParamN),
	 * it returns the list of params, that were separated with a ",".
	 * If the string contains no "(", an empty String List is returned.
	 * If the string only contains certain white spaces (" ", "\t") instead of
	 * param names, param names are changed to "", but they exist.
	 * Throws exceptions only for action-specific reasons like semicolons, two braces etc.
	 * All exceptions thrown give informative messages, for the GUI to display them
	 * directly to the user.
	 * @param action action in the form name(param1,...,ParamN) or name
	 * @return list that contains all paramnames, which are no white spaces, but can be empty
	 * @throws ActionParseException
	 */
	public static List<String> parseParams(String action) throws ActionParseException{
		action=action.trim();
		// This is handled before checkActionOrFormula, which rejects anything starting with "(".
		if(action.equals("(noaction)"))
			return new Vector<>();

		checkActionOrFormula(action);
		String[] array = action.split("[(]");
		// No "(" means a plain name without parameters.
		if(array.length<2)
			return new Vector<>();
			// After the check, array[1] holds the parameter list with its single ")" as the last
			// character. For example, "move(a,b)" gives "a,b)" and then ["a","b)"].
			String[] params = array[1].split(",");
			String lastParam = params[params.length-1];
			// Drops the trailing ")", so "b)" becomes "b". Parameters are not trimmed, and "f(,b)"
			// yields an empty first parameter.
			lastParam=lastParam.substring(0, lastParam.length()-1);
			params[params.length-1]=lastParam;
			List<String> vector =new Vector<>();
			for(int i = 0; i < params.length;i++)
				vector.add(params[i]);
			return vector;


	}

	 /**
	  * Given a string with a postfix that has the form name(Param1,...,ParamN),
	  * it returns "name".
	  * The postfix can also only consist of name (without any "(" or ")" ).
	  * If the given String contains more than one "(" or an empty name,
	  * an ActionParseExceptin will be thrown with an informative message,
	  * so that it can be displayed to the user directly e.g in a GUI.
	  *
	  * @param action fact in postfix form name(P1,..,PN) or name
	  * @return name
	  * @throws ActionParseException
	  */
	public static String parseName(String action) throws ActionParseException{
		action=action.trim();
		// Same special case as in parseParams; it must come before the check.
		if(action.equals("(noaction)"))
			return "NOACTION";
		checkActionOrFormula(action);
		String[] array = action.split("[(]");
		// With no "(" this is the whole trimmed string.
		return array[0];
	}


	/**
	 * This parse the string in postfix and throws exceptions in case of several error cases,
	 * like two times "(" or containing a "(" at some other place than the end
	 * or missing ")" at the end or having parameter but no actionname etc.
	 * The exceptions give informative exceptions for the user.
	 * @param action action to be checked
	 * @throws ActionParseException
	 */
	public static void checkActionOrFormula(String action) throws ActionParseException{
		String actionname="";
		// A leading "(" means an empty action name.
		if(action.startsWith("("))
			throw new ActionParseException(action+" is an invalid actiondefinition\n"+ //$NON-NLS-1$
					"Action must have the form: actionname OR actionname(P1,..,PN)"); //$NON-NLS-1$
		if(action.contains(";"))
			throw new ActionParseException(action+" is an invalid actiondefinition\n"+ //$NON-NLS-1$
					"Action must have the form: actionname OR actionname(P1,..,PN)"); //$NON-NLS-1$
		if(action.trim().equals(""))
			throw new ActionParseException("An empty String is an invalid actiondefinition\n"+ //$NON-NLS-1$
					"Action must have the form: actionname OR actionname(P1,..,PN)"); //$NON-NLS-1$
		// String.split drops trailing empty pieces. More than two pieces means at least two "("
		// followed by text, e.g. "f((a".
		String[] arraystring = action.split("[(]");
		if(arraystring.length>2)
			throw new ActionParseException(action+" is an invalid actiondefinition\n"+ //$NON-NLS-1$
					"Action must have the form: actionname OR actionname(P1,..,PN)");  //$NON-NLS-1$
		//We found an action WITH Paramlist
		if(arraystring.length==2){
			actionname=arraystring[0].trim();
			// A list of only commas, e.g. "f(,,", splits into zero pieces, which is rejected next.
			String[] parameterList = arraystring[1].split(",");
			//No parameters given after the "action("
			if(parameterList.length==0)
				throw new ActionParseException(action+" is an invalid actiondefinition\n"+ //$NON-NLS-1$
						"Action must have the form: actionname OR actionname(P1,..,PN)"); //$NON-NLS-1$
			//There is the case that a parameter is empty e.g. actionname(,b,c) but a single parameter with
			//no content can only occur, when there exists exactly one comma.
			//So if only a parameter exists that has no content e.g. actionname() this is invalid
			if(parameterList.length==1 && parameterList[0].equals(")"))
				throw new ActionParseException(action+" is an invalid actiondefinition\n"+  //$NON-NLS-1$
						"Action must have the form: actionname OR actionname(P1,..,PN)"); //$NON-NLS-1$
			//Now check that we only have a ")" at wanted places, has to be the more strict
			//solution for now! We have to deny at least two ")"
			for(int i=0;i<parameterList.length-1;i++)
				if(parameterList[i].contains(")"))
					throw new ActionParseException(action+" is an invalid actiondefinition\n"+  //$NON-NLS-1$
							"Action must have the form: actionname OR actionname(P1,..,PN)"); //$NON-NLS-1$
			//The last Element has to contain a ")" at the last position!
			String lastParam = parameterList[parameterList.length-1];
			// indexOf finds the first ")", so this demands exactly one ")" and requires it to be
			// last: "a)" passes, while "a)b" and "a" fail.
			if(lastParam.indexOf(")")!= lastParam.length()-1)
				throw new ActionParseException(action+" is an invalid actiondefinition\n"+  //$NON-NLS-1$
						"Action must have the form: actionname OR actionname(P1,..,PN)"); //$NON-NLS-1$
		}
		//Now check for plain name
		if(arraystring.length==1)
			actionname=action.trim();
		// A plain name may not hold ")", e.g. "f)".
		if(actionname.contains(")"))
			throw new ActionParseException(action+" is an invalid actiondefinition\n"+  //$NON-NLS-1$
					"Action must have the form: actionname OR actionname(P1,..,PN)");  //$NON-NLS-1$
		// The name was trimmed first, so only inner spaces are caught here.
		if(actionname.contains(" "))
			throw new ActionParseException(action+" is an invalid actiondefinition! "+  //$NON-NLS-1$
					"No Spaces allowed in action name\nAction must have the form: actionname OR actionname(P1,..,PN)");  //$NON-NLS-1$
		if(actionname.contains(","))
			throw new ActionParseException(action+" is an invalid actiondefinition\n"+  //$NON-NLS-1$
					"Action must have the form: actionname OR actionname(P1,..,PN)");  //$NON-NLS-1$
	}

	/**
	 * Writes doc as indented XML declaring UTF-8 and overwrites resultXMLFile. It relies on a
	 * Xerces serializer class.
	 */
	public static void XMLToFile(Document doc, File resultXMLFile) throws IOException{
		//now serialize doc to file resultXMLFile
		//using the apache-xml-serializer
		//This way of serialization formats the file (line breaks etc)
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(resultXMLFile), StandardCharsets.UTF_8))) {
			// The third argument turns on indentation.
			XMLSerializer serializer = new XMLSerializer(new OutputFormat(doc,"UTF-8",true));
			serializer.setOutputCharStream(out);
			serializer.serialize(doc);
		}
	}

    /*@ public
          @
          @ requires condFile != null;
          @*/
    /**
     * This method parses a DNF-Condition file needed for the KnowledgeBase.
     * It returns the Condition read from the file by the content handler.
     *
     * @param condFile the File object pointing to the condition file (XML File)
     * @return a Condition element containing the formula from the XML file
     * @throws XMLParseException
     */
    public static Condition parseDNFConditionsFile(File condFile) throws XMLParseException{
        //Init of a handler instance
        DLVConditionsContentHandler contentHandler = new DLVConditionsContentHandler();
        try{
            //Initialize a Parserobject and let it parse the Filecontent!
            //this requires namespaceaware because we are reading out a namespace!
            SAXParserFactory fact = SAXParserFactory.newInstance();
            fact.setNamespaceAware(true);
            // Requests DTD validation in addition to namespace handling.
            fact.setValidating(true);
            //do not resolve external general entities
            fact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            SAXParser parser = fact.newSAXParser();
            // Read and parse errors are translated to XMLParseException; the original exception is
            // not attached as the cause.
            parser.parse(condFile, contentHandler);
        }catch(IOException e){
            //an IOException occurs when there is a error reading from file
            //(not found, permissions etc)
            throw new XMLParseException("Error reading from XML File. Check if file "+condFile.getAbsolutePath()+ //$NON-NLS-1$
            " exists and that you have reading permissions"); //$NON-NLS-1$
        }catch(SAXException e){
            //the SAXException occurs when there is a error during the parsing of the XML document
            throw new XMLParseException("Error parsing XML File! Error: "+ e.getLocalizedMessage()); //$NON-NLS-1$
        }catch(ParserConfigurationException e){
            // The method then still returns the handler's result, although no parsing took place.
            e.printStackTrace();
        }
        return contentHandler.getConditions();
    }
}
