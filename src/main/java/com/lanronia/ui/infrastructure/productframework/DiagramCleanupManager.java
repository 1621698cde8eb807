/*
 * Removes or relocates the proxy diagrams that live in a model element's namespace. Both cleanup
 * entry points go through cleanupDiagrams, which hands each diagram found to
 * ProxyDiagramManager.removeDiagram; they differ only in whether nested namespaces are searched.
 * The move path always includes nested diagrams, closes any that are open, and then runs a
 * MoveFileCommand for each diagram file into the target project's base directory.
 */
package com.lanronia.ui.infrastructure.productframework;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.undoredo.file.MoveFileCommand;
import com.lanronia.infrastructure.coreapplication.IDiagramCleanupManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;
import java.util.List;

/**
 * DiagramCleanupManager is responsible for cleaning up any diagrams owned by 
 * elements deleted.
 */
public class DiagramCleanupManager implements IDiagramCleanupManager
{
	public DiagramCleanupManager()
	{
	}

	/**
	 * Cleans up any diagrams that this element owns. 
	 *
	 * @param pElementBeingDeleted [in] The element being deleted.
	 */
	public void cleanupOwnedDiagrams(IVersionableElement pElementBeingDeleted)
	{
		// False limits the lookup to diagrams directly in the element's own namespace, leaving
		// nested ones alone.
		cleanupDiagrams(pElementBeingDeleted, false);
	}

	/**
	 * Same as cleanupOwnedDiagrams however this method call will also clean up any
	 * nested diagrams.
	 *
	 * @param pElementBeingDeleted [in] The element being deleted.
	 */
	public void cleanupOwnedAndNestedDiagrams(IVersionableElement pElementBeingDeleted)
	{
		cleanupDiagrams(pElementBeingDeleted, true);
	}

	public void moveOwnedAndNestedDiagrams(IVersionableElement pFromProject,
			IVersionableElement pToProject,
			IVersionableElement pElementBeingMoved) {
		
		// Only the move of an IElement from one project to another is handled; any other
		// combination of arguments returns without doing anything.
		if(pFromProject instanceof com.lanronia.infrastructure.core.metamodel.structure.IProject &&
			pToProject instanceof com.lanronia.infrastructure.core.metamodel.structure.IProject &&
			pElementBeingMoved instanceof IElement)
		{
			String xmiid = pElementBeingMoved.getXMIID();
			String topLevelxmiid = ((IElement) pElementBeingMoved).getTopLevelId();
			// Both IDs are needed to locate the namespace, so if either is null nothing is moved.
			if(xmiid != null && topLevelxmiid != null)
			{
				List<IProxyDiagram> diagrams = ProxyDiagramManager.getDiagramsInNamespace(topLevelxmiid, xmiid, true);
				if(diagrams != null && diagrams.size() != 0)
				{
					//let's move all the diagrams...
					String fromProjectBaseDir = ((com.lanronia.infrastructure.core.metamodel.structure.IProject)pFromProject).getBaseDirectory();
					String toProjectBaseDir = ((com.lanronia.infrastructure.core.metamodel.structure.IProject)pToProject).getBaseDirectory(); 
					if(fromProjectBaseDir != null && toProjectBaseDir != null)
					{
						for(IProxyDiagram diagram : diagrams)
						{
							// The target keeps only the bare file name of the source, so any
							// subfolder in the old location is dropped; a diagram at "a/b/D.etld"
							// moved to base "T" ends up at T plus a separator plus "D.etld".
							String newFilename = FileSysManip.addBackslash(toProjectBaseDir);
							File file = new File(diagram.getLocation());
							String justName = file.getName();
							newFilename += justName;
							//see if the diagram is open, if so, close it.
							IDiagram openDiagram = diagram.getDiagram();
							if(openDiagram != null)
							{
								// The close runs with the command stack temporarily disabled, and
								// restore() in the finally block puts the previous state back even
								// if closing throws.
								TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
								try
								{									
									ProductHelper.getProductDiagramManager().closeDiagram(openDiagram, openDiagram.isDirty());
								}
								finally
								{
									tempEnable.restore();
								}
							}
							// The move is issued only after any open editor on the diagram has
							// been closed, so the file is not held open while it is moved.
							MoveFileCommand cmd = new MoveFileCommand(diagram.getLocation(), newFilename);
							ETCommandManager.getInstance().execute(cmd);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Does the actual clean up of diagrams
	 * @param elementBeingDeleted
	 * @param bCleanChildren
	 */
	private void cleanupDiagrams(IVersionableElement elementBeingDeleted, boolean bCleanChildren)
	{
		if(elementBeingDeleted instanceof IElement)
		{
			String xmiid = elementBeingDeleted.getXMIID();
			String topLevelxmiid = ((IElement) elementBeingDeleted).getTopLevelId();
			if(xmiid != null && topLevelxmiid != null)
			{
				// bCleanChildren selects whether diagrams in nested namespaces are included as
				// well.
				List<IProxyDiagram> diagrams = ProxyDiagramManager.getDiagramsInNamespace(topLevelxmiid, xmiid, bCleanChildren);
				// An empty list is handled by the loop running zero times; only a null list is
				// skipped.
				if(diagrams != null)
				{
					for(IProxyDiagram proxyDiagram : diagrams)
					{
						ProxyDiagramManager.removeDiagram(proxyDiagram);
					}
				}
			}
		}   
	} 
}
