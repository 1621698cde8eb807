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
 * <p>Title: Image Manager</p>
 * This manager is responsible for providing SWT images or icons to requesting callers.
 */
public class ImageGenerator implements IImageGenerator
{
	/**
	 * Class for storing JFace images
	 */
	protected static class ImageCache
	{
		/**
		 * Maps ImageDescriptor to Image and depends on the descriptor's equals and hashCode.
		 */
		private Map images;
		
		public ImageCache()
		{
			images = new HashMap(11);
		}
		public Image getImage(ImageDescriptor desc)
		{
			if (desc == null)
			{
				return null;
			}

			Image img = null;
			Object obj = images.get(desc);
			if (obj != null)
			{
				//cache hit
				img = (Image) obj;
			}
			else
			{
				// Passing false makes a failed load return null instead of a default image; nulls
				// are not cached, so a failing descriptor is retried on every call.
				img = desc.createImage(false);
				if (img != null)
				{
					//cache it
					images.put(desc, img);
				}
			}
			
			return img;
		}

		public Image getMissingImage()
		{
			return getImage(ImageDescriptor.getMissingImageDescriptor());
		}
		
		public void dispose()
		{
			Iterator i = images.values().iterator();
			while (i.hasNext())
			{
				final Image img = (Image) i.next();
				// Images handed out earlier become unusable, but the cache can be filled again
				// afterwards.
				img.dispose();
			}
			images.clear();
		}
		
	
	}
	
	/**
	 * This cache is static and shared by every ImageGenerator, so dispose() on any instance
	 * disposes the images of all of them.
	 */
	protected static ImageCache globalImageCache = new ImageCache();

	/**
	 * Constructor
	 */
	public ImageGenerator()
	{
		super();
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator#getImageAsInputStream(java.lang.Object)
	 */
	public InputStream getImageAsInputStream(Object pElement)
	{
		String imageName = getIconAsString(pElement);
		return InfrastructurePlugin.getImageAsInputStream(imageName);
		
	}
	
	/**
	 * Returns the Image given an IElement.
	 *
	 * @param pElement The element we want an icon for
	 * @return The image specific for this type of element
	 */
	public Image getIcon(IElement pElement)
	{
		Image image = null;

		if (pElement != null)
		{
			// Projects get their icon from type, nature and validation, not from the element type.
			if (pElement instanceof IProject)
			{
				image = getIcon((IProject) pElement);
			}
			else
			{
				image = getIconByFilename(pElement.getElementType());
			}
		}
		return image;
	}

	/**
	 * Returns the Image given an IProxyElement.
	 *
	 * @param pElement The element we want an icon for
	 * @return The image specific for this type of element
	 */
	public Image getIcon(IProxyElement pElement)
	{
		Image image = null;

		if (pElement != null)
		{
			image = getIconByFilename(pElement.getElementType());
		}
		return image;
	}

	/**
	 * Returns an image for the given filename, without the gif or ico file extension.
	 * Looks for a gif first, then falls back to an ico.  Returns NULL if neither can be found.
	 * 
	 * @param baseFilename
	 * @return the image, or null
	 */
	 protected Image getIconByFilename(String baseFilename)
	 {
	 	Image image = null;

		// A null or empty name returns null without a lookup, so a null project or proxy diagram
		// gets no image.
		if (baseFilename != null && baseFilename.length() != 0)
		{

			//try for gif first
			String iconFile = new StringBuilder(String.valueOf(baseFilename)).append(".gif").toString(); //$NON-NLS-1$
			// For example, "Class" tries "Class.gif" first and then "Class.ico".
			image = getImage( iconFile );
			if ( image == null )
			{
				//now try ico
				iconFile = new StringBuilder(String.valueOf(baseFilename)).append(".ico").toString(); //$NON-NLS-1$
				image = getImage( iconFile );
			}
		}
		return image;
	}
	
	/**
	 * Returns the Image given a IProject.
	 *
	 * @param project The IProject we want an icon for
	 * @return The image specific for this type of project
	 */
	public Image getIcon(IProject project)
	{
		return getIconByFilename(getIconAsString(project));
	}
	
	/**
	 * Returns the Image given a Workspace.
	 *
	 * @param work The Workspace we want an icon for
	 * @return The image for this workspace
	 */
	protected Image getIcon(Workspace work)
	{
		return getIconByFilename(getIconAsString(work));
	}
	
	/**
	 * Return  a name of an icon for a given workspace
	 *
	 * @param work The Workspace we want an icon name for
	 * @return The icon name for workspaces
	 */
	protected String getIconAsString(Workspace work)
	{
		return "workspace"; //$NON-NLS-1$
	}
	
	/**
	 * Return a name of an icon for a given project
	 *
	 * @param project The IProject we want an icon name for
	 * @return The icon name for this project, or an empty string for null
	 */
	protected String getIconAsString(IProject project)
	{
		String filename;

		if (project == null)
		{
			filename = ""; //$NON-NLS-1$
		}
		else
		{
			filename = "modelvalidated"; //$NON-NLS-1$
			// Order matters: project type wins over nature, and the validation flag is consulted
			// only when nothing earlier matched. Any flag other than Off keeps "modelvalidated".
			if (ProjectType.DesignCenter == project.getType())
			{
				filename = "ReferenceObjects"; //$NON-NLS-1$
			}
			else if (ProjectType.ExternalDataObjects == project.getType())
			{
				filename = "ExternalDataObjects"; //$NON-NLS-1$
			}
			else if (Nature.NATURELESS == project.getNature())
			{
				filename = "Project"; //$NON-NLS-1$
			}
			else if (Nature.ER == project.getNature() || Nature.EDO == project.getNature())
			{
				filename = "ERModel"; //$NON-NLS-1$
			}
			else
			{
				ProjectValidation v = project.getValidationFlag();
				if (v == ProjectValidation.Off)
				{
					filename = "modelnonvalidated"; //$NON-NLS-1$
				}
			}
		}

		return filename;
	}
	/**
	 * Returns the Image given a Node
	 *
	 * @param pNode The node we want an icon for
	 * @return The image specific for this node name
	 */
	public Image getIcon(Node pNode)
	{
		Image image = null;

		if (pNode != null)
		{
			image = getIconByFilename(pNode.getNodeName());
		}
		return image;
	}

	/**
	 * Returns the Image given a IDiagram
	 *
	 * @param pDiagram The IDiagram we want an icon for
	 * @return The image specific for this type of diagram
	 */
	public Image getIcon(IDiagram pDiagram)
	{
		Image image = null;

		if (pDiagram != null)
		{
			String iconFile ;
			iconFile = pDiagram.getKindName();
			if (!ProductHelper.getProductDiagramManager().isOpen(pDiagram))
			{
				// For example, a closed diagram of kind "Activity" looks up "Activityclosed.gif",
				// then "Activityclosed.ico".
				iconFile = new StringBuilder(String.valueOf(iconFile)).append("closed").toString(); //$NON-NLS-1$
			}
			image = getIconByFilename(iconFile);
		}

		return image;
	}

	/**
	 * Get the icon for a proxy diagram, based on its kind name.
	 *
	 * @param pDiagram The proxy diagram to get an icon for
	 * @return The image specific for this type of diagram
	 */
	private Image getIcon(IProxyDiagram pDiagram)
	{
		return getIconByFilename(getIconAsString(pDiagram));
	}

	/**
	 * Return the icon file for the proxy diagram, which is its kind name.
	 *
	 * @param pDiagram The proxy diagram to get an icon for
	 * @return name specific for this type of diagram, or an empty string for null
	 */
	private String getIconAsString(IProxyDiagram pDiagram)
	{
		if ( pDiagram != null )
		{
			return pDiagram.getKindName();
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}
	/**
	 * Return the Image for the item based on its class type.
	 *
	 * @param obj
	 * @return Image
	 */
	public Image getIcon(Object obj)
	{
		// IProject and IDiagramElement are tested before IElement, so an object that is also an
		// IElement takes the more specific route.
		if (obj instanceof IProject)
		{
			return getIcon((IProject)obj);
		}
		if (obj instanceof IDiagramElement)
		{
			// The icon comes from the proxy diagram found by the element's XMI id.
			return getIcon(ProxyDiagram.getDiagram(((IDiagramElement)obj).getXMIID()));
		}
		if (obj instanceof IElement)
		{
			return getIcon((IElement)obj);
		}
		if (obj instanceof IProxyDiagram)
		{
			return getIcon((IProxyDiagram) obj);
		}
		if (obj instanceof String)
		{
			return this.getIconForFile((String) obj);
		}
		if (obj instanceof Workspace)
		{
			return getIcon((Workspace)obj);
		}
		if (obj instanceof MetamodelTypeInformation)
		{
			// This goes through the String branch to getIconForFile, so only the .gif is tried and
			// there is no .ico fallback.
			return getIcon(new StringBuilder(String.valueOf(((MetamodelTypeInformation) obj).getIconName())).append(".gif").toString()); //$NON-NLS-1$
		}
		if (obj instanceof ModelTypeInformation)
		{
			// Spaces are removed, so "Use Case" looks up "UseCase.gif".
			String text = ((ModelTypeInformation) obj).getDisplayName().replaceAll(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
			return getIcon(new StringBuilder(String.valueOf(text)).append(".gif").toString()); //$NON-NLS-1$
		}
		// Fallback is toString() plus ".gif"; a null obj matches no branch and throws
		// NullPointerException here.
		return getIconForFile(new StringBuilder(String.valueOf(obj.toString())).append(".gif").toString()); //$NON-NLS-1$
	}

   /**
    * @see com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator#getIconAsString(java.lang.Object)
    */
   public String getIconAsString(Object obj)
   {
      // Project, proxy diagram and workspace names come back without an extension; the fallback
      // adds ".gif". Folder names are returned as the folders supply them.
      if (obj instanceof IProject)
      {
         return getIconAsString((IProject)obj);
      }
      if (obj instanceof IProxyDiagram)
      {
         return getIconAsString((IProxyDiagram)obj);
      }
      if (obj instanceof Workspace)
      {
         return getIconAsString((Workspace)obj);
      }
      if (obj instanceof DiagramsTreeFolder)
      {
         return ((DiagramsTreeFolder)obj).getImageName();
      }
      if (obj instanceof GroupTreeFolder)
      {
         GroupTreeFolder groupTreeFolder = (GroupTreeFolder)obj;
         return groupTreeFolder.getInformation().getIconName();
      }
      return new StringBuilder(String.valueOf(obj.toString())).append(".gif").toString(); //$NON-NLS-1$
   }

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator#getIconForFile(java.lang.String)
	 */
	public Image getIconForFile(String pFileName)
	{
		return getImage(pFileName);
	}	
	
	/**
	 * Looks the image up in this plugin first, then in the infrastructure plugin.
	 */
	protected Image getImage(String imageFile)
	{
		// The subclass plugin is searched first, then the infrastructure plugin.
		Image image = getImage(getImageDescFromPlugin(imageFile));
		if (image != null)
		{
			return image;
		}
		
		return getImage(getImageDescFromInfrastructurePlugin(imageFile));
	}
	
	private Image getImage(ImageDescriptor desc)
	{
		Image image = null;
		
		if (desc != null)
		{
			// A cache hit returns the shared image, and callers must not dispose it themselves.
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
	 * Subclasses may return a descriptor from their own plugin; none by default.
	 */
	protected ImageDescriptor getImageDescFromPlugin(String imageFile)
	{
		// With the default null, every lookup falls through to the infrastructure plugin.
		return null;
	}

	private ImageDescriptor getImageDescFromInfrastructurePlugin(String imageFile)
	{
		return InfrastructurePlugin.getImageDescriptor(imageFile);
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator#dispose()
	 */
	public void dispose()
	{
		//nuke it!!!
		globalImageCache.dispose();
	}
}
