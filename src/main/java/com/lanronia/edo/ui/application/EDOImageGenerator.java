/*
 * Resolves icons and image streams for EDO elements, group tree folders and projects, and hands
 * every other object to ImageGenerator. Element icons are named after the element type.
 * getIconForFile turns a file name into a lowercase name with the edo_ prefix before looking it
 * up, and falls back to the superclass lookup with the unchanged name.
 */
package com.lanronia.edo.ui.application;

import com.lanronia.edo.ui.Activator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IEdoElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class EDOImageGenerator extends ImageGenerator {

	protected ImageDescriptor getImageDescFromPlugin(String imageFile) {
		return Activator.getImageDescriptor(imageFile);
	}

	@Override
	public InputStream getImageAsInputStream(Object object) {
		boolean isEDOElement = (object instanceof IEdoElement);
		boolean isGroupFolder = (object instanceof GroupTreeFolder);
		if (isEDOElement || isGroupFolder) {
			// Both kinds go to the plug-in Activator, using the name from getIconAsString below.
			String imageName = getIconAsString(object);
			return Activator.getImageAsInputStream(imageName);
		}
		return super.getImageAsInputStream(object);
	}

	@Override
	public String getIconAsString(Object object) {
		if (object instanceof IEdoElement) {
			IEdoElement element = (IEdoElement) object;
			return element.getElementType();
		} else if (object instanceof GroupTreeFolder) {
			// Group folders get the superclass name with an EDO_ prefix.
			return "EDO_" + super.getIconAsString(object);
		}

		return super.getIconAsString(object);
	}

	@Override
	public Image getIcon(Object obj) {
		if (obj instanceof IEdoElement) {
			return getIconForFile(((IEdoElement) obj).getElementType()
					+ ".gif");
		} else if (obj instanceof IProject) {
			return getIcon(((IProject) obj).getType());
		} else if (obj instanceof IProject) {
			if (ProjectType.ExternalDataObjects == ((IProject) obj).getType()) {
				return getIconForFile("ExternalDataObjects.gif");
			}
			return getIconForFile("erdiagram.gif");
		}
		return super.getIcon(obj);
	}

	private Image getIcon(ProjectType type) {
		// Projects of type ExternalDataObjects get their own icon; any other project type uses
		// erdiagram.gif.
		if (ProjectType.ExternalDataObjects == type) {
			return getIconForFile("ExternalDataObjects.gif");
		}

		return getIconForFile("erdiagram.gif");
	}

	@Override
	public Image getIconForFile(String fileName) {
		String file = "";

		// E.g. Table.gif becomes edo_table.gif, while EDO_Table.gif is only lowercased to
		// edo_table.gif.
		if (fileName.contains("edo_") || fileName.contains("EDO_")) {
			file = fileName.toLowerCase();
		} else {
			file = "edo_" + fileName.toLowerCase();
		}
		Image image = getImage(file);
		if (image == null) {
			image = super.getImage(fileName);
		}

		return image;
	}
}
