/*
 * Builds a property-sheet section for a Report with one labelled, editable drop-down for its type.
 * refresh first reloads the drop-down's choices from getTypes, then shows the element's current
 * type. Edits go through a StringAttributeListener bound to DataSource.TYPE. createControls must
 * run before refresh, because refresh uses the combo it creates.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.DataSource;
import com.lanronia.edo.infrastructure.core.Report;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ReportInfoSection extends ElementPropertySection<Report> {
	
	private CCombo typeCombo;

    /**
     * Primary constructor.
     */
    public ReportInfoSection() {
        super(Report.class);
    }

    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);

        Composite composite = getWidgetFactory().createFlatFormComposite(parent);
        composite.setLayout(new GridLayout(2, false));
        
        getWidgetFactory().createLabel(composite, "&Type: ");
        typeCombo = getWidgetFactory().createCCombo(composite, SWT.BORDER | SWT.DROP_DOWN );
        final GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
        // Moves the combo down 3 pixels relative to its row.
        data.verticalIndent = 3;
        typeCombo.setLayoutData(data);
        typeCombo.addFocusListener(new StringAttributeListener(this, "Change Type", DataSource.TYPE));
        
    }

    private void enableControls() {
		// setItems replaces the whole list on every refresh, so choices never pile up.
		typeCombo.setItems(getTypes());
	}

	/**
	 * getElement() is typed Report, so the instanceof check fails only when the element is null;
	 * then the list is empty.
	 */
	private String[] getTypes() {
		final DataSource dataSource = getElement();
		if (dataSource instanceof Report) {
			return new String[] {"Business Intelligence (BI) Report", "Microsoft Word Document", "Microsoft Excel Spreadsheet"};
		}
		return new String[0];
	}

	public void refresh() {
		// The choices are set before the text so the list matches the current element when its
		// type is shown.
		enableControls();
		// The combo text is set from the type; a null type clears it.
		if (getElement().getType() != null)
		typeCombo.setText(getElement().getType());
		else
		typeCombo.setText("");
    }

}
