/*
 * Shows an SWT Text over the selected tree item so a Renamable can be renamed in place, then turns
 * the edit into an undoable name-change command. renameInline sets up a TreeEditor, builds the
 * Text inside a bordered Composite on first use and sizes it to its content. Return, focus loss or
 * a mouse-down on the tree commits through saveChangesAndDispose, while Escape only disposes the
 * widgets. The tree, editor widgets, mouse listener and the saving flag are shared across these
 * callbacks, and disposeTextWidget resets them so the next rename builds fresh widgets.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.TextActionHandler;

public class InlineTreeEditor
{
	private TreeEditor treeEditor;
	private Tree navigatorTree;
	private Text textEditor;
	private Composite textEditorParent;
	private TextActionHandler textActionHandler;

	/**
	 * Guards against re-entry: disposing the Text during a save can raise focusLost, which would
	 * otherwise start a second save.
	 */
	private boolean saving = false;

	/**
	 * Holds the renamable for the Runnable built in saveChangesAndDispose and is cleared once the
	 * name change has been handled.
	 */
	private Renamable inlineRenamable;

	private MouseAdapter treeMouseListener;

	private Tree getTree()
	{
		return navigatorTree;
	}

	public void renameInline(Tree navTree, Renamable renamable)
	{
		// Nothing is edited without a selected item, because createParent attaches the editor to
		// selection[0].
		if (navTree.getSelection().length == 0)
			return;

		if (renamable == null)
			return;

		navigatorTree = navTree;
		addTreeListeners(renamable);

		// Must be created before createTextEditor, since createParent positions the new Composite
		// through this TreeEditor.
		treeEditor = new TreeEditor(navTree);

		if (textEditorParent == null)
			createTextEditor(renamable);

		textEditor.setText(ParagraphConverter.fromCrLf(renamable.getDisplayString()));
		textEditorParent.setVisible(true);

		Point textSize = textEditor.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// Widens the text by one line height to leave room for the next typed character; a 80x16
		// text becomes 96 wide, then is capped at the parent width minus 4. With a 200x20 parent
		// and inset 1 the bounds become (2, 1, 96, 18).
		textSize.x += textSize.y; // Add extra space for new char

		Point controlSize = textEditorParent.getSize();
		int inset = getCellEditorInset(textEditorParent);
		textEditor.setBounds(2, inset, Math.min(textSize.x, controlSize.x - 4), controlSize.y - 2 * inset);
		textEditorParent.redraw();

		textEditor.selectAll();
		textEditor.setFocus();
	}

	private void addTreeListeners(final Renamable renamable)
	{
		// Replaces any listener from an earlier rename so a single mouse listener commits the
		// current edit.
		if (treeMouseListener != null)
			navigatorTree.removeMouseListener(treeMouseListener);
		treeMouseListener = new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				if (textEditor != null)
					saveChangesAndDispose(renamable);
			}
		};
		navigatorTree.addMouseListener(treeMouseListener);
	}

	private void createTextEditor(final Renamable renamable)
	{
		textEditorParent = createParent();
		// Invisible initially; making it visible was causing the Text
		// object to be created before it was needed
		textEditorParent.setVisible(false);
		
		final int inset = getCellEditorInset(textEditorParent);

		// The border is painted only for a positive inset; on platforms where getCellEditorInset
		// returns -2 no rectangle is drawn.
		if (inset > 0)
		{
			textEditorParent.addListener(SWT.Paint, new Listener()
			{
				public void handleEvent(Event e)
				{
					Point textSize = textEditor.getSize();
					Point controlSize = textEditorParent.getSize();
					// Draws the border just around the text width plus 4, limited to the parent's
					// width.
					e.gc.drawRectangle(0, 0, Math.min(textSize.x + 4, controlSize.x - 1), controlSize.y - 1);
				}
			});
		}

		textEditor = new Text(textEditorParent, SWT.NONE);

		Font font = getTree().getFont();
		textEditor.setFont(font);
		textEditorParent.setBackground(textEditor.getBackground());

		textEditor.addListener(SWT.Modify, new Listener()
		{
			public void handleEvent(Event e)
			{
				// need to adjust the SWT.Text widget width to reflect changes
				// you're going to be able to see more than a few chars in it,
				// for example.
				Point textSize = textEditor.computeSize(SWT.DEFAULT, SWT.DEFAULT);

				textSize.x += textSize.y; // Add extra space for new char

				Point parentSize = textEditorParent.getSize();

				textEditor.setBounds(2, inset, Math.min(textSize.x, parentSize.x - 4), parentSize.y - 2 * inset);
				textEditorParent.redraw();
			}
		});

		textEditor.addListener(SWT.Traverse, new Listener()
		{
			public void handleEvent(Event event)
			{
				switch (event.detail)
				{
				case SWT.TRAVERSE_RETURN:
				{
					saveChangesAndDispose(renamable);
					event.doit = true;
					// Marks the key as handled with no traversal, so Return or Escape neither
					// moves focus out of the tree nor reaches the text.
					event.detail = SWT.TRAVERSE_NONE;
					break;
				}
				case SWT.TRAVERSE_ESCAPE:
				{
					disposeTextWidget();
					event.doit = true;
					event.detail = SWT.TRAVERSE_NONE;
					break;
				}
				}
			}
		});

		textEditor.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent fe)
			{
				saveChangesAndDispose(renamable);
			}
		});

		if (textActionHandler != null)
			textActionHandler.addText(textEditor);
	}

	private void disposeTextWidget()
	{
		if (textActionHandler != null)
			textActionHandler.removeText(textEditor);

		if (textEditorParent != null)
		{
			textEditorParent.dispose();
			textEditorParent = null;
			textEditor = null;
			treeEditor.setEditor(null, null);
			treeEditor.dispose();
			if (treeMouseListener != null && navigatorTree != null && !navigatorTree.isDisposed())
				navigatorTree.removeMouseListener(treeMouseListener);
			treeMouseListener = null;
		}
		
	}

	private void saveChangesAndDispose(final Renamable renamable)
	{
		if (saving)
			return;

		saving = true;
		inlineRenamable = renamable;
		// Reads the text now, before disposeTextWidget clears textEditor.
		final String newValue = textEditor.getText();

		Runnable command = new Runnable()
		{
			public void run()
			{
				try
				{
					// An unchanged name issues no command; the widgets are still disposed and
					// focus goes back to the tree.
					if (!newValue.equals(inlineRenamable.getDisplayString()))
					{
						ETCommand cmdChangeName = new ETCommand("Change Name")
						{
							ChangeDisplayNameCommand changeName;
							{
								// The new name is converted back with toCrLf, reversing the
								// fromCrLf done when the edit started, and assumes the renamable
								// is a TreeElement whose data object is INamed.
								changeName = new ChangeDisplayNameCommand((INamed) ((TreeElement) inlineRenamable).getDataObject(), ParagraphConverter
										.toCrLf(newValue));
							}

							@Override
							public boolean canExecute()
							{
								boolean canExec = changeName.canExecute();
								// When the change is refused, a RenameTreeElementAction is run on
								// the model view before false is returned to the command manager.
								if (!canExec)
								{
									RenameTreeElementAction action = new RenameTreeElementAction(UiProductHelper.getModelView());
									action.run();
								}
								return canExec;
							}

							@Override
							public void execute()
							{
								changeName.execute();
							}
						};

						ETCommandManager.getInstance().execute(cmdChangeName);

					}
					inlineRenamable = null;
					disposeTextWidget();
					if (navigatorTree != null && !navigatorTree.isDisposed())
						navigatorTree.setFocus();
				}
				finally
				{
					// Reset in finally so a failing command does not block all later saves.
					saving = false;
				}
			}
		};

		// Runs the save on the display thread and waits for it to finish.
		getTree().getShell().getDisplay().syncExec(command);
	}

	Composite createParent()
	{

		Tree treeWidget = getTree();
		TreeItem[] selection = treeWidget.getSelection();
		Composite composite = new Composite(treeWidget, SWT.NONE);

		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.grabHorizontal = true;
		// Binds the Composite to the first selected item, stretched to the item's width and left
		// aligned.
		treeEditor.setEditor(composite, selection[0]);

		return composite;
	}

	/**
	 * Return the cell editor's border width. Currently only carbon uses a
	 * focus border, but other Platform-GUI's may follow.
	 * 
	 * @param c Control - CellEditor
	 */
	private static int getCellEditorInset(Control c)
	{
		if ("carbon".equals(SWT.getPlatform()))
		{
			if (System.getProperty("org.eclipse.swt.internal.carbon.noFocusRing") != null && c.getShell().getParent() == null)
				return 1;
			else
				return -2;
		}
		return 1;
	}

}
