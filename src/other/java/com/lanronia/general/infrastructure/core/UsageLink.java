/*
 * A usage link between elements that keeps its parent and child CrudUsage values as string
 * attributes under the two key constants. It reports no nature and the Usage link type, and treats
 * the first of its targets as the single target.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.List;

import org.eclipse.core.runtime.Assert;

public class UsageLink extends Link implements IUsageLink
{
	public static final String PARENT_USAGE = "parentUsage";
	public static final String CHILD_USAGE = "childUsage";
	
	public UsageLink()
	{
		super();
	}
	
	@Override
	public CrudUsage getParentUsage()
	{
		// A new CrudUsage is built from the stored attribute string on every call. The setter
		// stores the value's toString form, so this constructor must accept that form for a value
		// to survive the round trip.
		return new CrudUsage(getAttribute(PARENT_USAGE));
	}

	@Override
	public void setParentUsage(CrudUsage usage)
	{
		setAttributeValue(PARENT_USAGE, usage.toString());
	}

	@Override
	public CrudUsage getChildUsage()
	{
		return new CrudUsage(getAttribute(CHILD_USAGE));
	}

	@Override
	public void setChildUsage(CrudUsage usage)
	{
		setAttributeValue(CHILD_USAGE, usage.toString());		
	}

	public Nature getNature()
	{
		return Nature.NATURELESS;
	}
	
	public LinkType getLinkType()
	{
		return LinkType.Usage;
	}
	
	public IElement getTarget()
	{
		List<IElement> targets = super.getTargets();
		// An empty target list fails this Eclipse assertion, which throws AssertionFailedException
		// before get(0) is reached.
		Assert.isTrue(targets.size() > 0);
		return targets.get(0);
	}
	
	@Override
	public String toString()
	{
		return "Usage";
	}
}
