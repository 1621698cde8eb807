/*
 * Reads upgrade links from an ApplicationDetails.xml resource, which is loaded once and cached in
 * a static field. Both public getters use that cached DOM, select a single Link node by path and
 * return its text, or an empty string when the document or the node is missing.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.ui.infrastructure.UIApplicationPlugin;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ApplicationDetailsFileManager
{
	private static Document document = null;
		
	private static Document getDocument()
	{
		// If loading yields null, the field stays null and the next call tries to load the
		// resource again.
		if (document == null)
		{
			InputStream stream = UIApplicationPlugin.class.getResourceAsStream("ApplicationDetails.xml");
			document = XMLManip.getDOMDocumentFromStream(stream);
		}
		return document;
	}
	
	public static String getUpgradeHttpLocation()
	{
		Document doc = getDocument();
		if (doc != null)
		{
			String query = "//ApplicationDetails/UpgradeHttpLocation/Link";
			Node node = XMLManip.selectSingleNode(doc, query);
			if(node != null)
			{
				return node.getTextContent();
			}
		}
		return "";
	}
	
	public static String getUpgradeEmailLocation()
	{
		Document doc = getDocument();
		if (doc != null)
		{
			String query = "//ApplicationDetails/UpgradeEmailLocation/Link";
			Node node = XMLManip.selectSingleNode(doc, query);
			if(node != null)
			{
				return node.getTextContent();
			}
		}
		return "";
	}
}
