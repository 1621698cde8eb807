/*
 * Expander for sub-process nodes that reacts to clicks on the expand control. An independent
 * sub-process opens the diagram it references, or that diagram is activated when already open; any
 * other element has its expansion state toggled. Opening goes through an OpenDiagramCommand run by
 * the shared command manager.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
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

public class SubProcessExpander extends Expander {

	public SubProcessExpander(EditPart host, ExpandableGM expandableGM) {
		super(host, expandableGM);
	}

    public void actionPerformed(ActionEvent event) {
		// When the model does not adapt to IElement the click is ignored.
		IElement element = (IElement)getExpandableGM().getAdapter(IElement.class);
		if (element != null) {
			// Independent sub-processes never toggle expansion; their click always leads to the
			// referenced diagram.
			if (element instanceof IBPIndependentSubProcess) {
				openDiagram((IBPIndependentSubProcess)element);		
			}
			else {				
				toggleExpansionState();
			}
		}		
	}

	/**
	 * Opens the diagram referenced by an independent sub-process,
	 * or activates it if it is already open.
	 *  
	 * @param element the non-null IBPIndependentSubProcess
	 */
	private void openDiagram(IBPIndependentSubProcess element) {

		IDiagramElement diagramRef = element.getDiagramRef();

		// A new proxy is built on each click, and its open state decides between opening and
		// activating.
		IProxyDiagram proxy = new ProxyDiagram(diagramRef);
			
		if (!proxy.isOpen()) {
			openDiagram(proxy);		
		}
		else {
			DiagramHelper.activateDiagram(proxy);		
		}
	}

	private void openDiagram(IProxyDiagram proxy) {
		OpenDiagramCommand cmd = new OpenDiagramCommand(proxy);
		// The label names the command as it is shown by the command manager.
		cmd.setLabel("Expand Independent Sub-Process");
		cmd.canExecute();
		ETCommandManager.getInstance().execute(cmd);
	}
}
