/*
 * Sets the size of either the source or the target end decorator on one or more connections,
 * batching every per-connection preference change into this command. A decorator around each
 * connection's preference store records the new value and dumps it into the batch.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

public class SetLinePointSizeCommand extends PreferenceChangeBatchCommand {

	public SetLinePointSizeCommand(ConnectionGM gm, ConnectionPointSize pointSize, boolean startPoint) {
		this(Collections.singletonList(gm), pointSize, startPoint);
	}

	public SetLinePointSizeCommand(List<ConnectionGM> connElements, ConnectionPointSize pointSize, boolean startPoint) {
		// startPoint chooses the end. For example, true gives the label "Change Source Decorator
		// Size" and the SOURCE_DECORATOR_SIZE key, while false gives the target label and key.
		setLabel(startPoint ? "Change Source Decorator Size" : "Change Target Decorator Size");
		FormatFeature ff = startPoint ? FormatFeature.SOURCE_DECORATOR_SIZE : FormatFeature.TARGET_DECORATOR_SIZE;
		for (BaseGM gm : connElements) {
			// A separate decorator per connection, each dumping its change into this batch.
			PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
			store.setValue(ff.toString(), pointSize.name());
			store.dump(this);
		}
	}
}
