package com.lanronia.commons.xml.caching;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

import com.lanronia.commons.xml.XMLManip;

/**
 * Remembers what lookupItem found in a document for each key, so each key is looked up once
 * per document. Keys found to have no item are remembered too.
 */
public abstract class XmlCache<T>
{
	private final Map<String, T> items = new HashMap<String, T>();

	private Document doc;

	/**
	 * Finds the item for key in the document; null when there is none.
	 */
	protected abstract T lookupItem(String key);

	public T get(String key)
	{
		synchronized (items)
		{
			if (items.containsKey(key))
				return items.get(key);
			T item = lookupItem(key);
			items.put(key, item);
			return item;
		}
	}

	protected Document getDoc()
	{
		return doc;
	}

	/**
	 * Binds the cache to a document; a different document forgets what was found before.
	 */
	public void setDocument(Document document)
	{
		synchronized (items)
		{
			if (document != doc)
				items.clear();
			doc = document;
		}
	}

	/**
	 * Reads the document from the stream and binds the cache to it.
	 */
	public void load(InputStream stream)
	{
		setDocument(XMLManip.getDOMDocumentFromStream(stream));
	}
}
