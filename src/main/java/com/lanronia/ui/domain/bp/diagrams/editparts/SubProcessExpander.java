package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.gef.EditPart;

/**
 * The Expander for the sub process 
 *
 */
public class SubProcessExpander extends Expander
{

	
	public SubProcessExpander(EditPart host, ExpandableGM expandableGM)
	{
		super(host, expandableGM);
	}

	/**
	 * Toggle the sub process expansion state only for non-reusable sub processes.
	 * Open the diagram of reusable sub processes if the + sign is clicked.
	 * 
	 * @see org.eclipse.draw2d.ActionListener#actionPerformed(org.eclipse.draw2d.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		// A click on a model with no element behind it does nothing.
		IElement element = (IElement)getExpandableGM().getAdapter(IElement.class);

		if (element != null)
		{
			// A reusable sub process opens its referenced diagram; any other sub process toggles
			// its expansion in place.
			if (element instanceof IBPReusableSubProcess)
			{
				openDiagram((IBPReusableSubProcess)element);
			}
			else
			{
				toggleExpansionState();
			}


		}
	}
	
	/**
	 * You should only be here if the element is a reusable sub process
	 * @param subProcess
	 */
	private void openDiagram(IBPReusableSubProcess subProcess)
	{
		// get the diagram reference
		IDiagramElement diagramElement = subProcess.getDiagramRef();

		// get the proxy diagram
		IProxyDiagram proxyDiagram = new ProxyDiagram(diagramElement);

		// An already open diagram is activated rather than opened a second time.
		if (! proxyDiagram.isOpen())
		{
			// open the diagram
			openDiagram(proxyDiagram);
		}
		else
		{
			// activate the diagram
			DiagramHelper.activateDiagram(proxyDiagram);
		}
	}	

	private void openDiagram(IProxyDiagram proxyDiagram)
	{
		// Opening goes through the shared command manager under the "Expand Reusable Sub-Process"
		// label.
		OpenDiagramCommand cmd = new OpenDiagramCommand(proxyDiagram);
		cmd.setLabel("Expand Reusable Sub-Process");
		cmd.canExecute();
		ETCommandManager.getInstance().execute(cmd);
	}
}
