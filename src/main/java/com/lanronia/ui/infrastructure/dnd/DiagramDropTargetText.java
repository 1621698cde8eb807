package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * Drops text onto a diagram object: the named element under the drop point takes the text as
 * its display name, through the same command as an in-place edit. A drop where there is no
 * named element does nothing.
 */
public class DiagramDropTargetText extends AbstractTransferDropTargetListener
{
	public DiagramDropTargetText(DiagramEditor editor)
	{
		super(editor.getGraphicalViewer(), TextTransfer.getInstance());
	}

	@Override
	protected Request createTargetRequest()
	{
		return new Request("drop text"); //$NON-NLS-1$
	}

	@Override
	protected void updateTargetRequest()
	{
	}

	/**
	 * The part under the drop point takes the drop: no edit part answers the request, so GEF would
	 * find no target and never enable this listener.
	 */
	@Override
	protected void updateTargetEditPart()
	{
		setTargetEditPart(getViewer().findObjectAt(getDropLocation()));
	}

	@Override
	public boolean isEnabled(DropTargetEvent event)
	{
		return super.isEnabled(event) && !ProductHelper.isWorkspaceReadOnly(this);
	}

	@Override
	protected void handleDrop()
	{
		// GTK sends a drag leave before the drop, which clears the target; GEF's own handleDrop
		// finds it again too.
		updateTargetEditPart();
		INamed named = getNamed(getTargetEditPart());
		Object text = getCurrentEvent().data;
		if (named == null || !(text instanceof String))
		{
			getCurrentEvent().detail = DND.DROP_NONE;
			return;
		}
		ETCommandManager.getInstance().execute(new ChangeDisplayNameCommand(named, ParagraphConverter.toCrLf((String)text)));
	}

	static INamed getNamed(EditPart part)
	{
		Object named = part != null ? part.getAdapter(INamed.class) : null;
		return named instanceof INamed ? (INamed)named : null;
	}
}
