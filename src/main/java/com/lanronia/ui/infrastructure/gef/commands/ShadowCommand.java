/*
 * Builds an undoable batch that flips a node's shadow setting in its preference store.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

public class ShadowCommand extends PreferenceChangeBatchCommand
{
	public ShadowCommand( NodeGM host )
	{
	    setLabel("Change Shadow");
	    
	    // Writes go through the decorator, and dump then hands them to this batch command.
	    PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(host.getPreferenceStore());		    
	    // The value stored is the opposite of the node's current shadow display.
	    store.setValue(FormatFeature.SHADOW.toString(),!host.isDisplayShadow());
	    
	    store.dump(this);
	}
}
