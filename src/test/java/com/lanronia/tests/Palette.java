/*
 * Runs the palette's creation and connection tools without a mouse. Each helper finds a tool entry
 * by id in the editor's palette tree, builds the GEF request that tool would send, asks the target
 * edit part for a command and executes it through ETCommandManager. It then pumps the display and
 * flushes the viewer so the new edit part exists before it is returned.
 */
package com.lanronia.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.widgets.Display;

/**
 * What the palette's creation and connection tools do on an open diagram, with the diagram brought up to date after.
 */
public class Palette {

	/** Drops the palette item on the target part, as the creation tool does. */
	public static EditPart place(DiagramEditor editor, String paletteId, EditPart target, int x, int y) {
		CreateRequest request = new CreateRequest();
		request.setFactory(factory(editor, paletteId));
		request.setLocation(new Point(x, y));
		Command command = target.getCommand(request);
		assertNotNull("create command for " + paletteId, command);
		assertTrue(command.canExecute());
		ETCommandManager.getInstance().execute(command);
		flush(editor);
		// CreateRequest keeps the object its factory made for the command, so that same model
		// object is used to look up the new edit part after the flush.
		return editor.getEditPart(request.getNewObject());
	}

	/** Draws the palette's connection from source to target, as the connection tool does. */
	public static EditPart connect(DiagramEditor editor, String paletteId, EditPart source, EditPart target) {
		CreateConnectionRequest request = new CreateConnectionRequest();
		request.setFactory(factory(editor, paletteId));
		// The connection is made in two phases, as the tool does. REQ_CONNECTION_START, with the
		// source at both ends, gives the start command that the request keeps. REQ_CONNECTION_END
		// on the real target then yields the command to run.
		request.setType(RequestConstants.REQ_CONNECTION_START);
		request.setSourceEditPart(source);
		request.setTargetEditPart(source);
		request.setStartCommand(source.getCommand(request));
		request.setType(RequestConstants.REQ_CONNECTION_END);
		request.setTargetEditPart(target);
		Command command = target.getCommand(request);
		assertNotNull(paletteId, command);
		ETCommandManager.getInstance().execute(command);
		flush(editor);
		return editor.getEditPart(request.getNewObject());
	}

	public static void flush(DiagramEditor editor) {
		// Dispatches pending UI events until none remain, then flushes the viewer. It must run on
		// the UI thread, because Display.getCurrent() is null on any other thread.
		while (Display.getCurrent().readAndDispatch()) {
		}
		editor.getGraphicalViewer().flush();
	}

	public static CreationFactory factory(DiagramEditor editor, String paletteId) {
		// An id that names a non-tool entry throws ClassCastException, and an unknown id throws
		// NullPointerException.
		return (CreationFactory) ((ToolEntry) find(editor.getPaletteRoot(), paletteId)).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
	}

	/**
	 * Searches the palette tree depth first, checking each entry before its children. The first
	 * match wins, and null is returned when nothing matches.
	 */
	private static PaletteEntry find(PaletteContainer container, String id) {
		for (Object child : container.getChildren()) {
			PaletteEntry entry = (PaletteEntry) child;
			if (id.equals(entry.getId()))
				return entry;
			if (entry instanceof PaletteContainer) {
				PaletteEntry found = find((PaletteContainer) entry, id);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
