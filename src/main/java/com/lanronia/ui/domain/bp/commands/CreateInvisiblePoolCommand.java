package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;

import java.util.ArrayList;
import java.util.List;

/*
 * Constructs a new IBPPool instance with a hidden pool boundary and registers it as the
 * child namespace of the given diagram, so that the diagram's elements can be created in it.
 * @see CreateBPDiagramCommand
 */
public class CreateInvisiblePoolCommand extends CreateElementCommand {

    /**
     * Set by execute only when the created element is an IBPPool.
     */
    private IProxyDiagram diagram;
    private IBPPool pool;
    private String poolName;
    private String laneName;
    
    /**
     * Create a pool matching the specified poolName with the diagram to create the BPLane for.
     *
     * @param diagram the diagram to retrieve the namespace to create the pool under
     * @param poolName the name of the pool and its process.
     * @param laneName the name of the pool's first lane.
     */
    public CreateInvisiblePoolCommand(IProxyDiagram diagram, String poolName, String laneName) {
    	
        // The pool is made under the diagram's namespace and named poolName; diagram must be
        // non-null.
        super(diagram.getNamespace(), "BPPool", poolName);
        this.diagram = diagram;
        this.poolName = poolName;
        this.laneName = laneName;
        
        // Command name for undo/redo menu display.
        setLabel("Create Pool"); //$NON-NLS-1$
    }

    /**
     * Sets the pool to be of an invisible type. An invisible pool is a pool without a boundary outline.
     */
    @Override
    public void execute() {
        super.execute();

        IElement element = getCreatedElement();

        // Any other created element leaves the diagram without a child namespace.
        if (element instanceof IBPPool) {
            // Must be set before the steps below, which read this field.
            pool = (IBPPool) element;

            setupPool(pool);
            setupInvisibleLane();
            setupIndependentSubProcess();

            DiagramElement diagramElement = (DiagramElement) diagram.getDiagramElement();
            synchronizeElementNames((BPPool) pool, diagramElement);
        }
    }

    /**
     * Sets up the pool with specified name and associated namespace.
     * @param bppool - the pool created as an invisible boundary pool
     */
    public void setupPool(IBPPool bppool) {
    	bppool.setBoundaryVisible(false);
        // The pool's process gets the pool name too.
        bppool.getProcess().setName(poolName);
        // Registering the pool as the diagram's child namespace is what lets later elements on the
        // diagram be created inside it.
        diagram.getDiagramDetails().setChildPENamespace((INamespace) bppool);
    }
    
    private void setupInvisibleLane() {
    	IBPLane lane = null;
    	List<IBPLane> lanes = pool.getLanes();
    	// Only the first lane is renamed; a pool without lanes is left as it is.
    	if (lanes.size() > 0)
    	{
    		lane = lanes.get(0);
    		
    	}
    	
    	if (lane != null)
    	{
    		lane.setName(laneName);
    	}    	
    	
    }
    
    private void setupIndependentSubProcess() {
		// Scans every cached reusable sub-process; the first whose diagram reference matches this
		// diagram's id is pointed at the pool's process, and the scan stops.
		List<IVersionableElement> elements = ProductElementCache.INSTANCE.getElementsByType("BPReusableSubProcess");
		for (IVersionableElement element : elements)
		{
			IBPReusableSubProcess independent = (IBPReusableSubProcess) element;
			IDiagramElement diagramRef = independent.getDiagramRef();
			if (diagramRef != null && diagramRef.getXMIID().equals(diagram.getUniqueId()))
			{
				independent.setProcessRef(pool.getProcess());
				break;
			}
		}
    }
    
    /**
     * Unlike the static versions, no sub-process joins this list; the first lane is added when
     * there is one.
     */
    public void synchronizeElementNames(BPPool bpPool, DiagramElement diagramElement) 
    {
		List<INameSyncElement> synchronizeAll = new ArrayList<INameSyncElement>();
		synchronizeAll.add(diagramElement);
		synchronizeAll.add(bpPool);
		synchronizeAll.add((BPProcess) bpPool.getProcess());
		List<IBPLane> lanes = bpPool.getLanes();
		if (lanes.size() > 0)
		{			
			synchronizeAll.add((BPLane) lanes.get(0));
		}
		
		ElementNameSynchronizer.addNameSynchronization(synchronizeAll);
    }
    
}
