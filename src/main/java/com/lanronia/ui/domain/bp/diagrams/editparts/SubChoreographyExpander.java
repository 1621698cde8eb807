/*
 * Reacts to a click on a sub-choreography's plus/minus control by toggling its expansion state in
 * place, but only when its expandable graphical model adapts to a model element.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.gef.EditPart;

/**
 * The Expander for the SubChoreography
 *
 */
public class SubChoreographyExpander extends Expander
{

	
	/**
	 * Both arguments go unchanged to Expander; this class keeps no state of its own.
	 */
	public SubChoreographyExpander(EditPart host, ExpandableGM expandableGM)
	{
		super(host, expandableGM);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.draw2d.ActionListener#actionPerformed(org.eclipse.draw2d.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		// A null adapter means no model element backs the graphical model, so the click is ignored
		// and the expansion state stays as it was.
		IElement element = (IElement)getExpandableGM().getAdapter(IElement.class);

		if (element != null)
		{
			// Unlike the sub-process and global process expanders, no element type opens a
			// separate diagram here; every backed element expands in place.
			toggleExpansionState();
		}
	}
	
	@SuppressWarnings("unused")
	private void openDiagram(IProxyDiagram proxyDiagram)
	{
		OpenDiagramCommand cmd = new OpenDiagramCommand(proxyDiagram);
		cmd.setLabel("Expand SubChoreograhpy");
		cmd.canExecute();
		ETCommandManager.getInstance().execute(cmd);
	}
}
