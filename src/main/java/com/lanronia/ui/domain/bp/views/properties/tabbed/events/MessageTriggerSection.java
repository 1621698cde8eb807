/*
 * Shows and edits a message-type event trigger in a tabbed property page, using a text field for
 * the trigger's message name and a combo for its implementation, each next to a push button. Edits
 * become UpdateTriggerMessageCommand or UpdateTriggerImplementationCommand objects, which run
 * through the shared ETCommandManager instance, and refresh copies the model back into the
 * widgets. Each button installs a selection provider on the page site that reports the trigger's
 * message or its web service, then runs a PropertiesAction for the current part. createControls
 * must run before refresh or either button handler, because it creates the widgets and stores the
 * site.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateTriggerImplementationCommand;
import com.lanronia.ui.domain.bp.commands.UpdateTriggerMessageCommand;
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
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MessageTriggerSection extends ElementPropertySection<BPEventTrigger>
{
	private Label messageLabel;
	private Text messageText;
	private CCombo implementationCombo;
	private Button implementationButton;
	/**
	 * Set from the tabbed property page in createControls. Both button handlers replace this
	 * site's selection provider, so it must be set before either button can be pressed.
	 */
	private IPageSite site;

	public MessageTriggerSection()
	{
		super(BPEventTrigger.class);

		// refresh the UI when any IBPMessage is changed, since
		// the name of the trigger can change when you rename
		// a message.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPMessage.class));
	}

	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);

		site = tabbedPropertySheetPage.getSite();

		Composite composite = getPageAs().getControllingComposite();

		// Create Label for Message
		//
		messageLabel = getWidgetFactory().createLabel(composite, "&Message:");
		GridData triggerGridData = new GridData();
		triggerGridData.verticalIndent = -3;
		messageLabel.setLayoutData(triggerGridData);
		// Create Text for Message
		//
		messageText = createTextControl(composite);
		triggerGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		triggerGridData.heightHint = 16;
		messageText.setLayoutData(triggerGridData);
		addTextControlListeners(messageText, new RefreshingPropertySection.TextControlCommitListener(this)
		{
			public void commit()
			{
				// No command is issued while the text still matches the model, and a missing
				// message counts as the empty string. For example, committing an empty field on a
				// trigger with no message does nothing, and so does retyping the current name.
				if (getMessageAsString().equals(messageText.getText()))
				{
					return;
				}

				// The command gets the raw text and the current element, and it runs through the
				// single ETCommandManager instance instead of changing the trigger directly.
				final Command command = new UpdateTriggerMessageCommand(messageText.getText(),
						getElement());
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

		// Create Label for Implementation
		//
		Label implementationLabel = getWidgetFactory().createLabel(composite, "&Implementation:");
		triggerGridData = new GridData();
		triggerGridData.verticalAlignment = SWT.CENTER;
		implementationLabel.setLayoutData(triggerGridData);
		// Create Combo for Implementation
		//
		implementationCombo = createCombo(composite, BPImplementation.asArray());
		triggerGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		implementationCombo.setLayoutData(triggerGridData);
		implementationCombo.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				final CCombo widget = (CCombo) e.getSource();
				// SWT throws when the text of a disposed widget is read, so a disposed combo sends
				// nothing to the model.
				if (widget.isDisposed())
				{
					return;
				}

				// The implementation is passed as the combo's display text, not as a
				// BPImplementation value.
				final Command command = new UpdateTriggerImplementationCommand(getElement(),
						widget.getText());
				ETCommandManager.getInstance().execute(command);
			}
		});
		
		implementationButton = getWidgetFactory().createButton(composite, "", SWT.PUSH);
		setupPropertyButton(implementationButton, "Display Properties for Web Service");
		implementationButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onWebServiceButtonPressed();
			}
		});
	}

	public void refresh()
	{
		if (messageText.isDisposed())
		{
			return;
		}
		// A trigger without a message shows an empty field, through getMessageAsString.
		messageText.setText(getMessageAsString());

		// When the trigger has no implementation, the combo keeps whatever text it showed before
		// instead of being cleared.
		if (getElement().getImplementation() != null)
		{
			implementationCombo.setText(getElement().getImplementation().toString());
		}
	}
	
	protected void onMessageButtonPressed()
	{
		// Does nothing unless the trigger has a message. Otherwise it installs a fresh
		// MessageSelectionProvider on the page site before running the action, so at that point
		// the site's selection is the message.
		if (getElement().getMessage() != null)
		{
			site.setSelectionProvider(new MessageSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	// Provides the trigger's message as the selection for the properties action
	private class MessageSelectionProvider implements ISelectionProvider
	{
		/**
		 * Listener registration is ignored because this provider never fires selection change
		 * events, and setSelection is also a no-op.
		 */
		public void addSelectionChangedListener(ISelectionChangedListener listener)
		{
			// nothing to do
		}

		public ISelection getSelection()
		{
			// The element is read on every call, so the selection follows the trigger's current
			// message, not the one present when the provider was created. With no message, the
			// selection is empty.
			if (getElement().getMessage() != null)
			{
				return new StructuredSelection(getElement().getMessage());
			}
			return new StructuredSelection();
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener)
		{
			// nothing to do				
		}

		public void setSelection(ISelection selection)
		{
			// nothing to do
		}
	}
	
	protected void onWebServiceButtonPressed()
	{
		// Unlike the message handler, this one only requires an element, so the action still runs
		// when the trigger has no web service; the provider then reports an empty selection.
		if (getElement() != null)
		{
			site.setSelectionProvider(new WebServiceSelectionProvider());
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	// Provides the trigger's web service as the selection for the properties action
	private class WebServiceSelectionProvider implements ISelectionProvider
	{
		public void addSelectionChangedListener(ISelectionChangedListener listener)
		{
			// nothing to do
		}

		public ISelection getSelection()
		{
			if (getElement().getWebService() != null)
			{
				return new StructuredSelection(getElement().getWebService());
			}
			return new StructuredSelection();
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener)
		{
			// nothing to do				
		}

		public void setSelection(ISelection selection)
		{
			// nothing to do
		}
	}
	
	/**
	 * Returns the message's name, or an empty string when the trigger has no message, so commit
	 * and refresh can compare and display it without a null check.
	 */
	private String getMessageAsString()
	{
		String name = "";
		if (getElement().getMessage() != null)
		{
			name = getElement().getMessage().getName();
		}
		return name;
	}
}
