/*
 * Shows a package as a folder node whose children are converted from the package's elements. It
 * takes part in workbench action filtering and double-click handling. Its icon comes from the
 * image generator that the model type information registers under "RO". Adapting to IProxyElement
 * wraps the package in a ProxyElement. A double-click runs a grid view action with this node
 * selected. In this document, ReferenceProjectProxyTreeElement's converter creates these nodes.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.ui.infrastructure.actions.IShowCDFSAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.GridViewActionDelegate;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IWorkbenchPartSite;

public class ReferenceObjectFolderTreeElement extends TreeElement implements IActionFilter, IShowCDFSAction
{
	/**
	 * The package this node stands for; all identity, naming and children come from it.
	 */
	private IPackage element;

	/**
	 * Constructor for ReferenceObjectFolderTreeElement.
	 * 
	 * @param parent
	 * @param element
	 */
	protected ReferenceObjectFolderTreeElement(TreeElement parent, IPackage element)
	{
		super(parent);
		this.element = element;
	}

	@Override
	public Object getDataObject()
	{
		return element;
	}

	@Override
	public String id()
	{
		return element.getXMIID();
	}

	@Override
	public String getDisplayString()
	{
		return element.getName();
	}

	@Override
	public List<TreeElement> getChildren()
	{
		// Nothing is cached: each call converts the package's current elements into new tree
		// elements.
		return convertItems(element.getElements());
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof IElement)
		{
			// Any IElement that isSame as the package counts as equal, so the node matches its
			// model element directly.
			return ((IElement) obj).isSame(element);
		}
		return super.equals(obj);
	}

	/*
	 * @see TreeElement#getDisplayImage()
	 */
	@Override
	public Image getDisplayImage()
	{
		// Returns null, leaving the node without an icon, when no information is registered for
		// "RO" or its image property is not an IImageGenerator.
		ModelTypeInformation information = ModelElementTypeInformation.getInstance().getModelInformation("RO");
		if (information == null)
			return null;
		Object property = information.getProperty(IImageGenerator.class);
		if (!(property instanceof IImageGenerator))
			return null;
		return ((IImageGenerator) property).getIcon(this);
	}

	/**
	 * @return String
	 */
	public String getName()
	{
		return getDisplayString();
	}

	/**
	 * @see TreeElement#getAdapter(Class)
	 */
	@Override
	public Object getAdapter(Class adapter)
	{
		if (IProxyElement.class.isAssignableFrom(adapter))
		{
			// Each request builds a new ProxyElement around the package.
			return new ProxyElement(element);
		}
		return super.getAdapter(adapter);
	}

	/*
	 * @see IShowCDFSAction#processDoubleClick(IWorkbenchPartSite)
	 */
	@Override
	public boolean processDoubleClick(IWorkbenchPartSite site)
	{
		// The action runs with this node as its selection and a null action argument, and the
		// method always reports true.
		GridViewActionDelegate action = new GridViewActionDelegate();
		action.setSelectedObject(this);
		action.run(null);
		return true;
	}
}
