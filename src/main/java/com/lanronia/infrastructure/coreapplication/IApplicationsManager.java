/*
 * Holds application plugins, looked up by Nature. CoreProduct.quit calls dispose and later clear
 * on it, and getApplicationsManager creates a default one lazily.
 */
package com.lanronia.infrastructure.coreapplication;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.List;

public interface IApplicationsManager
{
	boolean addApplication (IApplicationPlugin application);
	List<IApplicationPlugin> getApps ();
	IApplicationPlugin getApplication (Nature nature);
	void dispose ();
	void clear ();
}
