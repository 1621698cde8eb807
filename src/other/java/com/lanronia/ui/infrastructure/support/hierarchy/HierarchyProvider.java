/*
 * Serves a tree read from an XML stream, in which each tree element is a DOM Element identified by
 * its name attribute. The constructor parses the document and hands it to an XmlCache that finds a
 * node by name anywhere in the document through an XPath query. Children, parent and has-children
 * answers are computed once per name and kept in separate maps. The root elements are the Notation
 * nodes found under Elements.
 */
package com.lanronia.ui.infrastructure.support.hierarchy;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.commons.xml.caching.XmlCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The basic ITreeContentProvider that acts generically against a provided
 * xml file source.
 */
public class HierarchyProvider implements ITreeContentProvider
{
    Document mDocument;
    /**
     * Looks up nodes by name anywhere in the document, with the name quoted by toXPathLiteral
     * before it is placed in the query.
     */
    private XmlCache<Node> mNodes = new XmlCache<Node>()
    {
        @Override
        protected Node lookupItem(String id)
        {
            StringBuilder query = new StringBuilder("//*[@name=");
            query.append(toXPathLiteral(id));
            query.append("]");
            return XMLManip.selectSingleNode(getDoc(), query.toString());
        }
    };
    private Map<String, Element[]> mChildren = new HashMap<String, Element[]>();
    private Map<String, Node> mParents = new HashMap<String, Node>();
    private Map<String, Boolean> mHasChildren = new HashMap<String, Boolean>();
    private Object[] mElements;

    public HierarchyProvider(InputStream hierarchyData)
    {
        mDocument = XMLManip.getDOMDocumentFromStream(hierarchyData);
        mNodes.setDocument(mDocument);
    }

    public Object[] getChildren(Object parentElement)
    {
        String name = getObjectName(parentElement);
        // Results are cached by name, so two different objects with the same name, or any two
        // non-Element objects, share one entry.
        Element[] elements = mChildren.get(name);
        if(elements == null)
        {
            List<Element> array = new ArrayList<Element>();
            Node parent = mNodes.get(name);
            if(parent != null)
            {
                NodeList list = parent.getChildNodes();
                if(list != null)
                {
                    for(int i=0;i<list.getLength();++i)
                    {
                        Node node= list.item(i);
                        // Only Element children are kept; text and comment nodes are skipped.
                        if(node instanceof Element)
                        {
                            array.add((Element)node);
                        }
                    }
                }
            }
            elements = array.toArray(new Element[array.size()]);
            // An unknown name caches an empty array, so it is not looked up again.
            mChildren.put(name, elements);
        }

        return elements;
    }

    public Object getParent(Object element)
    {
        String name = getObjectName(element);
        Node parent = mParents.get(name);
        if(parent == null)
        {
            Node node = mNodes.get(name);
            parent = node != null ? node.getParentNode() : null;
            // A null parent is stored too, but it reads back as null, so such names are looked up
            // again on every call.
            mParents.put(name, parent);
        }
        return parent;
    }

    public boolean hasChildren(Object element)
    {
        String name = getObjectName(element);
        Boolean hasChildren = mHasChildren.get(name);
        if(hasChildren== null)
        {
            Node node = mNodes.get(name);
            // Only Element children count, matching getChildren.
            hasChildren = node != null ? getChildren(element).length > 0 : false;
            mHasChildren.put(name, hasChildren);
        }
        return hasChildren;
    }

    public Object[] getElements(Object inputElement)
    {
        if(mElements == null)
        {
            // Roots are computed once, whatever inputElement is; if the query returns null,
            // nothing is cached and null is returned.
            NodeList list = XMLManip.selectNodes(mDocument, "//Elements/Notation");
            if(list != null)
            {
                List<Element> array = new ArrayList<Element>();
                for(int i=0;i<list.getLength();i++)
                {
                    Node node = list.item(i);
                    if(node instanceof Element)
                    {
                        array.add((Element)node);
                    }
                }
                mElements = array.toArray(new Element[array.size()]);
            }
        }
        return mElements;
    }

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }

    /**
     * Get the name of the supplied object. This should simply to guarrantee a
     *  returned name does not equal null. This allows for other providers to
     *  override the lookup.
     *
     * The default implementation assumes that subtypes will extend Element
     */
    protected String getObjectName(Object object)
    {
        return object instanceof Element ? XMLManip.getAttributeValue((Element)object,"name") : "";
    }

    /**
     * Quotes a value as an XPath string literal, so quotes inside the value
     * cannot end the literal early.
     */
    private static String toXPathLiteral(String value)
    {
        // String.valueOf turns a null id into the text null.
        String text = String.valueOf(value);
        // Picks a delimiter the value does not contain: it's becomes "it's", and a value with both
        // quote kinds, such as a'b"c, is split at each single quote into concat('a', "'", 'b"c').
        if(text.indexOf('\'') < 0)
        {
            return "'" + text + "'";
        }
        if(text.indexOf('"') < 0)
        {
            return "\"" + text + "\"";
        }
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }
}
