/*
 * Shows and edits the message of a message task in the property sheet. A text field shows the
 * message name and commits edits as a SetMessageCommand. A button opens a properties view for the
 * message itself. The button path first creates a message named "Message" if none exists. It then
 * swaps the page site's selection provider for one that yields that message before running
 * PropertiesAction. getMessageTask guards every path against an element that is not a message
 * task.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPSendTask;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.SetMessageCommand;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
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

public class MessageTaskSection extends TaskSection
{

	private Text messageControl;

	public MessageTaskSection()
	{
		super(BPSendTask.class);
		// Adds a ChildRefreshHandler on top of the transform handler that TaskSection's
		// constructor already registers.
		addRefreshHandler(new ChildRefreshHandler(this));
	}

	private IPageSite site;

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		// The site is kept so that onMessageButtonPressed can later replace its selection
		// provider.
		site = aTabbedPropertySheetPage.getSite();
		Composite composite = getPageAs().getControllingComposite();
		Label label = getWidgetFactory().createLabel(composite, "Messa&ge:");
		GridData data = new GridData();
		data.verticalIndent = -3;
		label.setLayoutData(data);
		messageControl = createTextControl(composite);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.heightHint = 16;
		messageControl.setLayoutData(data);
		addTextControlListeners(messageControl, new RefreshingPropertySection.TextControlCommitListener(this)
		{
			public void commit()
			{
				if (messageControl.isDisposed())
					return;
				// A commit is dropped when the current element is not a message task.
				if (getMessageTask() == null)
				{
					return;
				}
				Command command = new SetMessageCommand(getMessageTask(), messageControl.getText());
				ETCommandManager.getInstance().execute(command);
			}
		});
		Button messageButton = getWidgetFactory().createButton(composite, "", SWT.PUSH);
		setupPropertyButton(messageButton, "Display Properties for Message");
		messageButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onMessageButtonPressed();
			}
		});
	}

	protected IMessageTask getMessageTask()
	{
		if (getElement() instanceof IMessageTask)
			return (IMessageTask) getElement();
		return null;
	}

	public void refresh()
	{
		super.refresh();
		if (messageControl.isDisposed())
			return;
		String messageText = "";
		// If the element is not a message task, the field keeps the text it showed before.
		// Otherwise a task without a message shows an empty string.
		if (getMessageTask() == null)
		{
			return;
		}
		IBPMessage message = getMessageTask().getMessage();
		if (message != null)
			messageText = message.getName();
		messageControl.setText(messageText);
	}

	protected void onMessageButtonPressed()
	{
		if (getMessageTask() == null)
			return;
		// With no message yet, one named "Message" is created first so the button has something to
		// show. The second check stops here if the command still left the task without a message.
		if (getMessageTask().getMessage() == null)
		{
			Command command = new SetMessageCommand(getMessageTask(), "Message");
			ETCommandManager.getInstance().execute(command);
		}
		if (getMessageTask().getMessage() == null)
			return;
		// The provider is installed before the action runs, so the message is the site's selection
		// when PropertiesAction is invoked for getPart().
		site.setSelectionProvider(new MessageSelectionProvider());
		PropertiesAction action = new PropertiesAction();
		action.setActivePart(null, getPart());
		action.run();
	}

	/**
	 * Reports the current task's message as a one-element structured selection, or an empty
	 * selection when there is none. It is recomputed on every call. The listener methods and
	 * setSelection do nothing, so it never notifies anyone.
	 */
	private class MessageSelectionProvider
			implements ISelectionProvider
	{

		public void addSelectionChangedListener(ISelectionChangedListener listener)
		{
		}

		public ISelection getSelection()
		{
			if (getMessageTask() == null || getMessageTask().getMessage() == null)
				return new StructuredSelection();
			return new StructuredSelection(getMessageTask().getMessage());
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener)
		{
		}

		public void setSelection(ISelection selection)
		{
		}

	}

}
