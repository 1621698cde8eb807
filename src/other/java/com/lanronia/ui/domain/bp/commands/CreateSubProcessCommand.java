/*
 * Creates a sub-process element through the base create command and, for an independent
 * sub-process, also builds an activity diagram whose pool and lane share its name, links that
 * diagram to the sub-process and registers the names for synchronization. A transformed command
 * skips the base creation and only runs the diagram step on whatever getNewElement returns.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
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
 * Command to response a BPSubProcess creation.
 */
public class CreateSubProcessCommand extends CreateCommand
{
	/**
	 * When true, base creation is skipped and canExecute returns true without asking the base
	 * class.
	 */
	private boolean isTransformed = false;
	/**
	 * @param host : IAdaptable
	 */
	public CreateSubProcessCommand(IAdaptable host)
	{
		super (host);
	}

	/**
	 * @param isTransform The isTransformed to set.
	 */
	public void setIsTransformed (boolean isTransform)
	{
		this.isTransformed = isTransform;
	}

	/**
	 * @return Returns the isTransformed.
	 */
	public boolean isTransformed ()
	{
		return isTransformed;
	}

	@Override
	public boolean canExecute()
	{
		if ( isTransformed() ) return true;
		return super.canExecute();
	}

	@Override
	public void execute()
	{
		// Only an untransformed command creates the element; a transformed one relies on
		// getNewElement already returning it, and a null result ends execute here.
		if ( !isTransformed() ) super.execute();
		IBPSubProcess subProc = (IBPSubProcess) getNewElement();
		// Only independent sub-processes get their own diagram; other sub-process kinds stop after
		// creation.
		if ( subProc != null && subProc instanceof BPIndependentSubProcess )
		{
			BPIndependentSubProcess indSub = (BPIndependentSubProcess) subProc;
			IProject ns = indSub.getProject();
			// Diagram, pool and lane all take the sub-process name and the diagram goes in the
			// sub-process's project; e.g. "Billing" yields a diagram, pool and lane each named
			// "Billing".
			CreateBPDiagramAndNamespaceInfo info = new CreateBPDiagramAndNamespaceInfo ();
			String subName = indSub.getName();
			info.setName(subName);
			info.setNamespace(ns);
			info.setKind(DiagramKind.ACTIVITY_DIAGRAM);
			info.setPoolName(subName);
			// set the lane name the same as the pool
			info.setLaneName(subName);
			CreateDiagramCommand cmd = new CreateBPDiagramCommand (info, DiagramKind.ACTIVITY_DIAGRAM.getExtension());
			// Runs through the command manager so the diagram exists before getDiagram is read
			// below.
			ETCommandManager.getInstance().execute(cmd);
			IProxyDiagram diagram = cmd.getDiagram();
			DiagramElement diagRef = (DiagramElement) diagram.getDiagramElement();
			// The diagram's child namespace is passed on; synchronizeElementNames adds pool,
			// process and lane only when it is a BPPool.
			Namespace ns2 = (Namespace) diagram.getDiagramDetails().getChildPENamespace();
			indSub.setDiagramRef(diagRef);
			synchronizeElementNames(indSub, diagRef, ns2);
		}
	}

	/**
	 * Keeps the names of the sub process, its diagram and, for a pool, the pool,
	 * its process and its first lane in sync.
	 */
	public static void synchronizeElementNames(BPIndependentSubProcess subProc,
											   DiagramElement diagRef, Namespace ns)
	{
		// The sub-process and diagram element are always included; a BPPool namespace adds the
		// pool and its process, plus the first lane when present and non-null, giving two, four or
		// five entries.
		List<INameSyncElement> syncElems = new ArrayList<INameSyncElement>();
		syncElems.add(subProc);
		syncElems.add(diagRef);
		if ( ns instanceof BPPool )
		{
			BPPool pool = (BPPool) ns;
			syncElems.add(pool);
			BPProcess proc = (BPProcess) pool.getProcess();
			syncElems.add(proc);
			List<IBPLane> lanes = pool.getLanes();
			if ( lanes.size() > 0 )
			{
				BPLane lane = (BPLane) lanes.get(0);
				if ( lane != null ) syncElems.add(lane);
			}
		}
		ElementNameSynchronizer.addNameSynchronization(syncElems);
	}
}
