/*
 * Manages columns as child elements of an EDO element: createColumn builds one through the shared
 * factory, addColumn and removeColumn attach and detach it, and getColumns collects the children
 * that are IColumn instances.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

import java.util.List;

public abstract class Container extends EdoElement implements IContainer
{	
	public void addColumn(IColumn col)
	{
		addElement(col);
	}

	public IColumn createColumn()
	{
		IColumn retVal = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		// The result is null when the factory returns something that is not an IColumn, and the
		// column stays detached until it is passed to addColumn.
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
