/*
 * Node model for a shape in the diagram. Preferences come from the Nature.BP application, and
 * vertical alignment is enabled. The border style and transparency are read from the element's
 * feature store. A stored line style that does not name a ConnectionLineStyle constant falls back
 * to Solid.
 */
package com.lanronia.general.ui.shapes.gef.model;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.model.ElementNodeGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

public class ShapeGM extends ElementNodeGM implements ITransparent {

    /**
     * Constructor.
     */
    public ShapeGM() {
        // With no arguments, a shape starts at 50 by 50.
        this(50, 50);
    }
    
    public ShapeGM(int width, int height) {
        super(width,height);
    }

    protected IApplicationPlugin getPreferencePlugin() {
        //to get the preferences specified from this plug-in (that uses this GraphicalModel)
        return UiProductHelper.getApplication(Nature.BP);
    }
    
    public boolean isEnableVerticalAlignment() {
        return true;
    }
    
    /**
	 * Return the border style.
	 * 
	 * @return the border style
	 */
    public ConnectionLineStyle getBorderStyle() {
        try {
			// The stored LINE_STYLE string is matched to a ConnectionLineStyle constant by its
			// exact name.
			return ConnectionLineStyle.valueOf(getFeatureStore().getString(FormatFeature.LINE_STYLE));
		} catch (IllegalArgumentException e) {
			// An unrecognised name makes valueOf throw IllegalArgumentException, so Solid is used
			// as the default.
			return ConnectionLineStyle.Solid;
		}
    }

	@Override
	public boolean isTransparent() {
		// Transparency is read from the TRANSPARENCY format feature each time, not cached.
		return getFeatureStore().getBoolean(FormatFeature.TRANSPARENCY);
	}
}
