/*
 * Sets the line width of one or more model elements, batching every per-element preference change
 * into this command. Each element's store is wrapped in an undo decorator that records the int
 * value under LINE_WIDTH and dumps it into the batch.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.List;

public class SetLineWidthCommand extends PreferenceChangeBatchCommand {

	public SetLineWidthCommand(BaseGM gm, int lineWidth) {
		this(Collections.singletonList(gm), lineWidth);
	}

	/**
	 * Accepts any BaseGM list, not only connections, so the single-element form can pass any
	 * model.
	 */
	public SetLineWidthCommand(List<BaseGM> connElements, int lineWidth) {
		setLabel("Change Line Width");
		for (BaseGM gm : connElements) {
			PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
			store.setValue(FormatFeature.LINE_WIDTH.toString(), lineWidth);
			store.dump(this);
		}
	}
}
