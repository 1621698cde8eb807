/*
 * Binds the inherited new-model action to the BP nature by returning the BP application plugin
 * whenever the superclass asks for its application.
 */
package com.lanronia.ui.domain.bp.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

/**
 * Inserts a new BP model into the model explorer.
 */
public class NewBPModelActionDelegate extends NewModelActionDelegate {

	/**
	 * @see com.lanronia.ui.infrastructure.actions.NewModelActionDelegate#getApplicationPlugin()
	 */
	protected IUIApplicationPlugin getApplicationPlugin() {
		// The application is looked up by nature on each call instead of being kept in a field.
		return UiProductHelper.getApplication(Nature.BP);
	}
}
