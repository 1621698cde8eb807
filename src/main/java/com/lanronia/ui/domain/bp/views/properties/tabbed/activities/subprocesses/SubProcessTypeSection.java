/*
 * Property section that shows a sub-process's type as a read-only label beside a caption. Refresh
 * shows the sub-process category unless it is Local, in which case it shows the sub-process type
 * instead; with no element the label gets a single space.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class SubProcessTypeSection extends ElementPropertySection<BPSubProcess>
{
	private Label type;

	public SubProcessTypeSection() {
		super(BPSubProcess.class);
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "Sub-Process type:");
		type = getWidgetFactory().createLabel(composite, "");
		GridData data = new GridData();
		// The value label spans two columns of the composite's grid beside the caption.
		data.horizontalSpan = 2;
		type.setLayoutData(data);
	}

	@Override
	public void refresh() {
		super.refresh();
		// Guards against refreshes that arrive after the label is disposed.
		if (type.isDisposed())
			return;
		
		BPSubProcess subprocess = getElement();
		if(subprocess != null)
		{
			BPSubProcess.SubProcessCategory subProcessType = subprocess.getSubProcessCategory();
			if(subProcessType != BPSubProcess.SubProcessCategory.Local)
				type.setText(subProcessType.toString());
			else {
				type.setText(subprocess.getSubProcessType().toString());
			}
		} else
			type.setText(" ");
	}
}
