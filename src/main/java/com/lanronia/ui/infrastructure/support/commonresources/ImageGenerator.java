package com.lanronia.ui.infrastructure.support.commonresources;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Node;

/**
 * Utility class for retrieving images from any plugin
 * 
 * This class is to be extended by the Eclipse plugins to look for their images in their product.
 */
public class ImageGenerator implements IImageGenerator
{
	/**
	 * This is the global image cache
	 */
	protected static ImageCache globalImageCache = new ImageCache();

	/**
	 * Retrieves the image of the object as an input stream
	 * 
	 * @param image, The Object that the image is
	 * @return The image that is associated with the object as an Input Stream
	 */
	@Override
	public InputStream getImageAsInputStream(final Object image)
	{
		// For objects with no matching branch this is toString() plus ".gif", so the stream is
		// looked up under that name.
		String imageName = getIconAsString(image);
		return InfrastructurePlugin.getImageAsInputStream(imageName);
	}

	/**
	 * returns the icon for the IElement passed in
	 *
	 * @param pElement, The IElement that has a icon associated with it
	 * @return The icon associated with the IElement being passed
	 * @pre Element != null
	 * @post Image != null
	 */
	@Override
	public Image getIcon(final IElement pElement)
	{
		Image image = null;
		
		// A null element returns null, even though the documented postcondition says the image is
		// non-null.
		if (pElement != null)
		{
			if(pElement instanceof IProject)
			{
				image = getIcon((IProject)pElement);
			}
			else
			{
				// The element type is the base file name, tried as .gif and then .ico.
				image = getIconByFilename(pElement.getElementType());
			}
		}
		return image;
	}
	
	/**
	 * returns the icon for the IProxyElement passed in
	 *
	 * @param pElement, The IProxyElement that has a icon associated with it
	 * @return The icon associated with the IProxyElement being passed
	 * @pre Element != null
	 * @post Image != null
	 */
	public Image getIcon(final IProxyElement pElement)
	{
		Image image = null;
		
		if (pElement != null)
		{
			image = getIconByFilename(pElement.getElementType());
		}
		return image;
	}

	/**
	 * An icon is ordered first looks for type.gif, then for type.ico
	 * This method should try both and stop with the first one found.
	 * @param baseFilename the type of the icon to find.
	 * @return the icon, or null if it can't be loaded.
	 */
	protected Image getIconByFilename(final String baseFilename)
	{
	    Image image = null;
	    
		// A null or empty base name returns null without any lookup, so an empty name from
		// getIconAsString ends here.
		if (baseFilename != null && baseFilename.length() != 0) 
		{
			// The .gif is tried first; for "Project" the lookups are "Project.gif", then
			// "Project.ico".
			String iconFile = baseFilename +".gif";
			image = getImage(iconFile);
	        
			if(image == null)
			{
				iconFile = baseFilename +".ico";
				image = getImage(iconFile);
			}	  
		}
		
		return image;
	}

	/**
	 * returns the icon for the IProject passed in
	 *
	 * @param project The IProject to get the icon for
	 * @return The icon associated with the IProject being passed
	 * @pre project != null
	 * @post Image != null
	 */
	public Image getIcon(final IProject project)
	{
		return getIconByFilename(getIconAsString(project));
	}
	/**
	 * returns the icon for the Workspace passed in
	 *
	 * @param workspace the Workspace to get the icon for
	 * @return The icon associated with the Workspace being passed
	 * @pre workspace != null
	 */
	 protected Image getIcon(final Workspace workspace)
	 {
		return getIconByFilename(getIconAsString(workspace));
	}
	
	/** 
	 * gets the filename for the associated workspace
	 * 
	 * @param workspace the Workspace used
	 * @return String associated with this workspace
	 */
	protected String getIconAsString(final Workspace workspace)
	{
		return "workspace";
	}

	/**
	 * Gets the filename for the associated project.
	 * @param project the IProject used
	 * @return String - the name of the file for the icon associated with
	 * this project, or an empty string if the project is null
	 */
	protected String getIconAsString(final IProject project)
	{
		// The empty string makes getIconByFilename return null.
		if(project == null) return "";

		String filename = "modelvalidated";
	
		// Project type is checked before nature, so a DesignCenter or ExternalDataObjects project
		// gets its type icon whatever its nature. The validation flag matters only when no earlier
		// branch matches.
		if(ProjectType.DesignCenter == project.getType())
		{
			filename = "ReferenceObjects";
		}
		else if(ProjectType.ExternalDataObjects == project.getType())
		{
			filename = "ExternalDataObjects";
		}
		else if (Nature.NATURELESS == project.getNature())
		{
			filename = "Project";
		}
		else if(Nature.ER == project.getNature() || Nature.EDO == project.getNature())
		{
			filename = "ERModel";
		}
		else
		{// Validated, or not.
			ProjectValidation v = project.getValidationFlag();
			if(v == ProjectValidation.NoValidation)
			{
				filename = "modelnonvalidated";
			}
		}
		return filename;
	}

	/**
	 * returns the icon for the DOM Node passed in
	 * 
	 * @param node, The DOM Node that has icon associated with it
	 * @return The icon associated with the DOM Node being passed
	 * @pre Node != null
	 * @post image != null
	 */
	@Override
	public Image getIcon(final Node node)
	{
		Image image = null;
		
		if (node != null)
		{
			image = getIconByFilename(node.getNodeName());
		}
		return image;
	}

	/**
	 * returns the icon for the IDiagram passed in
	 * 
	 * @param pDiagram, pDiagram the IDiagram that has an icon associated with it
	 * @return The icon associated with the IDiagram being passed
	 * @pre pDiagram != null
	 */
	public Image getIcon(final IDiagram pDiagram)
	{
		Image image = null;
		
		if (pDiagram != null)
		{
			String iconFile = pDiagram.getKindName();
			// An open diagram uses its kind name as is. A closed one appends "closed", so kind K
			// looks up "Kclosed.gif" and then "Kclosed.ico".
			if(!ProductHelper.getProductDiagramManager().isOpen(pDiagram))
			{
				iconFile = iconFile + "closed";
			}
			image = getIconByFilename(iconFile);
		}
		
		return image;
	}
	
	
	/**
	 * returns the icon for the IProxyDiagram passed in
	 * 
	 * @param pDiagram the IProxyDiagram that has an icon associated with it
	 * @return The icon associated with the IProxyDiagram being passed
	 * @pre pDiagram != null
	 */
	private Image getIcon(final IProxyDiagram pDiagram)
	{
		return getIconByFilename(getIconAsString(pDiagram));
	}
	
	/**
	 * returns the icon filename for the IProxyDiagram passed in
	 * 
	 * @param pDiagram the IProxyDiagram that has an icon associated with it
	 * @return The icon filename associated with the IProxyDiagram being passed
	 * @pre pDiagram != null
	 */
	private String getIconAsString(final IProxyDiagram pDiagram)
	{
		if(pDiagram != null)
		{
			  return pDiagram.getKindName();
		}else
			return "";
	}
	
	
	/**
	 * returns the icon for the object
	 *  @param obj can be anything this generator can get an icon for
	 */
	@Override
	public Image getIcon(final Object obj)
	{
		// Branches are tested in order, so an object matching several types takes the first one.
		if (obj instanceof IProject)
		{
			return getIcon((IProject)obj);
		}
		else if (obj instanceof IDiagramElement)
		{
			// The diagram element is resolved by its XMI id, and the icon is taken for whatever
			// ProxyDiagram returns.
			return getIcon(ProxyDiagram.getDiagram(((IDiagramElement)obj).getXMIID()));
		}
		else if (obj instanceof IElement)
		{
			return getIcon((IElement)obj);
		}
		else if (obj instanceof IProxyDiagram)
		{
			return getIcon((IProxyDiagram)obj);
		}
		else if (obj instanceof String)
		{
			return getIconForFile((String)obj);
		}
		else if (obj instanceof Workspace)
		{
			return getIcon((Workspace)obj);
		}
		else if (obj instanceof MetamodelTypeInformation)
		{
			// This passes a String, so it re-enters this method through the String branch. Only
			// the .gif is tried, with no .ico fallback.
			return getIcon(((MetamodelTypeInformation)obj).getIconName() + ".gif");
		}
		else if (obj instanceof ModelTypeInformation)
		{
			String text = ((ModelTypeInformation)obj).getDisplayName();
			// Spaces are removed, so "Use Case" becomes "UseCase.gif".
			text = text.replaceAll(" ", "");
			return getIcon(text + ".gif");
		}
		else
		{
			// obj must not be null; a null falls through to here and toString() throws
			// NullPointerException.
			String text = obj.toString();
			text = text.replaceAll(" ", "");
			return getIconForFile(text + ".gif");
		}
	}
	
	
	/** 
	 * get the icon (a file to to do lookup for) as a string instead of an Image
	 */
	@Override
	public String getIconAsString(final Object obj)
	{
		if (obj instanceof IProject)
		{
			return getIconAsString((IProject)obj);
		}
		else if (obj instanceof IProxyDiagram)
		{
			return getIconAsString((IProxyDiagram)obj);
		}
		else if (obj instanceof Workspace)
		{
			return getIconAsString((Workspace)obj);
		}
		else if (obj instanceof DiagramsTreeFolder)
		{
			return ((DiagramsTreeFolder)obj).getImageName();
		}
		else if (obj instanceof GroupTreeFolder)
		{
			GroupTreeFolder groupTreeFolder = (GroupTreeFolder) obj;
			return groupTreeFolder.getInformation().getIconName();
		}
		else if (obj instanceof com.lanronia.infrastructure.core.metamodel.core.foundation.Package)
		{
			// Spaces are removed only for packages; the final branch keeps them.
			String text = obj.toString();
			text = text.replaceAll(" ", "");
			return text + ".gif";
		}
		else
		{
			return obj.toString() + ".gif";
		}
	}
	
	
	/**
	 * Retrieves the Image associated with the filename
	 * 
	 * This looks in the plugin's own images first, then in the InfrastructurePlugin.
	 * 
	 */
	@Override
	public Image getIconForFile (final String fileName)
	{
		return getImage(fileName);
	}
	
	/**
	 * This caches the images so the same image isn't created more than once
	 */
	protected static class ImageCache
	{
		private Map images;
	
		public ImageCache()
		{
			images = new HashMap(11);
		}
	
		public Image getImage(ImageDescriptor desc)
		{
			if (desc == null)
				return null;
	
			Image img = null;
			// Images are keyed by descriptor, so equal descriptors share one Image.
			Object obj = images.get(desc);
			
			if (obj != null)
			{
				img = (Image) obj;
			}
			else
			{
				// Passing false makes a failed load return null instead of the missing image.
				// Failures are not cached, so they are retried on the next request.
				img = desc.createImage(false);
				if (img != null)
					images.put(desc, img);
			}
			return img;
		}
	
		/**
		 * Return the 'missing image' image.
		 */
		public Image getMissingImage()
		{
			return getImage(ImageDescriptor.getMissingImageDescriptor());
		}
	
		/**
		 * Disposes all cached images.
		 */
		public void dispose()
		{
			Iterator i = images.values().iterator();
			while (i.hasNext())
			{
				Image img = (Image) i.next();
				// Callers still holding these images now hold disposed ones. The cache is emptied,
				// so later requests create fresh images.
				img.dispose();
			}
			images.clear();
		}
	}

	protected Image getImage(final String imageFile)
	{
		// The subclass plugin's images win over the infrastructure plugin's. With the base
		// getImageDescFromPlugin this first lookup always yields null.
		Image image = getImage(getImageDescFromPlugin(imageFile));
	
		if (image != null)
		{
			return image;
		}
		else
		{
			return getImage(getImageDescFromInfrastructurePlugin(imageFile));
		}
	}

	private Image getImage(ImageDescriptor desc)
	{
		Image image = null;
	
		// A null descriptor yields null.
		if (desc != null)
		{
			image = globalImageCache.getImage(desc);
			
			if (image == null)
			{
				image = desc.createImage(false);
		
				if (image == null)
				{
					image = globalImageCache.getImage(desc);
				}
			}	
		}
	
		return image;
	}

	/**
	 * Get the descriptor of the image names.
	 */
	protected ImageDescriptor getImageDescFromPlugin(final String imageFile)
	{
		// Subclasses override this to supply their own images; null means the infrastructure
		// plugin is used.
		return null;
	}

	private ImageDescriptor getImageDescFromInfrastructurePlugin(final String imageFile)
	{
		return InfrastructurePlugin.getImageDescriptor(imageFile);
	}

	/**
	 * Disposes any images associated with this ImageGenerator
	 */
	@Override
	public void dispose()
	{
		// The cache is static, so disposing through any instance disposes the images handed out by
		// every generator.
		globalImageCache.dispose();
	}
}
