/*
 * Property section that shows and edits the error code of the selected event trigger.
 * createControls builds a label and a text field on the page's controlling composite and wires the
 * field to the errorCode attribute. refresh copies the model value back into the field, so
 * createControls must have run before refresh.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ErrorTriggerSection extends ElementPropertySection<BPEventTrigger>
{
    /**
     * Created in createControls; refresh reads it, so it must not be called before the controls
     * exist.
     */
    private Text errorcodeText;

    public ErrorTriggerSection()
    {
        super(BPEventTrigger.class);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite,
     * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
     */
    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        // The superclass call comes first, because getPageAs and getWidgetFactory are used
        // straight after it.
        super.createControls(parent, aTabbedPropertySheetPage);
        Composite composite = getPageAs().getControllingComposite();
        getWidgetFactory().createLabel(composite, "&Error code:");
        errorcodeText = createTextControl(composite);

        // The listener is tied to the "errorCode" attribute name and carries "Change Trigger Error
        // Code" as its label. Edits in the field are routed through it rather than written to the
        // model here.
        addTextControlListeners(errorcodeText, new RefreshingPropertySection.StringAttributeListener(this, "Change Trigger Error Code", "errorCode", errorcodeText));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
     */
    @Override
    public void refresh()
    {
        // Once the widget is disposed, any later refresh does nothing, so a late model
        // notification cannot touch a dead control.
        if (errorcodeText.isDisposed())
        {
            return;
        }

        // A null code is shown as empty text, since Text.setText rejects null.
        if (getElement().getErrorCode() != null)
        {
            errorcodeText.setText(getElement().getErrorCode());
        }
        else
        {
            errorcodeText.setText("");
        }
    }
}
