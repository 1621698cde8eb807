/*
 * Shows a steward element's type, e-mail address and responsibility text in a property sheet
 * section, and turns edits into undoable commands run through the shared command manager.
 * createControls builds three label/control rows on a two-column grid, and refresh copies the
 * current element's values into those controls, so createControls must run before refresh. Each
 * commit first compares the control text with the element's stored value, so unchanged text
 * creates no command.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.general.infrastructure.core.StewardType;
import com.lanronia.general.ui.commands.UpdateStewardEmailCommand;
import com.lanronia.general.ui.commands.UpdateStewardResponsibilityCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class StewardSection extends ElementPropertySection<Steward> {

	private CCombo stewardType;
	private Text email;
	private StyledText responsibility;
	
	/**
	 * Construct a new 'Steward' property page section.
	 */
	public StewardSection() {
		super(Steward.class);
	}
	
	public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage){
		super.createControls(parent, aTabbedPropertySheetPage);
		// Two columns: the labels go in the first and the editing controls in the second.
		parent.setLayout(new GridLayout(2, false));

		getWidgetFactory().createLabel(parent, "&Type:");
		// Combo items come from StewardType.asArray(); a selection goes to the inherited attribute
		// listener with the undo label "Change Steward Type" and the attribute name "type".
		stewardType = createCombo(parent, StewardType.asArray());
		stewardType.addSelectionListener(new ComboAttributeListener("Change Steward Type", "type"));

		getWidgetFactory().createLabel(parent, "&E-mail address:");
		email = createTextControl(parent);
		addTextControlListeners(email, new RefreshingPropertySection.TextControlCommitListener(){
			public void commit() {
				// The early return keeps a commit with unchanged text, such as leaving the field
				// without typing, from adding an empty command to the undo stack; equals is called
				// on the stored value, so getEmail must not return null here.
				if (getElement().getEmail().equals(email.getText())) {
					return;
				}
				Command command = new UpdateStewardEmailCommand(email.getText(), getElement());
				ETCommandManager.getInstance().execute(command);
			}
		});
		
		Label responsibilityLabel = getWidgetFactory().createLabel(parent, "&Responsibility:");
		// The label is top-aligned, grabs vertical space and sits 2 pixels lower, so it stays
		// beside the first line of the multi-line field below instead of centring on it.
		GridData responsibilityLabelGridData = new GridData(SWT.LEFT, SWT.TOP, false, true);
		responsibilityLabelGridData.verticalIndent = 2; 
		responsibilityLabel.setLayoutData(responsibilityLabelGridData);
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		// The 100-pixel hints set a starting size, and FILL with grab in both directions lets the
		// field grow with the section.
		gridData.heightHint = 100;
		gridData.widthHint = 100;

		// Wrapping multi-line field with a vertical scroll bar; it is built directly rather than
		// by the widget factory, so adapt is called next to give it the factory's look.
		responsibility = new StyledText(parent, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		getWidgetFactory().adapt(responsibility);
		responsibility.setDoubleClickEnabled(true);
		responsibility.setLayoutData(gridData);
		// Responsibility commits only when focus is lost, and the same equality check as the
		// e-mail field skips commands for unchanged text.
		responsibility.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				if (getElement().getResponsibility().equals(responsibility.getText())) {
					return;
				}
				Command command = new UpdateStewardResponsibilityCommand(responsibility.getText(), getElement());
				ETCommandManager.getInstance().execute(command);
			}
			public void focusGained(FocusEvent e) {
				// Selecting everything on focus means that typing replaces the whole text.
				responsibility.selectAll();
			}
		});
	}
	
	public boolean shouldUseExtraSpace() {
		// Returning true asks the tabbed property sheet to give this section the spare vertical
		// space, which the grabbing responsibility field then fills.
		return true;
	}
	
	public void refresh() {
		// The base refresh runs first, and then each widget is overwritten from the element; SWT
		// setText rejects null, so all three values must be non-null.
		super.refresh();
		stewardType.setText(getElement().getType().toString());
		email.setText(getElement().getEmail());
		responsibility.setText(getElement().getResponsibility());
	}

}
