/*
 * Property section that shows, as read-only text, the element an intermediate event is docked to.
 * createControls builds a "Target:" label and a value label spanning two columns. refresh writes
 * the docked element's toString into the value label. The section also refreshes whenever any
 * BPEmbeddedSubProcess is modified.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class IntermediateEventSection extends ElementPropertySection<BPIntermediateEvent>
{
    /**
     * Value label filled by refresh. It starts as "None" until the first refresh replaces it.
     */
    private Label target;

    public IntermediateEventSection()
    {
        super(BPIntermediateEvent.class);
        // Refresh whenever any embedded sub-process is modified
        addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPEmbeddedSubProcess.class));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        super.createControls(parent, aTabbedPropertySheetPage);
        Composite composite = getPageAs().getControllingComposite();
        getWidgetFactory().createLabel(composite, "Target:");
        target = getWidgetFactory().createLabel(composite, "None");
        // The value label fills horizontally and spans two columns of the composite's grid.
        GridData data = new GridData(SWT.FILL, 0, true, false);
        data.horizontalSpan = 2;
        target.setLayoutData(data);
    }

    @Override
    public void refresh()
    {
        if (target.isDisposed())
        {
            return;
        }
        // The text is cleared first, so an event with no docked element shows an empty label
        // rather than the initial "None" or a stale target.
        target.setText("");
        if (getElement().getDocked() != null)
        {
            // The target is shown through its toString, so the displayed text depends on how the
            // docked element's class renders itself.
            target.setText(getElement().getDocked().toString());
        }
    }

}
