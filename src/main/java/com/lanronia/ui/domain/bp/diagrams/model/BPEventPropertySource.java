package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.ui.domain.bp.diagrams.figures.EventFlow;
import com.lanronia.ui.domain.bp.diagrams.figures.EventType;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * An IPropertySource exposing the flow and type of an event.
 */
public class BPEventPropertySource implements IPropertySource
{
	public static final String ID_FLOW = "flow"; //$NON-NLS-1$
	public static final String ID_TYPE = "type"; //$NON-NLS-1$

	// Property descriptors cached per event flow, indexed by the flow's ordinal.
	protected static volatile ArrayList<IPropertyDescriptor []> descriptors = null;
	static {
		// The list must hold one null slot per EventFlow constant up front, so that get and set by
		// ordinal work before any descriptors are built.
		int iSize = EventFlow.values().length;
		descriptors = new ArrayList<>(iSize);
		for (int i=0; i < iSize; i++)
		{
			descriptors.add(i, null);
		}
	}
	
	private EventFlow flow = null;
	private EventType type = null;

	public BPEventPropertySource(String strFlow, String strType)
	{
		// Both names must match enum constants exactly. An unknown name throws
		// IllegalArgumentException and a null name throws NullPointerException.
		flow = EventFlow.valueOf(strFlow);
		type = EventType.valueOf(strType);
	}
	
	public Object getEditableValue() {
		StringBuilder builder = new StringBuilder(flow.toString());
		builder.append(", "); //$NON-NLS-1$
		builder.append(type.toString());
		return builder.toString();
	}

	public Object getPropertyValue(Object propName)
	{
		return getPropertyValue((String)propName);
	}
	
	public Integer getPropertyValue(String propName)
	{
		// Item indexes are returned because the combo-box descriptors work with them: the flow's
		// ordinal, and the type's index in the flow's types (-1 when the flow does not allow it).
		// Any other id gives null.
		if (ID_FLOW.equals(propName))
			return flow.ordinal();
		if (ID_TYPE.equals(propName))
			return Arrays.asList(flow.getTypes()).indexOf(type);
		return null;
	}

	public void setPropertyValue(Object propName, Object value)
	{
		setPropertyValue((String)propName, value);
	}
	
	public void setPropertyValue(String propName, Object value)
	{
		if (ID_FLOW.equals(propName))
		{
			// The value must be an Integer from 0 to values().length - 1. Any other value throws a
			// ClassCastException or an index exception.
			flow = EventFlow.values()[((Integer)value).intValue()];
		}
		if (ID_TYPE.equals(propName))
		{
			type = flow.getTypes()[((Integer)value).intValue()]; 
		}
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	public IPropertyDescriptor [] getPropertyDescriptors()
	{
		int iFlow = flow.ordinal();
		// Descriptors are built once per flow and shared by all instances, because the type
		// choices depend only on the flow.
		if (descriptors.get(iFlow) == null)
		{
			ComboBoxPropertyDescriptor descriptor = new ComboBoxPropertyDescriptor(ID_FLOW, ID_FLOW, EventFlow.toArray());
			String [] types = EventType.toArray(flow.getTypes());
			ComboBoxPropertyDescriptor descriptor1 = new ComboBoxPropertyDescriptor(ID_TYPE, ID_TYPE, types);
			descriptors.set(iFlow, new IPropertyDescriptor [] { descriptor, descriptor1});
		}
		return descriptors.get(iFlow);
	}

	public void resetPropertyValue(Object propName)
	{
	}

	public boolean isPropertySet(Object propName)
	{
		// Only these two ids are reported as set, and resetPropertyValue leaves every value
		// unchanged.
		if (propName instanceof String &&
			(ID_FLOW.equals(propName)  || ID_TYPE.equals(propName)))
			return true;
		return false;
	}

	@Override
	public String toString()
	{
		return new StringBuilder("(").append(flow).append(",").append(type).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}
