/*
 * Edits an existing conceptual link, using the link's first source as the dialog's source element.
 * The link's name, verb phrases, documentation and notes are loaded into the text fields, and its
 * current targets are checked in the tree. On OK, every field and the checked targets are written
 * back inside one "Edit Link" command. Validation only requires a non-empty name, and any text
 * edit re-runs it, which can enable OK. The model view's refresh is blocked while the link is
 * updated, then unblocked and refreshed once.
 */
package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.ui.commands.UpdateTargetsOnLinkCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EditConceptualLinkDialog extends CreateConceptualLinkDialog
{
	private static final String DEFAULT_MESSAGE = "Edit the details for the link.";
	private IConceptualLink link;

	public EditConceptualLinkDialog(Shell shell, IConceptualLink link)
	{
		// Only the first source is used. A link whose source list is empty fails here, before the
		// dialog is built.
		super(shell, link.getSources().get(0));
		this.link = link;
	}

	protected Control createContents(Composite parent)
	{
		// This runs after the superclass, so the edit shell text, title and message replace
		// whatever the superclass set.
		Control c = super.createContents(parent);

		getShell().setText("Edit " + getLinkText());
		String title = "Source element: ";
		ElementDetails details = new ElementDetails(source);
		title += CrLfConverter.fromCrLf(details.getDisplayName()) + " (" + details.getTypeDescription() + ")";
		setTitle(title);
		// OK starts disabled and is enabled only once updateMessage runs with a non-empty name, so
		// opening and confirming without any change is not possible.
		setMessage(getDefaultMessageText());

		// disable the OK button when the dialog first opens
		getButton(0).setEnabled(false);
		return c;
	}

	protected String getDefaultMessageText()
	{
		return DEFAULT_MESSAGE;
	}

	protected LinkElementDialogEnum getLinkElementDialogValue() { return LinkElementDialogEnum.EditLink; }

	protected void updateExistingTreeChecks()
	{
		List<IElement> targets = link.getTargets();
		// Checking without firing check-state listeners keeps updateMessage from running here, so
		// showing the stored targets does not enable OK.
		viewer.setCheckedElementsWithoutDoCheckStateChanged(targets.toArray());
	}

	protected void initializeValues()
	{
		// Copies the link's stored values into the widgets so editing starts from the current
		// state of the link.
		name.setText(link.getName());
		verbPhrase.setText(link.getVerbPhrase());
		inverseVerbPhrase.setText(link.getInverseVerbPhrase());
		documentation.setText(link.getDocumentation());
		notes.setText(link.getNote());
	}

	protected void addListeners()
	{
		// Each text field selects all of its text on focus and re-validates on every edit. Because
		// updateMessage tests only the name, editing any field while the name is non-empty enables
		// OK.
		name.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				name.selectAll();
			}

		});
		name.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}

		});

		verbPhrase.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				verbPhrase.selectAll();
			}

		});
		verbPhrase.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}

		});

		inverseVerbPhrase.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				inverseVerbPhrase.selectAll();
			}

		});
		inverseVerbPhrase.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}

		});

		documentation.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				documentation.selectAll();
			}

		});
		documentation.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}

		});

		notes.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				notes.selectAll();
			}

		});
		notes.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				updateMessage();
			}

		});
	}

	protected void handleOkPressed()
	{
		try
		{
			// Blocking refresh stops the model view from redrawing for each change. The finally
			// block unblocks it and refreshes once, even if the command throws.
			if (UiProductHelper.getModelView() != null)
			  UiProductHelper.getModelView().getViewer().setRefreshBlocked(true);
			// Field updates and the target update run inside one ETCommand. The null checks let
			// the verb-phrase widgets be absent without failing.
			ETCommand cmd = new ETCommand("Edit Link")
			{
				public void execute()
				{
					link.setName(name.getText());
					if (verbPhrase != null)
						link.setVerbPhrase(verbPhrase.getText());
					if (inverseVerbPhrase != null)
						link.setInverseVerbPhrase(inverseVerbPhrase.getText());
					link.setDocumentation(documentation.getText());
					link.setNote(notes.getText());

					// Passes the elements checked at OK time, so unchecking an original target and
					// checking a new one both reach the link.
					UpdateTargetsOnLinkCommand utol = new UpdateTargetsOnLinkCommand(link, viewer.getSelectedElements());
					ETCommandManager.getInstance().execute(utol);
				}
			};
			ETCommandManager.getInstance().execute(cmd);
		}
		finally
		{
			if (UiProductHelper.getModelView() != null)
			{
				UiProductHelper.getModelView().getViewer().setRefreshBlocked(false);
				UiProductHelper.getModelView().getViewer().refresh();
			}
		}
	}

	/**
	 * Changes the error message display depending on the state of what the
	 * user has done. If not enough information has been entered, the OK button
	 * will be disabled.
	 */
	protected void updateMessage()
	{
		// For example, clearing the name to "" shows the error and disables OK. Typing "a" enables
		// OK and restores the default message.
		if (name.getText().length() == 0)
		{
			setMessage("Please type a name for the link.", IMessageProvider.ERROR);
			getButton(0).setEnabled(false);
			return;
		}
		else
			getButton(0).setEnabled(true);

		setMessage(getDefaultMessageText());
	}
}
