/*
 * Creates and opens a diagram through the base command. When the details carry business-process
 * pool and lane names, it then gives the new diagram an invisible pool as the namespace for its
 * child elements.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;

public class CreateAndOpenBPDiagramCommand extends CreateAndOpenDiagramCommand
{
	private BasicDiagramInfo details;

	public CreateAndOpenBPDiagramCommand ( BasicDiagramInfo details, String diagramExtension)
	{ 
		super(details, diagramExtension);
		this.details = details;
	}
	
	@Override
	public void execute() 
	{
		super.execute();
		// Plain BasicDiagramInfo details stop here, with only the base command's work done.
		if (details instanceof CreateBPDiagramAndNamespaceInfo)
		{
			CreateBPDiagramAndNamespaceInfo details1 = (CreateBPDiagramAndNamespaceInfo) details;
			IProxyDiagram diagram = getDiagramProxy();
			
			if (diagram != null)
			{
				// The pool command runs through the shared command manager, and the element it
				// creates becomes the diagram's child namespace. Unlike CreateBPDiagramCommand,
				// this always builds a new pool and does not save the diagram.
				CreateElementCommand com = new CreateInvisiblePoolCommand(diagram, details1.getPoolName(), details1.getLaneName());
				ETCommandManager.getInstance().execute(com);
				
				diagram.getDiagramDetails().setChildPENamespace((INamespace)com.getCreatedElement());
			}
		}
	}

}
