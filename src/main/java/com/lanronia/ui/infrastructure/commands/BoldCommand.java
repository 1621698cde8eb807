package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * Command to change make text bold
 */
public class BoldCommand extends FormattingCommand {

	/**
	 * Constructor that takes a single base model.
	 * @param gm model element to change bold state
	 */
	public BoldCommand(BaseGM gm) {
		this(Collections.singletonList(gm));
	}

	/**
	 * Constructor that takes a list of model elements.
	 * @param elements list of model elements to change bold state
	 */
	public BoldCommand(List<BaseGM> elements) {
		super(elements);
		setLabel("Change Bold");
	}

	/**
	 * Method calculateNewValue.
	 * @param gm
	 * @return Object
	 */
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.commands.FormattingCommand#calculateNewValue(BaseGM)
	 */
	@Override
	protected Object calculateNewValue(BaseGM gm){
		FontData existingFontData = gm.getFeatureStore().getFontData(FormatFeature.FONT);
		// value is either 0 or SWT.BOLD, and the XOR flips it: a bold font yields 0 and a plain
		// font yields SWT.BOLD.
		int value = (existingFontData.getStyle() & SWT.BOLD);
		return value ^ SWT.BOLD;
	}

	/**
	 * Method calculateFontData.
	 * @param gm
	 * @param newValue
	 * @return FontData
	 */
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.commands.FormattingCommand#calculateFontData(BaseGM, Object)
	 */
	@Override
	protected FontData calculateFontData(BaseGM gm, Object newValue) {
		// newValue is the Integer produced by calculateNewValue, the bold bit the font should end
		// with.
		int value = ((Integer)newValue).intValue();
		FontData existingFontData = gm.getFeatureStore().getFontData(FormatFeature.FONT);
		FontData newFontData = gm.getFeatureStore().getFontData(FormatFeature.FONT);

		// The style is toggled only when the current bold bit differs from the target, so applying
		// the same target again leaves the font unchanged.
		if ((existingFontData.getStyle() & SWT.BOLD) != value)
			newFontData.setStyle( existingFontData.getStyle() ^ SWT.BOLD);

		return newFontData;
	}

}
