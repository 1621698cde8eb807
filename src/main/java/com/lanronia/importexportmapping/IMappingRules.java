package com.lanronia.importexportmapping;

import java.io.InputStream;

/**
 * The set of rules that maps the CSObjects of one model to the CSObjects of another, and
 * remembers which target each source was mapped to.
 */
public interface IMappingRules
{
	public CSMappingLogManager getLogManager();

	public void addSrcTgt(ICSObject source, ICSObject target);

	public IMappingRule GetMappingRule(String ruleKey);

	public ICSObject getTarget(ICSObject source);

	public void init(InputStream data);

	public void init(String filename);

	public ICSObject MapCSObject(ICSObject source);
}
