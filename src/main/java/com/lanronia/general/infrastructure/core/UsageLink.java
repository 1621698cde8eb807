package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * This class represents a special Link used to indicate conceptually how a particular CRUD Usage is related to another
 * ESM element, or CRUD Usage.
 * 
 */
public class UsageLink extends Link implements IUsageLink {

	/** The parent usage string. */
	public static final String PARENT_USAGE = "parentUsage"; //$NON-NLS-1$

	/** The child usage string. */
	public static final String CHILD_USAGE = "childUsage"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 */
	public CrudUsage getParentUsage() {
		// Builds a new CrudUsage from the stored attribute on every call. The setter stores
		// usage.toString(), so that text must be what this constructor reads.
		return new CrudUsage(getAttribute(PARENT_USAGE));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setParentUsage(CrudUsage usage) {
		setAttributeValue(PARENT_USAGE, usage.toString());
	}

	/**
	 * {@inheritDoc}
	 */
	public CrudUsage getChildUsage() {
		return new CrudUsage(getAttribute(CHILD_USAGE));
	}

	/**
	 * {@inheritDoc}
	 */
	public void setChildUsage(CrudUsage usage) {
		setAttributeValue(CHILD_USAGE, usage.toString());
	}

	@Override
	public Nature getNature() {
		return Nature.NATURELESS;
	}

	/**
	 * Fixed to Usage, ignoring any linkType attribute the inherited getter would read.
	 */
	public LinkType getLinkType() {
		return LinkType.Usage;
	}

	/**
	 * Gets the target which this link is connected
	 * 
	 * @return target
	 */
	public IElement getTarget() {
		// Requires at least one target, because the assert fails on an empty list. Only the first
		// target is returned.
		List<IElement> targets = super.getTargets();
		Assert.isTrue(targets.size() > 0);
		return targets.get(0);
	}

	/**
	 * String returned when the usage is represented as a String
	 */
	public String toString() {
		return "Usage";
	}
}
