/*
 * Creates a BPReusableSubProcess under an owner and ties it to an activity diagram. The
 * constructor taking a diagram names the element after that diagram, and execute then points the
 * subprocess at that diagram and at a process found through it. The three-argument constructor
 * leaves the diagram unset, so execute instead creates a new activity diagram in the subprocess's
 * project, named after the subprocess, and points the subprocess at it. A created element that is
 * not an IBPReusableSubProcess is left unchanged.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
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

public class CreateReusableSubProcessElementCommand extends CreateElementCommand
{
	/**
	 * Held weakly so this command does not keep the diagram reachable; null when the
	 * three-argument constructor was used, which selects the new-diagram branch in execute.
	 */
	private WeakReference<IProxyDiagram> proxy;

	public CreateReusableSubProcessElementCommand(IElement owner, String type, String name) 
	{
		super(owner, type, name);		
	}

	public CreateReusableSubProcessElementCommand(IElement owner, IProxyDiagram proxy) 
	{
		super(owner, "BPReusableSubProcess", proxy.getName());		
		this.proxy = new WeakReference<IProxyDiagram>(proxy);
	}	
	
	@Override
	public void execute()
	{
		super.execute();
		IBPSubProcess subProcess = (IBPSubProcess) getCreatedElement();
		
		if (subProcess != null && subProcess instanceof IBPReusableSubProcess)
		{
			IBPReusableSubProcess independent = (IBPReusableSubProcess) subProcess;
			
			// An existing diagram was supplied, so the process reference is resolved from it
			// before the diagram reference is set.
			if (proxy != null)
			{
				setProcessRef(independent);
				independent.setDiagramRef(proxy.get().getDiagramElement());
			}
			else
			{			
				IProject project = independent.getProject();
	
				CreateBPDiagramAndNamespaceInfo details = new CreateBPDiagramAndNamespaceInfo();
				String name = independent.getName();
				details.setName(name);
				details.setNamespace(project);
				details.setKind(DiagramKind.ACTIVITY_DIAGRAM);
				details.setPoolName(name);
				details.setLaneName(name);
				
				CreateDiagramCommand command = new CreateBPDiagramCommand(details, DiagramKind.ACTIVITY_DIAGRAM.getExtension());
				ETCommandManager.getInstance().execute(command);
				
				independent.setDiagramRef(command.getDiagram().getDiagramElement());
			}
		}
	}
	
	private void setProcessRef(IBPReusableSubProcess independent) 
	{
		// A pool namespace gives its process; a null namespace falls back to the diagram's shown
		// pools; any other namespace leaves the process reference unset.
		DiagramDetails details = proxy.get().getDiagramDetails();
		INamespace namespace = details.getChildPENamespace();
		if (namespace instanceof IBPPool)
		{
			independent.setProcessRef(((IBPPool) namespace).getProcess());
		}
		else if(namespace == null)
		{	
			// No child namespace yet: use the first pool shown on the diagram
			DiagramGM diagramGM = this.proxy.get().getDiagramModel(); 
	        
			List<NodeGM> presEles = diagramGM.getChildren();	    	    
			// Children are scanned in the order getChildren returns them and the loop stops at the
			// first pool; with no pool, no process reference is set.
			for (NodeGM node : presEles)
			{
				IElement element = (IElement) node.getAdapter(IElement.class);
				if (element instanceof IBPPool)
				{
					independent.setProcessRef(((IBPPool) element).getProcess());
					break;
				}
			}
		}	
	}
	
}
