/*
 * An element with a list of related name-sync elements and a call that hands it a name.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.List;

public interface INameSyncElement extends IElement
{
	List<INameSyncElement> getNameSyncElements();
	void synchronizeName(String name);
}
