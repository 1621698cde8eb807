/*
 * Enumerates the three color kinds with their action id, icon file stem, tooltip, default color
 * and the format feature each one changes. The icon and its mask are loaded from plug-in images
 * named from the stem, and get maps an action id back to its constant.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

public enum ChangeColorActionData {
	BACKGROUND("changeBackgroundColor", "backfill", "Change Fill Color", (RGB)FormatFeature.SIMPLE_BACKGROUND_COLOR.getDefault(), FormatFeature.SIMPLE_BACKGROUND_COLOR),
	FONT("changeFontColor", "fontcolor", "Change Font Color", new RGB(0,0,0), FormatFeature.FONT_COLOR),
	LINE("changeLineColor", "linecolor", "Change Line Color", new RGB(0,0,0), FormatFeature.FOREGROUND_COLOR);
	
	private final String mId;
	private final String mImageFile;
	private final String mToolTip;
	private final RGB mDefaultColor;
	private final FormatFeature mFeature;
	
	private ChangeColorActionData(String id, String imagefile, String tooltip, RGB defaultColor, FormatFeature feature) {
		mId = id;
		mImageFile = imagefile;	
		mToolTip = tooltip;
		mDefaultColor = defaultColor;
		mFeature = feature;
	}

	public String getId() {
		return mId;
	}
	
	/**
	 * Gets the image file
	 * @return
	 */
	private String getImageFile() {
		// For example, the stem backfill gives backfill.bmp here and backfillMask.bmp for the
		// mask.
		return mImageFile + ".bmp";
	}

	/**
	 * Gets the mask file
	 * @return
	 */
	private String getMaskFile() {
		return mImageFile + "Mask.bmp";
	}

	public String getToolTip() {
		return mToolTip;
	}
	
	public RGB getDefaultColor() {
		return mDefaultColor;
	}

	public String getFeature() {
		// Returned as the feature's string form, which ChangeColorAction.run uses as the
		// preference key.
		return mFeature.toString();
	}

	/**
	 * @return the imageData
	 */
	public ImageData getImageData() {
		ImageDescriptor desc = InfrastructurePlugin.getImageDescriptor(getImageFile());
		return desc.getImageData();
	}
	
	/**
	 * @return the maskData
	 */
	public ImageData getMaskData() {
		ImageDescriptor desc = InfrastructurePlugin.getImageDescriptor(getMaskFile());
		// The mask is optional: when no descriptor is found, this returns null.
		if (desc == null) return null;
		return desc.getImageData();
	}
	

	public static ChangeColorActionData get(String id) {
		for (ChangeColorActionData data : ChangeColorActionData.values()) {
			// Linear search over the constants; an unknown or null id returns null.
			if (data.mId.equals(id)) return data;
		}
		return null;
	}

}
