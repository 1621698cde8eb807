/*
 * Shows and edits the data type of a signal event trigger in a property tab. createControls adds a
 * label and a combo of data types; each selection runs an UpdateTriggerDataTypeCommand carrying
 * the combo text through the command manager. refresh copies the trigger's current data type name
 * into the combo, and a refresh handler tied to IBPMessage lets message changes update the tab.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.internal.BPDataType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateTriggerDataTypeCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The section which corresponds to the signal trigger tab. It provides editing of a data type.
 */
public class SignalTriggerSection extends ElementPropertySection<BPEventTrigger> {
	

  /**
   * Its items are fixed at creation from BPDataType.asArray; refresh only changes the shown text.
   */
  private CCombo dataTypeCombo;
  private Button dataTypeButton;
  private IPageSite site;

  /**
   * The refresh handler is keyed to IBPMessage modifications.
   */
  public SignalTriggerSection() {
    super(BPEventTrigger.class);
    addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPMessage.class));
  }
  
  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
    super.createControls(parent, aTabbedPropertySheetPage);
    GridData d = new GridData();

    Composite c2 = getPageAs().getControllingComposite();
    Label l = getWidgetFactory().createLabel(c2, "&DataType:"); //$NON-NLS-1$
    d = new GridData();
    d.verticalAlignment = SWT.CENTER;
    l.setLayoutData(d);
    dataTypeCombo = createCombo(c2, BPDataType.asArray());
    // make the combo fill the remaining space
    d = new GridData(SWT.FILL, SWT.CENTER, true, false);
    dataTypeCombo.setLayoutData(d);
    dataTypeCombo.addSelectionListener(new SelectionAdapter() {
    	
      // Every selection builds and runs a new command, even when the chosen text equals the
      // current data type.
      @Override
      public void widgetSelected(SelectionEvent e) {
        CCombo combo = (CCombo) e.getSource();
        if(combo.isDisposed()){
          return;
        }
        Command command = new UpdateTriggerDataTypeCommand(getElement(), combo.getText());
        ETCommandManager.getInstance().execute(command);
      }
    });
    
    }
  
  /**
   * Reads the data type on each refresh, so changes made through commands or elsewhere appear in
   * the combo.
   */
  @Override
  public void refresh() {
	  // With no data type set, the combo is cleared.
	  if(getElement().getDataType()!=null){
		  dataTypeCombo.setText(getElement().getDataType().getName());
    } else {
		  dataTypeCombo.setText(""); //$NON-NLS-1$
    }

  }

}
