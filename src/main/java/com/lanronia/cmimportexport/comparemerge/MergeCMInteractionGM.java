/*
 * MergeCMInteractionGM lets the compare/merge framework read and write the visual properties of
 * one CMInteractionGM connection model. getProperty matches the requested property type by name
 * and reads the value from the model. getAllPropertyTypes lists the properties offered for
 * comparison. setProperty writes a value back when it differs from the current one. Fill and line
 * colours go into the model's preference store as "r,g,b" strings made by getColorValue. The other
 * properties go through the model's own setters.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.ui.gef.model.CMInteractionGM;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.Vector;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class MergeCMInteractionGM extends MergeCMObjectBase 
{
	/**
	 * May be null. getProperty then returns the empty string, but setProperty does not check for
	 * null.
	 */
	protected CMInteractionGM connectionGM = null;
	
	public MergeCMInteractionGM(final CMInteractionGM object)
	{
		connectionGM = object;
		
	}

	@Override
	public Object getProperty(IPropertyType type)
	{
		// The empty string is returned both for a null model and for a property type that matches
		// no branch below.
		Object ret = "";// default empty string
		if(connectionGM == null)
			return ret;
		
		// Types are matched by name rather than by identity, so any IPropertyType with the same
		// name selects the same branch.
		if(type.getName().equals(TypeMergeProperty.NAME.getName()))
		{
			// The name comes from the underlying element's "name" attribute, not from the graphic
			// model.
			ret = connectionGM.getElement().getAttribute("name");
		}
		else if(type.getName().equals(TypeMergeProperty.XMIID.getName()))
		{
			ret = connectionGM.getId();
		}
		else if(type.getName().equals(TypeMergeProperty.FONT.getName()))
		{
			ret = connectionGM.getFontData();
		}
		else if(type.getName().equals(TypeMergeProperty.ALIGNMENT.getName()))
		{
			ret = connectionGM.getAlignment();
		}
		else if(type.getName().equals(TypeMergeProperty.FONT_COLOR.getName()))
		{
			ret = connectionGM.getFontColor();
		}
		else if(type.getName().equals(TypeMergeProperty.JUSTIFICATION.getName()))
		{
			ret = connectionGM.getJustification();
		}
		else if(type.getName().equals(TypeMergeProperty.FILL_COLOR.getName()))
		{
			ret = connectionGM.getFillColor();
		}
		else if(type.getName().equals(TypeMergeProperty.LINE_COLOR.getName()))
		{
			ret = connectionGM.getLineColor();
		}
		else if(type.getName().equals(TypeMergeProperty.ROUTER.getName()))
		{
			ret = connectionGM.getRouterType();
		}
		
		return ret;
	}
	
	public IObjectType getType()
	{
		return TypeMergeObject.CM_INTERACTION_GM;
	}

	@Override
	public Object getObject() {
		return connectionGM;
	}

	/**
	 * NAME and XMIID can be read through getProperty but are left out here, so only the seven
	 * visual properties are offered for comparison. A new Vector is built on each call.
	 */
	public Vector<IPropertyType> getAllPropertyTypes() {
		Vector<IPropertyType> types = new Vector<IPropertyType>();
		types.add(TypeMergeProperty.FONT);
		types.add(TypeMergeProperty.ALIGNMENT);
		types.add(TypeMergeProperty.FONT_COLOR);
		types.add(TypeMergeProperty.FILL_COLOR);
		types.add(TypeMergeProperty.LINE_COLOR);
		types.add(TypeMergeProperty.JUSTIFICATION);
		types.add(TypeMergeProperty.ROUTER);
		return types;
	}
	
	public void setProperty(IPropertyType type, Object value)
	{
		if(type.getName().equals(TypeMergeProperty.FONT.getName()))
		{
			// The cast runs before the comparison, so a value of the wrong class throws
			// ClassCastException.
			if(isPropertyDifferent(type, (FontData)value))
				this.connectionGM.setFont((FontData)value);
		}
		else if(type.getName().equals(TypeMergeProperty.ALIGNMENT.getName()))
		{
			if(isPropertyDifferent(type, (Integer)value))
				this.connectionGM.setAlignment((Integer)value);
		}
		else if(type.getName().equals(TypeMergeProperty.FONT_COLOR.getName()))
		{
			if(isPropertyDifferent(type, (Color)value))
				this.connectionGM.setFontColor((Color)value);
		}
		else if(type.getName().equals(TypeMergeProperty.JUSTIFICATION.getName()))
		{
			if(isPropertyDifferent(type, (Integer)value))
				this.connectionGM.setJustification((Integer)value);
		}
		else if(type.getName().equals(TypeMergeProperty.FILL_COLOR.getName()))
		{
			// Fill colour is not set through a setter. It is stored under the
			// SIMPLE_BACKGROUND_COLOR feature key, e.g. Color(255,0,0) is stored as "255,0,0".
			if(isPropertyDifferent(type,(Color)value))
			{
				Color color = (Color)value;
				String colorString = getColorValue(color);
				String featureName = FormatFeature.SIMPLE_BACKGROUND_COLOR.toString();
				connectionGM.getPreferenceStore().setValue(featureName,colorString);
			}
		}
		else if(type.getName().equals(TypeMergeProperty.LINE_COLOR.getName()))
		{
			if(isPropertyDifferent(type,(Color)value)) 
			{
				Color color = (Color)value;
				String colorString = getColorValue(color);
				// Line colour uses the same scheme, under the FOREGROUND_COLOR key.
				String featureName = FormatFeature.FOREGROUND_COLOR.toString();
				connectionGM.getPreferenceStore().setValue(featureName,colorString);
			}	
		}
		else if(type.getName().equals(TypeMergeProperty.ROUTER.getName()))
		{
			RouterType targetType = (RouterType)value;
			// The router is not checked with isPropertyDifferent. It compares the nested
			// getRouterType() values with != and sets the value only when they differ.
			if(connectionGM.getRouterType().getRouterType() != targetType.getRouterType())
				connectionGM.setRouterType((RouterType)value);
		}
		
		
	}
	
	
}
