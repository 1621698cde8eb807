/*
 * Text shape model built on ShapeGM, with a wider default size of 152 by 50. Vertical alignment is
 * switched off. Line transparency is read from the LINE_TRANSPARENCY format feature.
 */
package com.lanronia.general.ui.shapes.gef.model;

import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

/**
 * Text shape.
 */
public class ShapeTextGM extends ShapeGM implements ILineTransparent {
    /**
     * Constructor.
     */
	public ShapeTextGM() {
        super(152, 50);
    }
	
	@Override
	public boolean isEnableVerticalAlignment() {
	    // This overrides ShapeGM, which returns true.
	    return false;
	}

	@Override
	public boolean isLineTransparent() {
		return getFeatureStore().getBoolean(FormatFeature.LINE_TRANSPARENCY);
	}
}
