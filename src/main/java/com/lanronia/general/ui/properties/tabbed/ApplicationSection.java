/*
 * Property section that shows and edits an application's location in a text field. createControls
 * builds a label and the field and attaches two focus listeners, one that passes edits on through
 * a StringAttributeListener and one that selects all text. refresh copies the element's location
 * back into the field, so createControls must run before refresh.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.Application;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A property section for an application
 * 
 */
public class ApplicationSection extends ElementPropertySection<Application> {

    /**
     * Created in createControls and rewritten on every refresh; null until the controls exist.
     */
    private Text location;

    /**
     * Constructor
     */
    public ApplicationSection() {
        super(Application.class);
    }

    /**
     * Creates the controls in this section
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage) {
        super.createControls(parent, tabbedPropertySheetPage);
        
        Composite composite = getWidgetFactory().createFlatFormComposite(parent);
        
        // Two columns: the label goes in the first and the text field in the second, where it
        // takes the spare width.
        GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);
        
        getWidgetFactory().createLabel(composite, "&Location: ");
        location = getWidgetFactory().createText(composite, "", SWT.NONE);
        location.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // The listener gets this section, the undo label "Change Location" and the attribute name
        // "location".
        location.addFocusListener(new StringAttributeListener(this, "Change Location", "location"));
        
        // A second focus listener selects the whole text on focus, so typing replaces the old
        // value.
        location.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                location.selectAll();
            }
        });
    }

    /**
     * Refreshes updated values
     */
    @Override
    public void refresh() {
        super.refresh();
        // The location must not be null, because SWT's Text.setText rejects null.
        location.setText(getElement().getLocation());
    }

}
