/*
 * Shows a collapsible "Compensation Properties" section on a task's tabbed property page, holding
 * one check box bound to the task's "isACompensation" attribute. createControls builds the section
 * inside the page's controlling composite with a FormToolkit that this class creates, gives a
 * white background, and disposes in dispose. Each refresh copies the task's flag into the check
 * box and disables the box when the workspace is read-only. Toggling the box is handled by an
 * ElementPropertySection.CheckAttributeListener, which is given the command label and the
 * attribute name.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class CompensationTaskSection extends TaskSection<BPTask>
{
   /**
    * Created in createControls and disposed and nulled in dispose; the null check there covers a
    * section disposed before its controls were built.
    */
   private FormToolkit toolkit;
   private Section compensationSection;

   private Button isACompensationButton;

   /**
    * Creates a new instance.
    */
   public CompensationTaskSection()
   {
      super(BPTask.class);

      // Registered in the constructor, so it is in place before any controls exist.
      addRefreshHandler(new ChildRefreshHandler(this));
   }

   @Override
   public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
   {
      // The base setup runs first, so the widgets added below follow the base class's own controls
      // in the composite.
      super.createControls(parent, aTabbedPropertySheetPage);
      Composite composite = getPageAs().getControllingComposite();
      // A single-space label fills one grid cell ahead of the section.
      getWidgetFactory().createLabel(composite, " ");
      toolkit = new FormToolkit(composite.getDisplay());
      // System colours belong to the display, so this one is not disposed along with the toolkit.
      Color windowBackground = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
      toolkit.setBackground(windowBackground);

      createCompensationSection(composite);
   }

   private void createCompensationSection(Composite composite)
   {
      compensationSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.TWISTIE);
      GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
      // Spans three columns of the controlling composite's grid, so the section takes a full row
      // after the spacer label.
      gridData.horizontalSpan = 3;
      compensationSection.setLayoutData(gridData);
      compensationSection.setText("Compensation Properties");
      compensationSection.addExpansionListener(new ExpansionAdapter()
      {
         @Override
         public void expansionStateChanged(ExpansionEvent e)
         {
            // Expanding or collapsing changes the section's height, so the scrolled page must
            // recompute its extent or content is clipped.
            forceScrollRefresh();
         }
      });

      Composite compensationSectionClientArea = toolkit.createComposite(compensationSection);
      // Two columns, which the check box spans below so that it sits alone on its row.
      compensationSectionClientArea.setLayout(new GridLayout(2, false));
      GridData g = new GridData(SWT.FILL, SWT.FILL, true, true);
      compensationSectionClientArea.setLayoutData(g);

      isACompensationButton = toolkit.createButton(compensationSectionClientArea, "&Compensation", SWT.CHECK);
      GridData isACompensationButtonData = new GridData();
      isACompensationButtonData.horizontalSpan = 2;
      isACompensationButton.setLayoutData(isACompensationButtonData);
      // The listener gets the command label "Change Compensation" and the attribute name it writes
      // when the box is toggled.
      isACompensationButton.addSelectionListener(new ElementPropertySection.CheckAttributeListener(this, "Change Compensation", "isACompensation"));

      // Makes this composite the area that the twistie shows and hides.
      compensationSection.setClient(compensationSectionClientArea);
   }

   @Override
   public void refresh()
   {
      super.refresh();
      refreshCompensationSection();
   }

   private void refreshCompensationSection()
   {
      // Refresh can arrive after the widgets are gone; touching a disposed button would throw.
      if (isACompensationButton.isDisposed())
      {
         return;
      }

      // The client area is enabled on every refresh, before the read-only check below sets the
      // box's own state.
      isACompensationButton.getParent().setEnabled(true);
      isACompensationButton.setSelection(getElement().getIsACompensation());

      // In a read-only workspace the box shows the task's flag but is disabled; otherwise it is
      // enabled again.
      if (ProductHelper.isWorkspaceReadOnly(this))
      {
         isACompensationButton.setEnabled(false);
         return;
      }

      isACompensationButton.setEnabled(true);
   }

   @Override
   public void dispose()
   {
      // Guards against dispose running when createControls never built the toolkit, or running
      // twice.
      if (toolkit != null)
      {
         toolkit.dispose();
         toolkit = null;
      }
      super.dispose();
   }
}
