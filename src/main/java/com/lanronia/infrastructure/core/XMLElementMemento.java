/*
 * Wraps one DOM node as an element memento for reading and writing XMI project data. Children sit
 * under "owner" nodes, which are child elements of the wrapped node, and a lazily built
 * name-to-node map caches them for both reading and writing. For writing, createWriteRoot parses
 * the XMI header resource and wraps its XMI.content node, then createChildMemento adds element or
 * text nodes under named owners. For reading, open wraps the UML:Project node, and callers walk
 * getChildOwnerAt, getChildrenCount and getChildMementoAt, turning nodes into model objects with
 * createObject. Either save overload writes the whole owning document, not just this subtree.
 */
package com.lanronia.infrastructure.core;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.XMLManipWithEvents;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.ui.IMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLElementMemento extends XMLBaseMemento implements IElementMemento
{
	/**
	 * Set by the filename constructor and by a successful save to a path; otherwise stays null.
	 */
	private String mFilename = null;
	/**
	 * Maps owner node name to owner node and stays null until first needed; put replaces earlier
	 * entries, so with duplicate names only the last node is kept.
	 */
	private Map mOwnerNodesMap = null;

	public XMLElementMemento (Node node)
	{
		super(node);
	}

	public XMLElementMemento(Node node, String filename)
	{
		super(node);
		setFilename(filename);
	}
	
	/**
	 * A null result on the write path makes getOwnerNode(boolean, String) create a new owner
	 * element.
	 */
	private Node getOwnerNode(String nodeName)
	{
		if (mOwnerNodesMap == null) 
			return null;

		return (Node) mOwnerNodesMap.get(nodeName);
	}

	private void addOwnerNode(Node ownerNode)
	{
		if (mOwnerNodesMap == null) 
		{
			mOwnerNodesMap = new HashMap();
		}
		mOwnerNodesMap.put(ownerNode.getNodeName(), ownerNode);
	}
	
	protected Document getOwnerDocument()
	{
		return getNode().getOwnerDocument();
	}



	protected String getFilename()
	{
		return mFilename;
	}

	protected IMemento createMemento(Node node)
	{
		return new XMLElementMemento(node);
	}

	protected void setFilename(String filename)
	{
		mFilename = filename;
	}

	protected static String getProjectFileHeader()
	{
		return XMLManipWithEvents.retrieveXMLFragmentFromResource("XMIHeader.xml");
	}

	public static IElementMemento open(String filename)
	{
		Node documentNode = XMLManip.getDOMDocument(filename, false);
		Node projectNode = XMLManip.selectSingleNode(documentNode, "XMI/XMI.content/UML:Project");
		XMLElementMemento memento = null;
		if (projectNode != null)
		{
			memento = new XMLElementMemento(projectNode, filename);
		}
		return memento;
	}

	public static IElementMemento createWriteRoot()
	{
		String XMIHeader = getProjectFileHeader();
		Node documentNode = XMLManip.getDOMDocumentFromString(null, XMIHeader, false);
		Node projectNode = XMLManip.selectSingleNode(documentNode, "XMI/XMI.content");
		return new XMLElementMemento(projectNode);
	}

	public static IElementMemento createWriteRoot(String filename)
	{
		String XMIHeader = getProjectFileHeader();
		Node documentNode = XMLManip.getDOMDocumentFromString(null, XMIHeader, false);
		Node projectNode = XMLManip.selectSingleNode(documentNode, "XMI/XMI.content");
		return new XMLElementMemento(projectNode, filename);
	}
	
	/**
	 * Returns at once if the map already exists, whether it was built here or started by
	 * addOwnerNode during writing. Every direct child is recorded, text nodes included.
	 */
	private void initOwnerNodesMap()
	{
		if (mOwnerNodesMap != null) 
			return;

		mOwnerNodesMap = new HashMap();
		NodeList nodeList = getNode().getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node ownerNode = nodeList.item(i);
			mOwnerNodesMap.put(ownerNode.getNodeName(), ownerNode);
		}
	}
	
	/**
	 * When saving, a wrapped XMI.content node is returned itself, so top-level elements go
	 * straight under XMI.content with no owner wrapper. Otherwise the cached owner is reused, or a
	 * new element with that name is made under this node and cached. When reading, a missing owner
	 * falls back to the wrapped node, so lookups then span the node's own children.
	 */
	private Node getOwnerNode(boolean bSave, String ownerNodeName)
	{
		Node ownerNode = null;
		if (bSave)
		{
			String XMIContent = "XMI.content";
			Node parentNode = getNode();
			if (parentNode.getNodeName().equals(XMIContent)) 
			{
				return getNode();
			}
			
			ownerNode  = getOwnerNode(ownerNodeName);
			if (ownerNode == null)
			{
				// if not in mOwnerNodes create a new owner node
				// record in mOwnerNodes map
				
				ownerNode = parentNode instanceof Document ?
				  XMLManip.createElement((Document)parentNode, ownerNodeName) :
					XMLManip.createElement((Element)parentNode, ownerNodeName);
				addOwnerNode(ownerNode);
			}
		} 
		else // read
		{
			initOwnerNodesMap();
			ownerNode  = getOwnerNode(ownerNodeName);
			if (ownerNode == null)
			{
				ownerNode = getNode();
			}
		}
		
		return ownerNode;
	}
		
	/**
	 * Example: on a UML:Project node, the first call with owner "UML:Element.ownedElement" creates
	 * that owner element, and later calls reuse it from the map.
	 */
	public Node createElementNode(String nodeName, String ownerName)
	{
		Node parentNode = getOwnerNode(true, ownerName);
		return parentNode instanceof Document ?
				      XMLManip.createElement((Document)parentNode, nodeName) :
					        XMLManip.createElement((Element)parentNode, nodeName);
		
	}
	
	/**
	 * Unlike createElementNode, this uses the wrapped node directly as the parent rather than an
	 * owner node, and the new element holds nodeText as its text child.
	 */
	public Node createTextNode(String nodeName, String nodeText)
	{
		Node parentNode = getNode();
		Node childNode = parentNode instanceof Document ?
		XMLManip.createElement((Document)parentNode, nodeName) :
			XMLManip.createElement((Element)parentNode, nodeName);
		Text textNode = parentNode.getOwnerDocument().createTextNode(nodeText);
		childNode.appendChild(textNode);
		return childNode;

	}
	
	/**
	 * Example: an IVersionableElement whose type is "Class" with initString
	 * "UML:Namespace.ownedElement" gives a UML:Class node under that owner. A String gives an
	 * element named initString holding the text. Any other type gives null.
	 */
	private Node createNode(Object dataObject, String initString)
	{
		if (dataObject instanceof IVersionableElement)
		{
			IVersionableElement element = (IVersionableElement) dataObject;
			return createElementNode("UML:" + element.getElementType(), initString);
		}
		else if (dataObject instanceof String)
		{
			String text = (String) dataObject;
			return createTextNode(initString, text);
		}
		return null;
	}

	public void save(Object storageLocation)
	{
		// Storage locations that are neither a String nor a Writer are ignored without error.
		if (storageLocation instanceof String)
		{
			String filename = (String) storageLocation;
			// A file that cannot be written is passed on to the caller, as transform failures are.
			if (!XMLManip.save(getNode().getOwnerDocument(), filename))
			{
				throw new IllegalStateException(filename);
			}
			// Recorded only after a successful write, so a failed save leaves getFilename
			// returning the previous path.
			setFilename(filename);
		}
		else if (storageLocation instanceof Writer)
		{
			Writer writer = (Writer) storageLocation;
			Result result = new StreamResult(writer);
			Source source = new DOMSource(getOwnerDocument());
			Transformer transformer;
			try
			{
				// Transform failures are passed on to the caller as unchecked exceptions, and the
				// writer may then hold partial output or none.
				transformer = TransformerFactory.newInstance().newTransformer();
			
				// Indented XML output; save(Writer) uses the same settings.
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.transform(source, result);
			}
			catch (TransformerConfigurationException e)
			{
				throw new IllegalStateException(e);
			}
			catch (IllegalArgumentException e)
			{
				throw e;
			}
			catch (TransformerFactoryConfigurationError e)
			{
				throw e;
			}
			catch (TransformerException e)
			{
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * initializationData must be an ETPairT of data object and owner or element name, or the cast
	 * fails. When createNode returns null, that null is passed to the new memento.
	 */
	public IElementMemento createChildMemento(Object initializationData)
	{
		IElementMemento child = null;
		Node childNode = null;
		ETPairT<Object, String> pairObject = (ETPairT) initializationData;
		Object dataObject = pairObject.getParamOne();
		String initString = pairObject.getParamTwo();

		childNode = createNode(dataObject, initString);		
		// Built directly rather than through createMemento, so the child is always a plain
		// XMLElementMemento whatever the parent's class.
		child = new XMLElementMemento(childNode);
		return child;
	}

	public Object getSerializationObject()
	{
		return getNode();
	}

	/**
	 * @return the object from its text representation.
	 */
	public Object createObject()
	{
		// The factory builds and fills a model object from the node's simple name; when it returns
		// null, the node's text data is used instead.
		String type = XMLManip.retrieveSimpleName(getNode());
		Object element = FactoryRetriever.instance().createTypeAndFill(type, getNode());
		if (element == null)
		{
			return getTextData();
		}
		return element;
	}

	public int getAttributeCount()
	{
		NamedNodeMap attributeMap = getNode().getAttributes();
		if (attributeMap != null)
			return attributeMap.getLength();
		else 
			return 0;
	}

	public ETPairT<Object, Object> getAttributeAt(int index)
	{
		NamedNodeMap attributeMap = getNode().getAttributes();
		if (attributeMap == null) 
			return null;
		Node attribute = attributeMap.item(index);
		if (attribute == null) return null;
		// The pair starts with empty strings and both parts are overwritten from the attribute.
		ETPairT<Object, Object> attrPair = new ETPairT("", "");
		attrPair.setParamOne(attribute.getNodeName());
		attrPair.setParamTwo(attribute.getNodeValue());
		return attrPair;
	}

	/**
	 * Counts every child node of the owner, including whitespace text and comments.
	 * getChildMementoAt returns null for some of these indexes, so callers must check each result.
	 */
	public int getChildrenCount(Object childOwner)
	{
		String ownerName = (String) childOwner;
		NodeList nodeList = getOwnerNode(false, ownerName).getChildNodes();
		if(nodeList == null) 
			return 0;
		return nodeList.getLength();
	}

	public IElementMemento getChildMementoAt(int index, Object childOwner)
	{
		String ownerName = (String) childOwner;
		NodeList nodeList = getOwnerNode(false, ownerName).getChildNodes();

		if(nodeList == null) return null;
		Node item = nodeList.item(index);
		
		// only text and element handled
		if (item != null 
				&& (item instanceof Text 
			|| item instanceof Element)) 
		{
			// Goes through createMemento so that subclasses such as PasteElementMemento get
			// children of their own type.
			return (IElementMemento) createMemento(item);
		} 
		else 
		{
			return null;
		}
	}

	public IElementMemento findByID(String id)
	{
		IElementMemento found = null;
		// Searches the whole owning document, not only the subtree under this node.
		Node foundNode = XMLManip.findElementByID(getOwnerDocument(), id);
		if(foundNode != null)
		{
			found = new XMLElementMemento(foundNode);
		}
		return found;
	}
	
	/**
	 * Every direct child node counts as an owner, text nodes included; getAllChildrenCount and
	 * PasteElementMemento.pastePreProcess iterate over these.
	 */
	public int getChildOwnerCount()
	{
		NodeList nodeList = getNode().getChildNodes();
		if(nodeList == null) 
			return 0;
		return nodeList.getLength();
	}

	public Object getChildOwnerAt(int index)
	{
		NodeList nodeList = getNode().getChildNodes();
		if(nodeList == null) 
			return null;
		Node node = nodeList.item(index);
		if (node != null)
		{
			// A new String is returned, and an empty string when the index is out of range.
			return new String(node.getNodeName());
		} 
		else
		{
			return new String("");
		}
	}
	
	/**
	 * Example: owners holding 3 and 2 children give 5. A text-node owner adds 0, because its
	 * "#text" name maps to a text node, and text nodes have no children.
	 */
	public int getAllChildrenCount()
	{
		int count = 0;
		int nNumChildOwners = getChildOwnerCount();
		for(int i = 0; i < nNumChildOwners; i++)
		{
			String ownerName = (String) getChildOwnerAt(i);
			count += getChildrenCount(ownerName);
		}
		return count;
	}

	public Object getObjectType()
	{
		return XMLManip.retrieveSimpleName(getNode());
	}

	/**
	 * Writes the whole owning document with the same transformer settings and exception handling
	 * as the Writer branch of save(Object).
	 */
	public void save(Writer writer)
	{
		Result result = new StreamResult(writer);
		Source source = new DOMSource(getOwnerDocument());
		Transformer transformer;
		try
		{
			transformer = TransformerFactory.newInstance().newTransformer();
		
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.transform(source, result);
		}
		catch (TransformerConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		catch (TransformerFactoryConfigurationError e)
		{
			throw e;
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.IElementMemento#pastePreProcess()
	 */
	public void pastePreProcess()
	{

	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.IElementMemento#allowRestoreData()
	 */
	public boolean allowRestoreData()
	{
		// The base memento always allows restoring; PasteElementMemento makes this depend on its
		// "selection" attribute, which gates its ID remapping.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.IElementMemento#setXmiId(java.lang.String)
	 */
	public void setXmiId(String xmiId)
	{
		
	}
}
