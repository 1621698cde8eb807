/*
 * Drives LabelEditManager on a one-label edit part inside a real GEF viewer and checks what a
 * commit sends to ETCommandManager. setUp enables and empties the shared command stack so canUndo
 * reflects only the current test. The part's direct edit policy records each committed value in a
 * list and changes nothing else. A changed text yields one executed, undoable command; committing
 * the unchanged text yields none.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * In-place editing of a label: the editor starts with the label's text, and a commit of a
 * changed text runs the part's direct edit command through ETCommandManager.
 */
public class LabelEditManagerTest {

	/**
	 * Values seen by executed direct edit commands, in order; JUnit makes a new test instance per
	 * method, so each test starts with an empty list.
	 */
	private final List<String> committed = new ArrayList<String>();
	private Shell shell;
	private ScrollingGraphicalViewer viewer;
	private LabelPart part;

	/**
	 * The figure's text, Old, is what the editor must show when it opens.
	 */
	private class LabelPart extends AbstractGraphicalEditPart {
		protected IFigure createFigure() {
			Label label = new Label("Old");
			label.setSize(80, 20);
			return label;
		}

		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEditPolicy() {
				protected Command getDirectEditCommand(DirectEditRequest request) {
					// The value is read when the command is built, so it is the cell editor's text
					// at commit time, not when the command later executes.
					final String value = (String) request.getCellEditor().getValue();
					return new Command() {
						public void execute() {
							committed.add(value);
						}
					};
				}

				// No feedback is shown while typing; only the committed command matters to these
				// tests.
				protected void showCurrentEditValue(DirectEditRequest request) {
				}
			});
		}
	}

	@Before
	public void setUp() {
		// Enabling and flushing the singleton stack first keeps commands of earlier tests from
		// making canUndo true here.
		ETCommandManager.getInstance().setEnabled(true);
		ETCommandManager.getInstance().flushCommandStack();
		shell = new Shell(Display.getDefault());
		viewer = new ScrollingGraphicalViewer();
		viewer.createControl(shell);
		// The viewer needs an edit domain before contents are set; null means no editor part backs
		// this domain.
		viewer.setEditDomain(new DefaultEditDomain(null));
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		part = new LabelPart();
		part.setModel("label"); //$NON-NLS-1$
		viewer.setContents(part);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	private LabelEditManager showEditor() {
		LabelEditManager manager = new LabelEditManager(part, TextCellEditor.class, null);
		manager.setLocator(new LabelCellEditorLocator((Label) part.getFigure()));
		manager.show();
		return manager;
	}

	private Text getEditorText() {
		// After show, the cell editor's Text widget is expected to be the first child of the
		// viewer's control; the cast fails otherwise.
		return (Text) ((Composite) viewer.getControl()).getChildren()[0];
	}

	@Test
	public void changedTextIsCommittedAsAnUndoableCommand() {
		LabelEditManager manager = showEditor();
		assertEquals("Old", getEditorText().getText()); //$NON-NLS-1$

		manager.setText("New"); //$NON-NLS-1$
		manager.commit();

		assertEquals(1, committed.size());
		assertEquals("New", committed.get(0)); //$NON-NLS-1$
		assertTrue(ETCommandManager.getInstance().getCommandStack().canUndo());
	}

	@Test
	public void unchangedTextCommitsNothing() {
		LabelEditManager manager = showEditor();
		manager.commit();

		assertTrue(committed.isEmpty());
		assertFalse(ETCommandManager.getInstance().getCommandStack().canUndo());
	}
}
