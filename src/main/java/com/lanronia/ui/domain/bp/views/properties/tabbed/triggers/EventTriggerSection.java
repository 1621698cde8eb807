/*
 * Shows an event trigger's trigger type in a tabbed property sheet as a read-only text field.
 * createControls must run first to build the label and field on the page's controlling composite,
 * and refresh then fills the field from the current element.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.triggers;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class EventTriggerSection extends ElementPropertySection<BPEventTrigger>
{
	private Text triggerType;
	
	public EventTriggerSection()
	{
		super(BPEventTrigger.class);
	}
	
	@Override
	public void createControls(final Composite parent, final TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent,  aTabbedPropertySheetPage);
    
		Composite composite = getPageAs().getControllingComposite();
    	getWidgetFactory().createLabel(composite, "Trigger Type:");
    	triggerType = createTextControl(composite);
    	// Disabled so the value is display-only, and this section has no path that writes it back.
    	triggerType.setEnabled(false);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#refresh()
	 */
	@Override
	public void refresh()
	{
		super.refresh();
		// Returns early once the widget is disposed, because SWT throws on setText for a disposed
		// control.
		if(triggerType.isDisposed()) {
			return;
		}
			
		triggerType.setText(getElement().getTriggerType().toString());		
	}
}
