package com.lanronia.general.infrastructure.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Relationship;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;

/**
 * Logical Model Domain <b>requirement</b>
 * 
 *
 */
public class Domain extends NamedElement implements IDomain
{
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IDomain#getDataType()
	 */
	public DataTypeEnum getDataType()
	{
		// The data type is read from the datatype attribute, with IDomain as the conversion
		// context.
		return DataTypeEnum.convertStringToDataType(getAttributeValue("datatype"), IDomain.class);		//$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IDomain#getScale()
	 */
	public int getScale()
	{
		// Scale is 0 when the data type takes no scale, whatever value is stored. For example, a
		// stored scale of 2 on such a type reads as 0.
		return getDataType().isValidForScale() ? getAttributeValueInt("scale") : 0;		//$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IDomain#getWidth()
	 */
	public int getWidth()
	{
		// Width is 0 when the data type takes no width, whatever value is stored.
		return getDataType().isValidForWidth() ? getAttributeValueInt("width") : 0;		//$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IDomain#getOptionality()
	 */
	public Optionality getOptionality()
	{
		// Unlike the data type, optionality is converted with Domain as the context class.
		return Optionality.convertStringToOptionality(getAttributeValue("optionality"), Domain.class);		//$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBindable#isEnforceOptionality()
	 */
	public boolean isEnforceOptionality()
	{
		// The enforcement flags pass true as the default for an unset attribute.
		return getBooleanAttributeValue("enforceOptionality", true);		//$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBindable#isEnforceDataType()
	 */
	public boolean isEnforceDataType()
	{
		return getBooleanAttributeValue("enforceDataType", true);		//$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBindable#isEnforceWidthAndScale()
	 */
	public boolean isEnforceWidthAndScale()
	{
		return getBooleanAttributeValue("enforceWidthAndScale", true);		//$NON-NLS-1$
	}
		
	/* (non-Javadoc)
	 * @see com.lanronia.general.infrastructure.core.IBindable#getOutgoingBinding()
	 */
	public IBinding getOutgoingBinding()
	{
		// A domain may own at most one binding. A second binding fails the Assert. With none, null
		// is returned.
		ETArrayList<IBinding> bindings = new ETArrayList<IBinding>(getElements(), IBinding.class);
		Assert.isTrue(bindings.size() <= 1);
		
		return bindings.size() == 0 ? null : bindings.get(0);
	}
	
	public String getGuid()
	{
		return getAttribute("GUID");
	}
	
	/**
	 * Override - passes on the selected status to it's child owned elements.
	 */
	public void setSelectedForCopy(boolean selected)
	{
		// The flag is set before the check reads it. Unlike BusinessElement, no incoming binding
		// is selected here.
		mSelectedforcopy = selected;
		if (getSelectedForCopy())
		{
			CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements().addIfNotInList(this);
		}
		
		// Need to pass on the selection status to all owned children of this element
		Set ownerList = getOwnerListMap().keySet(); 
		for (Iterator iter = ownerList.iterator(); iter.hasNext();) 
		{ 
			String childOwnerName = (String)iter.next(); 
			List childList = (List)getOwnerListMap().get(childOwnerName); 
			for (int j = 0; j < childList.size(); j++) 
			{ 
				IVersionableElement childElement = (IVersionableElement)childList.get(j);
				
				// We need to Scan down binding relationships
				if (!(childElement instanceof Relationship) || (childElement instanceof Binding))
				{
					childElement.setSelectedForCopy(selected);				
				}		
			}
		}
	}
	
	@Override
	public IVersionableElement restorePastedChildState(IElementMemento childMemento)
	{
		// Returns null when there is no memento or it does not create a versionable element.
		IVersionableElement childElement = null;
		
		if (childMemento == null)
		{
			return childElement;
		}
		
		Object data = childMemento.createObject();
		
		if (data == null || !(data instanceof IVersionableElement))
		{
			return childElement;
		}
		
		childElement = (IVersionableElement)data;

		// Pasted targets are attached to this domain's outgoing binding, which must exist at this
		// point. Only the first target attribute is processed.
		if (data instanceof Binding)
		{
			// Update any required properties of the binding e.g. targets of the binding need to
			// be updated with decoded referenced element ID's to update the new paste data properly.

			Binding binding = (Binding)getOutgoingBinding();

			for (int propertyIndex = 0; propertyIndex < childMemento.getAttributeCount(); propertyIndex++ )
			{
				ETPairT thePair = childMemento.getAttributeAt(propertyIndex);
				if (thePair != null)
				{
					if (!thePair.getParamOne().equals("target"))
						continue;

					List<IBindingTarget> targets = binding.pasteBindingTargetProp((String)thePair.getParamTwo());
					for (IBindingTarget target : targets)
					{
						// set the binding destination override update properties
						ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "datatype", isEnforceDataType()));
						// Width and scale are sent as one combined width_scale property, governed
						// by a single enforcement flag.
						ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "width_scale", isEnforceWidthAndScale()));
						ETCommandManager.getInstance().execute(target.getPropertyOverrideUpdateCommand(this, "optionality", isEnforceOptionality()));							
					}
					break;
				}
			}		
		}
		else
		{
			// call default rebuild processing for all relationships that do not involve binding aspects.
			super.restorePastedChildState(childMemento);
		}

		return childElement;	
	}	
}
