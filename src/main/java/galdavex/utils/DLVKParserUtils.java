package galdavex.utils;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Static Class for the use of the DLVKParser
 *
 *
 */
public class DLVKParserUtils {
    /*@ public behavior
	  @
	  @ diverges == false;
          @*/
    /**
     * This method compares two DOM-Nodes. It is used for the testcases to validate
     * correct parsing of the DLVK-XML file.
     *
     * @param n1 the first node
     * @param n2 the second node
     * @return true, iff the Nodes are identical, false otherwise
     */
    public static boolean compareNodes(Node n1, Node n2){
        //First remove the empty Text-Nodes among the children. They are
        //not needed for validation
        n1 = removeTextNodes(n1);
        // Both trees are changed in place. Whitespace-only text children are removed from the
        // caller's nodes, not from copies, and the recursion repeats this at every level.
        n2 = removeTextNodes(n2);
        //NodeLists for children must have same length

        if(n1.getChildNodes().getLength()!=n2.getChildNodes().getLength())
            return false;
        //Nodes must have identical type
        if(n2.getNodeType() != n1.getNodeType())
            return false;
        //If both are Text-Nodes the content must be equal.
        //We don't care about leading and trailing whitespace or newlines.
        if(n1.getNodeType() == Node.TEXT_NODE && n2.getNodeType() == Node.TEXT_NODE){
            Text t1 = (Text) n1;
            Text t2 = (Text) n2;
            // Trimming makes " a\n" and "a" compare equal.
            String s1 = t1.getData().trim();
            String s2 = t2.getData().trim();
            if(!(s1.equals(s2)))
                return false;
        }
        //Check if local name is identical
        if((n1.getLocalName()!=null) && (n2.getLocalName()!=null)&&!(n1.getLocalName().equals(n2.getLocalName())))
            return false;
        // The check above covers only the case where both names are present. These two reject a
        // name present on one side only; two null names count as equal.
        if((n1.getLocalName()!=null) && (n2.getLocalName()==null))
            return false;
        if((n1.getLocalName()==null) && (n2.getLocalName()!=null))
            return false;
        //Check if node name is identical
        if((n1.getNodeName()!=null) && (n2.getNodeName()!=null)&&!(n1.getNodeName().equals(n2.getNodeName())))
            return false;
        if((n1.getNodeName()!=null) && (n2.getNodeName()==null))
            return false;
        if((n1.getNodeName()==null) && (n2.getNodeName()!=null))
            return false;
        //If one Node has a value AND the other does not, it fails.
        if(n1.getNodeValue()!=null && n2.getNodeValue()==null)
            return false;
        // Only the presence of a value is compared, not its content, so text differing only in
        // surrounding whitespace still passes.
        if(n1.getNodeValue()==null && n2.getNodeValue()!=null)
            return false;
        //Either both or none of the Nodes must have Attributes.
        //If both have Attributes, they must match position by position.
        if(n1.hasAttributes() && !n2.hasAttributes())
            return false;
        if(!n1.hasAttributes() && n2.hasAttributes())
            return false;
        if(n1.hasAttributes() &&  n2.hasAttributes()){
            if(n1.getAttributes().getLength()!=n2.getAttributes().getLength())
                return false;
            for(int i = 0 ; i < n1.getAttributes().getLength();i++){
                // Attributes are matched by index, so equal sets listed in a different order by
                // the two maps compare unequal.
                String att1 = n1.getAttributes().item(i).toString();
                String att2 = n2.getAttributes().item(i).toString();
                if(!att1.equals(att2))
                    return false;
            }
        }
        //now recursively check all children
        boolean bool = true;
        // Child counts were checked equal above, so item(i) on n2 never runs past its end.
        for(int i = 0; i < n1.getChildNodes().getLength();i++){
            bool = compareNodes(n1.getChildNodes().item(i),n2.getChildNodes().item(i));
            if(!bool)
                return false;
        }
        //if we get here, everything has gone fine.
        return true;
    }

    /*@ private behavior
	  @
	 @ requires n!=null;
          @*/
    /**
     * This private static method removes all empty Text-Nodes among the
     * direct children of the given Node
     *
     * @param n the root of the tree
     * @return the changed tree without empty Text-Nodes as direct children
     */
    private static Node removeTextNodes(Node n){
        for(int i = 0; i < n.getChildNodes().getLength();i++){
            Node t =n.getChildNodes().item(i);
            if(t.getNodeType()==Node.TEXT_NODE){
                Text t1 = (Text) t;
                String s1 = t1.getData().trim();
                if(s1.equals("")){
                    n.removeChild(t);
                    // The child list is live. Removing a node shifts the next one to index i, so i
                    // is stepped back to visit it, and the loop rereads the shrinking length each
                    // pass.
                    i--;
                }
            }
        }
        return n;
    }

}
