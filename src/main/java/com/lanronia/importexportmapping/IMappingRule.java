package com.lanronia.importexportmapping;

/**
 * One rule converting a source CSObject type into a target CSObject.
 */
public interface IMappingRule
{
	public ICSObject Transform(ICSObject srcObj, IMappingRules rules);
}
