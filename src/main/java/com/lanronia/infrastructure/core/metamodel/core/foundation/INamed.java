/*
 * Name accessors plus a check of whether renaming is allowed; NameResolver compares path segments
 * with getName.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface INamed
{
	String getName();
	void setName(String name);
	boolean isRenamable();
}
