/*
 * Creates a diagram through the base command. For business-process details, it binds the diagram
 * to a pool that becomes the namespace for its child elements, then saves the diagram. The pool is
 * either built new by CreateInvisiblePoolCommand or an existing one passed to the constructor.
 * CreateIndependentSubProcessElementCommand uses this command to build the diagram of a new
 * independent subprocess, with the pool and lane both named after the subprocess.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

/**
 * CreateBPDiagramCommand will create a new BP diagram.
 * The GUI should call an instance of this class if they allow 
 * a user to create a new BP diagram.
 * 
 */
public class CreateBPDiagramCommand extends CreateDiagramCommand
{
	private BasicDiagramInfo details = null;
	private IElement invisiblePool = null;
	
	public CreateBPDiagramCommand ( BasicDiagramInfo basicInfo, String absoluteDiagramTypeExtension)
	{
		super(basicInfo, absoluteDiagramTypeExtension);
		details = basicInfo;
	}
	
	/**
	 * Passing an existing pool makes execute skip pool creation. A null pool behaves the same as
	 * the two-argument constructor.
	 */
	public CreateBPDiagramCommand ( BasicDiagramInfo basicInfo, String absoluteDiagramTypeExtension, IElement invisiblePool)
	{
		this(basicInfo, absoluteDiagramTypeExtension);
		this.invisiblePool = invisiblePool;
	}
	
	@Override
	public void execute() 
	{
		super.execute();
		
		// Other detail types get only the base command's work and are not saved by this method.
		if (details instanceof CreateBPDiagramAndNamespaceInfo)
		{
			CreateBPDiagramAndNamespaceInfo details1 = (CreateBPDiagramAndNamespaceInfo) details;
			IProxyDiagram diagram = getDiagram();
			
			if (diagram != null)
			{
				if (invisiblePool == null)
				{
					// we're creating a brand-new BP diagram or Independent SubProcess activity
					CreateElementCommand com = new CreateInvisiblePoolCommand(diagram, details1.getPoolName(), details1.getLaneName());
					ETCommandManager.getInstance().execute(com);
					
					diagram.getDiagramDetails().setChildPENamespace((INamespace)com.getCreatedElement());
				}
				else
				{
					// reuse the given existing pool
					diagram.getDiagramDetails().setChildPENamespace((INamespace)invisiblePool);
				}
				
				// The save comes after the child namespace is set, so the pool binding is in place
				// when the diagram is written.
				DiagramHelper.saveDiagram(diagram);
			}
		}
	}
}
