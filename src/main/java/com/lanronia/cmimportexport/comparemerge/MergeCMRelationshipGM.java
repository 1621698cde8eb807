/*
 * Adapts a relationship's diagram object, CMRelationshipGM, for compare/merge by exposing its
 * visual formatting as merge properties. getProperty reads values through the diagram object's
 * getters, and getAllPropertyTypes names the nine formatting properties that take part in a merge.
 * setProperty writes a chosen value back only when it differs from the current one. Most writes go
 * through setters, but fill colour, line colour and line style are stored as strings in the
 * object's preference store. A null wrapped object turns reads into an empty string and writes
 * into no-ops.
 */
package com.lanronia.cmimportexport.comparemerge;

import com.lanronia.cmshared.ui.gef.model.CMConnectingObjectGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.comparemerge.core.IObjectType;
import com.lanronia.comparemerge.core.IPropertyType;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreLayer;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;

import java.util.Vector;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class MergeCMRelationshipGM extends MergeCMObjectBase {

	/**
	 * Set by the constructor and null if the constructor received null.
	 */
	protected CMRelationshipGM connectionGM = null;

	public MergeCMRelationshipGM(CMRelationshipGM cmRelationshipGM) {

		connectionGM = cmRelationshipGM;

	}

	/**
	 * Unlike the model-element wrapper, the fallback here is an empty string. It is returned both
	 * for a null object and for a property name with no branch below. NAME is read through
	 * getElement(), so that case needs a non-null element.
	 */
	public Object getProperty(IPropertyType propertyType) {
		Object ret = "";

		if(connectionGM == null)
			return ret;
		
		if (propertyType.getName().equals(TypeMergeProperty.NAME.getName())) {
			ret = connectionGM.getElement().getAttribute("name");
		} else if (propertyType.getName().equals(TypeMergeProperty.XMIID.getName())) {
			ret = connectionGM.getId();
		} else if (propertyType.getName().equals(TypeMergeProperty.FONT.getName())) {
			ret = connectionGM.getFontData();
		} else if (propertyType.getName().equals(TypeMergeProperty.ALIGNMENT.getName())) {
			ret = connectionGM.getAlignment();
		} else if (propertyType.getName().equals(TypeMergeProperty.FONT_COLOR.getName())) {
			ret = connectionGM.getFontColor();
		} else if (propertyType.getName().equals(TypeMergeProperty.JUSTIFICATION.getName())) {
			ret = connectionGM.getJustification();
		} else if (propertyType.getName().equals(TypeMergeProperty.FILL_COLOR.getName())) {
			ret = connectionGM.getFillColor();
		} else if (propertyType.getName().equals(TypeMergeProperty.LINE_COLOR.getName())) {
			ret = connectionGM.getLineColor();
		} else if (propertyType.getName().equals(TypeMergeProperty.ROUTER.getName())) {
			ret = connectionGM.getRouterType();
		} else if (propertyType.getName().equals(TypeMergeProperty.LINESTYLE.getName())) {
			ret = connectionGM.getConnLineStyle();
		} else if (propertyType.getName().equals(TypeMergeProperty.UNIQUEIDENTIFIERVISIBLE.getName())) {
			ret = connectionGM.isUniqueIdentifierVisible();
		}

		return ret;
	}

	public IObjectType getType() {

		return TypeMergeObject.CM_RELATIONSHIP_GM;
	}

	public Object getObject() {
		return connectionGM;
	}


	/**
	 * NAME and XMIID are readable but excluded here, and setProperty has no branch for them, so
	 * they never take part in a merge.
	 */
	public Vector<IPropertyType> getAllPropertyTypes() {
		
		Vector<IPropertyType> types = new Vector<IPropertyType>();

		types.add(TypeMergeProperty.UNIQUEIDENTIFIERVISIBLE);
		types.add(TypeMergeProperty.FONT);
		types.add(TypeMergeProperty.ALIGNMENT);
		types.add(TypeMergeProperty.FONT_COLOR);
		types.add(TypeMergeProperty.FILL_COLOR);
		types.add(TypeMergeProperty.LINE_COLOR);
		types.add(TypeMergeProperty.JUSTIFICATION);
		types.add(TypeMergeProperty.ROUTER);
		types.add(TypeMergeProperty.LINESTYLE);
		return types;
	}

	/**
	 * Each branch casts value to the type its getter returns, so the caller must pass a value of
	 * that type. A value of another type makes the cast throw ClassCastException instead of being
	 * skipped.
	 */
	public void setProperty(IPropertyType type, Object value) {

		if(connectionGM == null)
			return;
		
		if (type.getName().equals(TypeMergeProperty.FONT.getName())) {
			if (isPropertyDifferent(type, (FontData) value)) {
				connectionGM.setFont((FontData) value);
			}
		} else if (type.getName().equals(TypeMergeProperty.ALIGNMENT.getName())) {
			if (isPropertyDifferent(type, (Integer) value)) {
				connectionGM.setAlignment((Integer) value);
			}
		} else if (type.getName().equals(TypeMergeProperty.FONT_COLOR.getName())) {
			if (isPropertyDifferent(type, (Color) value)) {
				connectionGM.setFontColor((Color) value);
			}
		} else if (type.getName().equals(TypeMergeProperty.JUSTIFICATION.getName())) {
			if (isPropertyDifferent(type, (Integer) value)) {
				connectionGM.setJustification((Integer) value);
			}
		} else if (type.getName().equals(TypeMergeProperty.FILL_COLOR.getName())) {
			// Fill colour has no setter call here. The base class's getColorValue turns the colour
			// into a string, which is saved under the SIMPLE_BACKGROUND_COLOR format feature, so
			// the colour takes effect through the preference store.
			if (isPropertyDifferent(type, (Color) value)) {
				Color color = (Color) value;
				String colorString = getColorValue(color);
				String featureName = FormatFeature.SIMPLE_BACKGROUND_COLOR.toString();
				connectionGM.getPreferenceStore().setValue(featureName, colorString);
			}
		} else if (type.getName().equals(TypeMergeProperty.LINE_COLOR.getName())) {
			// Line colour is stored the same way as fill colour, but under the FOREGROUND_COLOR
			// feature.
			if (isPropertyDifferent(type, (Color) value)) {
				Color color = (Color) value;
				String colorString = getColorValue(color);
				String featureName = FormatFeature.FOREGROUND_COLOR.toString();
				connectionGM.getPreferenceStore().setValue(featureName, colorString);
			}
		} else if (type.getName().equals(TypeMergeProperty.ROUTER.getName())) {

			// The comparison uses the kind returned by getRouterType() on both objects rather than
			// the RouterType objects themselves, so only a change of that kind triggers a write.
			RouterType targetType = (RouterType) value;

			if(connectionGM.getRouterType().getRouterType() != targetType.getRouterType()) {
				connectionGM.setRouterType((RouterType) value);
			}
		} else if (type.getName().equals(TypeMergeProperty.LINESTYLE.getName())) {
			ConnectionLineStyle targetType = (ConnectionLineStyle) value;

			// A new style is saved in its toString() form under the LINE_STYLE feature, using the
			// store reached through the CMConnectingObjectGM type. As with the router, the
			// comparison uses getLineStyle() rather than the style objects.
			if( connectionGM.getConnLineStyle().getLineStyle() != targetType.getLineStyle()){
				PreferenceStoreLayer store = ((CMConnectingObjectGM) connectionGM).getPreferenceStore();
				store.setValue(FormatFeature.LINE_STYLE.toString(),  targetType.toString());
			}
		} else if (type.getName().equals(TypeMergeProperty.UNIQUEIDENTIFIERVISIBLE.getName())) {
			
			// Nothing is written when the visibility already matches the requested value.
			Boolean visible = (Boolean)value;
			
			if(connectionGM.isUniqueIdentifierVisible() != visible)
				connectionGM.setUniqueIdentifierVisible(visible);
		}

	}	
}
