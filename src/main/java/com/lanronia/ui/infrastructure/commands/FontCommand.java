/*
 * Builds a font-name change for one or more diagram elements. The base class calls
 * calculateFontData for each element, and this class returns that element's current font data with
 * only the name replaced.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.FontData;

public class FontCommand extends FormattingCommand {

    /**
     * Constructor.
     *
     */
    public FontCommand (BaseGM gm, String newFont) {
        this(Collections.singletonList(gm), newFont);
    }

    /**
     * Constructor.
     *
     */    
    public FontCommand (List<BaseGM> elements, String newFont) {
        super(elements, newFont);
        setLabel("Change Font");
    }

	@Override
	protected FontData calculateFontData(BaseGM gm, Object newValue) {
		FontData existingFD = gm.getFeatureStore().getFontData(FormatFeature.FONT);  			
		FontData newFD = gm.getFeatureStore().getFontData(FormatFeature.FONT);
		
		// The name is set only when it differs, so size and style are kept; for example, Arial 10
		// bold changed to Courier gives Courier 10 bold.
		if (! existingFD.getName().equals(newValue))
		{
			newFD.setName((String)newValue);
		}

		return newFD;
	}

	@Override
	protected Object calculateNewValue(BaseGM gm) {
		return null;
	}

}
