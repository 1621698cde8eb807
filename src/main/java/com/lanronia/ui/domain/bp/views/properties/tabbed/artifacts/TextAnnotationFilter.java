package com.lanronia.ui.domain.bp.views.properties.tabbed.artifacts;

import com.lanronia.infrastructure.bp.artifact.IBPTextAnnotation;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * This fitler allows only annotation diagram elements.
 */
public class TextAnnotationFilter extends AdaptToElementFilter<IBPTextAnnotation> {
	/**
	 * Constructs a new TextAnnotationFilter object.
	 */
	public TextAnnotationFilter() {
		// Only selections that adapt to IBPTextAnnotation show the annotation sections.
		super(IBPTextAnnotation.class);
	}
}
