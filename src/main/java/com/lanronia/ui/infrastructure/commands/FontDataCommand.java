/*
 * Applies a caller-supplied FontData to each element as is; calculateFontData only casts the
 * value, so the value must be a FontData and the same object is written for every element.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.FontData;

public class FontDataCommand extends FormattingCommand {

	public FontDataCommand(BaseGM gm, FontData fontdata) {
		this(Collections.singletonList(gm), fontdata);
	}
	
    public FontDataCommand (List<BaseGM> elements, Object value) {
    	super(elements, value);
    }

	@Override
	protected FontData calculateFontData(BaseGM gm, Object newValue) {
		return (FontData)newValue;
	}
	@Override
	protected Object calculateNewValue(BaseGM gm) {
		return null;
	}

}
