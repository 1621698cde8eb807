/*
 * Builds a collapsible "Ad Hoc Properties" area for an embedded sub-process, with an ad hoc
 * checkbox, an ordering combo and a completion condition text field. The widgets come from a
 * FormToolkit that this section creates in createControls and disposes in dispose. The checkbox
 * and combo write through attribute listeners, and the condition text commits through a
 * SetAdHocCompletionConditionCommand run on ETCommandManager. Each refresh first copies the model
 * values into the controls, then recomputes enablement from the workspace read-only state and the
 * ad hoc flag.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.SetAdHocCompletionConditionCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class EmbeddedSubProcessSection extends ElementPropertySection<BPEmbeddedSubProcess>
{
  /**
   * Owned by this section: it is created in createControls and must be released in dispose, since
   * every ad hoc widget comes from it.
   */
  private FormToolkit toolkit;
  
  private Button adhocCheck;
  private Label adhocOrderingLabel;
  private CCombo adhocOrderingCombo;
  
  private Text completionCondition;
  private Label conditionLabel;
  
  private Section adhocsection;
  
  public EmbeddedSubProcessSection()
  {
    super(BPEmbeddedSubProcess.class);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite,
   *      org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
   */
  public void createControls(Composite parent, 
                             final TabbedPropertySheetPage aTabbedPropertySheetPage)
  {
    super.createControls(parent, aTabbedPropertySheetPage);
	Composite composite = getPageAs().getControllingComposite();
	toolkit = new FormToolkit(composite.getDisplay());
	// A white toolkit background makes the form-style widgets match the property page.
	Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	toolkit.setBackground(color); 
    createAdHocSection(composite);
  }
  
  public void dispose()
  {
    // The null check covers a section disposed before createControls ran. Nulling the field makes
    // a second dispose harmless.
    if (toolkit != null)
    {
      toolkit.dispose();
      toolkit = null;
    }
    super.dispose();
  }
  
  protected boolean areControlsEnabled()
  {
    // Always reports enabled; the individual ad hoc controls get their enablement from
    // refreshEnablement instead.
    return true;
  }
  
  private void createAdHocSection(Composite composite)
  {
    adhocsection = toolkit.createSection(composite, Section.TWISTIE | Section.TITLE_BAR );
    GridData sectiondata = new GridData(GridData.FILL, GridData.FILL, true, true);
    // Spans three columns so the section fills a full row of the parent grid.
    sectiondata.horizontalSpan = 3;
    adhocsection.setLayoutData(sectiondata);
    adhocsection.setText("Ad Hoc Properties");
    
    adhocsection.addExpansionListener(new ExpansionAdapter() {
      public void expansionStateChanged(ExpansionEvent e) {
        // Expanding or collapsing changes the section height, so the scroll area is refreshed to
        // match.
        forceScrollRefresh();
      }
    });
    
    Composite adhocComposite = toolkit.createComposite(adhocsection);
    // Two columns: the checkbox spans both, and each label sits beside its combo or text field.
    adhocComposite.setLayout(new GridLayout(2, false));
    GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
    adhocComposite.setLayoutData(gridData);
    
    adhocCheck = toolkit.createButton(adhocComposite, "&Ad hoc", SWT.CHECK);
    GridData checkDataGrid = new GridData();
    checkDataGrid.horizontalSpan = 2;
    adhocCheck.setLayoutData(checkDataGrid);
    // The string arguments are the undo label and the model attribute name that this listener
    // updates.
    adhocCheck.addSelectionListener(new CheckAttributeListener(this, "Change Ad Hoc", "adHoc"));
    
    adhocOrderingLabel = toolkit.createLabel(adhocComposite, "Ad hoc o&rdering:");
    adhocOrderingCombo = createCombo(adhocComposite, BPAdHocOrdering.asArray(), toolkit);
    adhocOrderingCombo.addSelectionListener(new ComboAttributeListener(this, "Change Ad Hoc Ordering", "adHocOrdering"));
    
    createCompletionConditionControls(adhocComposite);
    
    // The composite becomes the section's client only after all its children exist; the twistie
    // then shows or hides it.
    adhocsection.setClient(adhocComposite);
  }

  private void createCompletionConditionControls(Composite adhocComposite)
  {
    // completion condition
    conditionLabel = toolkit.createLabel(adhocComposite, "Ad hoc com&pletion condition:");
    completionCondition = createTextControl(adhocComposite, toolkit);
    GridData ggCompletion = new GridData(GridData.FILL, 0, true, false);    
    completionCondition.setLayoutData(ggCompletion);
    
    addTextControlListeners(completionCondition, 
                    new TextControlCommitListener(this) {
      public void commit()
      {
        // A commit can arrive after the widgets are disposed, for example on focus loss during
        // teardown, so it is skipped then.
        if (completionCondition.isDisposed())
        {
          return;
        }
        Command command = new SetAdHocCompletionConditionCommand(completionCondition.getText(), getElement());
        ETCommandManager.getInstance().execute(command);
      }
    });
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#refresh()
   */
  public void refresh()
  {
    super.refresh();
    // Values are set before enablement so the controls already show the current model when their
    // enabled state changes.
    refreshValues();
    refreshEnablement();
  }
  
  private void refreshValues()
  {
    // The checkbox stands for all ad hoc controls, which are created together.
    if (adhocCheck.isDisposed())
    {
      return;
    }
    boolean isAdHoc = getElement().getAdHoc();
    adhocCheck.setSelection(isAdHoc);

    // Shows the enum constant's name(), matching the entries that BPAdHocOrdering.asArray() put
    // into the combo, assuming asArray lists those names.
    adhocOrderingCombo.setText(getElement().getAdHocOrdering().name());

    completionCondition.setText(getElement().getAdHocCompletionConditionAsString());
  }
  
  private void refreshEnablement()
  {
    if (adhocCheck.isDisposed())
    {
      return;
    }
    // Enables the section's container first, so the per-control settings below decide what the
    // user can use.
    adhocsection.getParent().setEnabled(true);
    boolean readonly = ProductHelper.isWorkspaceReadOnly(this);
    // In a read-only workspace every control, the checkbox included, is disabled.
    if (readonly)
    {
      adhocCheck.setEnabled(false);
      adhocOrderingLabel.setEnabled(false);
      adhocOrderingCombo.setEnabled(false);
      conditionLabel.setEnabled(false);
      completionCondition.setEnabled(false);
    }
    else
    {
      // When editable, the checkbox stays usable and the rest follows the flag. For example, adHoc
      // false leaves only the checkbox enabled, so the ordering and condition cannot be edited
      // until ad hoc is turned on.
      boolean isAdHoc = getElement().getAdHoc();
      adhocCheck.setEnabled(true);
      adhocOrderingLabel.setEnabled(isAdHoc);
      adhocOrderingCombo.setEnabled(isAdHoc);
      conditionLabel.setEnabled(isAdHoc);
      completionCondition.setEnabled(isAdHoc);
    }
  }

}
