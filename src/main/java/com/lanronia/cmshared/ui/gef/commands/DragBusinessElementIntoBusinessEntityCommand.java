/*
 * Wraps a prepared move command and a prepared bind command, both built for dropping a business
 * element onto a business entity, and runs only one of them. confirm shows a modal dialog whose
 * radio buttons write the chosen option into a static field. execute reads that field to choose
 * the command, and redo and undo delegate to the same choice. Because the field is static, the
 * last choice carries over to later drags and is preselected the next time the dialog opens.
 */
package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.commands.IConfirmableCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This ETCommand is intended to wrap either the BindBusinessElementCommand or 
 * the Move GM command created when a user drags a business element onto a business entity
 * in a diagram.
 *   
 */
public class DragBusinessElementIntoBusinessEntityCommand extends ETCommand implements IConfirmableCommand {

	private enum Option {
		Move { public String getText() { return Messages.getString("DragBusinessElementIntoBusinessEntityCommand.Option.Move"); } }, //$NON-NLS-1$
		Bind { public String getText() { return Messages.getString("DragBusinessElementIntoBusinessEntityCommand.Option.Bind"); } }; //$NON-NLS-1$
		
		/**
		 * The base returns null, and each constant overrides it with its localized label.
		 */
		public String getText(){return null;};
	}
	
	private final Command move;
	private final Command bind;
	private Command run;
	/**
	 * Shared by all instances and starts as Move, so the first dialog preselects Move.
	 */
	private static Option option = Option.Move;
	
	public DragBusinessElementIntoBusinessEntityCommand(Command move, Command bind) {
		this.move = move;
		this.bind = bind;
	}
	
	/**
	 * Returns true only when the dialog closes with OK. A radio click has already written option
	 * by then, so a choice made before Cancel still persists.
	 */
	public boolean confirm() {

		final WarningDialog wd = new WarningDialog(Display.getCurrent().getActiveShell());
		
		if (wd.open() == Window.OK) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void execute() {
		// run is fixed at execute time, so redo and undo must come after execute; before it, run
		// is null.
		run = option == Option.Bind ? bind : move;
		run.execute();
	}

	@Override
	public void redo() {
		run.redo();
	}

	@Override
	public void undo() {
		run.undo();
	}
	
	private class WarningDialog extends TrayDialog {

		/**
		 * Creates a new instance.
		 * 
		 * @param parentShell
		 *            Parent Shell to make this dialog modal to
		 */
		protected WarningDialog(Shell parentShell) {
			super(parentShell);
			
			setHelpAvailable(true);
			// Adds resizing to the default shell style.
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(Messages.getString("DragBusinessElementIntoBusinessEntityCommand.WarningDialog.Title")); //$NON-NLS-1$
		}
		
		@Override
		protected Control createDialogArea(Composite parent) {
			Composite container = (Composite) super.createDialogArea(parent);

			// Two columns, with each control spanning both, so the message and the two radio
			// buttons stack vertically.
			container.setLayout(new GridLayout(2, false));

			Label l = new Label(container, SWT.WRAP);
			layoutControl(l, 2, true);
			l.setText(Messages.getString("DragBusinessElementIntoBusinessEntityCommand.WarningDialog.Message")); //$NON-NLS-1$
			
			createButton(container, Option.Move);
			createButton(container, Option.Bind);
			
			// Attaches the context help for this dialog to the parent composite.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.lanronia.help.HIDD_HELP_DRAG_BUSINESS_ELEMENT"); //$NON-NLS-1$
			
			return container;
		}
		
		private void layoutControl(Control control, int horizontalSpan, boolean grabExcessHorizontalSpace) {
			GridData gd = new GridData();
			gd.horizontalSpan = horizontalSpan;
			gd.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
			control.setLayoutData(gd);
		}
		
		private Button createButton(Composite container, final Option opt) {
			Button button = new Button(container, SWT.RADIO);
			layoutControl(button, 2, true);
			button.setText(opt.getText());
			button.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Writes the static field at once, without waiting for OK.
					option = opt;
				}
				
			});
			// Checks the button that matches the stored option, so the dialog reopens with the
			// previous choice.
			button.setSelection(option == opt);
			return button;
		}
	}
}
