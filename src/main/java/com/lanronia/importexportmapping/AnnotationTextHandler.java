/*
 * Wraps non-empty source text, other than a bare pair of double quotes, in a tagged-value text
 * object and attaches it to the target's comment-body list.
 */
package com.lanronia.importexportmapping;

public class AnnotationTextHandler extends CustomHandler
{
	public Object GetOutput()
	{
		ICSObject csObject = null;
		
		if(sourceData != null && sourceData.length() > 0 && !sourceData.equals("\"\""))
		{
			csObject = new CSObject();
	        csObject.setProperty("CSObjectType", "CONVERT_TAGGEDVALUE_TEXT");
			csObject.setProperty("data", sourceData);
	        csObject.setParent(null);
	        target.addChild("UML:Comment.body", csObject);
		}
		// The object is attached to the target as a side effect, and the method returns null on
		// every path.
		return null;
	}
}
