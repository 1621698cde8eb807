/*
 * Wraps the handler's data string as a "documentation" tagged value under the target's
 * "UML:Element.ownedElement" list and returns it. It returns null for null, empty or exactly two
 * double-quote characters.
 */
package com.lanronia.importexportmapping;

/**
 * <h1>DefinitionHandler class</h1>
 * 
 * Handles creation of documentation
 * 
 */
public class DefinitionHandler extends CustomHandler {
	@Override
	public Object GetOutput() {
		ICSObject defObject = null;
		if (sourceData != null && sourceData.length() > 0 && !sourceData.equals("\"\""))
		{
			defObject = new CSObject();		
			defObject.setProperty("CSObjectType" ,"TaggedValue");		
			defObject.setProperty("name" ,"documentation");		
			// Flag 1 marks the tagged value selected, so convert processes it.
			defObject.enableFlag(1, true);

			ICSObject textObject = new CSObject();		
			textObject.setProperty("CSObjectType" ,"CONVERT_TAGGEDVALUE_TEXT");		
			textObject.setProperty("data" ,sourceData);
			textObject.setParent(defObject);
			defObject.addChild("UML:TaggedValue.dataValue", textObject);

			target.addChild("UML:Element.ownedElement",defObject);
			defObject.setParent(target);
		}
		return defObject;
	}
}
