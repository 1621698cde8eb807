package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Edits the escalation code of an event trigger through a single text field.
 */
public class EscalationTriggerSection extends ElementPropertySection<BPEventTrigger>
{

    private Text escalationcodeText;
    

	/**
	 * Constructor.
	 */
    public EscalationTriggerSection()
    {
        super(BPEventTrigger.class);
    }
    
    /**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#createControls(org.eclipse.swt.widgets.Composite,
	 *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
    public void createControls(Composite parent,TabbedPropertySheetPage aTabbedPropertySheetPage)
    {
        super.createControls(parent, aTabbedPropertySheetPage);

        Composite composite = getPageAs().getControllingComposite();

        // The escalationcode
        TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
        factory.createLabel(composite, "&Escalation code:");

        escalationcodeText = createTextControl(composite);
        // The attribute name "escalationCode" must match the property that refresh reads back
        // through getEscalationCode.
        addTextControlListeners(escalationcodeText, new RefreshingPropertySection.StringAttributeListener(this, "Change Trigger Escalation Code", "escalationCode", escalationcodeText));
    }

    /**
	 * This method should contain implementation to update the various controls.
	 * In situations where commit is invoked (such as tab out or pressing Return
	 * in text fields), the refresh method also needs to be explicitly called.
	 * This can be performed following the call to commit.
	 * 
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
	 */
    public void refresh()
    {
        // Refresh can arrive after the widget is disposed, and setText would then throw.
        if(escalationcodeText.isDisposed())
            return;

        // A null code clears the field's current text.
        if(getElement().getEscalationCode() != null)
            escalationcodeText.setText(getElement().getEscalationCode());
        else
            escalationcodeText.setText("");
    }

    
}
