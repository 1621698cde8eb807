/*
 * Base for font commands that record one preference change per element into a single batch;
 * subclasses choose the value and how it maps to FontData.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import java.util.List;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.FontData;

public abstract class FormattingCommand extends PreferenceChangeBatchCommand {	
    /**
     * Constructor.
     *
     */
	protected FormattingCommand(List<BaseGM> elements) {
		this(elements,null);
	}
	
    /**
     * Constructor.
     *
     */
	protected FormattingCommand(List<BaseGM> elements, Object value) {
		
		Object newValue = value;
		// With no explicit value, the value is derived once from the first element and applied to
		// all, so an empty list fails here with IndexOutOfBoundsException.
		if (newValue == null)
			newValue = calculateNewValue(elements.get(0));
		
		for (BaseGM gm : elements) {
	        // Each element's store is wrapped in an undo decorator, the font is written under the
	        // "font" key, and the decorator is dumped into this batch.
	        PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
	        
	        FontData newFontData = calculateFontData (gm, newValue);
	        PreferenceConverter.setValue(store, "font", newFontData);
	          
	        store.dump(this);
		}
        
	}
	
	protected abstract Object calculateNewValue(BaseGM element);	
	protected abstract FontData calculateFontData(BaseGM gm, Object newValue);	

}
