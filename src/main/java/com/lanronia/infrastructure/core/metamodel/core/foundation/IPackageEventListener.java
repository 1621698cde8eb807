/*
 * A listener for a package's source directory change: a boolean pre check given the proposed
 * value, then an after notice.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IPackageEventListener
{
	boolean onPreSourceDirModified(IPackage element, String proposedSourceDir);
	void onSourceDirModified(IPackage element);
}
