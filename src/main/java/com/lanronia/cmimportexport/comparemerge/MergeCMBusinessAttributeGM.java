/*
 * Adapts a CMBusinessAttributeGM to compare/merge, covering its formatting: font, alignment,
 * justification, and font, fill and line colors. getProperty and setProperty pick a branch by the
 * property type's name. NAME, read from the underlying element's name attribute, and XMIID can be
 * read, but they are not in getAllPropertyTypes and setProperty does not write them. Fill and line
 * colors are written as strings into the object's preference store under format feature keys,
 * while the other properties use direct setters.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.comparemerge.core.IDependency;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Vector;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class MergeCMBusinessAttributeGM extends MergeCMObjectBase
{

	/**
	 * The wrapped object. getProperty returns an empty string when it is null, but setProperty
	 * does not check for null.
	 */
	protected CMBusinessAttributeGM	cmBusinessAttributeGM	= null;

	public IObjectType getType()
	{
		return TypeMergeObject.CM_BUSINESS_ATTRIBUTE_GM;
	}

	@Override
	public Object getProperty(IPropertyType propertyType)
	{
		// Property types not matched below fall through with this empty string.
		Object ret = "";

		if (cmBusinessAttributeGM == null)
			return ret;

		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getElement().getAttribute("name");
		}
		else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getId();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.FONT.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getFontData();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.ALIGNMENT.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getAlignment();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.FONT_COLOR.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getFontColor();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.JUSTIFICATION.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getJustification();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.FILL_COLOR.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getFillColor();
		}
		else if (propertyType.getName().equals(TypeMergeProperty.LINE_COLOR.getName()))
		{
			// $IgnoreWarning
			ret = cmBusinessAttributeGM.getLineColor();
		}

		return ret;
	}

	/**
	 * Keeps the given object as is; nothing is copied or checked.
	 */
	public MergeCMBusinessAttributeGM(CMBusinessAttributeGM cmBusinessAttributeGM)
	{
		this.cmBusinessAttributeGM = cmBusinessAttributeGM;
	}

	public void initDependency(IDependency dependency)
	{
	}

	@Override
	public Object getObject()
	{
		return cmBusinessAttributeGM;
	}

	/**
	 * Only formatting properties are listed for comparison.
	 */
	public Vector<IPropertyType> getAllPropertyTypes()
	{
		Vector<IPropertyType> types = new Vector<IPropertyType>();
		types.add(TypeMergeProperty.FONT);
		types.add(TypeMergeProperty.ALIGNMENT);

		types.add(TypeMergeProperty.FONT_COLOR);
		types.add(TypeMergeProperty.FILL_COLOR);
		types.add(TypeMergeProperty.LINE_COLOR);

		types.add(TypeMergeProperty.JUSTIFICATION);

		return types;
	}

	public void setProperty(IPropertyType type, Object value)
	{
		// Values are cast without instanceof checks, so a value of another type throws
		// ClassCastException. Each write happens only when isPropertyDifferent returns true for
		// the value.
		if (type.getName().equals(TypeMergeProperty.FONT.getName()))
		{
			if (isPropertyDifferent(type, (FontData) value))
			{
				// $IgnoreWarning
				cmBusinessAttributeGM.setFont((FontData) value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.ALIGNMENT.getName()))
		{
			if (isPropertyDifferent(type, (Integer) value))
			{
				// $IgnoreWarning
				cmBusinessAttributeGM.setAlignment(((Integer) value).intValue());
			}
		}
		else if (type.getName().equals(TypeMergeProperty.FONT_COLOR.getName()))
		{
			if (isPropertyDifferent(type, (Color) value))
			{
				// $IgnoreWarning
				cmBusinessAttributeGM.setFontColor((Color) value);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.JUSTIFICATION.getName()))
		{
			if (isPropertyDifferent(type, (Integer) value))
			{
				// $IgnoreWarning
				cmBusinessAttributeGM.setJustification(((Integer) value).intValue());
			}
		}
		else if (type.getName().equals(TypeMergeProperty.FILL_COLOR.getName()))
		{
			if (isPropertyDifferent(type, (Color) value))
			{
				Color color = (Color) value;
				// The fill color is turned into a string by getColorValue and stored under the
				// SIMPLE_BACKGROUND_COLOR feature key, not through a setter.
				String colorString = getColorValue(color);

				String featureName = FormatFeature.SIMPLE_BACKGROUND_COLOR.toString();

				// $IgnoreWarning
				cmBusinessAttributeGM.getPreferenceStore().setValue(featureName, colorString);
			}
		}
		else if (type.getName().equals(TypeMergeProperty.LINE_COLOR.getName()))
		{
			if (isPropertyDifferent(type, (Color) value))
			{
				Color color = (Color) value;
				String colorString = getColorValue(color);
				// The line color uses the same string conversion, stored under the
				// FOREGROUND_COLOR feature key.
				String featureName = FormatFeature.FOREGROUND_COLOR.toString();

				// $IgnoreWarning
				cmBusinessAttributeGM.getPreferenceStore().setValue(featureName, colorString);
			}
		}
	}

}
