package com.lanronia.importexportmapping;

/**
 * Handler named in a mapping rule that turns one source property into target data.
 */
public interface ICustomHandler
{
	public Object GetOutput();

	public void SetData(String data);

	public void SetSourceCSObject(ICSObject csObj);

	public void SetTargetCSObject(ICSObject targetObj);
}
