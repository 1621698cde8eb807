package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * This command is used to paste xml elements into an existing diagram.
 */
public class PasteDiagramObjectCommand extends PasteObjectCommand {
	/** Location of target for paste actions. */
	private final Point location;
	
	/**
	 * 
	 * @param currentProject - Target project to act upon.
	 * @param diagEdit - The current diagram editor.
	 * @param lstMemento - A list of mementos which reference xml elements
	 * that will eventually be instantiated as model elements.
	 * @param targetEditPart - The target element container.
	 * @param location Position in the DiagramEditor where the
	 * elements will be created.
	 */
	public PasteDiagramObjectCommand(IProject currentProject,
									 DiagramEditor diagEdit,
									 List<IMemento> lstMemento,
									 EditPart targetEditPart,
									 Point location){
		super(currentProject,diagEdit,lstMemento,targetEditPart);
		this.location = location;
		
	}

	
	/**
	 * Pastes the mementos into the diagram, showing a wait cursor meanwhile.
	 */
	public void execute() {
		clearCache(true);
		
		Control ctrl = null;
		// The wait cursor is shown on the model view control, or on the active workbench shell
		// when there is no model view.
		modelView = UiProductHelper.getModelView();
		if(modelView != null) {
			ctrl = modelView.getViewer().getControl();
		} else {
			ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		
		SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl);
		try {
			processElemMementos();
			
			// Target bounds are computed before the mementos are pre-processed and the diagram is
			// pasted.
			calculateExistingTargetLayout();
			prePasteProcess();
			pasteDiagram();
			postPasteProcess();
		} finally {
			postPasteCleanup();
			waitCursor.stop();
		}
		
	}
	
	/**
	 * Pre-paste actions.
	 */
	protected void prePasteProcess() {
		prePasteTopLevelMapping();
		this.prePasteProcessDiagramMementos();
	}
	
	protected void prePasteProcessDiagramMementos() {
		List<IMemento> pasteElemMementos = null;
		Iterator<IMemento> memIter = diagMementos.iterator();
		while(memIter.hasNext()){
			IMemento memento = memIter.next();
			if(memento instanceof IDiagramMemento) {
				IDiagramMemento diagMemento = (IDiagramMemento)memento;
				diagMemento.pastePreProcess(pasteElemMementos, true);
			}
		}
	}
	
	/**
	 * Post-paste actions.
	 */
	protected void postPasteProcess() {
		retrievePastedEditParts();
		retrievePastedConnectionParts();
		getPastedTopLevelParts();	
		advMoveSelectedPastedObjs();
	}

	
	/**
	 * Uses the paste location, relative to a target container if there is one,
	 * as the target bounds.
	 */
	protected void calculateExistingTargetLayout() {
		// With no explicit paste location, the inherited layout calculation is used.
		if (location == null) {
			super.calculateExistingTargetLayout();
		} else {
			if(targetEditPart == null){
				//Location could be the root diagram edit part.
				existingTargetBounds = new Rectangle(location.x, 
													 location.y, 
													 1, 
													 1);			
			} 
			else if(targetEditPart.getModel() instanceof ContainerGM) {
				// Works on a copy so the final location field is not changed by the
				// container-relative conversion.
				Point point = location.getCopy();
				point = BoundsCalculator.getRelativeLocationFromTargetContainer(point,
		                (ContainerGM)targetEditPart.getModel());
				existingTargetBounds = new Rectangle(point.x, 
						 point.y, 
						 1, 
						 1);			
			} else {
				// Targets that are not containers fall back to the inherited layout even when a
				// location is given.
				super.calculateExistingTargetLayout();
			}
		}
	}
	
	/**
	 * Elements are only moved by an offset when no
	 * paste location was given.
	 */
	protected boolean needOffset(){
		// An offset applies only when no paste location was given; an explicit location already
		// places the elements.
		if(location == null)  return true;
		else return false;
	}
}
