/*
 * Labels and icons for the element-type tree. Text comes from `toString`. The icon comes from the
 * `IImageGenerator` stored as a property of the model information that the element belongs to.
 */
package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ElementTypeLabelProvider extends LabelProvider {
	public String getText(Object element) {
		// A null `toString` result becomes an empty label.
		String label = element.toString();

		return label != null ? label : "";
	}
	public Image getImage(Object element) {

		// The model information is found directly for a model node, through its owning model for a
		// metamodel type, or by a general lookup for anything else.
		ModelTypeInformation information;
		if (element instanceof ModelTypeInformation) {
			information = (ModelTypeInformation)element;
		}
		else if (element instanceof MetamodelTypeInformation) {
			information = ModelElementTypeInformation.getInstance().getModelInformationContaining((MetamodelTypeInformation)element);
		}
		else {
			information = ModelElementTypeInformation.getInstance().getModelInformationContaining(element);
		}
			
		if (information != null) {
			Object property = information.getProperty(IImageGenerator.class);
			// The property is looked up by the `IImageGenerator` class and used only if it is one.
			if (property instanceof IImageGenerator) {
				return ((IImageGenerator)property).getIcon(element);
			}
			
		}
		
		// The default `LabelProvider` returns no image.
		return super.getImage(element);
	}
}
