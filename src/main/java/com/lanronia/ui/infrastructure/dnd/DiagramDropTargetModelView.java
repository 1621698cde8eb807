package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.dnd.DragAndDropDispatcher;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

/**
 * Drops model elements dragged from the model view onto the diagram: they are added at the drop
 * point by the editor's diagram populator, together with the editor's pre- and post-drop
 * commands, as one command that can be undone.
 */
public class DiagramDropTargetModelView extends AbstractTransferDropTargetListener
{
	private final DiagramEditor editor;

	public DiagramDropTargetModelView(DiagramEditor editor)
	{
		super(editor.getGraphicalViewer(), TreeElementsTransfer.getInstance());
		this.editor = editor;
	}

	@Override
	protected Request createTargetRequest()
	{
		// Only the drop point matters.
		return new Request("drop model elements"); //$NON-NLS-1$
	}

	@Override
	protected void updateTargetRequest()
	{
	}

	/**
	 * The diagram itself takes the drop, whatever lies under the drop point: no edit part answers
	 * the request, so GEF would find no target and never enable this listener.
	 */
	@Override
	protected void updateTargetEditPart()
	{
		setTargetEditPart(getViewer().getContents());
	}

	@Override
	public boolean isEnabled(DropTargetEvent event)
	{
		return super.isEnabled(event) && !ProductHelper.isWorkspaceReadOnly(this);
	}

	@Override
	protected void handleDrop()
	{
		Point location = getDropLocation();
		if (getCurrentEvent().data instanceof TreeElement[])
		{
			for (TreeElement treeElement : (TreeElement[])getCurrentEvent().data)
			{
				if (treeElement instanceof DiagramTreeElement)
				{
					editor.dropDiagram((DiagramTreeElement)treeElement, location);
				}
			}
		}
		List<IElement> elements = getElements(getCurrentEvent().data);
		// GTK sends a drag leave before the drop, which clears the target the handlers are given;
		// GEF's own handleDrop finds it again too.
		updateTargetEditPart();
		elements.removeIf(element -> !DragAndDropDispatcher.INSTANCE.firePreDrop(element, getTargetEditPart()));
		if (elements.isEmpty())
		{
			getCurrentEvent().detail = DND.DROP_NONE;
			return;
		}
		DiagramPopulator populator = editor.getDiagramPopulator(new LocationDropStrategy(editor, location));
		populator.setEditorPreDropCommand(editor.getPreDropTargetCommand(location, elements));
		populator.setEditorPostDropCommand(editor.getPostDropTargetCommand(location, elements));
		populator.addElementsToDiagram(elements);
	}

	/**
	 * The model elements behind the dropped tree elements; tree elements with none are left out.
	 */
	static List<IElement> getElements(Object data)
	{
		List<IElement> elements = new ArrayList<IElement>();
		if (data instanceof TreeElement[])
		{
			for (TreeElement treeElement : (TreeElement[])data)
			{
				Object element = treeElement != null ? treeElement.getAdapter(IElement.class) : null;
				if (element instanceof IElement)
				{
					elements.add((IElement)element);
				}
			}
		}
		return elements;
	}
}
