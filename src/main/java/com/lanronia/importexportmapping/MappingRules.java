package com.lanronia.importexportmapping;

import com.lanronia.commons.xml.XMLManip;

import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to define the rules for converting CSObject in one model to CSObject in
 * another model. Such as the ModelObject -> UML Class
 * 
 * 
 */
public class MappingRules implements IMappingRules {
	
	/**
	 * Lookup uses the source object itself as the key. Adding the same source again replaces its
	 * earlier target.
	 */
	private HashMap<ICSObject, ICSObject> mSrcTgtMap = new HashMap<ICSObject, ICSObject>();
	/**
	 * Keyed by each ObjectMap's source attribute. A later ObjectMap with the same source replaces
	 * the earlier one.
	 */
	private HashMap<String, IMappingRule> mRuleMap = new HashMap<String, IMappingRule>();
	private String mFilename;
	private CSMappingLogManager mLogManager = new CSMappingLogManager();
	
	
	@Override
	public CSMappingLogManager getLogManager() {
		return mLogManager;
	}

	/**
	 * map the source CSObject to target CSObject
	 * 
	 * @param source the source CSObject
	 * @param target the target CSObject 
	 **/
	@Override
	public void addSrcTgt(ICSObject source,ICSObject target)
	{
		mSrcTgtMap.put(source, target);
	}

	/**
	 * retrieve the mapping rule for a key. The key is the type string of CSObject that
	 * we need to define conversion rule for target CSObject.
	 * 
	 * @param ruleKey the rule key
	 * @return the mapping rule
	 **/
	@Override
	public IMappingRule GetMappingRule(String ruleKey)
	{
		return mRuleMap.get(ruleKey);
	}

	/**
	 * retrieve the target CSObject mapped from the source CSObject
	 * 
	 * @param source the source CSObject
	 * @return the target CSObject that is mapped from the source CSObject
	 **/
	@Override
	public ICSObject getTarget(ICSObject source)
	{
		return mSrcTgtMap.get(source);
	}

	/**
	 * initialize the mapping rules by an input stream
	 * 
	 * @param data the input stream for the mapping rules
	 **/
	@Override
	public void init(InputStream data){
		Document doc = null;
		doc = XMLManip.getDOMDocumentFromStream(data);
		 
		// All ObjectMap elements in the document are read in document order, whatever their
		// nesting depth.
		NodeList list = doc.getElementsByTagName("ObjectMap");		
			
		for (int i = 0; i < list.getLength(); i++)
		{
			Node nd = list.item(i);
			MappingRule mapRule = new MappingRule();
			mapRule.init(nd);
			mRuleMap.put(mapRule.source, mapRule);			
		}	
	}
	
	/**
	 * initialize the mapping rules by a filename
	 * 
	 * @param filename the filename for the mapping rule
	 **/
	@Override
	public void init(String filename){

		// Only this overload records the filename; the stream overload leaves it unset.
		mFilename = filename;

		Document doc = null;
		doc = XMLManip.getDOMDocument(mFilename);

		NodeList list = doc.getElementsByTagName("ObjectMap");		

		for (int i = 0; i < list.getLength(); i++)
		{
			Node nd = list.item(i);
			MappingRule mapRule = new MappingRule();
			mapRule.init(nd);
			mRuleMap.put(mapRule.source, mapRule);			
		}
	}

	/**
	 * map the source CSObject to a new target CSObject
	 * 
	 * @param source the source CSObject to be converted
	 * @return the target CSObject that is mapped from the source CSObject
	 **/
	@Override
	public ICSObject MapCSObject(ICSObject source) {

		// The source picks its rule through this object. Post-processing runs only when conversion
		// produced a target.
		CSObject target = (CSObject)source.convert(this);		
		
		if(target != null)
			target.postProcess();
		
		return target;
	}

	/**
	 * retrieve the default mapping rules from the file
	 * 
	 * @param filename the filename for the mapping rule
	 * @return the mapping rules of the source CSObject
	 **/
	public static HashMap<String, String> getDefaultMappings(String filename) {
		// Gives a plain source-to-target type table from the top-level attributes. Optional
		// targets, property maps and handlers are not included.
		HashMap<String, String> defaultMap = new HashMap<String, String>();
		try {
			InputStream file= Activator
					.getMapXML(filename);

			Document doc = null;
			doc = XMLManip.getDOMDocumentFromStream(file);
			NodeList list = doc.getElementsByTagName("ObjectMap");
			String source = null, target = null;
			for (int i = 0; i < list.getLength(); i++) {
				Node nd = list.item(i);
				source = null;
				target = null;
				int j;
				Node attr;
				NamedNodeMap attrs = nd.getAttributes();

				for (j = 0; j < attrs.getLength(); j++) {
					attr = attrs.item(j);
					String nodeName = attr.getNodeName();

					if (nodeName.equals("source"))
						source = attr.getNodeValue();
					else if (nodeName.equals("target"))
						target = attr.getNodeValue();
				}
				defaultMap.put(source, target);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultMap;
	}	
	
}
