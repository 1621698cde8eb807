/*
 * Builds the diagram's part factory by registering three other factories with the combined factory
 * base class, which does the actual part creation.
 */
package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.edo.ui.gef.editparts.EdoPartFactory;
import com.lanronia.general.ui.gef.editparts.GeneralPartFactory;
import com.lanronia.general.ui.shapes.gef.editparts.ShapePartFactory;
import com.lanronia.ui.infrastructure.gef.editparts.CombinedPartFactory;

/**
 * The part factory for creating CM specific parts.
 */
public class CMDiagramPartFactory extends CombinedPartFactory
{
	/**
	 * @see com.lanronia.ui.infrastructure.gef.editparts.CombinedPartFactory#addFactories()
	 */
	protected void addFactories()
	{
		// Factories are registered in the order shape, general, then Edo.
		addFactory(new ShapePartFactory());
		addFactory(new GeneralPartFactory());
		addFactory(new EdoPartFactory());
	}
}
