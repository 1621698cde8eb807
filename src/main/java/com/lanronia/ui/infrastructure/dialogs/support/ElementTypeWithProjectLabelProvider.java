/*
 * Labels the type tree built by ElementTypeWithProjectContentProvider. getText returns plural
 * labels for ProjectList and MetamodelTypeInformation nodes and leaves ModelTypeInformation text
 * as it is. getImage picks a ProjectList icon from its ProjectListType and hands every other
 * object to the superclass.
 */
package com.lanronia.ui.infrastructure.dialogs.support;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ProjectList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeLabelProvider;

import org.eclipse.swt.graphics.Image;

public class ElementTypeWithProjectLabelProvider extends
		ElementTypeLabelProvider {

	public ElementTypeWithProjectLabelProvider() {
		super();
	}
	
	@Override
	public String getText(Object object) {
		// ModelTypeInformation is tested before MetamodelTypeInformation, so an object that
		// matches both keeps its singular text.
		if (object instanceof ModelTypeInformation) {
			return super.getText(object);
		}
		
		if (object instanceof ProjectList) {
			String text = ((ProjectList)object).getDisplayName();
			return StringUtilities.makePlural(text);
		}

		// The superclass text is made plural here, so "Table" would show as StringUtilities'
		// plural of "Table".
		if (object instanceof MetamodelTypeInformation) {
			String text = super.getText(object);
			return StringUtilities.makePlural(text);
		}

		
		// An object of any other class gets this fixed label instead of an exception.
		return "Undefined";
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object object) {
		
		if(object instanceof ProjectList) {
			
			ProjectList projectListElement = (ProjectList) object;
			ProjectList.ProjectListType type = projectListElement.getType();
			
			// Each ProjectListType maps to one icon file from the infrastructure plugin's image
			// generator.
			if (type == ProjectList.ProjectListType.PROJECT) { 
				return InfrastructurePlugin.getImageGenerator().getIconForFile("project.gif");
			}
			else if (type == ProjectList.ProjectListType.MODEL) {
				return InfrastructurePlugin.getImageGenerator().getIconForFile("ModelValidated.gif");
			}
			else if (type == ProjectList.ProjectListType.DATASOURCE) {
				// DATASOURCE lists take their icon from the generator for the EDO nature, not from
				// the plugin generator.
				return UiProductHelper.getImageGenerator(Nature.EDO).getIconForFile("edo_erdiagram.gif");
			}
			// A ProjectListType not matched above, including null, falls back to the workspace
			// icon.
			return InfrastructurePlugin.getImageGenerator().getIconForFile("workspace.gif");
		}
		return super.getImage(object);
	}

}
