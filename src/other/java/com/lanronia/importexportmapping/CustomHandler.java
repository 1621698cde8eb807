package com.lanronia.importexportmapping;

/**
 * Custom handler... defaults to doing nothing.
 *
 */
public class CustomHandler implements ICustomHandler {
	//////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////

	/// Pointer to source...
	protected ICSObject source;

	/// Pointer to target (mapped...)...
	protected ICSObject target;

	/// Data string...
	protected String sourceData;

	//////////////////////////////////////////////////////
	// ICustomHandler Implementation
	//////////////////////////////////////////////////////

	/**
	* GetOutput() - override to conduct custom transformation 
	* from source to target insertion into CS object memory model.
	* Returns item to insert to target.
	* 
	* @return null (for simple object insertion), otherwise the created object
	* 
	*/
	public Object GetOutput()
	{
		return null;
	}


	/**
	* SetData(String data) - insert the source data string
	* 
	* @param data - the source data
	* 
	*/	
	public void SetData(String data)
	{
		sourceData = data;
	}

	/**
	* SetSourceCSObject(ICSObject csObj) - insert the source CS Object
	* 
	* @param csObj - CS Object
	* 
	*/	
	public void SetSourceCSObject (ICSObject csObj)
	{
		source = csObj;
	}

	/**
	* SetTargetCSObject(ICSObject targetObj) - insert the target CS Object
	* 
	* @param targetObj - CS Object
	* 
	*/	
	public void SetTargetCSObject(ICSObject targetObj)
	{
		target = targetObj;
	}
}
