/*
 * Sets the line-style format feature of one or more nodes to a border style, batching every
 * per-node change into this command. Each node's preference store is wrapped in an undo decorator,
 * given the new value, and then dumps its recorded change into the batch.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

public class SetBorderStyleCommand extends PreferenceChangeBatchCommand {

	public SetBorderStyleCommand(NodeGM gm, ConnectionLineStyle borderStyle) {
		// The single-node form wraps the node in a one-element list and uses the list constructor.
		this(Collections.singletonList(gm), borderStyle);
	}

	public SetBorderStyleCommand(List<NodeGM> shapeElements, ConnectionLineStyle borderStyle) {
		setLabel("Change Border Style");
		for (BaseGM gm : shapeElements) {
			// A fresh decorator for each node keeps every node's change recorded separately in the
			// batch.
			PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
			// Stores the enum constant's name string under the LINE_STYLE key.
			store.setValue(FormatFeature.LINE_STYLE.toString(), borderStyle.name());
			store.dump(this);
		}
	}
}
