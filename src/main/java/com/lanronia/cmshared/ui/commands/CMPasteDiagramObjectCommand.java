/*
 * Pastes copied content into a diagram editor as diagram references. execute clears the cache,
 * shows a wait cursor, reloads the element mementos, measures the target's existing layout, then
 * runs the pre-paste mapping, the diagram paste and the post-paste steps. Cleanup and stopping the
 * cursor run in finally even when a step throws. The overridden memento walkers narrow what is
 * collected: shared-project mementos are skipped, project mementos are taken only from the target
 * project, and reference-object and external-data mementos from other projects are dropped. Redo
 * and undo refresh the paste action afterwards.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteDiagramObjectAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;

public class CMPasteDiagramObjectCommand extends CMPasteObjectCommand
{
    /**
     * Updated after each redo and undo so its enablement follows the command stack; may be null,
     * which skips the update.
     */
    private PasteDiagramObjectAction action;

    public CMPasteDiagramObjectCommand(IProject project,    
                                       DiagramEditor diagEditor,
                                       List<IMemento> lstMemento, EditPart currentTargetEP,
                                       PasteDiagramObjectAction action)
    {
        super(project, diagEditor, lstMemento, currentTargetEP);
        this.setLabel("Paste Diagram Reference");          
        this.action = action;
    }
    
    @Override    
    public void execute()
    {
    	clearCache(true);
        Control ctrl = null;

        // Stores the model view in the inherited field; the wait cursor goes over its viewer
        // control, or over the active window's shell when there is no model view.
        modelView = UiProductHelper.getModelView();
        if (modelView != null)
        {
            ctrl = modelView.getViewer().getControl();
        }
        else
        {
        	ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        }

        SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl);

        try
        {
        	processElemMementos(); // either initial paste or on subsequent redo, we need to get the IElementMementos again from the memento's

	        // Runs before anything is pasted, so it sees only the diagram's existing content.
	        calculateExistingTargetLayout();
	
	        prePasteProcess();
	        pasteDiagram();
	        postPasteProcess();
        }
        finally
        {
	        postPasteCleanup();
	        waitCursor.stop();
        }
        
    }
    
	@Override
	protected void processSharedProjElemMementos(IElementMemento thisMemento)
	{
		// do nothing.
	}

	@Override
	protected void processProjElemMementos(IElementMemento thisMemento)
	{
		// Only for the current project is where we want to process project elements
		String projId = thisMemento.getString("xmi.id"); //$NON-NLS-1$

		// A memento without an xmi.id is treated as belonging to the current project and is still
		// walked.
		if (projId == null || projId.equals(project.getXMIID()))
		{
			// Our recursive call here.  We want to continue searching the tree for the
			// proper IElementMemento
			for (int i = 0; i < thisMemento.getChildOwnerCount(); i++)
			{       
				String ownerName = (String) thisMemento.getChildOwnerAt(i);
				for (int j = 0; j < thisMemento.getChildrenCount(ownerName); j++)
				{
					IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);

					if (childMemento != null)
					{
						// Each child is built into an object first; children that are not
						// versionable, or that isChildElemAllowedForPaste rejects, are skipped
						// along with everything under them.
						Object data = childMemento.createObject();
						if (data != null && data instanceof IVersionableElement)
						{
							VersionableElement childElement = (VersionableElement) data;
							if (isChildElemAllowedForPaste(childElement) == false)
								continue;

							String selectedFlag = childMemento.getString("selection"); //$NON-NLS-1$
							if (selectedFlag != null && selectedFlag.equals("true")) //$NON-NLS-1$
							{
								String name = childElement.getElementType();
								// Only process the top "selected" objects!  The rest of the objects will live under their owning parents!
								if (name.startsWith("Shape") || name.equals("Annotation") || name.indexOf("Link") > -1 || (!isElementInDiagramEditor(childElement))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								{
									projChildMementos.add(childMemento);
								}
							}
							else
							{
								// Our recursive call here.  We want to continue searching the tree for the
								// proper IElementMemento
								processProjElemMementos(childMemento);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void processRefObjElemMementos(IElementMemento thisMemento)
	{
		IProject refObjProj = getReferenceObjectsProject();
		String projId = thisMemento.getString("xmi.id"); //$NON-NLS-1$
		String type = thisMemento.getString("type"); //$NON-NLS-1$							
		// Only a "DesignCenter" memento whose id differs from the reference-objects project is
		// dropped; if the type, the id or that project is missing, the base class handles the
		// memento.
		if (type != null && type.equals("DesignCenter") && projId != null && refObjProj != null && !projId.equals(refObjProj.getXMIID())) //$NON-NLS-1$
			return;
		super.processRefObjElemMementos(thisMemento);
	}

	@Override
	protected void processEDOElemMementos(IElementMemento thisMemento)
	{
		IProject edoObjProj = getExternalDataObjectsProject();
		String projId = thisMemento.getString("xmi.id"); //$NON-NLS-1$
		// Drops mementos from any project other than the external-data project; a missing id or
		// project passes the memento to the base class.
		if (projId != null && edoObjProj != null && !projId.equals(edoObjProj.getXMIID()))
			return;
		super.processEDOElemMementos(thisMemento);	
	}

	protected void prePasteProcess()
	{
		// The top-level mapping is done before each diagram memento is pre-processed.
		prePasteTopLevelMapping();

		prePasteProcessDiagramMementos();
	}

	protected void prePasteProcessDiagramMementos()
	{
		List<IMemento> pasteElemMementos = getPasteElemMementos();
		for(IMemento memento : this.diagMementos)
		{
			if (memento instanceof IDiagramMemento)
			{
				IDiagramMemento diagMemento = (IDiagramMemento) memento;
				// Every diagram memento receives the full list of paste element mementos.
				diagMemento.pastePreProcess(pasteElemMementos, true); 
			}
		}
	}

	protected void postPasteProcess()
	{
		// Edit parts are collected, then connection parts, then the top-level parts, before the
		// selected pasted objects are moved.
		retrievePastedEditParts();

		retrievePastedConnectionParts();

		getPastedTopLevelParts();

		advMoveSelectedPastedObjs();
	}

	@Override
	public void redo()
	{
		super.redo();

		if (this.action != null)
			action.update();
	}
	
	@Override
	public void undo()
	{
		super.undo();

		if (this.action != null)
			action.update();
	}

}
