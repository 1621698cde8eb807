/*
 * Displays the selected event's trigger type as label text in a tabbed property page. setInput
 * adapts the first selected object to IBPEvent and keeps it in a field, getElement hands that
 * event to the base section, and refresh writes the text of its trigger type into the label. The
 * label reads "None" from creation until the first refresh.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TriggerInfoSection extends RefreshingPropertySection
{
	/**
	 * Null until setInput runs. refresh dereferences it, so setInput must come first.
	 */
	IBPEvent event;
	private Label triggerLabel;
	
	public TriggerInfoSection()
	{
		addRefreshHandler(new ChildRefreshHandler(this));
	}
	
	public IElement getElement()
	{
		return event;
	}

	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "Trigger type:");
		triggerLabel = getWidgetFactory().createLabel(composite, "None");
		GridData triggerGridData = new GridData(GridData.FILL, SWT.NONE, true, false);
		triggerGridData.horizontalSpan = 2;
		triggerLabel.setLayoutData(triggerGridData);		
	}

	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		
		// These assertions fail at once on a selection that isn't structured or whose first
		// element isn't IAdaptable. Only the first selected element is used.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection)selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		event = ((IAdaptable) input).getAdapter(IBPEvent.class);

	}

	public void refresh()
	{
		if(triggerLabel.isDisposed()) return;
		triggerLabel.setText(event.getTriggerType().toString());
	}

}
