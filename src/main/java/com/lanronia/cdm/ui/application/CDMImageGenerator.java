/*
 * Resolves icons for conceptual-model objects from this bundle. CM root types and business
 * attributes use their element type string as the icon name, and CDM projects use one fixed name.
 * All other objects and projects fall back to the base generator.
 */
package com.lanronia.cdm.ui.application;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMRootType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class CDMImageGenerator extends ImageGenerator {

	protected ImageDescriptor getImageDescFromPlugin(String imageFile) {
		return Activator.getImageDescriptor(imageFile);
	}

	public InputStream getImageAsInputStream(Object object) {
		// The icon name doubles as the resource name, so the stream is whatever the activator
		// finds under that name.
		String imageName = getIconAsString(object);
		return Activator.getImageAsInputStream(imageName);
	}

	@Override
	public String getIconAsString(Object object) {
		// Root types are tested first, so an object implementing both interfaces is named by its
		// root-type element type.
		if (object instanceof ICMRootType) {
			return ((ICMRootType) object).getElementType();
		} else if (object instanceof ICMBusinessAttribute) {
			return ((ICMBusinessAttribute) object).getElementType();
		} else
			return super.getIconAsString(object);
	}

	@Override
	public Image getIcon(final IProject project) {
		if (Nature.CDM == project.getNature()) {
			// The argument's static type is IProject, so this calls the protected IProject
			// overload, which gives "ConceptualModeling", not the Object override.
			return getIconByFilename(getIconAsString(project));
		} else
			return super.getIcon(project);
	}

	protected String getIconAsString(final IProject project) {
		return "ConceptualModeling";
	}

}
