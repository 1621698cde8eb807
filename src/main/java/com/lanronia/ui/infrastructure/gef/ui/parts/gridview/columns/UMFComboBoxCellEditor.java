package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.ui.infrastructure.support.AutoDropDownComboCellEditor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * A UMFCellEditor object that activates when told to. See UMFCellEditor for more details.
 * In addition, editing is terminated immediately when an item is selected.
 *
 */
public class UMFComboBoxCellEditor extends AutoDropDownComboCellEditor implements UMFCellEditor {

	private boolean active = false;
    private Control control;
	private Object value;
    
	/**
	 * Creates a new UMFComboBoxCellEditor cell editor that activates when told to.
	 * @param table The table that will be used to create the combo.
	 * @param vals The list of valus that will appear in the combo box.
	 * @param style The styling for the combo box.
	 */
	public UMFComboBoxCellEditor(Table table, String[] vals, int style) {
		super(table, vals, style);
	}

	/**
	 * The control is shown and focused only after doActivate. The flag works once, so a later
	 * focus without doActivate hides the control again.
	 */
	protected void doSetFocus() {
    	control.setVisible(active);
    	if(active)
    		super.doSetFocus();
    	active = false;
    }

	protected Control createControl(Composite parent) {
		control = super.createControl(parent);
		// The combo starts hidden and stays hidden until doActivate is followed by doSetFocus.
		control.setVisible(false);
		return control;
	}
	

    public void doActivate(){
    	active = true;
    }

    public void activate() {
    	// The value at activation is remembered so that cancelling restores it.
    	value = getValue();
    	super.activate();
    }
    
	protected void fireCancelEditor() {
		setValue(value);
		super.fireCancelEditor();
	}
}
