/*
 * Comment diagram model for annotations, whose preferences are looked up from the BP application
 * plugin through UiProductHelper.
 */
package com.lanronia.general.ui.shapes.gef.model;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.model.CommentGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

public class AnnotationGM extends CommentGM
{
	public static final String PREFERENCE_ID = "Annotation";
	
	@Override
	protected IApplicationPlugin getPreferencePlugin()
	{
		return UiProductHelper.getApplication(Nature.BP);
	}
}
