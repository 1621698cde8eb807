package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeBatchCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceStoreUndoDecorator;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Command for aligning text
 */
public class AlignCommand extends PreferenceChangeBatchCommand {

	/**
	 * Constructor that takes a single base model.
	 * @param gm model element to change alignment state.
	 * @param alignmentType alignment type
	 */
	public AlignCommand(BaseGM gm, int alignmentType) {
		// The singleton list is only iterated, never modified.
		this(Collections.singletonList(gm), alignmentType);
	}

	/**
	 * Constructor that takes a list of model elements.
	 * @param nodeElements of model elements to change alignment state.
	 * @param alignmentType alignment type
	 */
	public AlignCommand(List<BaseGM> nodeElements, int alignmentType) {
		// The label is the same whatever the alignment type or number of elements.
		setLabel("Change Vertical Alignment");

		Iterator<BaseGM> iter = nodeElements.iterator();

		while (iter.hasNext()) {
			BaseGM gm = iter.next();
			// Each change goes through the undo decorator and is dumped into this batch, so one
			// undo reverts every element.
			PreferenceStoreUndoDecorator store = new PreferenceStoreUndoDecorator(gm.getPreferenceStore());
			store.setValue(FormatFeature.ALIGN.toString(), alignmentType);
			store.dump(this);
		}
	}

}
