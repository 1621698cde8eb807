/*
 * Extends the generic element section for a BPProperty with a "Type" text field and a
 * "Correlation" checkbox. Edits go through listeners that name the model attributes "type" and
 * "correlation". refresh copies the model back into both widgets. createControls must run before
 * refresh, because refresh reads the widget fields that createControls assigns.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.internal.BPProperty;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

@SuppressWarnings( { "all" })
public class PropertyPropertySection extends ElementPropertySection<BPProperty> {

	private Text typeControl;
	private Button correlationButton;

	public PropertyPropertySection() {
		super(BPProperty.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		// The new label/control pairs go into the composite that the page exposes, after whatever
		// the superclass already placed there.
		Composite composite = getPageAs().getControllingComposite();
		
		getWidgetFactory().createLabel(composite, "&Type:");
		typeControl = createTextControl(composite);
		// Edits to the text field reach the "type" attribute through a StringAttributeListener
		// labelled "Change Property Type".
		addTextControlListeners(typeControl, new RefreshingPropertySection.StringAttributeListener("Change Property Type", "type", typeControl));
		
		// A blank label comes before the checkbox, so the checkbox has a label beside it like the
		// other rows.
		getWidgetFactory().createLabel(composite, " ");
		correlationButton = getWidgetFactory().createButton(composite, "&Correlation", SWT.CHECK);
		correlationButton.addSelectionListener(new CheckAttributeListener("Change Correlation", "correlation"));
	}

	@Override
	public void refresh() {
		super.refresh();
		// Once the widgets are disposed, a late refresh would fail on setText, so it stops here.
		if (typeControl.isDisposed()) {
			return;
		}
		
		typeControl.setText(getElement().getType());
		correlationButton.setSelection(getElement().getCorrelation());
		// The checkbox can only be edited when the type is exactly "Set". The comparison is
		// case-sensitive, so "set" leaves it disabled.
		correlationButton.setEnabled(getElement().getType().equals("Set"));
	}

	

}
