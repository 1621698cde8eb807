/*
 * Announces source-directory changes on packages to IPackageEventListener instances:
 * firePreSourceDirModified passes the proposed directory string to dispatchPreEvent and returns
 * its boolean, while fireSourceDirModified sends only the package through dispatchEvent.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackageEventListener;

public class PackageEventDispatcher extends EventDispatcher<IPackageEventListener>
{
	static public PackageEventDispatcher INSTANCE = new PackageEventDispatcher();

	/*
	 * IPackage events
	 */
	public boolean firePreSourceDirModified(IPackage element, String proposedSourceDir)	{return dispatchPreEvent("onPreSourceDirModified", element, proposedSourceDir);}
	public void fireSourceDirModified(IPackage element)									{dispatchEvent("onSourceDirModified", element);}
}
