package com.lanronia.infrastructure.core;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * An IMemento kept in a DOM node. Subclasses say how a child node is wrapped, which document the
 * node belongs to and which file it is saved in.
 */
public abstract class XMLBaseMemento implements IMemento
{
	private static final Log log = LogFactory.getLog(XMLBaseMemento.class);

	private final Node node;

	protected XMLBaseMemento(Node node)
	{
		this.node = node;
	}

	public Node getNode()
	{
		return node;
	}

	/**
	 * Wraps a child node in a memento of the subclass's kind.
	 */
	protected abstract IMemento createMemento(Node node);

	protected abstract Document getOwnerDocument();

	protected abstract String getFilename();

	/**
	 * Reads the given XML file and returns its root element, or null when the file is missing or
	 * cannot be read.
	 */
	public static Node openRootNode(String fileName)
	{
		if (fileName == null || !new File(fileName).isFile())
		{
			return null;
		}
		try
		{
			Document document = newDocumentBuilder().parse(new File(fileName));
			return document.getDocumentElement();
		}
		catch (Exception e)
		{
			log.error(e);
			return null;
		}
	}

	/**
	 * Reads XML from the reader and returns its root element.
	 */
	public static Node createReadRootNode(Reader reader) throws WorkbenchException
	{
		try
		{
			Document document = newDocumentBuilder().parse(new InputSource(reader));
			return document.getDocumentElement();
		}
		catch (Exception e)
		{
			throw new WorkbenchException(e.getMessage(), e);
		}
	}

	/**
	 * Creates a new document whose root element has the given name, and returns that element.
	 */
	public static Node createWriteRootNode(String type)
	{
		try
		{
			Document document = newDocumentBuilder().newDocument();
			Element root = document.createElement(type);
			document.appendChild(root);
			return root;
		}
		catch (Exception e)
		{
			log.error(e);
			return null;
		}
	}

	private static DocumentBuilder newDocumentBuilder() throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder();
	}

	/**
	 * Writes the whole document to the file this memento was opened from.
	 */
	public void save()
	{
		String fileName = getFilename();
		if (fileName == null)
		{
			return;
		}
		write(new StreamResult(new File(fileName)));
	}

	/**
	 * Writes the whole document to the writer, which is left open.
	 */
	public void save(Writer writer)
	{
		write(new StreamResult(writer));
	}

	private void write(Result result)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
			transformer.transform(new DOMSource(getOwnerDocument()), result);
		}
		catch (Exception e)
		{
			log.error(e);
		}
	}

	public IMemento createChild(String type)
	{
		Element child = getOwnerDocument().createElement(type);
		node.appendChild(child);
		return createMemento(child);
	}

	public IMemento createChild(String type, String id)
	{
		IMemento child = createChild(type);
		child.putString(TAG_ID, id);
		return child;
	}

	public IMemento getChild(String type)
	{
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (child instanceof Element && child.getNodeName().equals(type))
			{
				return createMemento(child);
			}
		}
		return null;
	}

	public IMemento[] getChildren()
	{
		return getChildren(node, ""); //$NON-NLS-1$
	}

	public IMemento[] getChildren(String type)
	{
		return getChildren(node, type);
	}

	/**
	 * The element children of the given node with the given name; an empty name takes them all.
	 */
	protected IMemento[] getChildren(Node parent, String type)
	{
		List<IMemento> children = new ArrayList<IMemento>();
		if (parent != null)
		{
			NodeList nodes = parent.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++)
			{
				Node child = nodes.item(i);
				if (child instanceof Element && (type.length() == 0 || child.getNodeName().equals(type)))
				{
					children.add(createMemento(child));
				}
			}
		}
		return children.toArray(new IMemento[children.size()]);
	}

	public String getType()
	{
		return node.getNodeName();
	}

	public String getID()
	{
		return getString(TAG_ID);
	}

	public String getString(String key)
	{
		if (!(node instanceof Element))
		{
			return null;
		}
		Attr attribute = ((Element) node).getAttributeNode(key);
		return attribute != null ? attribute.getValue() : null;
	}

	public Integer getInteger(String key)
	{
		String value = getString(key);
		if (value == null)
		{
			return null;
		}
		try
		{
			return Integer.valueOf(value.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public Float getFloat(String key)
	{
		String value = getString(key);
		if (value == null)
		{
			return null;
		}
		try
		{
			return Float.valueOf(value.trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	public Boolean getBoolean(String key)
	{
		String value = getString(key);
		return value != null ? Boolean.valueOf(value) : null;
	}

	/**
	 * The text of a text node, or the text directly inside an element ("" when there is none).
	 */
	public String getTextData()
	{
		if (node instanceof Text)
		{
			return node.getNodeValue();
		}
		StringBuilder text = new StringBuilder();
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Node child = nodes.item(i);
			if (child instanceof Text)
			{
				text.append(child.getNodeValue());
			}
		}
		return text.toString();
	}

	public String[] getAttributeKeys()
	{
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null)
		{
			return new String[0];
		}
		String[] keys = new String[attributes.getLength()];
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = attributes.item(i).getNodeName();
		}
		return keys;
	}

	public void putString(String key, String value)
	{
		if (!(node instanceof Element))
		{
			return;
		}
		if (value == null)
		{
			((Element) node).removeAttribute(key);
		}
		else
		{
			((Element) node).setAttribute(key, value);
		}
	}

	public void putInteger(String key, int value)
	{
		putString(key, String.valueOf(value));
	}

	public void putFloat(String key, float value)
	{
		putString(key, String.valueOf(value));
	}

	public void putBoolean(String key, boolean value)
	{
		putString(key, String.valueOf(value));
	}

	/**
	 * Replaces the text directly inside this element.
	 */
	public void putTextData(String data)
	{
		NodeList nodes = node.getChildNodes();
		for (int i = nodes.getLength() - 1; i >= 0; i--)
		{
			if (nodes.item(i) instanceof Text)
			{
				node.removeChild(nodes.item(i));
			}
		}
		node.appendChild(getOwnerDocument().createTextNode(data));
	}

	/**
	 * Copies the attributes, text and children of the given memento into this one.
	 */
	public void putMemento(IMemento memento)
	{
		if (memento instanceof XMLBaseMemento)
		{
			Node source = ((XMLBaseMemento) memento).getNode();
			NamedNodeMap attributes = source.getAttributes();
			if (attributes != null)
			{
				for (int i = 0; i < attributes.getLength(); i++)
				{
					Node attribute = attributes.item(i);
					putString(attribute.getNodeName(), attribute.getNodeValue());
				}
			}
			NodeList nodes = source.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++)
			{
				node.appendChild(getOwnerDocument().importNode(nodes.item(i), true));
			}
			return;
		}
		for (String key : memento.getAttributeKeys())
		{
			putString(key, memento.getString(key));
		}
		String text = memento.getTextData();
		if (text != null)
		{
			putTextData(text);
		}
		for (IMemento child : memento.getChildren())
		{
			createChild(child.getType()).putMemento(child);
		}
	}
}
