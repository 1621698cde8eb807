/*
 * A named element placed in a namespace, with an int visibility and supplier and client dependency
 * lists. Each list can be filtered by type and has a long count, and the element gives its name in
 * several qualified forms.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.List;

public interface INamedElement extends IElement, INamed
{
	int getVisibility();
	void setVisibility(int vis);
	INamespace getNamespace();
	void setNamespace(INamespace space);
	void addSupplierDependency(IDependency dep);
	void removeSupplierDependency(IDependency dep);
	List<IDependency> getSupplierDependencies();
	List<IDependency> getSupplierDependenciesByType(String type);
	void addClientDependency(IDependency dep);
	void removeClientDependency(IDependency dep);
	List<IDependency> getClientDependencies();
	List<IDependency> getClientDependenciesByType(String type);
	String getQualifiedName();
	String getFullyQualifiedName(boolean useProjName);
	long getSupplierDependencyCount();
	long getClientDependencyCount();
	String getQualifiedName2();
}
