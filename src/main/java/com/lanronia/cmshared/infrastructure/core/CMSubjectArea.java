/*
 * A CM root type that can also hand out one optional mapping, taken from its own child elements.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.infrastructure.core.IMapping;

import org.eclipse.core.runtime.Assert;

public class CMSubjectArea extends CMRootType implements ICMSubjectArea, IMapable
{
	public CMSubjectArea()
	{
	}
	
	public IMapping getMapping()
	{
		ETArrayList<IMapping> mappings = new ETArrayList<IMapping>(this.getElements(), IMapping.class);
		
		// A second mapping child fails this assertion; when there is no mapping child, null is
		// returned instead.
		Assert.isTrue(mappings.size() <= 1);
		return mappings.size() == 0 ? null : mappings.get(0);
	}
	
}
