/*
 * Sets the style of either the source or the target end decorator on one or more connections,
 * batching every per-connection preference change into this command. A decorator around each
 * connection's preference store records the new value and dumps it into the batch.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

public class SetLinePointStyleCommand extends PreferenceChangeBatchCommand {

	public SetLinePointStyleCommand(ConnectionGM gm, ConnectionPointStyle pointStyle, boolean startPoint) {
		this(Collections.singletonList(gm), pointStyle, startPoint);
	}

	public SetLinePointStyleCommand(List<ConnectionGM> connElements, ConnectionPointStyle pointStyle, boolean startPoint) {
		setLabel(startPoint ? "Change Source Decorator Style" : "Change Target Decorator Style");
		// startPoint chooses the end. For example, true writes the SOURCE_DECORATOR key under the
		// source label, while false writes TARGET_DECORATOR under the target label.
		FormatFeature ff = startPoint ? FormatFeature.SOURCE_DECORATOR : FormatFeature.TARGET_DECORATOR;
		for (BaseGM gm : connElements) {
			PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
			// Stores the enum constant's name string, one change per connection.
			store.setValue(ff.toString(), pointStyle.name());
			store.dump(this);
		}
	}
}
