/*
 * Shows the sub-process type as a read-only label pair. An empty value label is made in
 * createControls, and each refresh fills it from getSubProcessType().getString().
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

  public SubProcessTypeSection()
  {
    super(BPSubProcess.class);
  }

  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
  {
    super.createControls(parent, aTabbedPropertySheetPage);

    Composite composite = getPageAs().getControllingComposite();
    getWidgetFactory().createLabel(composite, "Sub-Process type:");

    type = getWidgetFactory().createLabel(composite, "");
    GridData gd = new GridData();
    // Spans two columns so the label pair fills a three-column row.
    gd.horizontalSpan = 2;
    type.setLayoutData(gd);
  }

  public void refresh()
  {
    super.refresh();

    // A refresh after the section's widgets are disposed is ignored.
    if (type.isDisposed())
    {
      return;
    }

    type.setText(getElement().getSubProcessType().getString());
  }

}
