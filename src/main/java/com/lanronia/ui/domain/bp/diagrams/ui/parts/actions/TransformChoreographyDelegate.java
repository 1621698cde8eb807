/*
 * Implements a context-menu action that changes a selected choreography, either turning it into a
 * sub-choreography of a category named in the action id or switching its choreography category.
 * selectionChanged stores the first selected choreography and parses the action id, which also
 * sets the action's enabled state. run then works across all open diagrams of the choreography's
 * project under a wait cursor. The transform path collects one command per diagram showing the
 * choreography and runs them as one compound command, while the category path builds a single
 * category command and runs it.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.domain.bp.diagrams.commands.TransformChoreographyCategoryCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.TransformChoreographyCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Transform Choreography Object Delegate.
 */
public class TransformChoreographyDelegate implements IObjectActionDelegate {
	/**
	 * Set only when the first selected element is a choreography edit part; run depends on it
	 * being set.
	 */
	private BPChoreography choreography;
	/**
	 * Non-null only after an id with three parts was parsed; run uses it to choose the transform
	 * path over the category path.
	 */
	private TransformSubType transformSubType;
	private BPChoreography.ChoreographyCategory transformChoreographyCategory;
	private BPSubChoreography.SubChoreographyCategory trasformSubChoreographyCategory;

	private enum TransformSubChoreographyCateogory { Local, Call }

	private enum TransformSubType { Sub }

	private BPSubProcess.SubProcessCategory trasformSubProcessCategory = BPSubProcess.SubProcessCategory.Local;



	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {

		SmartWaitCursor cursor = new SmartWaitCursor();

		try {
			CompoundCommand transform = new CompoundCommand();

			IProject project = choreography.getProject();
			IProductDiagramManager productDiagramManager = ProductHelper.getProductDiagramManager();
			List<IDiagram> openDiagrams = productDiagramManager.getAllDescendantOpenDiagrams(project, false);

			TransformChoreographyCommand command;

			if (transformSubType != null) {
				// Each open diagram is cast to DiagramEditor, so all of them must be editors; only
				// the first presentation element found in a diagram is transformed.
				for (IDiagram diagram : openDiagrams) {
					DiagramEditor diagramEditor = (DiagramEditor) diagram;

					IPresentationElements choreographyPE = diagramEditor.getAllItems(choreography);

					if (choreographyPE.size() > 0 && choreographyPE.get(0) instanceof BPChoreographyGM) {

						// Get the presentation element
						BPChoreographyGM choreographyGM = (BPChoreographyGM) choreographyPE.get(0);

						// Add the command to perform
						command = new TransformChoreographyCommand(diagramEditor, choreographyGM, trasformSubChoreographyCategory);
						transform.add(command);
					}
				}
				// All per-diagram commands run as one step, so a single undo reverts the change in
				// every diagram.
				ETCommandManager.getInstance().execute(transform);
			} else {
			
				TransformChoreographyCategoryCommand categoryCommand = null;

				for (IDiagram diagram : openDiagrams) {
					DiagramEditor diagramEditor = (DiagramEditor) diagram;

					// Get all the presentation elements representing this choreography
					IPresentationElements choreographyPE = diagramEditor.getAllItems(choreography);

					// Each matching diagram replaces the previous command, so only the command
					// built for the last such diagram in the list is executed.
					if (choreographyPE.size() > 0 && choreographyPE.get(0) instanceof BPChoreographyGM) {
						// Build the category command
						categoryCommand = new TransformChoreographyCategoryCommand(diagramEditor, choreography, transformChoreographyCategory);
					}
				}
				
				ETCommandManager.getInstance().execute(categoryCommand);
				
			}
		} finally {
			cursor.stop(); // Always stop the wait cursor
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		// Elements other than a choreography edit part leave the earlier choreography and parsed
		// values in place.
		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj instanceof BPChoreographyPart) {
				choreography = (BPChoreography) ((BPChoreographyPart) obj).getAdapter(BPChoreography.class);
				setValuesFromActionID(action);
			}
		}
		// A read-only workspace overrides whatever enabled state the id parsing set; otherwise
		// that state stands.
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
		}
	}

	private void setValuesFromActionID(IAction action) {
		String id = action.getId();

		// Parse the values out of the id.
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		// Three parts select the sub-choreography transform: the second part must be Sub, the only
		// TransformSubType constant, and the third must name a SubChoreographyCategory constant,
		// else valueOf throws. The action is disabled when the choreography is already owned by a
		// sub-choreography.
		if (tokens.size() == 3) {
			transformSubType    = TransformSubType.valueOf(tokens.get(1));
			trasformSubChoreographyCategory = BPSubChoreography.SubChoreographyCategory.valueOf(tokens.get(2));
			if (choreography.getOwner() instanceof BPSubChoreography){
				action.setEnabled(false);
			}
			else{
				action.setEnabled(true);
			}
		}
		// Two parts select a category change: the second part names a ChoreographyCategory
		// constant, and the action is disabled when it matches the current category's toString
		// text, so the item for the current category can't be rerun.
		if(tokens.size() == 2){
			BPChoreography.ChoreographyCategory choreographyCateogory = choreography.choreographyCateogory;
			transformChoreographyCategory = BPChoreography.ChoreographyCategory.valueOf(tokens.get(1));
			if(choreography.getChoreographyCategory().toString().equals(tokens.get(1))){
				action.setEnabled(false);
			}else{
				action.setEnabled(true);
			}
		}
	}

}
