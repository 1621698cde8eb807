/*
 * Creates a global element through CreateCommand and, when it turns out to be a BPGlobalProcess,
 * builds an activity diagram named after it in its project, points the process at that diagram and
 * registers name synchronization across the related elements. A caller that calls
 * setIsTransformed(true) before execution makes canExecute pass without the base check and makes
 * execute skip the base creation. In that case the diagram is built only if getNewElement still
 * returns a BPGlobalProcess.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobal;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal.BPGlobalProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Create a new global process, which automatically creates an activity diagram to go with it. 
 */
public class CreateGlobalCommand extends CreateCommand
{
	/**
	 * Defaults to false, so the normal base creation and checks apply unless a caller sets it.
	 */
	private boolean isTransformed = false;

	/**
	 * @param host
	 */	
	public CreateGlobalCommand(IAdaptable host) 
	{
		super(host);
	}

	public void setIsTransformed(boolean isTransformed)
	{
		this.isTransformed = isTransformed;
	}

	public boolean isTransformed()
	{
		return isTransformed;
	}

	@Override
	public boolean canExecute() {
		if(isTransformed())
			return true;

		return super.canExecute();
	}

	@Override
	public void execute() 
	{
		// When transformed, no new element is created here and the code below works on whatever
		// getNewElement already returns.
		if (!isTransformed())
		{
			super.execute();
		}		
		// create diagram 
		IBPGlobal global = (IBPGlobal) getNewElement();		
		// Global elements other than BPGlobalProcess get no diagram and no name synchronization.
		if (global != null && global instanceof BPGlobalProcess)
		{
			BPGlobalProcess independent = (BPGlobalProcess) global;
			IProject project = independent.getProject();

			CreateBPDiagramAndNamespaceInfo details = new CreateBPDiagramAndNamespaceInfo();
			String name = independent.getName();
			details.setName(name);
			// The diagram goes into the process's project, not into the element that owns the
			// process.
			details.setNamespace(project);
			details.setKind(DiagramKind.ACTIVITY_DIAGRAM);
			// Diagram, pool and lane all take the process name, so a process named "Order" yields
			// an "Order" diagram with an "Order" pool and lane.
			details.setPoolName(name);
			details.setLaneName(name);
			
			CreateDiagramCommand command = new CreateBPDiagramCommand(details, DiagramKind.ACTIVITY_DIAGRAM.getExtension());
			ETCommandManager.getInstance().execute(command);

			IProxyDiagram diagram = command.getDiagram();
			DiagramElement diagramElement = (DiagramElement) diagram.getDiagramElement(); 						
			// The child namespace may or may not be a pool; synchronizeElementNames checks its
			// type before adding pool, process and lane.
			Namespace namespace = (Namespace) diagram.getDiagramDetails().getChildPENamespace();
			
			// Associate the new diagram with the global process
			independent.setDiagramRef(diagramElement);

			// Runs only after setDiagramRef, so the process, diagram element and namespace all
			// exist when linked.
			synchronizeElementNames(independent, diagramElement, namespace);
		}
	}	
	
	/**
	 * Gathers the process and diagram element, plus the pool, its process and its first lane when
	 * the namespace is a BPPool, and registers them as one name synchronization group.
	 */
	public static void synchronizeElementNames(BPGlobalProcess independent, DiagramElement diagramElement, Namespace namespace) 
	{
		List<INameSyncElement> synchronizeAll = new ArrayList<INameSyncElement>();
		synchronizeAll.add(independent);			    
		synchronizeAll.add(diagramElement);
		
		// If we create the diagram together with an activity, we also need to sync the names of pool, process and lane
		if (namespace instanceof BPPool)
		{
			BPPool pool = (BPPool) namespace;
			synchronizeAll.add(pool);			    
			
			BPProcess process = (BPProcess) pool.getProcess();
			synchronizeAll.add(process);			    
			
			// Only the first lane is synchronized; an empty lane list or a null first entry adds
			// no lane.
			List<IBPLane> lanes = pool.getLanes();
			if (lanes.size() > 0)
			{
				BPLane lane = (BPLane) lanes.get(0);
				if (lane != null)
				{
					synchronizeAll.add(lane);			    					
				}
			}
			
		}				
		
		ElementNameSynchronizer.addNameSynchronization(synchronizeAll);
	}
}
