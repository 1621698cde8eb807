package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.support.FontDataHelper;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.FontData;

/**
 * StrikeoutCommand
 */
public class StrikeoutCommand extends FormattingCommand {
   
    /**
     * StrikeoutCommand
     * @param gm
     */
    public StrikeoutCommand(BaseGM gm) {
        this(Collections.singletonList(gm));
    }

    /**
     * StrikeoutCommand
     * @param elements
     */
    public StrikeoutCommand(List<BaseGM> elements) {
        super(elements);
        setLabel("Change Strikeout");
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
        return FontDataHelper.isStrikeout(existingFontData) ? 0 : 1;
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
        FontDataHelper.setStrikeout(newFontData, ((Integer) newValue).intValue() > 0);
        return newFontData;
    }
}
