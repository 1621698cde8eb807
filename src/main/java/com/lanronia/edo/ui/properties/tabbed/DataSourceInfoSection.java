/*
 * Builds a property-sheet section for a DataSource with one labelled text field that shows and
 * edits its location. createControls must run before refresh, because it creates the field that
 * refresh fills from getElement().getLocation(). Edits go out through a StringAttributeListener
 * bound to DataSource.LOCATION.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.DataSource;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class DataSourceInfoSection extends ElementPropertySection<DataSource> {
	
	private Text location;

    /**
     * Primary constructor.
     */
    public DataSourceInfoSection() {
        super(DataSource.class);
    }

    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);

        Composite composite = getWidgetFactory().createFlatFormComposite(parent);
        // Two columns of unequal width: the label, then the text field.
        composite.setLayout(new GridLayout(2, false));

        getWidgetFactory().createLabel(composite, "&Location: ");
        location = getWidgetFactory().createText(composite, "", SWT.NONE);
        // The field fills its cell horizontally and takes any spare width.
        location.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // The listener gets this section, the undo label and the attribute key, and reacts to
        // focus events on the field.
        location.addFocusListener(new StringAttributeListener(this, "Change Location", DataSource.LOCATION));
        // Selecting all on focus means typing replaces the whole location rather than inserting
        // into it.
        location.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				location.selectAll();
			}
        });
    }

    public void refresh() {
    	location.setText(getElement().getLocation());
    }

}
