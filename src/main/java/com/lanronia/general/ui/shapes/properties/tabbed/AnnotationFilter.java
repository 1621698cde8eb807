/*
 * Selects property-sheet inputs that are annotation elements by handing the IAnnotation type to
 * the generic adapt-to-element filter.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.infrastructure.shapes.core.IAnnotation;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * Section filter for Annotation elements
 */
public class AnnotationFilter extends AdaptToElementFilter<IAnnotation>
{
	public AnnotationFilter()
	{
		super(IAnnotation.class);
	}
}
