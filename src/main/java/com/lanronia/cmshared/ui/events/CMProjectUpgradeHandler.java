/*
 * Upgrades the model data of CDM-nature projects when a project moves between versions.
 * upgradeProject runs the V110 step and then the V150 step, each only when VersionHelper reports
 * it is needed, and then calls the base upgrade; projects of other natures are left untouched.
 * Both steps scan the product-wide element cache, filter by project, and run inside a
 * TemporaryCommandStackEnable(false) scope that is restored in finally. V110 fills in empty
 * attribute optionality and re-propagates bound element properties. V150 converts the old
 * mandatory flag into relationship optionality and marks attribute overrides where an enforced
 * standard differs from the attribute's value.
 */
package com.lanronia.cmshared.ui.events;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.eventframework.ElementUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.events.ProjectUpgradeHandler;
import com.lanronia.ui.infrastructure.events.VersionHelper;

import java.util.Collections;
import java.util.List;

import org.osgi.framework.Version;

@SuppressWarnings({ "restriction", "rawtypes" })
public class CMProjectUpgradeHandler extends ProjectUpgradeHandler {

	@Override
	public boolean onPreProjectUpgrade(IProject project, Version oldVersion,
			Version newVersion) {
		// Projects of other natures get true without the base class being consulted.
		return handleThisProject(project) ? super.onPreProjectUpgrade(project, oldVersion, newVersion) : true;
	}

	@Override
	public void upgradeProject(IProject project, Version oldVersion,
			Version newVersion) {
		if(this.handleThisProject(project))
		{
			// V110 runs before V150, so a project two versions behind receives both steps in
			// order; the base upgrade always runs last.
			if(VersionHelper.needUpgradeV110(oldVersion, newVersion))
			{
				upgradeProject_V110(project, oldVersion, newVersion);
			}
			if(VersionHelper.needUpgradeV150(oldVersion, newVersion))
			{
				upgradeProject_V150(project, oldVersion, newVersion);
			}
			super.upgradeProject(project, oldVersion, newVersion);
		}
	}
	
	private void upgradeProject_V110(IProject project, Version oldVersion,
			Version newVersion)
	{
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try
		{
			// trigger Business Attribute updates on Business Element
			List<IVersionableElement> busAttributes = ProductElementCache.INSTANCE.getElementsByClass(ICMBusinessAttribute.class);
			if(busAttributes.size() > 0){
				// Both progress lines are posted up front, before any element is processed.
				getProgressMonitorManager().addSubData("Updating Business Attribute Optionality", false);
				getProgressMonitorManager().addSubData("Updating Business Attribute Bound Element Properties", false);
				for(IVersionableElement ele : busAttributes)
				{
					// Identity comparison: only elements whose project is this exact project
					// object are updated.
					if(ele.getProject() == project && ele instanceof ICMBusinessAttribute)
					{
						String opt = ((ICMBusinessAttribute)ele).getAttribute("optionality");
						// An empty optionality becomes None. opt must not be null, since length()
						// is called on it.
						if(opt.length() == 0)
							((ICMBusinessAttribute)ele).setAttribute("optionality", Optionality.None.name());
						
						if(((ICMBusinessAttribute)ele).getBoundBusinessElement() != null)
						{
							// Propagates the bound element's properties onto the attribute,
							// passing an empty list and both flags as true.
							ETCommandManager.getInstance().execute(
									((IBindingTarget)ele).getPropertiesPropagationCommand(((ICMBusinessAttribute)ele).getBoundBusinessElement(), Collections.EMPTY_LIST, true, true));
						}				
					}
				}
			}
			
			// Links are upgraded for every project in the cache, not only this one, because this
			// list is not filtered.
			List<IVersionableElement> versionableElements = ProductElementCache.INSTANCE.getElementsByClass(Link.class);
			if(versionableElements.size() > 0){
				List<Link> links = new ETArrayList<Link>(versionableElements,Link.class);
				ElementUpgradeEventDispatcher.INSTANCE.upgradeElements(links);
			}
		}
		finally
		{
			tempEnable.restore();
		}
	}
	
	private void upgradeProject_V150(IProject project, Version oldVersion,
			Version newVersion)
	{
		TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
		try
		{
			// The query uses the concrete CMRelationship class, but each element is still checked
			// against ICMRelationship before the cast.
			List<IVersionableElement> cmRelations = ProductElementCache.INSTANCE.getElementsByClass(CMRelationship.class);
			if(cmRelations.size() > 0){
				getProgressMonitorManager().addSubData("Updating Mandatory Property for Conceptual Modeling Relationships", false);
				for(IVersionableElement rel : cmRelations)
				{
					if(rel.getProject() == project && rel instanceof ICMRelationship)
					{
						// Example: mandatory=true becomes Mandatory, while false or a missing
						// value (default false) becomes Optional; this path never produces None.
						if(((BaseElement)rel).getBooleanAttributeValue("mandatory", false)){
							((ICMRelationship)rel).setRelationshipOptionality(RelationshipOptionality.Mandatory);
						}
						else{
							((ICMRelationship)rel).setRelationshipOptionality(RelationshipOptionality.Optional);
						}
						// The old attribute is removed after conversion, so the value lives only
						// in the relationship optionality from now on.
						if(rel.getAttributeMap() != null)
							rel.getAttributeMap().remove("mandatory");
					}
				}
			}
			
			List<IVersionableElement> cmAttributes = ProductElementCache.INSTANCE.getElementsByClass(CMBusinessAttribute.class);
			if(cmAttributes.size() > 0){
				getProgressMonitorManager().addSubData("Update Business Attribute Override Properties", false);
				for(IVersionableElement ve : cmAttributes)
				{
					// The cast happens before the project filter, so it is applied to every cached
					// element, not only to this project's elements.
					CMBusinessAttribute ba = (CMBusinessAttribute)ve;
					IBusinessElement be = ba.getBoundBusinessElement();
					if(be != null && ve.getProject() == project)
					{
						// Each override flag is set only when its standard is enforced and the
						// values differ; for example, an enforced name "Customer" bound to an
						// attribute named "Client" gets overrideName true. Flags are never cleared
						// here.
						if(be.isEnforceNamingStandards() && !((INamed)be).getName().equals(ba.getName()))
							ba.setBooleanAttributeValue("overrideName", true);

						if(be.isEnforceDataTypeStandards() && !be.getDataType().equals(ba.getDataType()))
							ba.setBooleanAttributeValue("overrideDomainOrDatatype", true);
						
						if(be.isEnforceDescriptionStandards() && !be.getDocumentation().equals(ba.getDocumentation()))
							ba.setBooleanAttributeValue("overrideDescription", true);
						
						if(be.isEnforceNotesStandards() && !be.getNote().equals(ba.getNote()))
							ba.setBooleanAttributeValue("overrideNotes", true);
					}
				}
			}
			
			// The same cache-wide link upgrade as in the V110 step.
			List<IVersionableElement> versionableElements = ProductElementCache.INSTANCE.getElementsByClass(Link.class);
			if(versionableElements.size() > 0){
				List<Link> links = new ETArrayList<Link>(versionableElements,Link.class);
				ElementUpgradeEventDispatcher.INSTANCE.upgradeElements(links);
			}
		}
		finally
		{
			tempEnable.restore();
		}
	}

	@Override
	public void onProjectUpgraded(IProject project, Version oldVersion,
			Version newVersion) {
		// The base post-upgrade work runs only for CDM projects.
		if(this.handleThisProject(project))
			super.onProjectUpgraded(project, oldVersion, newVersion);
	}
	
	private boolean handleThisProject(IProject project)
	{
		if (project.getNature() == Nature.CDM)
			return true;
		return false;
	}
}
