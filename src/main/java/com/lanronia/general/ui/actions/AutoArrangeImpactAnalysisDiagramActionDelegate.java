package com.lanronia.general.ui.actions;

import com.lanronia.general.ui.gef.commands.ImpactAnalysisLayoutCommand;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.RemoveEdgeBendPointsCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * An action delegate that auto-arranges an impact analysis diagram.
 */
public class AutoArrangeImpactAnalysisDiagramActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
    {
    /** the name of the action - used as the undo/redo text */
    private static final String AUTO_ARRANGE = "Auto Arrange Impact Analysis Diagram"; //$NON-NLS-1$
    
    // the input element of the impact analysis diagram
    private IElement inputElement;
    
    // THE impact analysis diagram for which the auto-arrange action is activated.
    private DiagramGM iaDiagramGM;
    
    // THE list of nodes that will be layed out on the diagram
    private List<NodeGM> nodes = new ArrayList<NodeGM>();
    
    // THE list of connections within the diagram.  The auto-arrange action will
    // remove bend points from these connections.
    private List<ConnectableConnectionPart> connections = new ArrayList<ConnectableConnectionPart>();
    
    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose()
        {
        // do nothing
        }

    /**
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window)
        {
        // do nothing
        }

    /**
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
        {
        // do nothing
        }

    /**
     * Executes the action which will auto-arrange or layout the impact analysis diagrams nodes.
     * @param action
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
        {
        // Layout and bend point removal run as one compound command, so a single undo, labelled
        // AUTO_ARRANGE, reverts both.
        CompoundCommand c = new CompoundCommand(AUTO_ARRANGE);
        // selectionChanged enables the action only when inputElement is non-null, so getXMIID() is
        // reached only with an input element.
        c.add(new ImpactAnalysisLayoutCommand(iaDiagramGM, nodes, false, inputElement.getXMIID()));
        c.add(new RemoveEdgeBendPointsCommand(iaDiagramGM, connections));
        ETCommandManager.getInstance().execute(c);
        }

    /**
     * This action is enabled only if the selected diagram part's editor is an impact analysis diagram
     * that has an input element and nodes to lay out.
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
        {
        // All state is reset and the action disabled first, so a rejected selection leaves nothing
        // behind from the previous one.
        iaDiagramGM = null;
        inputElement = null;
        nodes.clear();
        connections.clear();
        action.setEnabled(false);
        
        // A read-only workspace keeps the action disabled.
        if (ProductHelper.isWorkspaceReadOnly(this))
            {
            return;
            }
        
        if (!(selection instanceof IStructuredSelection))
            {
            return;
            }
        
        IStructuredSelection structured = (IStructuredSelection)selection;
        // Exactly one selected object is accepted.
        if (structured.size() != 1)
            {
            return;
            }
        
        // the diagram part is the only acceptable selection object
        Object firstElement = structured.getFirstElement();
		// Any other single selection leaves iaDiagramGM null, so the action stays disabled.
		if (firstElement instanceof DiagramPart)
			{
		    DiagramPart diagramPart = (DiagramPart)firstElement;
		    DiagramGM diagramGM = diagramPart.getModel();
		    DiagramEditor currentEditor = diagramGM.getDiagramEditor();

		    // Only active if the diagram part's editor is an instance of an impact analysis diagram
		    if (!(currentEditor instanceof ImpactAnalysisDiagram))
		        {
		        return;
		        }
		    iaDiagramGM = diagramGM;
		    inputElement = diagramGM.getDiagram().getDetails().getInputElement();
		    // The lists are replaced here, not filled. The clear() calls above act on whichever
		    // lists are current.
		    nodes = getNodesToLayout(iaDiagramGM);
		    connections = diagramPart.getAllConnectionsWithin();
			}
		// A diagram holding only labels leaves nodes empty, which also keeps the action disabled.
		action.setEnabled(inputElement != null && iaDiagramGM != null && !nodes.isEmpty());
        }

	/**
	 * @param diagramGM the impact analysis diagram for which the set of nodes for layout is computed.
	 * @return a list of nodes to be layed out.
	 */
	private List<NodeGM> getNodesToLayout(DiagramGM diagramGM)
	    {
	    List<NodeGM> nodesToLayout = new ArrayList<NodeGM>();
	    
		 List <NodeGM>children = diagramGM.getChildren();
		 for (NodeGM node : children)
		     {
		     // labels are not laid out
		     if (node instanceof LabelGM)
		         {
		         continue;
		         }
		     
		     nodesToLayout.add(node);
		     }
		 
		 return nodesToLayout;
	    }
    }
