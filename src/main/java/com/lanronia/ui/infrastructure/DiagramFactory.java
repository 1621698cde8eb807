package com.lanronia.ui.infrastructure;

import com.lanronia.commons.xml.XMLManip;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class of the plug-ins' diagram factories. A factory reads the plug-in's diagram definitions
 * (Diagrams/DiagramDefinition nodes with name, type (the editor class), kind, extension and new
 * attributes) and offers the diagrams that can be created.
 */
public abstract class DiagramFactory extends GenericFactory
{
	private final static String QUERY_DIAGRAM = "//DiagramDefinition"; //$NON-NLS-1$
	private final static String ATTR_NAME = "name"; //$NON-NLS-1$
	private final static String ATTR_TYPE = "type"; //$NON-NLS-1$
	private final static String ATTR_KIND = "kind"; //$NON-NLS-1$
	private final static String ATTR_EXTENSION = "extension"; //$NON-NLS-1$
	private final static String ATTR_NEW = "new"; //$NON-NLS-1$

	/** The parsed diagram definitions */
	private Document doc;

	/**
	 * @return The definition of this plugin's diagrams, or null when it defines none.
	 */
	protected abstract InputStream getDiagramDefinitions();

	public abstract String getDescription();

	/**
	 * @return the definitions, parsed on first use; null when there are none
	 */
	protected Document getDocument()
	{
		if (doc == null)
		{
			doc = XMLManip.getDOMDocumentFromStream(getDiagramDefinitions());
		}
		return doc;
	}

	/**
	 * @return the display names of the diagrams that can be created, in document order
	 */
	public String[] getNewClassNames()
	{
		Document document = getDocument();
		if (document == null)
		{
			return new String[0];
		}
		NodeList nl = XMLManip.selectNodes(document, QUERY_DIAGRAM + "[@" + ATTR_NEW + "='true']"); //$NON-NLS-1$ //$NON-NLS-2$
		String[] names = new String[nl == null ? 0 : nl.getLength()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = XMLManip.getAttributeValue(nl.item(i), ATTR_NAME);
		}
		return names;
	}

	/**
	 * @param name the display name of a diagram
	 * @return the editor class of the diagram, or null for an unknown name
	 */
	public String getElementType(String name)
	{
		return getAttribute(ATTR_NAME, name, ATTR_TYPE);
	}

	/**
	 * @param editor the editor class of a diagram
	 * @return the diagram kind, or null for an unknown editor
	 */
	public String getDiagramKind(String editor)
	{
		return getAttribute(ATTR_TYPE, editor, ATTR_KIND);
	}

	/**
	 * @param editor the editor class of a diagram
	 * @return the file extension of the diagram, or null for an unknown editor
	 */
	public String getExtension(String editor)
	{
		return getAttribute(ATTR_TYPE, editor, ATTR_EXTENSION);
	}

	/**
	 * The value of an attribute of the definition whose key attribute has the given value.
	 */
	private String getAttribute(String keyAttr, String key, String attr)
	{
		Document document = getDocument();
		if (document == null || key == null)
		{
			return null;
		}
		Node node = XMLManip.selectSingleNode(document, QUERY_DIAGRAM + "[@" + keyAttr + "='" + key + "']"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return node == null ? null : XMLManip.getAttributeValue(node, attr);
	}
}
