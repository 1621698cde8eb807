package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * Formats elements through XSL scripts registered per element type: the element is saved as it
 * is in a project file, and the script turns that XML into the output text.
 */
public class DataFormatter implements IDataFormatter
{
	private static final Log log = LogFactory.getLog(DataFormatter.class);

	/**
	 * Element type to the path of its XSL script.
	 */
	private final Map<String, String> mScripts = new HashMap<String, String>();

	public void addScript(String type, String scriptFile)
	{
		mScripts.put(type, scriptFile);
	}

	/**
	 * @return the script registered for the type, or null
	 */
	public String getScriptFromMap(String type)
	{
		return mScripts.get(type);
	}

	/**
	 * Forgets every registered script.
	 */
	public void clear()
	{
		mScripts.clear();
	}

	/**
	 * @return the text the type's script makes of the element, or "" when no script is registered
	 * for the type or the script fails
	 */
	public String formatElement(IElement element, String type)
	{
		String script = getScriptFromMap(type);
		if (script == null)
		{
			return ""; //$NON-NLS-1$
		}
		IElementMemento root = XMLElementMemento.createWriteRoot();
		element.saveState(root, "", false); //$NON-NLS-1$
		Node rootNode = (Node) root.getSerializationObject();
		StringWriter out = new StringWriter();
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(script)));
			transformer.transform(new DOMSource(rootNode.getOwnerDocument()), new StreamResult(out));
		}
		catch (TransformerException e)
		{
			log.error("Formatting with " + script + " failed.", e); //$NON-NLS-1$ //$NON-NLS-2$
			return ""; //$NON-NLS-1$
		}
		return out.toString();
	}
}
