/*
 * Toggles italic for a set of elements; every element ends up with the opposite of the first
 * element's italic state.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class ItalicCommand extends FormattingCommand {
    /**
     * Constructor.
     *
     */
    public ItalicCommand (BaseGM gm) {
    	this(Collections.singletonList(gm));
    }

    /**
     * Constructor.
     *
     */    
    public ItalicCommand(List<BaseGM> elements) { 
        super(elements);
        setLabel("Change Italic");  
    }

	@Override
	protected FontData calculateFontData(BaseGM gm, Object newValue) {
		int v = (Integer)newValue;
		FontData existingFD = gm.getFeatureStore().getFontData(FormatFeature.FONT);  			
		FontData newFD = gm.getFeatureStore().getFontData(FormatFeature.FONT);
		
		// The bit is flipped only where an element differs from the target, keeping its other
		// style bits. With target 0, an upright element stays unchanged and an italic one loses
		// italic.
		if ((existingFD.getStyle() & SWT.ITALIC) != v)
		{
			newFD.setStyle(existingFD.getStyle() ^ SWT.ITALIC);
		}
		
		return newFD;
	}

	/**
	 * Returns the target italic bit, computed from the first element only: SWT.ITALIC if it is
	 * upright, 0 if it is italic.
	 */
	@Override
	protected Object calculateNewValue(BaseGM gm) {
		FontData existingData = gm.getFeatureStore().getFontData(FormatFeature.FONT);
		int currentVal = (existingData.getStyle() & SWT.ITALIC);
		return currentVal ^ SWT.ITALIC;
	}

}
