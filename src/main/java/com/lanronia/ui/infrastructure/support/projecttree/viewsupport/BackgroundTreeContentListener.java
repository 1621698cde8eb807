/*
 * Receives callbacks, each given the object concerned, as pending get and has lookups start and
 * finish.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

public interface BackgroundTreeContentListener
{
	public void pendingGet(Object obj);
	public void pendingHas(Object obj);
	public void pendingHasFinished(Object obj);
	public void pendingGetFinished(Object obj);
}
