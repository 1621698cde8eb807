/*
 * Named element with a string type, a string location and a list of data elements. In DataSource,
 * created elements are not attached until addDataElement is called.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

public interface IDataSource extends INamedElement {


	public String getType();
	public void setType(String type);

	public String getLocation();	
	public void setLocation(String location);

	public IDataElement createDataElement();
	public void addDataElement(IDataElement data);
	public void removeDataElement(IDataElement data);
	public List<IDataElement> getDataElements();

}
