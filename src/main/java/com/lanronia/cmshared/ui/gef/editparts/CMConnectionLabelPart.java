package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.gef.model.CMLabelType;
import com.lanronia.general.ui.gef.editparts.MultipleLabelPart;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import org.eclipse.ui.IActionFilter;

/**
 * The controller for the connection label
 */
public abstract class CMConnectionLabelPart<T extends CMConnectingObjectPart> extends
				MultipleLabelPart<T, CMLabelType>
{
	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(Class)
	 * Gives access to labels
	 * @param key the key to find the appropriate return object
	 * @return the requested object
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class key)
	{
		// A new filter is created on each request.
		if (key == IActionFilter.class)
			return new IActionFilter()
			{
				public boolean testAttribute(Object target, String name, String value)
				{
					// The "show" attribute matches only the value "label"; every other attribute
					// always matches.
					if (name.equals("show"))
						return value.equals("label") ? true : false;
					return true;
				}
			};
		// Lets label actions reach the owning connection through the adapter.
		if (key == CMConnectingObjectPart.class)
			return getConnectionPart();
		return super.getAdapter(key);
	}


	/**
	 * Gets the connection part from the diagram
	 * 
	 * @return the connection part 
	 */
	public CMConnectingObjectPart getConnectionPart()
	{
		// The referencing part must be a CMConnectingObjectPart, or the cast fails.
		return (CMConnectingObjectPart) getReferencingEditPart();
	}


	/**
	 * Gets the specific type of the label in question.  This should always return a valid type.
	 * 
	 * @return CMLabelType type of this label part 
	 */
	@Override
	public CMLabelType getLabelType()
	{
		LabelGM labelGM = (LabelGM) getModel();
		CMConnectingObjectPart connPart = getConnectionPart();
		// The type comes from the label's index in the connection's label list.
		return connPart.getLabelType(labelGM);
	}


	/**
	 * Gets the appropriate visibility action ID for this label type, which is 
	 * retrieved from the connection
	 * 
	 * @return the String action ID for visibility, or null if there is none
	 */
	public String getVisibilityActionId()
	{
		LabelGM labelGM = (LabelGM) getModel();
		CMConnectingObjectPart referencingPart = getConnectionPart();
		CMLabelType labelType = referencingPart.getLabelType(labelGM);
		return labelType.getVisibilityActionId();
	}

}
