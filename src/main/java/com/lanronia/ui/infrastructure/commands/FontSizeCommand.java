/*
 * Builds a font-size change whose size arrives as text; for each element, the current font data is
 * returned with only its height replaced.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.FontData;

public class FontSizeCommand extends FormattingCommand {
    /**
     * Constructor.
     *
     */
    public FontSizeCommand (BaseGM gm, String newFontSize) {
    	this(Collections.singletonList(gm), newFontSize);
    }

    /**
     * Constructor.
     *
     */
    public FontSizeCommand (List<BaseGM> elements, String newFontSize) {
    	super(elements, newFontSize);
    	setLabel("Change Font Size");
    }
    
	@Override
	protected FontData calculateFontData(BaseGM gm, Object newValue) {
		// The text is parsed as a float and truncated, so "10.5" gives height 10; text that is not
		// a number makes the Float constructor throw NumberFormatException.
		Float hF = new Float ((String)newValue);
		int h = hF.intValue();
		
		FontData existingFD = gm.getFeatureStore().getFontData(FormatFeature.FONT);  			
		FontData newFD = gm.getFeatureStore().getFontData(FormatFeature.FONT);  			

		if (existingFD.getHeight() != h)
		{
			newFD.setHeight(h);
		}

		return newFD;
	}

	@Override
	protected Object calculateNewValue(BaseGM gm) {
		return null;
	}

}
