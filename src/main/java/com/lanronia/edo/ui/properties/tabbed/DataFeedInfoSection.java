/*
 * Shows a data feed's type in a labelled text field on a property tab. createControls builds a
 * two-column grid holding the label and a text box that stretches horizontally. The box's focus
 * listener ties it to the DataSource.TYPE attribute under the label "Change Type". refresh copies
 * the element's current type into the box.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.DataFeed;
import com.lanronia.edo.infrastructure.core.DataSource;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DataFeedInfoSection extends ElementPropertySection<DataFeed> {

	private Text typeText;

	public DataFeedInfoSection() {
		super(DataFeed.class);
	}

	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		GridLayout gridLayout = new GridLayout(2, false);
		composite.setLayout(gridLayout);

		// The ampersand marks T as the label's keyboard mnemonic.
		getWidgetFactory().createLabel(composite, "&Type: ");
		typeText = getWidgetFactory().createText(composite, "");
		typeText.setLayoutData(new GridData(SWT.FILL, 0, true, false));
		typeText.addFocusListener(new StringAttributeListener(this, "Change Type", DataSource.TYPE));
	}

	public void refresh() {
		// A null type clears the field.
		if (getElement().getType() != null)
			typeText.setText(getElement().getType());
		else
			typeText.setText("");
	}

}
