/*
 * Combines the CM, shape and general relation factories into one CombinedRelationFactory,
 * registering them in that order whenever the base class asks for its factories through
 * addFactories.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.cmshared.infrastructure.core.CMRelationFactory;
import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.shapes.core.ShapeRelationFactory;
import com.lanronia.infrastructure.core.metamodel.infrastructure.CombinedRelationFactory;

public class CMDiagramRelationFactory extends CombinedRelationFactory
{
	@Override
	protected void addFactories()
	{
		addFactory(new CMRelationFactory());
		addFactory(new ShapeRelationFactory());
		addFactory(new GeneralRelationFactory());
	}
}
