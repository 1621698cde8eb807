/*
 * When a CDM-nature project is inserted into the workspace, brings each of its business attributes
 * that is bound to a business element back in line with that element. If naming standards are
 * enforced and the attribute has no name override, the element's name is copied over when it
 * differs. The element's properties are then propagated through a command run by the command
 * manager. All of this runs inside a TemporaryCommandStackEnable(false) scope that is restored in
 * finally.
 */
package com.lanronia.cmshared.ui.events;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;

import java.util.Collections;
import java.util.List;

public class CMWorkspaceEventHandler extends WorkspaceEventsAdapter {

	public void onProjectInserted(IProject project) {
		if(!handleThisProject(project))
			return;
		
		// The cache covers all projects, so each element is filtered to the inserted project
		// below. The command-stack scope is opened only when the list is non-empty.
		List<IVersionableElement> busAttributes = ProductElementCache.INSTANCE.getElementsByClass(ICMBusinessAttribute.class);
		if(busAttributes.size() > 0)
		{
			TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
			try{
				for(IVersionableElement ele : busAttributes)
				{
					if(ele.getProject() == project && ele instanceof ICMBusinessAttribute)
					{
						if(((ICMBusinessAttribute)ele).getBoundBusinessElement() != null)
						{
							IBusinessElement busElement = ((ICMBusinessAttribute)ele).getBoundBusinessElement();
							if(busElement.isEnforceNamingStandards() && !((ICMBusinessAttribute)ele).isOverrideName())
							{
								// Names are compared exactly, and synchronizeName is skipped when
								// they already match.
								if(!((ICMBusinessAttribute)ele).getName().equals(busElement.getName()))
									((CMBusinessAttribute)ele).synchronizeName(busElement.getName());
							}
							ETCommandManager.getInstance().execute(
									((IBindingTarget)ele).getPropertiesPropagationCommand(busElement, Collections.EMPTY_LIST, true, true));
						}
					}
				}
			}
			finally
			{
				tempEnable.restore();
			}
		}			
	}
	
	
	private boolean handleThisProject(IProject project)
	{
		if (project.getNature() == Nature.CDM)
			return true;
		return false;
	}
	
}
