package com.lanronia.importexportmapping.metamodel;

import com.lanronia.commons.xml.XMLManip;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The description of a source format: its object types (tables) by name, each with its
 * properties (columns). It is read from an XML document of the form
 * <pre>
 * &lt;Metamodel&gt;
 *   &lt;Object name="Entity" parent="Model"&gt;
 *     &lt;Property name="Entity_ID" type="Integer" newName="" functions="Identifier"/&gt;
 *   &lt;/Object&gt;
 * &lt;/Metamodel&gt;
 * </pre>
 */
public class Metamodel
{
	private Map<String, ModelObject> mObjects = new HashMap<String, ModelObject>();

	/**
	 * Reads the object types from the given XML stream. A parent names another Object of the same
	 * document.
	 */
	public Metamodel(InputStream data)
	{
		Document doc = XMLManip.getDOMDocumentFromStream(data);
		NodeList list = doc.getElementsByTagName("Object");
		for (int i = 0; i < list.getLength(); i++)
		{
			Element node = (Element) list.item(i);
			ModelObject object = new ModelObject(node.getAttribute("name"));
			NodeList props = node.getElementsByTagName("Property");
			for (int j = 0; j < props.getLength(); j++)
			{
				Element prop = (Element) props.item(j);
				object.addProperty(new Property(object, prop.getAttribute("name"), prop.getAttribute("type"),
						prop.getAttribute("newName"), prop.getAttribute("functions")));
			}
			mObjects.put(object.getName(), object);
		}
		for (int i = 0; i < list.getLength(); i++)
		{
			Element node = (Element) list.item(i);
			String parent = node.getAttribute("parent");
			if (parent.length() > 0)
				mObjects.get(node.getAttribute("name")).setParent(mObjects.get(parent));
		}
	}

	/**
	 * @return the object type of that name, or null when the metamodel has none
	 */
	public ModelObject getObject(String name)
	{
		return mObjects.get(name);
	}
}
