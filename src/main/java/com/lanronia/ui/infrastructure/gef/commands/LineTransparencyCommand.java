/*
 * Toggles an element's line transparency as a preference batch command. It writes the inverse of
 * the host's current setting into an undo-recording decorator over the host's preference store,
 * then dumps the decorator into this batch.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

public class LineTransparencyCommand extends PreferenceChangeBatchCommand
{
	public LineTransparencyCommand(BaseGM host)
	{
		// A host that is not ILineTransparent leaves the batch empty and without a label.
		if (host instanceof ILineTransparent)
		{
			setLabel("Change Line Transparency");
			PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(host.getPreferenceStore());
			store.setValue(FormatFeature.LINE_TRANSPARENCY.toString(), !((ILineTransparent)host).isLineTransparent());
			store.dump(this);
		}
	}
}
