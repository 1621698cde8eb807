/*
 * Base ICustomHandler that keeps the data string and source and target objects given through its
 * setters in protected fields for subclasses; GetOutput returns null unless overridden.
 */
package com.lanronia.importexportmapping;

public class CustomHandler implements ICustomHandler
{
	protected String sourceData;
	protected ICSObject source;
	protected ICSObject target;
	
	public CustomHandler()
	{
	}

        /**
                Default implementation that returns null
        **/
        
        public Object GetOutput()
        {
            return null;
        }

        public void SetData(String data)
        {
            sourceData = data;
        }

        public void SetSourceCSObject(ICSObject csObj)
        {
            source = csObj;
        }

        public void SetTargetCSObject(ICSObject targetObj)
        {
            target = targetObj;
        }
	
}
