/*
 * Abstract base for connection labels that reports the CDM nature for every subclass.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.general.ui.gef.model.TypedLabelGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

public abstract class CMConnectionLabelGM extends TypedLabelGM {
	public Nature getNature() {
		return Nature.CDM;
	}
}
