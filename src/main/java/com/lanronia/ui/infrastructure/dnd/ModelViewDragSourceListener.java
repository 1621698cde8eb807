package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;

/**
 * Makes the model view's tree a drag source: a drag starts only when the selection holds
 * draggable elements, and carries those elements as tree elements (to the tree itself and to
 * diagrams).
 */
public class ModelViewDragSourceListener implements DragSourceListener
{
	private final ModelView view;

	public ModelViewDragSourceListener(ModelView view, TreeViewer viewer)
	{
		this.view = view;
		DragSource source = new DragSource(viewer.getControl(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
		source.setTransfer(new Transfer[] { TreeElementsTransfer.getInstance() });
		source.addDragListener(this);
	}

	public void dragStart(DragSourceEvent event)
	{
		event.doit = view.getDraggableElements().length > 0;
	}

	public void dragSetData(DragSourceEvent event)
	{
		if (TreeElementsTransfer.getInstance().isSupportedType(event.dataType))
		{
			TreeElement[] elements = view.getDraggableElements();
			event.data = elements;
		}
	}

	public void dragFinished(DragSourceEvent event)
	{
	}
}
