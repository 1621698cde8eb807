/*
 * Property-sheet section that edits a message's sending and receiving participant by name.
 * createControls builds two rows on the page's controlling composite, one for each end, each with
 * a label, a text field and a push button. Committing a text field runs an update command through
 * the shared command manager, and refresh copies the participant names back into the fields. Each
 * button makes sure its end has a participant, creating one named "Participant" through the same
 * command if none exists. It then points the page site's selection provider at that participant
 * and runs a properties action. refresh reads the fields, so createControls must have run first.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.internal.BPMessage;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateMessageFromParticipantCommand;
import com.lanronia.ui.domain.bp.commands.UpdateMessageToParticipantCommand;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MessageSection extends ElementPropertySection<BPMessage> {

	private Text fromParticipant;
	private Text toParticipant;
	/**
	 * Page site captured in createControls; the button handlers replace its selection provider
	 * before opening properties.
	 */
	private IPageSite site;

	public MessageSection() {
		super(BPMessage.class);
	}

	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		site = aTabbedPropertySheetPage.getSite();
		Composite controlComposite = getPageAs().getControllingComposite();
		Label label = getWidgetFactory().createLabel(controlComposite, "&From participant:");
		GridData data = new GridData();
		// A negative indent moves the label up three pixels relative to its grid cell.
		data.verticalIndent = -3;
		label.setLayoutData(data);
		
		fromParticipant = createTextControl(controlComposite);
		data = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL);
		data.heightHint = 16;
		fromParticipant.setLayoutData(data);
		addTextControlListeners(fromParticipant, new TextControlCommitListener() {
			@Override
            public void commit() {
				if (fromParticipant.isDisposed()) {
                    return;
                }
            	// getFromParticipant yields "" when no participant is set, so an empty field on a
            	// message without a sender runs no command; a command runs only when the text
            	// differs from the current name.
            	if (getFromParticipant().equals(fromParticipant.getText())) {
                    return;
                }
				// The command gets the raw typed text; turning that name into a participant is
				// left to the command.
				Command command = new UpdateMessageFromParticipantCommand(getElement(), fromParticipant.getText());
				ETCommandManager.getInstance().execute(command);				
			}
		});
		
		// The button is created with empty text; setupPropertyButton is handed the button together
		// with its description string.
		Button fromButton = getWidgetFactory().createButton(controlComposite, "", SWT.PUSH);
		setupPropertyButton(fromButton, "Display Properties for From Participant");
		fromButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				onFromButtonPressed();
			}
		});
		
		Composite composite = getPageAs().getControllingComposite();
		label = getWidgetFactory().createLabel(composite, "&To participant:");
		data = new GridData();
		data.verticalIndent = 1;
		data.verticalIndent = -3;
		label.setLayoutData(data);
		
		toParticipant = createTextControl(composite);
		data = new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL);
		data.heightHint = 16;
		toParticipant.setLayoutData(data);
		addTextControlListeners(toParticipant, new TextControlCommitListener() {
			@Override
            public void commit() {
				if (toParticipant.isDisposed()) {
                    return;
                }
            	if (getToParticipant().equals(toParticipant.getText())) {
                    return;
                }
				Command command = new UpdateMessageToParticipantCommand(getElement(), toParticipant.getText());
				ETCommandManager.getInstance().execute(command);				
			}
		});

		Button toButton = getWidgetFactory().createButton(composite, "", SWT.PUSH);
		setupPropertyButton(toButton, "Display Properties for To Participant");
		toButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				onToButtonPressed();
			}
		});
	}

	/**
	 * Returns the sending participant's name, or "" when there is none, so the commit check and
	 * refresh treat a missing participant like an empty field.
	 */
	private String getFromParticipant() {
		IBPParticipant part = getElement().getFromParticipant();
		if (part != null) {
			return part.getName();
		}
		return("");
	}

	private String getToParticipant() {
		IBPParticipant part = getElement().getToParticipant();
		if (part != null) {
			return part.getName();
		}
		return("");
	}

	@Override
	public void refresh() {
		super.refresh();
		
		// ensure widgets not disposed
		if (fromParticipant.isDisposed()) {
            return;
        }

		// Both fields are overwritten from the model, so any uncommitted typing is replaced on
		// refresh.
		fromParticipant.setText(getFromParticipant());
		toParticipant.setText(getToParticipant());
	}
	
	/**
	 * When the message has no sender, this first runs the update command with the name
	 * "Participant". The element is then read again, and the properties step runs only if a
	 * participant exists after that command.
	 */
	private void onFromButtonPressed() {
		if (getElement().getFromParticipant() == null) {
			Command command = new UpdateMessageFromParticipantCommand(getElement(), "Participant");
			ETCommandManager.getInstance().execute(command);
		}
		if (getElement().getFromParticipant() != null) {
			// The provider is installed before the action runs; its getSelection returns the
			// current sending participant.
			site.setSelectionProvider(new FromParticipantSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}
	
	/**
	 * Same flow as onFromButtonPressed, applied to the receiving end with
	 * UpdateMessageToParticipantCommand.
	 */
	private void onToButtonPressed() {
		if (getElement().getToParticipant() == null) {
			Command command = new UpdateMessageToParticipantCommand(getElement(), "Participant");
			ETCommandManager.getInstance().execute(command);
		}
		if (getElement().getToParticipant() != null) {
			site.setSelectionProvider(new ToParticipantSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}
	
	/**
	 * Selection provider whose selection is the message's sending participant, or an empty
	 * selection when there is none. Listener registration and setSelection do nothing, so it never
	 * notifies anyone of changes.
	 */
	private class FromParticipantSelectionProvider implements ISelectionProvider {

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			// getElement is read on every call, so the result follows the section's current
			// element rather than the one at the time of the button press.
			if (getElement().getFromParticipant() != null) {
				return new StructuredSelection(getElement().getFromParticipant());
			}
			return new StructuredSelection(); // empty selection
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}
		
	}
	
	/**
	 * Mirror of FromParticipantSelectionProvider for the receiving participant; it also ignores
	 * listeners and setSelection.
	 */
	private class ToParticipantSelectionProvider implements ISelectionProvider {

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			if (getElement().getToParticipant() != null) {
				return new StructuredSelection(getElement().getToParticipant());
			}
			return new StructuredSelection(); // empty selection
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}
		
	}
	
}
