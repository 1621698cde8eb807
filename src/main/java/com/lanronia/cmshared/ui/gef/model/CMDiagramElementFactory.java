/*
 * Builds the element factory for CM diagrams by combining the shapes, general and
 * EdoElementFactory factories into one CombinedElementFactory, registered in that order when
 * addFactories runs.
 */
package com.lanronia.cmshared.ui.gef.model;

import com.lanronia.edo.ui.gef.model.EdoElementFactory;
import com.lanronia.general.ui.gef.model.GeneralElementFactory;
import com.lanronia.general.ui.shapes.ShapesElementFactory;
import com.lanronia.ui.infrastructure.gef.model.CombinedElementFactory;

public class CMDiagramElementFactory  extends CombinedElementFactory
{
    @Override
	protected void addFactories()
	{
        addFactory (new ShapesElementFactory ());
        addFactory (new GeneralElementFactory ());
        addFactory (new EdoElementFactory ());
	}
    
    @Override
	public String getDescription()
	{
		// No description text is supplied, so callers receive null.
		return null;
	}
}
