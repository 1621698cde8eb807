package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class features several constructors that handle how the associated diagram gets created or bound to the Independent
 * SubProcess Activity.
 */
public class CreateIndependentSubProcessElementCommand extends CreateElementCommand
{
    /** The proxy used with the alternate constructor. */
    private WeakReference<IProxyDiagram> proxy;

    /**
     * Constructor.
     * 
     * @param owner       the owning element
     * @param type        the element type
     * @param name        the new name
     */
    public CreateIndependentSubProcessElementCommand(IElement owner, String type, String name)
    {
        // With this constructor proxy stays null, so execute creates a new diagram for the
        // subprocess.
        super(owner, type, name);
    }
    
    /**
     * Alternate constructor that links an existing diagram to this element.  Control of diagram
     * creation becomes external to the command.
     * 
     * @param owner       the owning element
     * @param proxy       the diagram to be associated with the Independent SubProcess
     */
    public CreateIndependentSubProcessElementCommand(IElement owner, IProxyDiagram proxy)
    {
        // The element is named after the diagram, so the proxy must be non-null.
        super(owner, "BPIndependentSubProcess", proxy.getName());
        // Held weakly, so this command does not keep the diagram alive. The diagram must still be
        // reachable when execute runs, since get() is dereferenced directly.
        this.proxy = new WeakReference<>(proxy);
    }

    /**
     * Creates the independent subprocess and links it to the given diagram, or to a newly created one.
     */
    @Override
	public void execute()
    {
    	super.execute();
    	IBPSubProcess subProcess = (IBPSubProcess)getCreatedElement();
    	
    	// Only an independent subprocess gets a diagram link. A null result, or another subprocess
    	// type, is left as created.
    	if (subProcess != null && subProcess instanceof IBPIndependentSubProcess)
    	{
    		IBPIndependentSubProcess indProcess = (IBPIndependentSubProcess)subProcess;
    		
    		// A proxy exists only when the alternate constructor was used. The given diagram is
    		// then linked, and no new diagram is made.
    		if (proxy != null)
    		{
    		    // set the process reference from the pool of the given diagram
    		    setProcessRef(indProcess);
    		    
                IDiagramElement diagramEl = proxy.get().getDiagramElement();
                indProcess.setDiagramRef(diagramEl);
    		}
    		else
    		{
        		// Without a proxy, a new activity diagram is created in the subprocess's project.
        		// Diagram, pool and lane all take the subprocess's name, e.g. subprocess "Billing"
        		// gets diagram "Billing", pool "Billing" and lane "Billing".
        		IProject project = indProcess.getProject();
        		
        		CreateBPDiagramAndNamespaceInfo diagramAndNamespaceInfo = new CreateBPDiagramAndNamespaceInfo();
        		
        		String name = indProcess.getName();
        		diagramAndNamespaceInfo.setName(name);
        		diagramAndNamespaceInfo.setNamespace(project);
        		diagramAndNamespaceInfo.setKind(DiagramKind.ACTIVITY_DIAGRAM);
        		
        		diagramAndNamespaceInfo.setPoolName(name);
        		diagramAndNamespaceInfo.setLaneName(name);
        		
        		// No existing pool is passed, so CreateBPDiagramCommand creates a new invisible
        		// pool for this diagram and saves it.
        		CreateDiagramCommand diagramCom = new CreateBPDiagramCommand(diagramAndNamespaceInfo, DiagramKind.ACTIVITY_DIAGRAM.getExtension());
        		
    			// The diagram command must have executed before getDiagram is read below.
    			ETCommandManager.getInstance().execute(diagramCom);
    			
        		IProxyDiagram diagram = diagramCom.getDiagram();
				
				indProcess.setDiagramRef(diagram.getDiagramElement());
    		}
    	}
    }

    /**
     * Set the processRef on the new Independent SubProcess element.
     * 
     * @param independent the new Independent SubProcess created on the new diagram
     */
    private void setProcessRef(IBPIndependentSubProcess independent)
    {
        // Only a pool namespace, or no namespace at all, leads to a process reference. Any other
        // namespace type leaves it unset.
        DiagramDetails details = proxy.get().getDiagramDetails();
        INamespace owner = details.getChildPENamespace();
        if (owner instanceof IBPPool)
        {
            // the diagram owns its own Pool, so use that Pool's process
            independent.setProcessRef(((IBPPool)owner).getProcess());
        }
        else if (owner == null)
        {
            // use the process of the first pool found on the diagram, if any
            DiagramGM diagramNode = proxy.get().getDiagramModel();
            // Only direct children of the diagram model are searched, and the first pool in child
            // order wins. If no pool is found, the reference stays unset.
            List<NodeGM> presEles = diagramNode.getChildren();
            for (NodeGM node : presEles)
            {
                // A node whose adapter is not a pool, including a null adapter, fails the
                // instanceof test and is skipped.
                IElement el = (IElement)node.getAdapter(IElement.class);
                if (el instanceof IBPPool)
                {
                    independent.setProcessRef(((IBPPool)el).getProcess());
                    break;
                }
            }
        }
    }
}
