/*
 * Reorders elements in the model by running a ReorderElementsCommand through the shared
 * ETCommandManager, then re-saves connector line points for each lane of the affected pool shown
 * in a diagram editor. The connector step needs a running workbench and a DiagramEditor, and it
 * takes the pool to be the owner of the first affected element.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.ReorderCommandData;
import com.lanronia.infrastructure.workspacemanagement.commands.ReorderElementsCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ReorderLaneCommand extends ETCommand
{

    private ReorderCommandData data = null;
    public ReorderLaneCommand(ReorderCommandData data) 
    {
        this.data = data;
    }
	
	public void execute()
	{
            // The reorder finishes before updateConnections runs, so line points are saved against
            // the new lane order.
            ReorderElementsCommand elementsCommand = new ReorderElementsCommand(data);
            ETCommandManager.getInstance().execute(elementsCommand);
            updateConnections();


	}
	
	public void redo()
	{
		
	}

	public void undo()
	{
		
	}
	
	public boolean canExecute()
	{
		return super.canExecute();
	}

	/**
	 * This method will go through all the lanes and update the connectors.
        */
        private void updateConnections()
        {

            // With no running workbench there is no editor to look up, so only the model reorder
            // takes effect.
            if ( PlatformUI.isWorkbenchRunning() )
            {
                // Get the DiagramEditor
                DiagramEditor diagEditor = null;

                IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
                // The active part is used when it is a DiagramEditor; otherwise open editors are
                // scanned in reference order and the first DiagramEditor found is used.
                if( !(activePart instanceof DiagramEditor))
                {
					// Fall back to the first open diagram editor.
					for (IEditorReference ref : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences())
					{
						// Passing false returns null for editors not yet restored, so those are
						// skipped rather than opened.
						IEditorPart foundPart = ref.getEditor(false);
						if (foundPart instanceof DiagramEditor)
						{
							diagEditor = (DiagramEditor) foundPart;
							break;
						}
					}
                }
                else
                {
                    diagEditor = (DiagramEditor)activePart;
                }




		// Returns with no connector change when no editor was found or there are no affected
		// elements.
		if ( diagEditor == null || data == null || data.getEffectedElements() == null || data.getEffectedElements().size() == 0) return;
		
                List<IElement> pePools = new ArrayList();
                // Only the first affected element's owner is read, and its lanes are the ones
                // refreshed.
                IElement pool = (IElement)(data.getEffectedElements().get(0)).getOwner();

                for (int i = 0; i < pool.getChildren().size(); i++)
                {
                    IElement laneElement = (IElement)pool.getChildren().get(i);
                    // Only children whose element type is exactly "BPLane" are collected; null
                    // children and other types are skipped.
                    if(laneElement != null && laneElement.getElementType().equals("BPLane"))
                    {
                        pePools.add(laneElement);
                    }
                }

                for (int x = 0; x < pePools.size(); x++)
                {
                    // save the sequence links for the lane.
                    IElement peLane = pePools.get(x);
                    IPresentationElements gmList = diagEditor.getAllItemsIncludingNested(peLane);
                    // A lane is refreshed only when it has exactly one presentation element; with
                    // zero or, say, two, it is skipped.
                    if(gmList.size() == 1)
                    {
                        IPresentationElement parent = gmList.get(0);
                        // select a lane and change the connectors location
                        EditPart edit = diagEditor.getEditPart(parent);
                        // The lane's edit part is handed to SaveLinePointsUtility, whose
                        // saveLinePoints call handles that lane's connectors.
                        SaveLinePointsUtility saveutil = new SaveLinePointsUtility(edit);
			saveutil.saveLinePoints();
                    }
                }
            }
        }
}
