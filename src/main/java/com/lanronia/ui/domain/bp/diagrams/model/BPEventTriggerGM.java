package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.general.ui.gef.model.IconElementGM;
import com.lanronia.ui.infrastructure.gef.model.INonContainableChildGM;

/**
 * This class represents an event trigger figure on diagrams.
 */
public class BPEventTriggerGM extends IconElementGM implements INonContainableChildGM {
	/**
	 * Key used to look up the shape preferences of event trigger figures.
	 */
	public static final String PREFERENCE_ID = "BPEventTrigger"; //$NON-NLS-1$


	/**
	 *  @return the shape preference id 
	 */
	public String getPreferenceId() {
		return PREFERENCE_ID;
	}
}
