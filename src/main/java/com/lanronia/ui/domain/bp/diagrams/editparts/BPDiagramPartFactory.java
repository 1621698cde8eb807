/*
 * Builds the diagram's edit-part factory by adding four factories in a fixed order: shapes,
 * general, business-process and EdoPartFactory.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.edo.ui.gef.editparts.EdoPartFactory;
import com.lanronia.general.ui.gef.editparts.GeneralPartFactory;
import com.lanronia.general.ui.shapes.gef.editparts.ShapePartFactory;
import com.lanronia.ui.infrastructure.gef.editparts.CombinedPartFactory;

public class BPDiagramPartFactory extends CombinedPartFactory {
	@Override
	protected void addFactories()
	{
		// The factories are added in this order; how CombinedPartFactory chooses among them is up
		// to that class.
		addFactory(new ShapePartFactory());
		addFactory(new GeneralPartFactory());
		addFactory(new BPPartFactory());
		addFactory(new EdoPartFactory());
	}
}
