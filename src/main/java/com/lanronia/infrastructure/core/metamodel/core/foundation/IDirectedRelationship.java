/*
 * A relationship with separate source and target lists. Each end has get, add, remove, set,
 * remove-all and count methods, and the dependency, flow, reference and import types build on it.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.List;

public interface IDirectedRelationship extends IRelationship
{
	List<IElement> getSources();
	List<IElement> getTargets();
	void addSource(IElement source);
	void addTarget(IElement target);
	void removeSource(IElement source);
	void removeTarget(IElement target);
	void setSource(IElement source);
	void setTarget(IElement target);
	void removeAllSources();
	void removeAllTargets();
	int getSourceCount();
	int getTargetCount();
}
