package com.lanronia.general.ui.properties.tabbed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Shows a "Filter:" label followed by an On/Off status label. isFilterOn reports the last value
 * given to updateLabel, starting false.
 */
public class FilterIndicator {

    private static final String FILTER_TEXT = "Filter:"; //$NON-NLS-1$
    private static final String FILTER_TEXT_OFF = "Off"; //$NON-NLS-1$
    private static final String FILTER_TEXT_ON = "On"; //$NON-NLS-1$
    private boolean bFilter = false;

    private Label filterLabel;
    
    /**
     * Create filter status label
     * @param widgetFactory    widget factory
     * @param parent    parent composite
     */
    public void createLabel(TabbedPropertySheetWidgetFactory widgetFactory, Composite parent){
        Label label = widgetFactory.createLabel(parent, FILTER_TEXT);
        label.setText(FilterIndicator.FILTER_TEXT);
        
    	GridData data = new GridData();
    	data.horizontalIndent = -2;
    	label.setLayoutData(data);
        
        // The status starts as "Off" to match the initial false of bFilter.
        this.filterLabel = widgetFactory.createLabel(parent, FilterIndicator.FILTER_TEXT_OFF);
        final Font font = new Font(null,"Tahoma",8,SWT.BOLD); //$NON-NLS-1$
        this.filterLabel.setFont(font);
        this.filterLabel.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                font.dispose();
            }
        });
    }

    /**
     * Update filter indicator label
     * @param on    true set to filter status on, false turn off
     */
    public void updateLabel(boolean on){
    	// createLabel must run first; filterLabel is null until then.
    	this.bFilter = on;
        if (on)
            this.filterLabel.setText(FilterIndicator.FILTER_TEXT_ON);
        else
            this.filterLabel.setText(FilterIndicator.FILTER_TEXT_OFF);

        // pack resizes the label to fit the new text.
        this.filterLabel.pack();
    }
    
    /**
     * Check filter status
     * @return  true filter is on, false filter is off
     */
    public boolean isFilterOn() {
    	return this.bFilter;
    }
}
