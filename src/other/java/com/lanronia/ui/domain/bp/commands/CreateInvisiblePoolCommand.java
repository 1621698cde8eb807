/*
 * Creates a pool in a diagram's namespace, hides its boundary, names its process and first lane,
 * and makes it the diagram's child namespace. It then points the first independent subprocess that
 * references the diagram at the new pool's process. Finally it links the names of the diagram, the
 * pool, its process and its first lane. All of this runs in execute after the base command has
 * created the element, and it is skipped if the created element is not a pool.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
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

/**
 * CreateInvisiblePoolCommand creates an invisible pool and lane on a Business Process diagram.
 */
public class CreateInvisiblePoolCommand extends CreateElementCommand
{
	private IBPPool pool;
	private IProxyDiagram diagram;	
	private String poolName;
	private String laneName;
	
	public CreateInvisiblePoolCommand ( IProxyDiagram diagram, String poolName, String laneName)
	{
		// The pool is owned by the diagram's namespace and takes poolName as its element name. The
		// command label is then replaced with "Create Pool".
		super(diagram.getNamespace(), "BPPool", poolName);
		
		this.diagram = diagram;
		this.poolName = poolName;
		this.laneName = laneName;
		setLabel("Create Pool");
	}
	
	@Override
	public void execute() 
	{
		super.execute();
		
		IElement element = getCreatedElement();
		if (element instanceof IBPPool)
		{
			// The field must be set before the helpers run, because setupInvisibleLane and
			// setupIndependentSubProcess read it instead of taking a parameter.
			pool = (IBPPool)element;
			
			setupPool(pool);
			setupInvisibleLane();
			setupIndependentSubProcess();
			
			DiagramElement diagram = (DiagramElement)this.diagram.getDiagramElement();
			synchronizeElementNames((BPPool)pool, diagram);
		}
	}
	
	public void setupPool(IBPPool bppool)
	{
		bppool.setBoundaryVisible(false); // invisible pool
		
		bppool.getProcess().setName(poolName);
		
		// The pool becomes the diagram's namespace for child elements. CreateBPDiagramCommand and
		// CreateAndOpenBPDiagramCommand set this same value again after running this command.
		diagram.getDiagramDetails().setChildPENamespace((INamespace)bppool);
	}
	
	private void setupInvisibleLane()
	{	
		IBPLane lane = null;
		List<IBPLane> lanes = pool.getLanes();
		// A pool with no lanes leaves laneName unused.
		if (lanes.size() > 0)
		{
			lane = lanes.get(0);
		}
		if (lane != null)
		{
			lane.setName(laneName);
		}
	}

	/**
	 * Attempts to find an IndependentSubProcess that references this diagram
	 * and sets the process value to be the newly created pool's process.
	 */
	private void setupIndependentSubProcess()
	{		
		List<IVersionableElement> subProcesses = ProductElementCache.INSTANCE.getElementsByType("BPIndependentSubProcess");
		for (IVersionableElement element : subProcesses)
		{							
			IBPIndependentSubProcess indep = (IBPIndependentSubProcess)element;
			
			IDiagramElement iDiagram = indep.getDiagramRef();
			// A match compares the XMI id of the referenced diagram element with the diagram's
			// unique id. A subprocess with no diagram reference is skipped.
			if (iDiagram != null && iDiagram.getXMIID().equals(diagram.getUniqueId()))
			{
				indep.setProcessRef(pool.getProcess());
				
				// only the first matching subprocess is updated
				break;
			}
		}
	}

	public void synchronizeElementNames(BPPool bpPool, DiagramElement diagramElement)
	{
        // The casts below require the concrete BPPool, BPProcess and BPLane classes, because the
        // list holds name-synchronizable elements.
        List<INameSyncElement> synchronizeAll = new ArrayList<INameSyncElement>();
        
        synchronizeAll.add(diagramElement);
        synchronizeAll.add(bpPool);
        synchronizeAll.add((BPProcess)bpPool.getProcess());
        
        List<IBPLane> lanes = bpPool.getLanes();
        if (lanes.size() > 0)
        {
            // only the first (invisible) lane is synchronized
            synchronizeAll.add((BPLane)lanes.get(0));
        }
            
        ElementNameSynchronizer.addNameSynchronization(synchronizeAll);
	}
}
