/*
 * Named element that owns columns: create, add, remove and list. In Container, creating a column
 * does not attach it.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

public interface IContainer extends INamedElement {

	public IColumn createColumn();
	public void addColumn(IColumn col);
	public void removeColumn(IColumn col);
	public List<IColumn> getColumns();
}
