package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobalProcess;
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
 * The Expander for the Global Process
 *
 */
public class GlobalExpander extends Expander
{

	
	public GlobalExpander(EditPart host, ExpandableGM expandableGM)
	{
		super(host, expandableGM);
	}

	/**
	 * Open the diagram of a global process, otherwise toggle the expansion state.
	 * 
	 * @see org.eclipse.draw2d.ActionListener#actionPerformed(org.eclipse.draw2d.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{
		// A click on a model with no element behind it does nothing.
		IElement element = (IElement)getExpandableGM().getAdapter(IElement.class);

		if (element != null)
		{
			// A global process opens its diagram instead of expanding; any other element toggles
			// in place.
			if (element instanceof IBPGlobalProcess)
			{
				openDiagram((IBPGlobalProcess)element);
			}
			else
			{
				toggleExpansionState();
			}


		}
	}
	
	/**
	 * You should only be here if the element is a global process
	 * @param subProcess
	 */
	private void openDiagram(IBPGlobalProcess subProcess)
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
		// Opening goes through the shared command manager under the "Expand Global Process" label.
		OpenDiagramCommand cmd = new OpenDiagramCommand(proxyDiagram);
		cmd.setLabel("Expand Global Process");
		cmd.canExecute();
		ETCommandManager.getInstance().execute(cmd);
	}
}
