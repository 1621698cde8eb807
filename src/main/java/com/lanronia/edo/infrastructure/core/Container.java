/*
 * Column handling shared by Table and View: columns are built through the type factory, then
 * added, removed and listed as child elements.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

import java.util.List;

public abstract class Container extends EdoElement implements IContainer {

	public void addColumn(IColumn col) 
	{
		addElement(col);
	}

	/**
	 * Builds a column from the EDO_Column lookup name but does not attach it; call addColumn
	 * afterwards. Returns null when the factory result is not an IColumn.
	 */
	public IColumn createColumn() 
	{
		IColumn retVal = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("EDO_Column", null);

		if (obj instanceof IColumn) 
		{
			retVal = (IColumn) obj;
		}

		return retVal;
	}


	public List<IColumn> getColumns() 
	{
		ElementCollector<IColumn> col = new ElementCollector<IColumn>();
		return col.retrieveChildrenOfTypeAsCollection(this, IColumn.class);
	}


	public void removeColumn(IColumn col) 
	{
		removeElement(col);
	}
}
