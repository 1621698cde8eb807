/*
 * Text cell editor for in-place diagram editing that always runs in multi-line mode and is tied to
 * the active diagram editor's palette. The constructor attaches a mouse listener to the palette
 * control. The key, focus-loss and palette-click handlers then apply or cancel the value, and most
 * of them detach that listener. The palette and non-diagram focus paths also reload the edit
 * domain's default tool.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A multi-line text cell editor where a typed return applies the value
 * unless Ctrl is held.
 *
 */
public class MultilineCellEditor extends TextCellEditor {

	private MouseAdapter mouseClickListener;

	public MultilineCellEditor(Composite parent, int style) {
		// SWT.MULTI is OR'd into the caller's style, so a single-line editor cannot be requested.
		super(parent, style|SWT.MULTI);
		// An active diagram editor with a palette viewer is needed at construction, because
		// getDiagramEditor is dereferenced here without a null check.
		addPaletteListener();
	}

	@Override
	protected void keyReleaseOccured(KeyEvent keyEvent) {
		if (keyEvent.character == '\u001b') { // Escape character
			DefaultEditDomain editDomain = getDiagramEditor().getEditDomain();
			Tool activeTool = editDomain.getActiveTool();
			// While the multi-drop creation tool is active, Escape only switches back to the
			// default tool and leaves the editor and its palette listener in place.
			if (activeTool instanceof MultiDropCreationTool) {
				editDomain.loadDefaultTool();
			}
			else {
				fireCancelEditor();
				removePaletteListener();
			}
		} else if (keyEvent.character == '\r') { //Return
            // With Ctrl held nothing happens here and the editor stays active; a plain Return
            // applies the value and detaches the listener.
            if ((keyEvent.stateMask & SWT.CTRL) == 0) {
            	fireApplyEditorValue();            
            	removePaletteListener();
            }
        }
    }
	
	/*
	 * (non-JavaDoc)
	 * Method declared on CellEditor.
	 */
	protected void focusLost() {
		// The isActivated guard stops a focus loss that follows deactivation from applying the
		// value a second time.
		if (isActivated()) {
			fireApplyEditorValue();
			if (isDiagramFocused()) {
				GuiThreadRunner.flushEventQueue();
				removePaletteListener();
				deactivate();
			}
			else {
				// False is passed because the value was already applied at the top of this branch.
				deactivateEditAndMultiDrop(false); // using palette multi click
			}
		}
	}
    
    private boolean isDiagramFocused() {

    	Display display = Display.getCurrent();
    	Control focusControl = display.getFocusControl();
    	return (focusControl instanceof FigureCanvas);
    }
	
    private void addPaletteListener() {
		mouseClickListener = new MouseAdapter() {
			@Override
            public void mouseDown(MouseEvent e) {
            	deactivateEditAndMultiDrop(true);
            }
        };
        
        PaletteViewer paletteViewer = getDiagramEditor().getEditDomain().getPaletteViewer();

        paletteViewer.getControl().addMouseListener(mouseClickListener);
    }

    private void removePaletteListener() {
        // A null listener means it is already detached, so repeated calls from the different exit
        // paths do nothing.
        if (mouseClickListener == null) {
            return;
        }
        DiagramEditor diagramEditor = getDiagramEditor();
        if (diagramEditor == null) {
        	mouseClickListener = null; // already disposed.
        	return;
        }
        PaletteViewer paletteViewer = diagramEditor.getEditDomain().getPaletteViewer();
        paletteViewer.getControl().removeMouseListener(mouseClickListener);
        mouseClickListener = null;
    }
    
    private void deactivateEditAndMultiDrop(boolean applyCurrentValue) {
		// using palette click edit value must be applied.
		if (applyCurrentValue) {
			fireApplyEditorValue();
		}
		
    	deactivate();
    	// The order is apply (optional), deactivate, reload the default tool, then detach the
    	// listener.
    	getDiagramEditor().getEditDomain().loadDefaultTool();
    	removePaletteListener();
    }

    
    private DiagramEditor getDiagramEditor() {
    	return (DiagramEditor) DiagramHelper.getActiveDiagram();
    }
}
