package com.lanronia.general.ui.support.commonresources;

import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.general.ui.Activator;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.io.InputStream;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Image generator for this plug-in. Adds the images for conceptual
 * and usage links and falls back to the base generator otherwise.
 */
public class GeneralImageGenerator extends ImageGenerator
{
	/**
	 * These names are returned by getIconAsString and compared against in getImageAsInputStream,
	 * so all uses must agree.
	 */
	private static final String USAGE_LINK = "usagelink.gif";
	private static final String CONCEPTUAL_LINK = "conceptuallink.gif";
	
	
	/**
	 * Looks up the unqualified image file in this plug-in.
	 */
	protected ImageDescriptor getImageDescFromPlugin(String imageFile)
	{
		return Activator.getImageDescriptor(imageFile);
	}

	/**
	 * Links and link folders are served by the base generator,
	 * everything else is read from this plug-in.
	 */
	public InputStream getImageAsInputStream(Object component) 
	{
		// The name is worked out before the type checks, even for links that ignore it.
		final String imageName = getIconAsString(component);
		if (component instanceof ILink) {
			return super.getImageAsInputStream(component);
		}
		// Only folders whose element class maps to a link image go to the base generator; other
		// folders are read from this plug-in.
		if ((component instanceof GroupTreeFolder) && (imageName.equals(CONCEPTUAL_LINK) || imageName.equals(USAGE_LINK))) {
				return super.getImageAsInputStream(component);
		}
		// Reference objects land here, so their element type must match an image file in this
		// plug-in.
		return Activator.getImageAsInputStream(imageName);
	}
	
	/**
	 * Returns the image name for reference objects, links and link folders;
	 * other components are handled by the base generator.
	 */
	public java.lang.String getIconAsString(Object imageComponent) 
	{
		// Checked before the link types, so a reference object that is also a link gets its
		// element type as its image name.
		if (imageComponent instanceof IReferenceObject) {
			return ((IReferenceObject)imageComponent).getElementType();
		}
		if (imageComponent instanceof IConceptualLink) {
			return CONCEPTUAL_LINK;
		}
		else if (imageComponent instanceof IUsageLink) {
			return USAGE_LINK;
		}
		else if (imageComponent instanceof GroupTreeFolder) {
			GroupTreeFolder folder = (GroupTreeFolder) imageComponent;
			Class folderClass = folder.getInformation().getElementClass();
			// Exact class match: folders of a subclass of either link class get the base
			// generator's name.
			if (folderClass.equals(ConceptualLink.class)) {
				return CONCEPTUAL_LINK; 
			}
			else if (folderClass.equals(UsageLink.class)) {
				return USAGE_LINK; 
			}
		}
		return super.getIconAsString(imageComponent);
	}
	
	/**
	 * Get the actual image for the component passed in.
	 */
	public Image getIcon(Object element)
	{
		Image retValue = null;
		if (element instanceof INamespace) {
			INamespace ns = (INamespace) element;
			if (ReferenceObjectTypeHelper.isReferenceObjectFolder(ns)) {
				// Reference object folders are looked up by their string form, not as elements.
				retValue = super.getIcon(element.toString());
			} else {
				retValue = super.getIcon(element);
			}
		} else if (element instanceof IConceptualLink) {
			retValue = super.getIcon(CONCEPTUAL_LINK); 
		} else if (element instanceof IUsageLink) {
			retValue = super.getIcon(USAGE_LINK); 
		} else if (element instanceof IElement) {
			retValue = super.getIcon(element);
		} else {
			retValue = super.getIcon(element);
		}
		return retValue;
	}
}
