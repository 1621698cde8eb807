/*
 * Builds a batch preference change that flips the gradient display of one node. The change goes
 * through a PreferenceStoreUndoDecorator around the node's store, and dump(this) adds it to this
 * batch.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

/**
 * Command for gradient.
 *
 */
public class GradientCommand extends PreferenceChangeBatchCommand {

	public GradientCommand(NodeGM gradient) {
		setLabel("Change Gradient");

		PreferenceStoreUndoDecorator prefStoreDecorator = new PreferenceStoreUndoDecorator(
				gradient.getPreferenceStore());
		// The value negates the node's current flag at construction time, so it switches whatever
		// state the node has then.
		prefStoreDecorator.setValue(
				FormatFeature.GRADIENT.toString(),
				!gradient.isDisplayGradient());
		prefStoreDecorator.dump(this);
	}
}
