/*
 * Records a horizontal alignment change for each element in one batch. Each element's preference
 * store is wrapped in an undo decorator, the alignment is written under the JUSTIFY key's string
 * form, and the decorator is dumped into this command.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

public class JustifyCommand extends PreferenceChangeBatchCommand { 
    /**
     * Constructor.
     *
     */
    public JustifyCommand (BaseGM gm, int justificationType) {
    	this(Collections.singletonList(gm), justificationType);
    }

    /**
     * Constructor.
     *
     */    
    public JustifyCommand (List<BaseGM> nodeElements, int justificationType) {
        super();
        setLabel("Change Horizontal Alignment");
        // An empty list yields a batch with no recorded changes.
        for (BaseGM gm : nodeElements) {
	        PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
	        String justify = FormatFeature.JUSTIFY.toString();

            store.setValue(justify, justificationType);

            store.dump(this);
        }
    }
}
