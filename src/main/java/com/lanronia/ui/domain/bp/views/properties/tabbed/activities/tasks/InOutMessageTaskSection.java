/*
 * Shows and edits a task's in and out messages as two text fields, each followed by a button that
 * opens the properties view for that message. Committing a field runs a SetInMessageCommand or
 * SetOutMessageCommand with the typed name through ETCommandManager, unless the text already
 * matches the current name. refresh copies both names back and shows an empty string for a missing
 * message. Each listener, refresh and button handler does nothing unless the element is an
 * IInOutMessageTask. createControls has to run before any of these, because it creates the fields
 * and stores the page site.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IInOutMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPServiceTask;
import com.lanronia.infrastructure.bp.internal.BPMessage;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.SetInMessageCommand;
import com.lanronia.ui.domain.bp.commands.SetOutMessageCommand;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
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

public class InOutMessageTaskSection extends TaskSection {

	private Text inMessageControl;
	private Text outMessageControl;
	
	private IPageSite site;
	
	/**
	 * Registered for BPServiceTask; both refresh handlers are added once at construction, before
	 * any controls exist.
	 */
	public InOutMessageTaskSection() {
		super(BPServiceTask.class);
		
		addRefreshHandler(new ChildRefreshHandler(this));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPMessage.class));
	}

	/**
	 * Returns null for elements that are not IInOutMessageTask; each caller checks for this before
	 * reading messages.
	 */
	private IInOutMessageTask getMessageTask() {
		if (getElement() instanceof IInOutMessageTask)
			return (IInOutMessageTask) getElement();
		return null;
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		site = aTabbedPropertySheetPage.getSite();

		Composite c2 = getPageAs().getControllingComposite();

		Label l = getWidgetFactory().createLabel(c2, "&In message:");
		GridData d = new GridData();
		d.verticalIndent = -3;
		l.setLayoutData(d);
		inMessageControl = createTextControl(c2);
		d = new GridData(SWT.FILL, SWT.CENTER, true, false);
		d.heightHint = 16;
		inMessageControl.setLayoutData(d);
		addTextControlListeners(inMessageControl, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit()
			{
				if(inMessageControl.isDisposed())
					return;
	
				if(getMessageTask() == null)
					return;
				
				// A field whose text equals the current name issues no command. A missing message
				// counts as "", so an empty field with no message issues none either. Example:
				// with in message "Order", text "Order" does nothing, while "Invoice" runs
				// SetInMessageCommand(task, "Invoice").
				if (getMessageText(getMessageTask().getInMessage()).equals(inMessageControl.getText()))
					return;
				
				Command command = new SetInMessageCommand(getMessageTask(), inMessageControl.getText());
				ETCommandManager.getInstance().execute(command);
			}
		});
		
		Button messageButton = getWidgetFactory().createButton(c2, "", SWT.PUSH);
		setupPropertyButton(messageButton, "Display Properties for Message");
		
		messageButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				onInMessageButtonPressed();
			}
		});
		
		l = getWidgetFactory().createLabel(c2, "O&ut message:");
		d = new GridData();
		d.verticalIndent = -3;
		l.setLayoutData(d);
		outMessageControl = createTextControl(c2);
		d = new GridData(SWT.FILL, SWT.CENTER, true, false);
		d.heightHint = 16;
		outMessageControl.setLayoutData(d);
		addTextControlListeners(outMessageControl, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit()
			{
				if(outMessageControl.isDisposed())
					return;

				if(getMessageTask() == null)
					return;
				
				// Same unchanged-text check as the in field, applied to the out message.
				if (getMessageText(getMessageTask().getOutMessage()).equals(outMessageControl.getText()))
					return;
				
				Command command = new SetOutMessageCommand(getMessageTask(), outMessageControl.getText());
				ETCommandManager.getInstance().execute(command);
			}
		});
		
		Button messageButton2 = getWidgetFactory().createButton(c2, "", SWT.PUSH);
		setupPropertyButton(messageButton2, "Display Properties for Message");
		
		messageButton2.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				onOutMessageButtonPressed();
			}
		});
	}
	
	@Override
	public void refresh() {
		super.refresh();
		
		// Only the in field is checked for disposal; createControls creates both fields together.
		if(inMessageControl.isDisposed())
			return;
		
		if(getMessageTask() == null)
			return;
		
		// A null message maps to "", so a task without a message clears the field instead of
		// keeping the previous text.
		String inMessageText = getMessageText(getMessageTask().getInMessage());

		inMessageControl.setText(inMessageText);
		
		String outMessageText = getMessageText(getMessageTask().getOutMessage());
		outMessageControl.setText(outMessageText);
	}
	
	/**
	 * Serves both in and out messages: null gives "", and any other message gives its name.
	 */
	private String getMessageText(IBPMessage inMessage) {
		if (inMessage == null)
			return "";
		return inMessage.getName();
	}

	/**
	 * With no in message yet, one named "Message" is first created through a command. The null
	 * check is then repeated, and the site's selection provider is swapped and the properties
	 * action run for this section's part only if a message now exists.
	 */
	protected void onInMessageButtonPressed() {
		if (getMessageTask() == null)
			return;
		
		if (getMessageTask().getInMessage() == null)
		{
			Command command = new SetInMessageCommand(getMessageTask(), "Message");
			ETCommandManager.getInstance().execute(command);
		}
		
		if (getMessageTask().getInMessage() != null)
		{
			// set properties view to be for in message
			site.setSelectionProvider(new MessageSelectionProvider(true));
	
			// run properties action
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	/**
	 * Mirrors onInMessageButtonPressed for the out message, first creating an out message named
	 * "Message" when there is none.
	 */
	protected void onOutMessageButtonPressed() {
		if (getMessageTask() == null)
			return;
				
		if (getMessageTask().getOutMessage() == null)
		{
			Command command = new SetOutMessageCommand(getMessageTask(), "Message");
			ETCommandManager.getInstance().execute(command);
		}

		if (getMessageTask().getOutMessage() != null)
		{
			// set properties view to be for out message
			site.setSelectionProvider(new MessageSelectionProvider(false));
	
			// run properties action
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}
	
	/**
	 * Selection provider for one message: in set to true selects the in message, false the out
	 * message. It recomputes from the current element on every getSelection call, gives an empty
	 * selection when the task or the chosen message is null, and ignores listeners and
	 * setSelection.
	 */
	private class MessageSelectionProvider implements ISelectionProvider {
		private boolean in;

		public MessageSelectionProvider(boolean in) {
			this.in = in;
		}

		public void addSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		public ISelection getSelection() {
			if (getMessageTask() == null)
				return new StructuredSelection();
			
			if (in) {
				if (getMessageTask().getInMessage() == null)
					return new StructuredSelection();
				return new StructuredSelection(getMessageTask().getInMessage());
			} else {
				if (getMessageTask().getOutMessage() == null)
					return new StructuredSelection();
				return new StructuredSelection(getMessageTask().getOutMessage());
			}
		}

		public void removeSelectionChangedListener(
				ISelectionChangedListener listener) {
		}

		public void setSelection(ISelection selection) {
		}
	}
}
