package com.lanronia.ui.infrastructure.productframework;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.coreapplication.ApplicationsManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The applications of the studio: the general (natureless) application and those of business
 * processes, conceptual data models, external data objects and the general diagrams.
 */
public class UIApplicationsManager extends ApplicationsManager
{
	private static final Log log = LogFactory.getLog(UIApplicationsManager.class);

	/**
	 * The application plug-ins, in the order getApplication searches them. They are looked up by
	 * name across all bundles, so an application whose plug-in is absent is left out.
	 */
	private static final String[] APPLICATIONS = {
		"com.lanronia.ui.infrastructure.application.NaturelessApplicationPlugin", //$NON-NLS-1$
		"com.lanronia.ui.domain.bp.application.BPApplicationPlugin", //$NON-NLS-1$
		"com.lanronia.cdm.ui.application.CDMApplicationPlugin", //$NON-NLS-1$
		"com.lanronia.edo.ui.application.EDOApplicationPlugin", //$NON-NLS-1$
		"com.lanronia.general.ui.application.GeneralApplicationPlugin" //$NON-NLS-1$
	};

	@Override
	protected void initializeApplications()
	{
		for (String className : APPLICATIONS)
		{
			Class type = BundleHelperWithCache.getInstance().forNameFromAllBundlesIfNecessary(className);
			if (type == null)
			{
				continue;
			}
			try
			{
				addApplication((IApplicationPlugin) type.newInstance());
			}
			catch (Exception e)
			{
				log.error(e, e);
			}
		}
	}
}
