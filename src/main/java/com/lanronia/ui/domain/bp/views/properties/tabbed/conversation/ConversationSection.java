/*
 * Shows a conversation's correlation key in one text field and writes edits back through a
 * command. The constructor registers refresh handlers for modified BPConversation and IBinding
 * elements and for child changes, and each refresh copies the key from the element into the field.
 * createControls has to run before refresh, because refresh dereferences correlationKeyControl.
 * When the field commits, its text is compared with the stored key. An UpdateCorrelationKeyCommand
 * is executed only if the two differ.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.conversation;

import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateCorrelationKeyCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Conversation property section.
 *
 * If a conversation is selected, show the correlation key.
 *
 */
public class ConversationSection extends ElementPropertySection<BPConversation> {
	private Text correlationKeyControl;
	public ConversationSection thisSection;

	/**
	 * Public default constructor
	 */
	public ConversationSection() {
		super(BPConversation.class);
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				BPConversation.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this,
				IBinding.class));
		thisSection = this;

		addRefreshHandler(new ChildRefreshHandler(this));
	}

	// @@begin createControls
	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();

		// the correlation key
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		factory.createLabel(composite, "Correlation Key:");
		correlationKeyControl = createTextControl(composite);
		addTextControlListeners(correlationKeyControl,
				new RefreshingPropertySection.TextControlCommitListener(this) {
					@Override
					public void commit() {
						String newCorrelationKey = correlationKeyControl
								.getText();
						// A stored key of null never equals the field text, so committing an empty
						// field for an element with no key still issues a command, because
						// "".equals(null) is false.
						if (newCorrelationKey
								.equals(getElement()
										.getCorrelationKey()))
							return;

						UpdateCorrelationKeyCommand updateCommand = new UpdateCorrelationKeyCommand(
								newCorrelationKey, getElement());
						Command command = updateCommand;
						// Runs the change through the shared ETCommandManager instance rather than
						// setting the key on the element directly.
						ETCommandManager.getInstance().execute(command);
					}
				});
	}

	// @@end createControls

	// @@begin refresh
	/**
	 * This method should contain implementation to update the various controls.
	 *
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
	 */
	@Override
	public void refresh() {
		super.refresh();

		// Refresh handlers can fire after the page's widgets are gone, and calling setText on a
		// disposed SWT widget throws, so the method stops here.
		if (correlationKeyControl.isDisposed())
			return;

		String correlationKey = getElement()
				.getCorrelationKey();
		// SWT's Text.setText rejects null, so a missing key is shown as an empty field.
		if (correlationKey == null)
			correlationKey = "";

		correlationKeyControl.setText(correlationKey);
	}
	// @@end refresh
}
