/*
 * Builds a menu action that opens a diagram. It keeps the diagram's element and looks up its proxy
 * diagram by XMI id, both to pick an icon and on each run. After opening, it selects the optional
 * element set through setNavigateToElement. An instance made with no arguments is a disabled
 * placeholder.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.commonresources.ImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Action for a Model Element.  Opens the diagram associated with the xmi id and
 * optionally selects an element on the diagram.
 */

public class ShowDiagramAction extends Action
{
	private static final int MAX_LENGTH = 50;

	/**
	 * The diagram's model element. Both labelled constructors need it to be an IDiagramElement,
	 * because setMenuText casts it; the placeholder constructor leaves it null.
	 */
	private IElement diagramElement;
	/**
	 * Element to select once the diagram opens. It stays null unless setNavigateToElement is
	 * called, and is passed to DiagramHelper as it is.
	 */
	private IElement navigateToElement;

	public ShowDiagramAction(IElement diagramElement)
	{
		this.diagramElement = diagramElement;
		// The icon comes from the image generator registered for the model type holding the
		// diagram; the icon and text are set once here and never refreshed.
		setImageDescriptor(ImageDescriptor.createFromImage(getImage()));
		setMenuText();
	}
	
	public ShowDiagramAction(IProxyDiagram proxyDiagram)
	{
		this.diagramElement = proxyDiagram.getDiagramElement();
		setImageDescriptor(ImageDescriptor.createFromImage(getImage()));
		setMenuText();
	}
	
	public ShowDiagramAction()
	{
		// Shown when there is no diagram to offer; it has no diagram element, so it stays disabled
		// and run cannot be reached.
		setText("< None >");
		setEnabled(false);
	}
	
	private void setMenuText()
	{
		String name = ((IDiagramElement)diagramElement).getName();
		// Example: a diagram named Orders in project Shop gives "Orders [Model: Shop]".
		name = name + " [Model: " + ((IDiagramElement)diagramElement).getProject().getName() + "]";
		setText(calculateDisplayString(name));
		// Only labels longer than MAX_LENGTH are shortened by addEllipsis, so the full label goes
		// into the tooltip in just that case; shorter labels get no tooltip.
		if (name.length() > MAX_LENGTH)
			setToolTipText(name);
	}
	
	private String calculateDisplayString(String name)
	{
		String displayName = name;
		displayName = StringUtilities.addEllipsis(displayName, MAX_LENGTH);
		return displayName;
	}
	
	private Image getImage()
	{
		Image image = null;
		// The result is null when no proxy diagram matches the XMI id, and it is passed on to the
		// type lookup as it is.
		IProxyDiagram proxyDiagram = ProxyDiagramManager.getDiagramForXMIID(diagramElement.getXMIID());
		ModelTypeInformation information = ModelElementTypeInformation.getInstance().getModelInformationContaining(proxyDiagram);
		if (information != null)
		{
			Object property = information.getProperty(IImageGenerator.class);
			// Any other property type, or no type information at all, leaves the image null.
			if (property instanceof ImageGenerator)
			{
				image = ((ImageGenerator)property).getIcon(proxyDiagram);
			}
		}
		return image;
	}
	
	public void run()
	{
		// The diagram is looked up on each run rather than kept, so when no diagram matches the
		// id, nothing is opened.
		IProxyDiagram proxyDiagram = ProxyDiagramManager.getDiagramForXMIID(diagramElement.getXMIID());
		if (proxyDiagram != null)
		{
			DiagramHelper.openAndSelectElementOnDiagram(proxyDiagram, navigateToElement);
		}
	}

	public IElement getNavigateToElement()
	{
		return navigateToElement;
	}

	public void setNavigateToElement(IElement navigateToElement)
	{
		this.navigateToElement = navigateToElement;
	}
	
}
