/*
 * Ties the inherited AdaptToElementFilter to IEntity by passing that interface's class object to
 * the base constructor.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.IEntity;
import com.lanronia.ui.infrastructure.views.properties.tabbed.AdaptToElementFilter;

public class EntityFilter extends
		AdaptToElementFilter<IEntity> {


	public EntityFilter() {
		super(IEntity.class);
	}
	
}
