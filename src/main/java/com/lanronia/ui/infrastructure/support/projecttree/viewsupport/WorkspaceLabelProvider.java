package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class WorkspaceLabelProvider extends LabelProvider {
	LabelProviderHelper labelHelper = new LabelProviderHelper();

	/**
	 * Returns the text to display for the given element: a placeholder for
	 * pending elements, otherwise the text from the label helper.
	 *
	 * @param element the element for which to provide the label text
	 * @return the text string used to label the element
	 */
	@Override
	public String getText(Object element) {
		// The pending placeholder is checked before the label helper ever receives it.
		if (BackgroundTreeContentProvider.isPending(element)) return "Pending...";
		return labelHelper.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		// Tree nodes supply their own image. Other objects fall back to LabelProvider's default
		// image.
		if (element instanceof TreeElement)
			return ((TreeElement)element).getDisplayImage();

		return super.getImage(element);
	}


}
