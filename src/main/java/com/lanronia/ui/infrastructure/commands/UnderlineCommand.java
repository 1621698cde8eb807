package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.support.FontDataHelper;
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
        // Relies on calculateNewValue returning an Integer, 0 or 1.
        FontDataHelper.setUnderline(newFontData, ((Integer) newValue).intValue() > 0);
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
        // Integer, which calculateFontData casts back.
        return FontDataHelper.isUnderline(existingFontData) ? 0 : 1;
    }    
}
