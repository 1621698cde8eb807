package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

/**
 * This fitler allows only BP associations (BPAssociation UML metamodel elements).
 */
public class AssociationFilter extends AdaptToElementFilter<IBPAssociation> {
	/**
	 * Constructs a new AssociationFilter object.
	 */
	public AssociationFilter() {
		// Only selections that adapt to IBPAssociation show the association sections.
		super(IBPAssociation.class);
	}
}
