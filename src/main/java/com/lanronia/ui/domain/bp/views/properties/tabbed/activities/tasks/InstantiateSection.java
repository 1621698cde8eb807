/*
 * Shows a single checkbox in the property sheet that edits a receive task's instantiate flag.
 * createControls builds the label and the checkbox, edits go through the shared check-attribute
 * listener, and refresh copies the model value back into the box.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReceiveTask;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class InstantiateSection extends TaskSection<BPReceiveTask>
{
	private Button instantiateControl;

	public InstantiateSection()
	{
		super(BPReceiveTask.class);
	}

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "I&nstantiate:");
		instantiateControl = getWidgetFactory().createButton(composite, "", SWT.CHECK);
		// Each toggle goes to the shared listener with the command label "Change Instantiate" and
		// the attribute name "instantiate".
		instantiateControl.addSelectionListener(new ElementPropertySection.CheckAttributeListener(this, "Change Instantiate", "instantiate"));
		GridData data = new GridData();
		data.horizontalSpan = 2;
		instantiateControl.setLayoutData(data);
	}

	public void refresh()
	{
		super.refresh();
		// SWT throws when state is set on a disposed widget, so refresh stops here once the
		// checkbox is gone.
		if (instantiateControl.isDisposed())
			return;
		instantiateControl.setSelection(getElement().getInstantiate());
	}
}
