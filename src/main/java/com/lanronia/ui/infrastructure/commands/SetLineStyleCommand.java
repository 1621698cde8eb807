/*
 * Sets the line style of one or more connections, batching every per-connection preference change
 * into this command. Each connection's store is wrapped in an undo decorator, given the style's
 * name under LINE_STYLE, and then dumps its change into the batch.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

public class SetLineStyleCommand extends PreferenceChangeBatchCommand {

	public SetLineStyleCommand(ConnectionGM gm, ConnectionLineStyle lineStyle) {
		// The single-connection form wraps the connection in a one-element list.
		this(Collections.singletonList(gm), lineStyle);
	}

	public SetLineStyleCommand(List<ConnectionGM> connElements, ConnectionLineStyle lineStyle) {
		setLabel("Change Line Style");
		for (BaseGM gm : connElements) {
			// A separate decorator per connection, so each change is recorded on its own.
			PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
			store.setValue(FormatFeature.LINE_STYLE.toString(), lineStyle.name());
			store.dump(this);
		}
	}
}
