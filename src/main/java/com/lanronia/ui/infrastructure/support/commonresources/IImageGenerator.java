package com.lanronia.ui.infrastructure.support.commonresources;

import com.lanronia.infrastructure.core.ICoreImageGenerator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Node;

/**
 * Provides access to various icon/images
 * for elements.
 */
public interface IImageGenerator extends ICoreImageGenerator
{
   /**
    * Returns the Image given an Element.
    *
    * @param pElement The element we want an icon for
    * @return The image specific for this type of element
    */
   public Image getIcon(IElement pElement);
	
	/**
	 * Returns the Image given a Node.
	 * 
	 * @param pNode
	 *            The Node we want an icon for
	 * @return The image for this Node
	 */
	public Image getIcon(Node pNode);
	
	/**
	 * Returns the Image given an Object.
	 * 
	 * @param obj
	 *            The object we want an icon for
	 * @return The image for this Object
	 */
	public Image getIcon(Object obj);

   /**
    * Return the icon file name corresponding to the passed object.
    * 
    * @param obj   the object 
    * @return the icon file name
    */
   public String getIconAsString(Object obj);
   
   /**
	 * Returns an InputStream to the icon for the given object
	 * 
	 * @param pElement
	 *            The element we want an icon stream for
	 * @return The stream for the corresponding icon
	 */
	public abstract InputStream getImageAsInputStream(Object pElement);
	
	/**
	 * Returns the Image given a filename.
	 * 
	 * @param pFileName The full file name we want an icon for
	 * @return The image for this filename
	 */
	public Image getIconForFile(String pFileName);
	
	
	/**
	 * Cleanup method.  This will clear the image caches, disposing all the images created.
	 */
	public void dispose();
}
