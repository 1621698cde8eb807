/*
 * Builds an undoable batch that flips the transparency setting of a model element in its
 * preference store.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

public class TransparencyCommand extends PreferenceChangeBatchCommand
{
	public TransparencyCommand( BaseGM host )
	{
		// For elements that are not ITransparent, no label is set and no change is written.
		if (host instanceof ITransparent)
		{    
		    setLabel("Change Transparency");
		    
		    PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(host.getPreferenceStore());		    
		    // The new value is the inverse of isTransparent(), so running the command toggles it.
		    store.setValue(FormatFeature.TRANSPARENCY.toString(),!((ITransparent)host).isTransparent());
		    
		    store.dump(this);
		}
	}
}
