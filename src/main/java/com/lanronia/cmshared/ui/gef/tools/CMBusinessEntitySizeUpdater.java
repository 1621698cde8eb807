/*
 * Grows a business entity's stored bounds to fit its content. The new height adds up the name
 * label, the business attribute figures and the lowest edge of any other child figure. The
 * location and the label-inclusive width stay as they are. The change goes through a
 * SetConstraintCommand run by the command manager, and only when it increases the area.
 */
package com.lanronia.cmshared.ui.gef.tools;

import com.lanronia.cmshared.ui.figures.CMBusinessEntityFigure;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * An utility class that updates the business entity size
 */
public class CMBusinessEntitySizeUpdater
{

	public static void updateBusinessEntitySize(CMBusinessEntityPart busEntPart)
	{
		CMBusinessEntityGM busEntGM = (CMBusinessEntityGM) busEntPart.getModel();

		Rectangle newBounds = getNewBounds(busEntPart);

		// only resize if the final size is bigger
		if (busEntGM.getBounds().getSize().getArea() < newBounds.getSize().getArea())
		{
			// The resize is executed as a SetConstraintCommand through ETCommandManager rather
			// than written straight into the model.
			SetConstraintCommand command = new SetConstraintCommand(busEntGM, busEntGM, newBounds);
			ETCommandManager.getInstance().execute(command);
		}
		// The refresh runs even when no resize happened, so the part re-reads its model either
		// way.
		busEntPart.refresh();

	}

	private static Rectangle getNewBounds(CMBusinessEntityPart busEntPart)
	{
		CMBusinessEntityGM busEntGM = (CMBusinessEntityGM) busEntPart.getModel();
		DiagramEditor diagramEditor = busEntGM.getDiagramGM().getDiagramEditor();
		Rectangle bounds = new Rectangle(busEntGM.getLocation(), busEntGM.getSizeIncludingLabels());
		int labelPaneHeight = ((NamedNodeFigure) busEntPart.getNodeFigure()).getLabelSize().height + 4;
		// An attribute wider than this width (the entity width less both horizontal margins)
		// enters the wrapping loop below.
		int attrPaneWidth = bounds.width - 2 * CMBusinessEntityFigure.AttributeContentPaneHorizontalMargin;
		int attrPaneHeight = 0;
		int newBAHeight = 0;
		int figPaneHeight = 0;

		for (Object o : busEntGM.getChildren())
		{
			EditPart ep = diagramEditor.getEditPart(o);
			if (ep instanceof CMBusinessAttributePart)
			{
				int baWidth = ((CMBusinessAttributePart) ep).getFigure().getBounds().width;
				int baHeight = ((CMBusinessAttributePart) ep).getFigure().getBounds().height;
				while (baWidth > attrPaneWidth)
				{
					baWidth -= attrPaneWidth;
					baHeight += baHeight;
				}
				attrPaneHeight += baHeight;
				if (baHeight > newBAHeight)
				{
					newBAHeight = baHeight;
				}
			}
			else if (ep instanceof AbstractGraphicalEditPart)
			{
				Rectangle rect = ((AbstractGraphicalEditPart) ep).getFigure().getBounds();
				// Only the lowest bottom edge among the other figures counts: bounds with y=30 and
				// height=40 need 70.
				if (figPaneHeight < rect.y + rect.height)
				{
					figPaneHeight = rect.y + rect.height;
				}
			}
		}

		bounds.height = labelPaneHeight + attrPaneHeight + newBAHeight + figPaneHeight;
		// A fixed 25 is added when the expander is shown or when no other child figure set a
		// height.
		if (busEntGM.isExpanderVisible() || figPaneHeight == 0)
		{
			bounds.height += 25;
		}

		return bounds;
	}

}
