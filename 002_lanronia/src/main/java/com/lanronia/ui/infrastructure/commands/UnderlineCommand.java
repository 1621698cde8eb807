package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.FontData;

/**
 * UnderlineCommand
 */
public class UnderlineCommand extends FormattingCommand {

    /**
     * UnderlineCommand
     * @param gm
     */
   public UnderlineCommand(BaseGM gm) {
        this(Collections.singletonList(gm));
    }

    /**
     * UnderlineCommand
     * @param elements
     */
    public UnderlineCommand(List<BaseGM> elements) {
        super(elements);
        setLabel("Change Underline");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.commands.FormattingCommand#calculateFontData(com.lanronia.ui.infrastructure.gef.model.BaseGM,
     *      java.lang.Object)
     */
    @Override
    protected FontData calculateFontData(BaseGM gm, Object newValue) {
        FontData newFontData = gm.getFeatureStore().getFontData(FormatFeature.FONT);
        // Relies on calculateNewValue returning an Integer. byteValue stores 0 or 1.
        newFontData.data.lfUnderline = ((Integer) newValue).byteValue();
        return newFontData;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.commands.FormattingCommand#calculateNewValue(com.lanronia.ui.infrastructure.gef.model.BaseGM)
     */
    @Override
    protected Object calculateNewValue(BaseGM gm) {
        FontData existingFontData = gm.getFeatureStore().getFontData(FormatFeature.FONT);
        // Toggles the flag: any positive value gives 0, and 0 gives 1. The result is boxed as an
        // Integer, which calculateFontData casts back. FontData.data is the SWT Windows font
        // structure.
        int newValue = existingFontData.data.lfUnderline > 0 ? 0 : 1;
        return newValue;
    }    
}
