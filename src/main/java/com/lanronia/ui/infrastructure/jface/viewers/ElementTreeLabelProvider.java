package com.lanronia.ui.infrastructure.jface.viewers;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceLabelProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the trees of projects and model elements in dialogs: the element's name and
 * the icon of its type.
 */
public class ElementTreeLabelProvider extends WorkspaceLabelProvider
{
	private final LabelProviderHelper elementLabels = new LabelProviderHelper();

	@Override
	public Image getImage(Object element)
	{
		return getElementImage(element);
	}

	/**
	 * @return the node's own image for a tree node, else the icon of the element's type
	 */
	protected Image getElementImage(Object object)
	{
		if (object instanceof TreeElement)
		{
			return super.getImage(object);
		}
		return UiProductHelper.getIcon(object);
	}

	/**
	 * @return the element's name as shown in the trees
	 */
	protected String getElementText(IElement element)
	{
		return elementLabels.getText(element);
	}
}
