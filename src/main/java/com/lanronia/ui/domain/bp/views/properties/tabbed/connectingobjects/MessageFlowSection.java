/*
 * Builds the property-sheet controls for a message flow: a label, a one-line text field holding
 * the flow's message as text, and a push button. Committing the text field runs an
 * UpdateMessageFlowMessageCommand through the shared ETCommandManager, but only when the text
 * differs from the element's current message string, and refresh copies that string back into the
 * field. The button makes sure a message exists, then points the page site's selection at that
 * message and runs a PropertiesAction so the message's own properties can be shown. createControls
 * must run before refresh or the button handler, because both rely on fields it sets.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.connectingobjects;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPMessageFlow;
import com.lanronia.infrastructure.bp.internal.BPMessage;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateMessageFlowMessageCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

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

public class MessageFlowSection extends ElementPropertySection<BPMessageFlow> {
	private Text message;
	/**
	 * Page site captured in createControls; onMessageButtonPressed replaces its selection
	 * provider, so it is null until the controls exist.
	 */
	private IPageSite site;
	public MessageFlowSection() {
		super(BPMessageFlow.class);
		// The refresh handler is built with BPMessage.class rather than the flow class, tying
		// refreshes of this section to message elements as well.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPMessage.class));
	}
	
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);
		site = tabbedPropertySheetPage.getSite();
		Composite composite = getPageAs().getControllingComposite();
		{
			Label label = getWidgetFactory().createLabel(composite, Messages.getString("BPMessageFlow.1")); //$NON-NLS-1$
			GridData layoutData = new GridData();
			// A vertical indent of -3 moves the label up three pixels relative to its grid cell.
			layoutData.verticalIndent = -3;
			label.setLayoutData(layoutData);
		}
		{
			message  = createTextControl(composite);
			GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
			// Fixes the preferred height at 16 pixels, keeping the field to a single line.
			layoutData.heightHint = 16;
			message.setLayoutData(layoutData);
			addTextControlListeners(message, new RefreshingPropertySection.TextControlCommitListener(this) {
				public void commit() {
					// SWT throws when getText is called on a disposed widget, so a commit that
					// arrives after the section is torn down returns early.
					if (message.isDisposed()) {
						return;
					}
                    // Unchanged text returns without creating a command, so no empty step is
                    // pushed through the command manager.
                    if (getElement().getMessageAsString().equals(message.getText())) {
                    	return;
                    }
					Command command = new UpdateMessageFlowMessageCommand(message.getText(), getElement());
					ETCommandManager.getInstance().execute(command);
				}
			});
		}
		{
			Button messageButton = getWidgetFactory().createButton(composite, "", SWT.PUSH); //$NON-NLS-1$
			setupPropertyButton(messageButton, "Display Properties for Message"); //$NON-NLS-1$
			messageButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					onMessageButtonPressed();
				}
			});
		}
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
        if (this.message.isDisposed()) {
            return;
        }
        this.message.setText(this.getElement().getMessageAsString());
	}
	
	protected void onMessageButtonPressed() {
		// A flow with no message gets one named "Message" through a command, so the creation goes
		// through the same undo/redo path as other edits.
		if (getElement().getMessage() == null) {
			Command command = new UpdateMessageFlowMessageCommand("Message", getElement()); //$NON-NLS-1$
			ETCommandManager.getInstance().execute(command);
		}
		// Checked again rather than using else, because the command above is what is expected to
		// supply the message.
		if (getElement().getMessage() != null) {
			// The action reads the selection from the page site, so installing
			// MessageSelectionProvider first makes the action act on the message.
			site.setSelectionProvider(new MessageSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());		
			action.run();
		}
	}
	
	/**
	 * Reports the flow's current message as a one-element selection, or an empty selection when
	 * there is none; listener registration and setSelection are ignored.
	 */
	private class MessageSelectionProvider implements ISelectionProvider {
		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			
		}

		public ISelection getSelection() {
			if (getElement().getMessage() != null)
				return new StructuredSelection(getElement().getMessage());
			else {
				return new StructuredSelection();
			}
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			
		}

		public void setSelection(ISelection selection) {
			
		}
	}
}
