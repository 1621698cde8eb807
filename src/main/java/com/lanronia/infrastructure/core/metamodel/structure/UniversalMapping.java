/*
 * Holds one mapping between two elements and moves it to and from an IMemento. saveState writes
 * the three ids as strings and the two end types as integers, and restoreState reads them back
 * under the same keys. The getters only expose what the last restoreState loaded.
 */
package com.lanronia.infrastructure.core.metamodel.structure;

import org.eclipse.ui.IMemento;

/**
 * A mapping as kept in the workspace file: its own id, and the id and type of each end.
 */
public class UniversalMapping implements IUniversalMapping
{
	/**
	 * saveState and restoreState share these keys, so a saved mapping restores with the same
	 * values.
	 */
	private static final String ATTR_ID = "xmi.id"; //$NON-NLS-1$
	private static final String ATTR_SOURCE = "source"; //$NON-NLS-1$
	private static final String ATTR_TARGET = "target"; //$NON-NLS-1$
	private static final String ATTR_SOURCE_TYPE = "sourceType"; //$NON-NLS-1$
	private static final String ATTR_TARGET_TYPE = "targetType"; //$NON-NLS-1$

	/**
	 * Set only by restoreState. A new instance has null ids and types of 0 until then.
	 */
	private String xmiId;
	private String sourceXMIID;
	private String targetXMIID;
	private int sourceType;
	private int targetType;

	public String getXMIID()
	{
		return xmiId;
	}

	public String getSourceXMIID()
	{
		return sourceXMIID;
	}

	public String getTargetXMIID()
	{
		return targetXMIID;
	}

	public int getSourceType()
	{
		return sourceType;
	}

	public int getTargetType()
	{
		return targetType;
	}

	public void saveState(IMemento memento)
	{
		memento.putString(ATTR_ID, xmiId);
		memento.putString(ATTR_SOURCE, sourceXMIID);
		memento.putString(ATTR_TARGET, targetXMIID);
		memento.putInteger(ATTR_SOURCE_TYPE, sourceType);
		memento.putInteger(ATTR_TARGET_TYPE, targetType);
	}

	/**
	 * A missing type reads as 0.
	 */
	public void restoreState(IMemento memento)
	{
		xmiId = memento.getString(ATTR_ID);
		sourceXMIID = memento.getString(ATTR_SOURCE);
		targetXMIID = memento.getString(ATTR_TARGET);
		Integer type = memento.getInteger(ATTR_SOURCE_TYPE);
		sourceType = type != null ? type.intValue() : 0;
		type = memento.getInteger(ATTR_TARGET_TYPE);
		targetType = type != null ? type.intValue() : 0;
	}
}
