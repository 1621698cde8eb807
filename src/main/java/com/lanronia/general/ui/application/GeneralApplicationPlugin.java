/*
 * Plugs the general application into the UI infrastructure. It supplies no hierarchy provider and
 * no new-object wizard, since both return null. It passes every context-menu request for a
 * selected object to one DiagramUsageMenuBuilder that it owns.
 */
package com.lanronia.general.ui.application;

import com.lanronia.ui.infrastructure.UIApplicationPlugin;
import com.lanronia.ui.infrastructure.application.DiagramUsageMenuBuilder;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IWorkbenchWizard;

public class GeneralApplicationPlugin extends UIApplicationPlugin
{
	/**
	 * Created once with the plugin and reused for every menu request, so every call goes through
	 * the same builder.
	 */
	private DiagramUsageMenuBuilder menuBuilder = new DiagramUsageMenuBuilder();


	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.UIApplicationPlugin#getHierarchyProvider()
	 */
	@Override
	public ITreeContentProvider getHierarchyProvider()
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.UIApplicationPlugin#getNewWizard(java.lang.String)
	 */
	@Override
	public IWorkbenchWizard getNewWizard(String sNewWizardType)
	{
		return null;
	}

	@Override
	public void buildMenuForObject(IMenuManager menu, Object obj)
	{
		menuBuilder.buildMenuForObject(menu, obj);
	}

}
