/*
 * Adapts a CMBusinessAttribute to the compare/merge framework, so that its properties can be read
 * and written by property type. getProperty and setProperty both pick a branch by comparing the
 * requested type's name with TypeMergeProperty names. getAllPropertyTypes lists the properties
 * offered for comparison, and getObject exposes the wrapped attribute. The sequence number is the
 * attribute's 1-based position among the business attributes under its owner, and setting it
 * reorders the owner's children.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cdm.infrastructure.core.CDMUniqueNameGenerator;
import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.general.ui.commands.DeleteTargetsFromBindingCommand;
import com.lanronia.general.ui.tools.BindingCommandTool;
import com.lanronia.general.ui.tools.BindingResponseOption;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.util.List;
import java.util.Vector;

import org.eclipse.gef.commands.Command;

//$IgnoreWarning
public class MergeCMBusinessAttribute extends MergeCMObjectBase
{

	/**
	 * The wrapped attribute, set by the constructor; while it is null, getProperty returns an
	 * empty string and setProperty does nothing.
	 */
	protected CMBusinessAttribute	cmBusinessAttribute		= null;

	public IObjectType getType()
	{
		return TypeMergeObject.CM_BUSINESS_ATTRIBUTE;
	}

	@Override
	public Object getProperty(IPropertyType propertyType)
	{
		// A null attribute and any property type not matched below both yield this empty string.
		Object ret = "";

		if (cmBusinessAttribute == null)
			return ret;

		// Property types are matched by their names, not by object identity, so any IPropertyType
		// whose name equals a TypeMergeProperty name is handled the same way.
		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName()))
		{
			ret = cmBusinessAttribute.getName();

		}
		else if (propertyType.getName().equals(TypeMergeProperty.GUID.getName()))
		{

			ret = cmBusinessAttribute.getAttribute("GUID");
		}
		else if (propertyType.getName().equals(TypeMergeProperty.UNIQUEIDENTIFIER.getName()))
		{

			ret = cmBusinessAttribute.getAttribute("uniqueIdentifier");
		}
		else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName()))
		{

			ret = cmBusinessAttribute.getXMIID();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.BOUND_BINDABLE.getName()))
		{

			// $IgnoreWarning
			ret = cmBusinessAttribute.getBoundBusinessElement();
			// A bound business element takes priority, and the bound domain is reported only when
			// no business element is bound.
			if (ret == null)
			{
				// $IgnoreWarning
				ret = cmBusinessAttribute.getBoundDomain();
			}
		}
		else if (propertyType.getName().equals(TypeMergeProperty.DATATYPE.getName()))
		{
			// When reading the data type throws IllegalArgumentException, the stack trace is
			// printed and DataTypeEnum.None is returned, so the comparison can go on.
			try
			{
				// $IgnoreWarning
				ret = cmBusinessAttribute.getDataType();
			}
			catch (IllegalArgumentException e)
			{
				ret = DataTypeEnum.None;
				e.printStackTrace();
			}
		}
		else if (propertyType.getName().equals(TypeMergeProperty.OPTIONALITY.getName()))
		{

			// $IgnoreWarning
			ret = cmBusinessAttribute.getOptionality();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.DESCRIPTION.getName()))
		{

			// $IgnoreWarning
			ret = cmBusinessAttribute.getDocumentation();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.NOTES.getName()))
		{

			// $IgnoreWarning
			ret = cmBusinessAttribute.getNote();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.WIDTH.getName()))
		{

			// $IgnoreWarning
			ret = cmBusinessAttribute.getWidth();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.SCALE.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttribute.getScale();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.SEQUENCE_NUMBER.getName()))
		{
			// Only CMBusinessAttribute children are counted, in the owner's child order and
			// starting at 1. For children [entity, attrA, attrB], attrB yields 2. If the attribute
			// is not among the children, the result stays 0.
			IVersionableElement owner = cmBusinessAttribute.getOwner();
			int currSeqNo = 0;
			int retAttrSeqNo = 0;

			List children = owner.getChildren();
			for (Object o : children)
			{
				if (!(o instanceof IElement))
					continue;

				if (o instanceof CMBusinessAttribute)
				{
					++currSeqNo;

					if (o == cmBusinessAttribute)
					{
						retAttrSeqNo = currSeqNo;
						break;
					}
				}
			}

			// we don't want the real sequence number, rather the count for this type
			ret = new Integer(retAttrSeqNo);
		}

		return ret;
	}

	public void setProperty(IPropertyType type, Object value)
	{
		if (cmBusinessAttribute == null)
			return;

		if (type.getName().equals(TypeMergeProperty.NAME.getName()))
		{
			// The current name is replaced first, and only then is a unique name derived from
			// value. The stored name can therefore differ from value when a sibling already uses
			// it.
			if (value instanceof String && isPropertyDifferent(type, (String) value))
			{

				// $IgnoreWarning
				cmBusinessAttribute.setName("%@%#%$");
				String name = getUniqueAttrName((String) value, cmBusinessAttribute);
				cmBusinessAttribute.setName(name);

			}

		}
		else if (type.getName().equals(TypeMergeProperty.DATATYPE.getName()))
		{

			// The data type is stored under the datatype attribute as the enum constant's name.
			if (value instanceof DataTypeEnum && isPropertyDifferent(type, (DataTypeEnum) value))
			{

				// $IgnoreWarning
				cmBusinessAttribute.setAttributeValue("datatype", ((DataTypeEnum) value).name());
			}

		}
		else if (type.getName().equals(TypeMergeProperty.GUID.getName()))
		{
			// GUID, uniqueIdentifier and optionality are written whenever the value has the
			// expected type, without an isPropertyDifferent check.
			if (value instanceof String)
			{
				// $IgnoreWarning
				cmBusinessAttribute.setAttribute("GUID", (String) value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.UNIQUEIDENTIFIER.getName()))
		{
			if (value instanceof String)
			{
				// $IgnoreWarning
				cmBusinessAttribute.setAttribute("uniqueIdentifier", (String) value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.BOUND_BINDABLE.getName()))
		{
			if (value instanceof IBindable)
			{
				// $IgnoreWarning
				IBindable bindable = cmBusinessAttribute.getBoundBusinessElement();
				if (bindable == null)
				{
					// $IgnoreWarning
					cmBusinessAttribute.getBoundDomain();
				}

				// The switch-binding command runs unless the bound business element is the very
				// object passed in. It is executed through the shared ETCommandManager instance.
				if (!(bindable != null && bindable == value))
				{
					Command cmd = BindingCommandTool.createSwitchBindingCommand((IBindable) value,
							new BindingValidationResponse(BindingResponseOption.AddBind), cmBusinessAttribute,
							"Change Bound Business Element");
					// $IgnoreWarning
					ETCommandManager.getInstance().execute(cmd);
				}
			}
			else
			{
				// $IgnoreWarning
				IBindable bindable = cmBusinessAttribute.getBoundBusinessElement();
				// A value that is not an IBindable, null included, leads to unbinding. The
				// business element is checked first, then the domain.
				if (bindable == null)
				{
					// $IgnoreWarning
					bindable = cmBusinessAttribute.getBoundDomain();
				}
				// The incoming binding is removed only when a business element or domain is bound.
				if (bindable != null)
				{
					ETCommandManager.getInstance().execute(
							// $IgnoreWarning
							new DeleteTargetsFromBindingCommand(cmBusinessAttribute.getIncomingBinding(),
									cmBusinessAttribute));
				}
			}
		}
		else if (type.getName().equals(TypeMergeProperty.OPTIONALITY.getName()))
		{
			if (value instanceof Optionality)
			{
				// $IgnoreWarning
				cmBusinessAttribute.setAttributeValue("optionality", ((Optionality) value).name());
			}
		}
		else if (type.getName().equals(TypeMergeProperty.DESCRIPTION.getName()))
		{
			if (value instanceof String && isPropertyDifferent(type, (String) value))
			{
				cmBusinessAttribute.setDocumentation((String) value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.WIDTH.getName()))
		{
			// Width and scale are stored as the decimal string of the Integer value.
			if (value instanceof Integer && isPropertyDifferent(type, (Integer) value))
			{
				// $IgnoreWarning
				cmBusinessAttribute.setAttribute("width", ((Integer) value).toString());
			}
		}
		else if (type.getName().equals(TypeMergeProperty.SCALE.getName()))
		{
			if (value instanceof Integer && isPropertyDifferent(type, (Integer) value))
			{
				// $IgnoreWarning
				cmBusinessAttribute.setAttribute("scale", ((Integer) value).toString());
			}
		}
		else if (type.getName().equals(TypeMergeProperty.NOTES.getName()))
		{
			if (value instanceof String && isPropertyDifferent(type, (String) value))
			{
				// $IgnoreWarning
				cmBusinessAttribute.setNote((String) value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.SEQUENCE_NUMBER.getName()))
		{
			if (value instanceof Integer)
			{
				// desiredSeqNo uses the same 1-based count as getProperty, but here the children
				// are counted by their element type string rather than by instanceof.
				int desiredSeqNo = ((Integer) value).intValue();
				IVersionableElement child = cmBusinessAttribute;
				IVersionableElement insertBefore = null;
				int currSeqNo = 0;

				IVersionableElement owner = cmBusinessAttribute.getOwner();

				List children = owner.getChildren();
				for (Object o : children)
				{
					if (!(o instanceof IElement))
						continue;

					IElement e = (IElement) o;
					String et = e.getElementType();
					if (et.equals("CMBusinessAttribute"))
					{
						++currSeqNo;

						if (currSeqNo == desiredSeqNo)
						{
							insertBefore = e;
							break;
						}
					}
				}

				// reorderChild gets the attribute and the attribute now at the desired position.
				// For example, with attributes [B, A] and value 1 for A, insertBefore is B.
				// Nothing moves when desiredSeqNo is below 1 or above the count, or when the
				// attribute already holds that position.
				if (insertBefore != null && child != insertBefore)
				{
					owner.reorderChild(child, insertBefore);
				}
			}
		}
	}

	/**
	 * getProperty also answers XMIID, which this list leaves out.
	 */
	public Vector<IPropertyType> getAllPropertyTypes()
	{
		Vector<IPropertyType> typeVector = new Vector<IPropertyType>();
		typeVector.add(TypeMergeProperty.NAME);
		typeVector.add(TypeMergeProperty.WIDTH);
		typeVector.add(TypeMergeProperty.SCALE);
		typeVector.add(TypeMergeProperty.UNIQUEIDENTIFIER);
		typeVector.add(TypeMergeProperty.GUID);
		typeVector.add(TypeMergeProperty.DATATYPE);
		typeVector.add(TypeMergeProperty.BOUND_BINDABLE);
		typeVector.add(TypeMergeProperty.OPTIONALITY);
		typeVector.add(TypeMergeProperty.DESCRIPTION);
		typeVector.add(TypeMergeProperty.NOTES);
		typeVector.add(TypeMergeProperty.SEQUENCE_NUMBER);
		return typeVector;
	}

	public MergeCMBusinessAttribute(CMBusinessAttribute businessAttribute)
	{
		cmBusinessAttribute = businessAttribute;
	}

	/**
	 * Registers nothing; business attributes declare no dependencies here.
	 */
	public void initDependency(IDependency dependency)
	{
	}

	@Override
	public Object getObject()
	{
		return cmBusinessAttribute;
	}

	/**
	 * Checks proposedName for uniqueness among the children of the element's owner, passing the
	 * element's type to the generator. If the name is taken and the element is INamed, the
	 * generator's unique name is returned. Otherwise proposedName comes back unchanged, as it also
	 * does when the element type is null or empty.
	 */
	protected String getUniqueAttrName(String proposedName, IElement element)
	{
		if (!StringUtilities.isNullOrEmpty(element.getElementType()))
		{
			CDMUniqueNameGenerator nameGen = new CDMUniqueNameGenerator();
			boolean unique = nameGen.isUniqueNameInParent((IElement) element.getOwner(), // $IgnoreWarning
					element, proposedName, element.getElementType());

			if (!unique)
			{
				// if possible, auto-rename
				if (element instanceof INamed)
				{
					INamed namedElement = (INamed) element;
					proposedName = nameGen.getUniqueName(proposedName, namedElement);
				}
			}
		}
		return proposedName;
	}
}
