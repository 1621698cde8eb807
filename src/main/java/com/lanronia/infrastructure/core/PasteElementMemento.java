package com.lanronia.infrastructure.core;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.io.CharArrayReader;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class overrides the XMLElementMemento implementation relative to serialization.
 * It assigns new XMI IDs to pasted elements so they do not collide with existing ones.
 *
 */
public class PasteElementMemento extends XMLElementMemento
{

	public PasteElementMemento(Node node)
	{
		super(node);
	}

	public PasteElementMemento(Node node, String filename)
	{
		super(node, filename);
	}
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.XMLElementMemento#pastePreProcess()
	 */
	public void pastePreProcess()
	{
		// Attribute ids are rewritten only when this node carries selection="true"; the child walk
		// further down runs either way.
		NamedNodeMap attributeMap = getNode().getAttributes();
		if (attributeMap != null && allowRestoreData())
		{
			String attrPairValue;
			for (int i = (getAttributeCount() - 1); i >= 0; i--)
			{
				Node attribute = attributeMap.item(i);
				if (attribute != null) 
				{
					// Every attribute except GUID is tested against the id formats below; GUID is
					// always set to null instead.
					if(!attribute.getNodeName().equals("GUID"))
					{
						attrPairValue = attribute.getNodeValue();
					
						if(isValueXMIIDType(attrPairValue))
						{
							 // The cache maps each old id to one new id for the whole paste, so
							 // every pasted reference to the same element gets the same
							 // replacement.
							 String newId =  CopiedObjectUtilCache.INSTANCE.getnewId(attrPairValue);
							 if(newId == null)
							 {
								newId = BaseElement.generateId();
								CopiedObjectUtilCache.INSTANCE.addId(attrPairValue, newId);
							 }
								
							attribute.setNodeValue(newId);
						}
						else if(isValueXMIIDGroupType(attrPairValue))
						{
							String finalId = "";
							// The whole group string is looked up as one key first; on a miss each
							// id is mapped separately, and the group itself is not cached.
							String newId =  CopiedObjectUtilCache.INSTANCE.getnewId(attrPairValue);
							if(newId == null)
							{
								finalId = pastePreProcessXMIIDGroupValue(attrPairValue);
							}
							else
							{
								finalId = newId;
							}
							
							attribute.setNodeValue(finalId);
						}
						else if(isValueNoTranslationXMIIDType(attrPairValue))
						{
							// No id is taken from the cache here; the value only loses standalone
							// "[NoTranslation]" tokens.
							String finalID = getNoTranslationXMIID(attrPairValue);
							attribute.setNodeValue(finalID);
						}
					}
					else
					{
						// Useful for Annotations
						attribute.setNodeValue(null);
					}
				}
			}
		}
		
		
		// Children of every owner are visited, whether or not this node passed allowRestoreData.
		for (int i = 0; i < getChildOwnerCount(); i++)
		{
			String ownerName  = (String) getChildOwnerAt(i);
			for (int j = 0; j < getChildrenCount(ownerName); j++)
			{
				IElementMemento child = getChildMementoAt(j, ownerName);
				if(child != null)
				{
					// The object is built only to test its type; children that yield an
					// IVersionableElement are rewritten, and text children are skipped.
					Object data = child.createObject();
					if(data != null && data instanceof IVersionableElement)
					{
						child.pastePreProcess();
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.XMLElementMemento#allowRestoreData()
	 */
	public boolean allowRestoreData()
	{
		String selectionFlag = getString("selection");
		// Only the exact string "true" enables restoring; a missing attribute or any other value
		// returns false.
		if (selectionFlag != null && selectionFlag.equals("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.XMLElementMemento#createMemento(org.w3c.dom.Node)
	 */
	protected IMemento createMemento(Node node)
	{
		// Keeps children created during the tree walk as PasteElementMementos, so they get paste
		// behaviour too.
		return new PasteElementMemento(node);
	}
	/**
	 * @return the object from its text representation.
	 */
	public Object createObject()
	{
		String type = XMLManip.retrieveSimpleName(getNode());
		Object element = FactoryRetriever.instance().createTypeAndFill(type, getNode());
		// Falls back to the node's text when the factory builds nothing for the node name.
		if (element == null)
		{
			return getTextData();
		}
		return element;
	}

	public static IElementMemento open(String filename)
	{
		Node documentNode = XMLManip.getDOMDocument(filename, false);
		Node projectNode = XMLManip.selectSingleNode(documentNode, "XMI/XMI.content/UML:Project");
		return new PasteElementMemento(projectNode, filename);
	}

	/**
	 * This method is called when we have a node that is either a single element or a tree. It assumes that the 
	 * data will be enclosed (directly or indirectly) in tags like <XMI.content> or <XMI/><XMI.content>.
	 * @param xmldata the XML data to process.
	 * @return a memento for the UML:Project element, or null if the data could not be read.
	 */
	public static IElementMemento process(String xmldata)
	{
		PasteElementMemento memento = null;
		Node node = openRootNodeFromData(xmldata);
		if (node != null)
		{
			// The path is tried relative to this node first, then one level higher. If both fail,
			// the memento wraps a null node; null is returned only for unreadable data.
			Node projectNode = XMLManip.selectSingleNode(node, "XMI.content/UML:Project");
			if (projectNode != null)
			{
				memento = new PasteElementMemento(projectNode);
			}
			else
			{
				projectNode = XMLManip.selectSingleNode(node, "XMI/XMI.content/UML:Project");
				memento = new PasteElementMemento(projectNode);
			}
		}
		return memento;
	}

	/**
	 * Reads the given XML data and returns its root Node, or null if it could not be read.
	 */
	public static Node openRootNodeFromData(String xmldata)
	{
		CharArrayReader reader = null;
		Node rootNode = null;
		try
		{
			// xmldata must not be null. A WorkbenchException is printed and null is returned.
			reader = new CharArrayReader(xmldata.toCharArray());
			rootNode = createReadRootNode(reader);
		}
		catch (WorkbenchException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return rootNode;
	}


	/**
	 * Take the deserialized string and find if it's an XMI id marked to be retained,
	 * i.e. an id prefixed by the tag "[NoTranslation]" and a space.
	 * In this case we should NOT go to the CopiedObjectUtilCache for an id.
	 *
	 * @param value the string representation of the value to process.
	 * @return whether or not it is a retained XMI id.
	 */
	private boolean isValueNoTranslationXMIIDType(String value)
	{
		// 56 is 16 characters for "[NoTranslation] " plus one 40-character id starting with DCE.
		if ((value.length() == 56) && (value.startsWith("[NoTranslation] DCE.")))
		{	
			return true;
		}
		return false;
	}
	
	/**
	 * Take the deserialized string and find if it's a single XMI id.
	 *
	 * @param value the string representation of the value to process.
	 * @return whether or not it is a single XMI id.
	 */
	public boolean isValueXMIIDType(String value)
	{
		// A single id is exactly 40 characters with the DCE. prefix; anything longer goes to the
		// group check.
		if ((value.length() == 40) && (value.startsWith("DCE.")))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Find out if we are looking at a group of guids. 
	 * @param value for an XMIID type
	 * @return Is this a group of guids?
	 */
	private boolean isValueXMIIDGroupType(String value)
	{
		
		if  (value.startsWith("DCE.") && (value.length() > 40))
		{
			//deal with whitespace
			String testValue = value.replaceAll(" ", "");
			int length = testValue.length();
			if(length == 40)
			{
				return true;
			}
			else if(Math.IEEEremainder(length, 40) == 0)
			{
				return true;
			}
		}
		

		return false;
	}
	
	/**
	 * Handle id groups in the pre processing.
	 * @param value a space separated list of ids.
	 * @return the list with each id replaced by its new id.
	 */
	private String pastePreProcessXMIIDGroupValue(String value)
	{
		String newValue = "";
		String[] listId = value.split(" ");
		// Each id is mapped and cached on its own, so the same id seen alone or in another group
		// gets the same new id. Order and single-space separators are kept.
		for(String Id: listId)
		{
			String newId =  CopiedObjectUtilCache.INSTANCE.getnewId(Id);
			if(newId == null)
			{
				newId = BaseElement.generateId();
				CopiedObjectUtilCache.INSTANCE.addId(Id, newId);
			}
			if(newValue.length() > 0)
			{
				newValue = newValue + " " + newId;
			}
			else
			{
				newValue = newId;
			}
		}
		
		return newValue;
	}
	
	/**
	 * Removes the "[NoTranslation]" markers from a list of ids.
	 * @param value a string of ids.
	 * @return the value without the "[NoTranslation]" markers.
	 */
	private String getNoTranslationXMIID(String value)
	{
		String newValue = "";
		String[] listId = value.split(" ");
		for(String Id: listId)
		{
			if(Id.equals("[NoTranslation]"))
			{
				continue;
			}
			if(newValue.length() > 0)
			{
				newValue = newValue + " " + Id;
			}
			else
			{
				newValue = Id;
			}
		}
		
		return newValue;
	}
	
	public PasteElementMemento getISPPasteElementMemento(String diagramRefId)
	{
		PasteElementMemento memento = null;
		
		String id = getString("diagramRef");
		// Depth-first search, this node included, for the first memento whose diagramRef equals
		// diagramRefId; null if none. diagramRefId must be non-null once a node with diagramRef is
		// reached.
		if(id == null || !diagramRefId.equals(id))
		{
			for (IMemento child : getChildren())
			{
				if (child instanceof PasteElementMemento)
				{
					PasteElementMemento childMemento = (PasteElementMemento)child;
					PasteElementMemento childISPMemento = childMemento.getISPPasteElementMemento(diagramRefId);
					if(childISPMemento !=  null)
					{
						memento = childISPMemento; 
						break;
					}
				}
			}
		}
		else
		{
			memento = this;
		}
		
		return memento;
	}
	
    public PasteElementMemento getPasteElementMementobyID(String xmiid)
	{
		PasteElementMemento memento = null;
		
		String id = getString("xmi.id");
		// Same search as getISPPasteElementMemento, but matching the xmi.id attribute.
		if(id == null || !xmiid.equals(id))
		{
			for (IMemento child : getChildren())
			{
				if (child instanceof PasteElementMemento)
				{
					PasteElementMemento childMemento = (PasteElementMemento)child;
					PasteElementMemento childISPMemento = childMemento.getPasteElementMementobyID(xmiid);
					if(childISPMemento !=  null)
					{
						memento = childISPMemento; 
						break;
					}
				}
			}
		}
		else
		{
			memento = this;
		}
		
		return memento;
	}
    
    public int getShapeMementoCount()
    {
    	int result = 0;
		String objType = (String)getObjectType();
		// Counts this node and every descendant PasteElementMemento whose type starts with "Shape"
		// or is exactly "Annotation". getObjectType must not return null.
		if(objType.startsWith("Shape") || objType.equals("Annotation"))
		{
			result++;
		}
		
		for (IMemento child : getChildren())
		{
			if (child instanceof PasteElementMemento)
			{
				PasteElementMemento childMemento = (PasteElementMemento)child;
				result = result + childMemento.getShapeMementoCount();
			}
		}
    	
    	
    	return result;
    }
}
