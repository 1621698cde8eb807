/*
 * Runs project upgrade work only for basic, reference object, EDO and EDO data source projects,
 * and adds steps for the v11.0 and v15.0 upgrades. upgradeProject runs the v11.0 step, then the
 * v15.0 step, then the inherited upgrade. Each step is guarded by VersionHelper, so an upgrade
 * spanning both versions runs both steps in that order. The v11.0 step hands every cached Link to
 * the element upgrade dispatcher, and the v15.0 step restructures design center projects and
 * rewrites business element override flags into enforce flags. Both steps wrap their work in a
 * TemporaryCommandStackEnable that is restored in finally.
 */
package com.lanronia.general.ui.events;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.eventframework.ElementUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.events.ProjectUpgradeHandler;
import com.lanronia.ui.infrastructure.events.VersionHelper;

import java.util.List;

import org.osgi.framework.Version;

public class GeneralProjectUpgradeHandler
		extends ProjectUpgradeHandler
{

	/**
	 * @see com.lanronia.ui.infrastructure.events.ProjectUpgradeHandler#onPreProjectUpgrade(com.lanronia.infrastructure.core.metamodel.structure.IProject,
	 *      org.osgi.framework.Version,
	 *      org.osgi.framework.Version)
	 */
	@Override
	public boolean onPreProjectUpgrade(IProject project, Version fromVersion, Version toVersion)
	{
		if (handleThisProject(project))
		{
			return super.onPreProjectUpgrade(project, fromVersion, toVersion);
		}

		// Projects of other kinds are not vetoed. Returning true lets the upgrade go ahead without
		// this handler's pre-upgrade checks.
		return true;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.events.ProjectUpgradeHandler#upgradeProject(com.lanronia.infrastructure.core.metamodel.structure.IProject,
	 *      org.osgi.framework.Version,
	 *      org.osgi.framework.Version)
	 */
	@Override
	public void upgradeProject(IProject project, Version fromVersion, Version toVersion)
	{
		if (handleThisProject(project))
		{
			// add v11.0 specific project upgrade
			if (VersionHelper.needUpgradeV110(fromVersion, toVersion))
			{
				upgradeProject_V110(project, fromVersion, toVersion);
			}

			// add v15.0 specific project upgrade
			if (VersionHelper.needUpgradeV150(fromVersion, toVersion))
			{
				upgradeProject_V150(project, fromVersion, toVersion);
			}

			// let other handlers do their job
			super.upgradeProject(project, fromVersion, toVersion);
		}
	}

	/**
	 * upgrade project to v11.0
	 */
	private void upgradeProject_V110(IProject project, Version fromVersion, Version toVersion)
	{
		// The setting made here is undone in the finally block, so it is put back even when the
		// dispatcher throws.
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try
		{
			// get all links
			List<IVersionableElement> versionableElements = ProductElementCache.INSTANCE.getElementsByClass(Link.class);

			// With no links, the dispatcher is not called.
			if (versionableElements.size() > 0)
			{
				List<Link> links = new ETArrayList<Link>(versionableElements, Link.class);

				// invoke the link upgrade handler(s) for links
				ElementUpgradeEventDispatcher.INSTANCE.upgradeElements(links);
			}
		}
		finally
		{
			tempEnable.restore();
		}
	}

	/**
	 * upgrade project to v15.0
	 */
	private void upgradeProject_V150(IProject project, Version fromVersion, Version toVersion)
	{
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try
		{
			// Only a design center project whose nature is NATURELESS gets the Domains node and
			// the attribute rewrite.
			if (ProjectType.DesignCenter.equals(project.getType()) && Nature.NATURELESS.equals(project.getNature()))
			{
				// add a "Domains" grouping node to the design center project
				getProgressMonitorManager().addSubData("Adding a Grouping Node for Domains", false);

				// add facet "Domains"
				project.createPackageStructure("Domains", false);

				// get all business elements
				List<IVersionableElement> busElements = ProductElementCache.INSTANCE.getElementsByClass(BusinessElement.class);

				if (busElements.size() > 0)
				{
					getProgressMonitorManager().addSubData("Updating Business Element Property Enforcement", false);

					for (IVersionableElement ve : busElements)
					{
						// The cast relies on the cache returning only BusinessElement instances
						// when asked for that class.
						BusinessElement busElement = (BusinessElement) ve;
						// Each old override flag maps to an enforce flag: nameoverride to
						// enforceName, datatypeoverride to enforceDataType, descriptionoverride to
						// enforceDescription, and notesoverride to enforceNote. For example,
						// nameoverride true sets enforceName false, while false or absent leaves
						// enforceName untouched. The read must come before the removal below,
						// because a removed key would then read as the default false.
						if (busElement.getBooleanAttributeValue("nameoverride", false))
						{
							busElement.setBooleanAttributeValue("enforceName", false);
						}
						busElement.getAttributeMap().remove("nameoverride");

						if (busElement.getBooleanAttributeValue("datatypeoverride", false))
						{
							busElement.setBooleanAttributeValue("enforceDataType", false);
						}
						busElement.getAttributeMap().remove("datatypeoverride");

						if (busElement.getBooleanAttributeValue("descriptionoverride", false))
						{
							busElement.setBooleanAttributeValue("enforceDescription", false);
						}
						busElement.getAttributeMap().remove("descriptionoverride");

						if (busElement.getBooleanAttributeValue("notesoverride", false))
						{
							busElement.setBooleanAttributeValue("enforceNote", false);
						}
						busElement.getAttributeMap().remove("notesoverride");

						// This attribute is dropped without any replacement value.
						busElement.getAttributeMap().remove("nameSynchronizationElements");

					}
				}
			}
		}
		finally
		{
			tempEnable.restore();
		}
	}

	/**
	 * @see com.lanronia.ui.infrastructure.events.ProjectUpgradeHandler#onProjectUpgraded(com.lanronia.infrastructure.core.metamodel.structure.IProject,
	 *      org.osgi.framework.Version,
	 *      org.osgi.framework.Version)
	 */
	@Override
	public void onProjectUpgraded(IProject project, Version fromVersion, Version toVersion)
	{
		// Completion notices for unhandled projects are not forwarded to the base class either.
		if (handleThisProject(project))
		{
			super.onProjectUpgraded(project, fromVersion, toVersion);
		}
	}

	/**
	 * upgrade supported model elements
	 * 
	 * @see com.lanronia.infrastructure.businessrules.ProjectRules#isBasicProject()
	 * @see com.lanronia.infrastructure.businessrules.ProjectRules#isReferenceObjectProject()
	 * @see com.lanronia.infrastructure.businessrules.ProjectRules#isEdoProject()
	 * @see com.lanronia.infrastructure.businessrules.ProjectRules#isEdoDataSource()
	 * @param project the project
	 * @return true if upgrade handled
	 */
	private boolean handleThisProject(IProject project)
	{
		// only handle if basic project OR reference object project OR any EDO project
		ProjectRules rules = new ProjectRules(project);
		// Any one of the four rules being true is enough. A project that matches none is skipped
		// by every public entry point here.
		if (!(rules.isBasicProject() || rules.isReferenceObjectProject() || rules.isEdoProject() || rules.isEdoDataSource()))
		{
			// stop processing
			return false;
		}

		return true;
	}

}
