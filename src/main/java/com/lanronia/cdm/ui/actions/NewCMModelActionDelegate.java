/*
 * Lets the generic new-model action create conceptual models by handing it the application plugin
 * registered for the CDM nature.
 */
package com.lanronia.cdm.ui.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.actions.NewModelActionDelegate;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

/**
 * An action to create new conceptual models.
 * 
 *
 */
public class NewCMModelActionDelegate extends NewModelActionDelegate {

	/**
	 * The plugin is looked up through UiProductHelper on each call rather than cached.
	 */
	@Override
	protected IUIApplicationPlugin getApplicationPlugin() {
		return UiProductHelper.getApplication(Nature.CDM);
	}	
}
