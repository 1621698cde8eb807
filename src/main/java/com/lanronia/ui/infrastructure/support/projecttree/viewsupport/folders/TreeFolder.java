/*
 * Base for project-tree folders that group the elements of one metamodel type. The type
 * information passed in drives most behaviour. It is the data object, its display name starts the
 * id, and it answers the handles, canContain and simple-name checks by delegation. It also locates
 * the containing model, whose image generator provides the icon and the image stream. The label is
 * the inherited display string made plural.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.io.InputStream;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class TreeFolder extends TreeElement 
{
	protected final MetamodelTypeInformation information;
	
	protected TreeFolder(TreeElement parent, MetamodelTypeInformation information) 
	{
		super(parent);
		this.information = information;
	}

	@Override
	public Object getDataObject() 
	{
		return information;
	}
	
	@Override
	public String id()
	{
		// Chaining the parent's id keeps ids distinct by location: a folder named "Class" under a
		// parent with id "p1" gets "Class_p1", and at the root it gets "Class_".
		return information.getDisplayName()+"_"+getParentId();
	}
	
	private String getParentId()
	{
		if(getParent() == null)
		{
			return ""; //$NON-NLS-1$
		}
		
		return getParent().id();
	}
	
	@Override
	public String getDisplayString()
	{
		// Pluralizes the inherited label so that a single type name reads as a folder of many.
		String displayString = super.getDisplayString();
	    return StringUtilities.makePlural(displayString);
	}

	@Override
	public Image getDisplayImage()
	{
	    MetamodelTypeInformation info = information;

	    //the model's image generator serves the appropriate image
	    ModelTypeInformation modelInfo = ModelElementTypeInformation.getInstance().getModelInformationContaining(info);
	    // The generator is a property of the model that contains this type; if none is set, or it
	    // is not an IImageGenerator, the method returns null.
	    Object imageGenerator = modelInfo.getProperty(IImageGenerator.class);
	    if(imageGenerator instanceof IImageGenerator)
	    {
	    	return ((IImageGenerator)imageGenerator).getIcon(info);
	    }
	    return null;
	}

	@Override
	public InputStream getDisplayImageAsInputStream()
	{
		ModelTypeInformation modelInfo = ModelElementTypeInformation.getInstance().getModelInformationContaining(information);
		Object imageGenerator = modelInfo.getProperty(IImageGenerator.class);
		if(imageGenerator instanceof IImageGenerator)
		{
			IImageGenerator ig = (IImageGenerator)imageGenerator;
			// Unlike getDisplayImage, which passes the type information, this requests the stream
			// for the folder itself.
			return ig.getImageAsInputStream(this);
		}
		return null;
	}
	
	public MetamodelTypeInformation getInformation()
	{
	   return information;
	}
	
	public boolean handlesAnyOfSimpleNames(List<String> names)
	{
	   return information.handlesAnyOfSimpleNames(names);
	}
	
	public boolean handles(Object object) 
	{
	   return information.handles(object);
	}
	
	public boolean canContain(Object object) 
	{
	   return information.canContain(object);
	}

}
