/*
 * A named element owning named elements and visible members. NameResolver walks
 * getOwnedElementsByName one path segment at a time and takes the first INamedElement in each
 * list, so duplicate names resolve to whichever comes first. createPackageStructure2 returns a
 * pair of a list and a package.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.commons.utils.ETPairT;

import java.util.List;

public interface INamespace extends INamedElement
{
	List<INamedElement> getOwnedElements();
	long getOwnedElementCount();
	List<INamed> getOwnedElementsByName(String name);
	void insertElement(IElement elem, int pos);
	List<INamedElement> getVisibleMembers();
	long getVisibleMemberCount();
	void addVisibleMember(INamedElement elem);
	void removeVisibleMember(INamedElement elem);
	IPackage createPackageStructure(String packageStructureName, boolean bRemovePackageName);
	ETPairT<List<IElement>, IPackage> createPackageStructure2(String packageStructureName, boolean bRemovePackageName);
}
