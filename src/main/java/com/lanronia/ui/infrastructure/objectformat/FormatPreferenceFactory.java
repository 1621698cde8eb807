package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.ui.infrastructure.application.IFormatPreferenceProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Format preference provider read from a nature's configuration stream, read once:
 * 
 * <pre>
 * &lt;FormatPreferences&gt;
 *   &lt;Page id="..." label="..." class="page class"&gt; (pages nest) &lt;/Page&gt;
 *   &lt;Object id="BPTask"&gt;&lt;Feature name="fontColor"/&gt;...&lt;/Object&gt;
 * &lt;/FormatPreferences&gt;
 * </pre>
 * 
 * Feature names are those of {@link FormatFeature}. A missing stream gives no pages and no
 * features.
 */
public abstract class FormatPreferenceFactory implements IFormatPreferenceProvider
{
	private static Logger log = Logger.getLogger(FormatPreferenceFactory.class);

	private Document mConfig = null;
	private Map<String, FormatFeatureSet> mFeatures = null;

	/**
	 * The configuration; null when there is none.
	 */
	protected abstract InputStream getConfigStream();

	private Document getConfig()
	{
		if (mFeatures == null)
		{
			mFeatures = new LinkedHashMap<String, FormatFeatureSet>();
			mConfig = XMLManip.getDOMDocumentFromStream(getConfigStream());
			NodeList objects = XMLManip.selectNodes(mConfig, "//Object");
			for (int i = 0; i < objects.getLength(); i++)
			{
				Node object = objects.item(i);
				FormatFeatureSet set = new FormatFeatureSet();
				NodeList features = XMLManip.selectNodes(object, "Feature");
				for (int j = 0; j < features.getLength(); j++)
				{
					String name = XMLManip.getAttributeValue(features.item(j), "name");
					FormatFeature feature = name != null ? FormatFeature.findFeature(name) : null;
					if (feature != null)
						set.add(feature);
					else
						log.warn("Unknown format feature " + name); //$NON-NLS-1$
				}
				mFeatures.put(XMLManip.getAttributeValue(object, "id"), set);
			}
		}
		return mConfig;
	}

	/**
	 * The features of the object type; an empty set for a type the configuration does not name.
	 */
	public ConstFormatFeatureSet getFeatures(String objectTypeID)
	{
		getConfig();
		ConstFormatFeatureSet set = mFeatures.get(objectTypeID);
		return set != null ? set : new ConstFormatFeatureSet();
	}

	/**
	 * Every "&lt;object type&gt;.&lt;feature&gt;" preference name of the configuration.
	 */
	public String[] getAllPreferenceNames()
	{
		getConfig();
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, FormatFeatureSet> entry : mFeatures.entrySet())
			names.addAll(entry.getValue().getAllNames(entry.getKey()));
		return names.toArray(new String[names.size()]);
	}

	/**
	 * A root node holding the configured pages, each editing the given store; null when the
	 * configuration names no page.
	 */
	public PreferenceNode getPreferenceNodeTree(IPreferenceStore store)
	{
		NodeList pages = XMLManip.selectNodes(getConfig(), "/FormatPreferences/Page");
		if (pages.getLength() == 0)
			return null;
		PreferenceNode root = new PreferenceNode("FormatPreferences"); //$NON-NLS-1$
		addNodes(root, pages, store);
		return root;
	}

	private void addNodes(PreferenceNode parent, NodeList pages, IPreferenceStore store)
	{
		for (int i = 0; i < pages.getLength(); i++)
		{
			PreferenceNode node = createNode(pages.item(i), store);
			if (node != null)
				parent.add(node);
		}
	}

	/**
	 * Null when the page class cannot be loaded or made.
	 */
	private PreferenceNode createNode(Node page, IPreferenceStore store)
	{
		String className = XMLManip.getAttributeValue(page, "class");
		try
		{
			Class pageClass = BundleHelperWithCache.getInstance().forNameFromAllBundles(className);
			IPreferencePage instance = (IPreferencePage) pageClass.newInstance();
			instance.setTitle(XMLManip.getAttributeValue(page, "label"));
			if (instance instanceof PreferencePage)
				((PreferencePage) instance).setPreferenceStore(store);
			PreferenceNode node = new PreferenceNode(XMLManip.getAttributeValue(page, "id"), instance);
			addNodes(node, XMLManip.selectNodes(page, "Page"), store);
			return node;
		}
		catch (Exception e)
		{
			log.error("Unable to create format preference page " + className, e); //$NON-NLS-1$
			return null;
		}
	}
}
