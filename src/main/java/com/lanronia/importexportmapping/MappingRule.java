package com.lanronia.importexportmapping;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.xml.XMLManip;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to define the rule for converting CSObject in one model to CSObject in
 * another model. Such as the ModelObject -> UML Class
 * 
 * 
 * 
 */
public class MappingRule implements IMappingRule {
	public String RuildId;
	public String source; // the type of the source CSObject
	public String target; // the type of the target CSObject
	public String parent; // the parent object type of the source CSObject
	public String customHandleClassName; // the custom handle class name
	public String relParentListName;	// the parent list name of source object on relationship 
	public String relParentAttName;	// the parent list attribute name of source object on relationship 
	public String relChildListName;	// the child list name of source object on relationship 
	public String relChildAttName;	// the child list attribute name of source object on relationship 
	public boolean isRelationship = false; // the flag to indicate the source CSObject is a relationship

	public String propertyname;
	public String propertyValue;

	/**
	 * Keyed by the owning rule's source plus each OptionalTarget's property name and value. Filled
	 * only by init.
	 */
	private HashMap<RuleKey, IMappingRule> mOptioanlTargetMap = new HashMap<RuleKey, IMappingRule>();	
	/**
	 * Holds the property name of the last OptionalTarget read, so lookups in Transform test only
	 * that one property name.
	 */
	private String optionRulekeyProperty;
	private HashMap<String, String> PropertyToObjectMap = new HashMap<String, String>();
	private HashMap<String, String> PropertyToPropertyMap = new HashMap<String, String>();
	private HashMap<String, String> PropertyCustomHandlerMap = new HashMap<String, String>();

	/**
	 * Method to retrieve the custom mapping rule for the source CSObject, if any.
	 * 
	 * @param type
	 *            the type of the source CSObject
	 * @param PropName
	 *            the propety name of the source CSObject
	 * @param PropValue
	 *            the property value of the source CSObject
	 * @return the customer mapping rule for converting source CSObject to target CSObject
	 **/
	private IMappingRule getOptionalRule(String type, String PropName, String PropValue)
	{
		if (mOptioanlTargetMap.isEmpty())
			return null;
		Iterator iter = mOptioanlTargetMap.keySet().iterator();
		RuleKey rk;
		while (iter.hasNext()) {
			rk = (RuleKey) iter.next();
			// An optional rule matches only on an exact source type and property name. Its value
			// must also match exactly, or both values must be null, so a rule without a
			// propertyValue applies only when the source lacks that property.
			if ( rk.source.compareTo(type) == 0 && rk.propertyName.compareTo(PropName)==0 && ( (PropValue == null && rk.propertyValue == null) || (PropValue!=null && rk.propertyValue != null && rk.propertyValue.compareTo(PropValue) == 0) )) 
				return mOptioanlTargetMap.get(rk);
		}
		return null;
	}
	/**
	 * Assign the property mapping through XML node
	 * 
	 * @param nd
	 *            the node to be parsed
	 **/
	private void HandlePropertyMap(Node nd)
	{
		NamedNodeMap attrs = nd.getAttributes();
		int j;
		Node attr;
		String src = null;
		String tgt = null;
		String classname = null;
		// Defaults to empty so the equals test below works when the attribute is absent. A missing
		// targettype means property-to-property.
		String targetType = "";

		for (j = 0; j < attrs.getLength(); j++)
		{
			attr = attrs.item(j);
			String nodeName = attr.getNodeName();

			if (nodeName.equals("source"))
				src = attr.getNodeValue();			
			else if (nodeName.equals("target")) 
				tgt = attr.getNodeValue();			
			else if (nodeName.equals("targettype"))
				targetType = attr.getNodeValue();
			else if (nodeName.equals("handlerclass"))
				classname = attr.getNodeValue();
		}
		
		// use the class name if defined, and ignore the others
		if (classname != null)
		{
			// A handler class takes precedence, so the target and targettype attributes of this
			// entry are ignored.
			PropertyCustomHandlerMap.put(src, classname);
		}else if (targetType.equals("object"))
	        PropertyToObjectMap.put(src, tgt);
		else
		{
			PropertyToPropertyMap.put(src, tgt);
		}	
	}
	
	/**
	 * Assign the all the property mapping through XML node
	 * 
	 * @param nd
	 *            the node to be parsed
	 **/
	private void HandlePropertyMaps(Node nd)
	{
		NodeList children = nd.getChildNodes();
		int j;
		Node child;
		for (j = 0; j < children.getLength(); j++)
		{
			child = children.item(j);
			if (child.getNodeName().equals("PropertyMap"))
				HandlePropertyMap(child);
		}
	}


	/**
	 * initialize the rule from XML node
	 * 
	 * @param nd
	 *            the node to be parsed
	 **/
	public void init(Node nd) {
		int j;
		Node attr;
		NamedNodeMap attrs = nd.getAttributes();

		for (j = 0; j < attrs.getLength(); j++) {
			attr = attrs.item(j);
			String nodeName = attr.getNodeName();

			if (nodeName.equals("source")) {
				source = attr.getNodeValue();
			} else if (nodeName.equals("target")) {				
				target = attr.getNodeValue();
			} else if (nodeName.equals("parent")) {
				parent = attr.getNodeValue();
			} else if (nodeName.equals("type")) {
				String value = attr.getNodeValue();
				// Any type other than "link" clears the flag, so the last type attribute read
				// wins.
				if (value.equals("link"))
					isRelationship = true;
				else
					isRelationship = false;
			} else if (nodeName.equals("propertyname"))
				propertyname = attr.getNodeValue();
			else if (nodeName.equals("propertyValue"))
				propertyValue = attr.getNodeValue();
			else if (nodeName.equals("handlerclass")) 
				customHandleClassName = attr.getNodeValue();				
		}		

		NodeList children = nd.getChildNodes();
		Node child;
		for (j = 0; j < children.getLength(); j++) {
			child = children.item(j);
			if (child.getNodeName().equals("OptionalTarget")) {
				MappingRule mapRule = new MappingRule();
				mapRule.init(child);
				// The key takes this rule's source, not any source attribute on the OptionalTarget
				// child.
				RuleKey key = new RuleKey(source, mapRule.propertyname,mapRule.propertyValue);
				mOptioanlTargetMap.put(key, mapRule);
				optionRulekeyProperty = mapRule.propertyname;
			}else if	(child.getNodeName().equals("PropertyMaps")) {
				HandlePropertyMaps(child);
			}else if (child.getNodeName().equals("RefListInfo")){
				HandleRefListInfo(child);
			}
		}		
	}

	/**
	 * Set the reference list property information
	 * 
	 * @param nd
	 *            the node
	 **/
	private void HandleRefListInfo(Node nd) {
		int j;
		Node attr;
		NamedNodeMap attrs = nd.getAttributes();

		for (j = 0; j < attrs.getLength(); j++) {
			attr = attrs.item(j);
			String nodeName = attr.getNodeName();

			if (nodeName.equals("parentname")) {
				relParentListName = attr.getNodeValue();
			} else if (nodeName.equals("childname")) {
				relChildListName = attr.getNodeValue();
			} else if (nodeName.equals("parentPropName")){
				relParentAttName = attr.getNodeValue();
			} else if(nodeName.equals("childPropName")){
				relChildAttName = attr.getNodeValue();
			}			
		}
	}

	/**
	 * convert the ICSObject to the new ICSObject based on the rule
	 * 
	 * @param rules the mapping rules
	 * @return the mapped ICSObject
	 **/
	@Override
	public ICSObject Transform(ICSObject srcObj, IMappingRules rules) {

		// A source already mapped returns its existing target, so no second target object is built
		// for it.
		if (rules.getTarget(srcObj) !=null)
			return rules.getTarget(srcObj);

		// When an optional rule matches, its result is returned as is, even when null. This rule's
		// own property maps and relationship handling are then skipped.
		if(optionRulekeyProperty != null)
		{
			String sourceType = srcObj.getProperty("CSObjectType");
			String value = srcObj.getProperty(optionRulekeyProperty);			
			IMappingRule optRule = getOptionalRule(sourceType,optionRulekeyProperty,value);
			if (optRule != null) {
				ICSObject ret = optRule.Transform(srcObj, rules);
				// log failed mapping information for node/relationship
				if(optRule!=null && ((MappingRule) optRule).isRelationship && ret==null && rules.getLogManager()!=null){
					String name = srcObj.getProperty("Name");
					if (name != null)
						name = name.replace("\r\n", " "); // make it a single line
					if(StringUtilities.isNullOrEmpty(name))
						rules.getLogManager().add(CSMappingLogManager.CSMappingLogType.WARNING, "Mapping "+source+" to "+((MappingRule) optRule).target+" Failed");
					else
						rules.getLogManager().add(CSMappingLogManager.CSMappingLogType.WARNING, "Mapping "+source+" \""+name+"\" to "+((MappingRule) optRule).target+" Failed");
				}
				return ret;
			}
		}

		// we don't need to do any transform for null target object
		if (target != null && target.equals("null"))
			return null;

		// A rule with no target attribute still gets here and builds an object whose CSObjectType
		// is null.
		CSObject targetObj = new CSObject();
		targetObj.setProperty("CSObjectType", target);
		((CSObject) srcObj).SetNewParent(targetObj, null);
		if (srcObj.isForceSelected()) 
			((ICSObject) targetObj).setProperty("forceSelected", "1");
		
		
		String GUID = srcObj.getProperty("Global_User_ID");
		// The GUID is copied only when it is non-empty; an empty string is not carried over.
		if (GUID != null && GUID.length() > 0)
			((ICSObject) targetObj).setProperty("GUID", GUID);
		
		// the property that is mapped to the ICSObject with the specified name
		if ( !PropertyToObjectMap.isEmpty() ){
			Iterator iter = PropertyToObjectMap.keySet().iterator();
			while ( iter.hasNext()  )
			{
				String propertyName = (String)iter.next();
				String targetName = PropertyToObjectMap.get(propertyName);
				String propValue = srcObj.getProperty(propertyName);
				// Each mapped property becomes a child object named by the property value, which
				// may be null.
				CSObject propObject = new CSObject();
				propObject.setProperty("CSObjectType", targetName);
				propObject.setProperty("name", propValue);				
				targetObj.addChild("UML:Element.ownedElement", propObject);
				propObject.setParent(targetObj);								
			}
		}
		// the property that is mapped to the specified property
		if ( ! PropertyToPropertyMap.isEmpty() ){
			Iterator iter = PropertyToPropertyMap.keySet().iterator();
			while ( iter.hasNext()  ){
				String propertyName = (String)iter.next();
				String targetName = PropertyToPropertyMap.get(propertyName);
				String propValue = srcObj.getProperty(propertyName);
				// A missing source property is written to the target as null.
				targetObj.setProperty(targetName, propValue);				
			}
		}
		// the property that is mapped through the customized handler
		if ( ! PropertyCustomHandlerMap.isEmpty() ){
			Iterator iter = PropertyCustomHandlerMap.keySet().iterator();
			while ( iter.hasNext()  )
			{
				String propertyName = (String)iter.next();
				String propValue = srcObj.getProperty(propertyName);
				String targetName = PropertyCustomHandlerMap.get(propertyName);
				if (targetName == null) continue;

				Class processClass = null;
				processClass = BundleHelperWithCache.getInstance().forNameFromAllBundlesIfNecessary(targetName);

				ICustomHandler handler = null;
				try {
					// A handler needs a public no-argument constructor. If it cannot be created,
					// only this property is skipped.
					handler =(ICustomHandler) processClass.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
					continue;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					continue;
				}

				handler.SetSourceCSObject(srcObj);
				handler.SetTargetCSObject(targetObj);
				handler.SetData(propValue);
				Object retObj = handler.GetOutput(); 
				// Whatever the handler returns is placed under the new target object.
				if (retObj != null)
					((ICSObject)retObj).setParent(targetObj);
			}
		}

		if (isRelationship)
		{			
			try
			{
				String id = srcObj.getProperty("xmi.id");
				// A missing xmi.id gets a fresh one. The same id then becomes the relationship's
				// own id and the entry appended to both ends' reference lists.
				if (id == null || id.length() == 0) id = XMLManip.retrieveDCEID();				
				targetObj.setProperty("xmi.id", id);				
				// Both ends come from the first entry of their lists and must already have
				// targets. If either has none, the link is dropped and null is returned.
				ICSObject parentObj = srcObj.getChildAt(relParentListName, 0);
				parentObj = rules.getTarget(parentObj);
				ICSObject childObj = srcObj.getChildAt(relChildListName, 0);
				childObj = rules.getTarget(childObj);

				if (parentObj == null || childObj == null) return null;			

				//update the parent reference.
				String sourceid = parentObj.getProperty("xmi.id");					
				if (sourceid == null || sourceid.equals("")) 
				{
					sourceid = XMLManip.retrieveDCEID();
					parentObj.setProperty("xmi.id", sourceid);
				}				

				//update the child reference
				String targetid = childObj.getProperty("xmi.id");
				if (targetid == null || targetid.equals("")){
					targetid = XMLManip.retrieveDCEID();
					childObj.setProperty("xmi.id", targetid);
				}

				// Reference lists are space-separated ids. For example, "a1" plus id "r7" gives
				// "a1 r7", and an empty value gives "r7".
				String propvalue = parentObj.getProperty(relParentAttName);		
				if (propvalue != null && !propvalue.equals(""))
					propvalue += " " + id;
				else					
					propvalue = id;
				parentObj.setProperty(relParentAttName, propvalue);

				propvalue = childObj.getProperty(relChildAttName);
				if (propvalue != null && !propvalue.equals(""))
					propvalue += " " + id;
				else
					propvalue = id;
				childObj.setProperty(relChildAttName, propvalue);

				targetObj.setProperty("source", sourceid);
				targetObj.setProperty("target", targetid);
				// The link is owned by its parent end and is stored under that end's owned
				// elements.
				targetObj.setProperty("owner", sourceid);

				
				parentObj.addChild("UML:Element.ownedElement", targetObj);
				targetObj.setParent(parentObj);
				return targetObj;
			}
			catch(Exception e)
			{
				// fall through and return the target object as built so far
			}
		}
		return targetObj;
	}
}
