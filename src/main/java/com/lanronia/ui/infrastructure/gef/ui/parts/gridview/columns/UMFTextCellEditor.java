package com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * A UMFCellEditor object that activates when told to. See UMFCellEditor for more details.
 * In addition, when a return is hit, the change is committed.
 *
 */
public class UMFTextCellEditor extends TextCellEditor implements UMFCellEditor {

	private boolean active = false;
    private Control control;
	private Object value;
    
	/**
	 * Creates a new UMFTextCellEditor that activates when told to.
	 * @param table The table that will be used to create the text box.
	 */
	public UMFTextCellEditor(Table table) {
		super(table);
	}

	/**
	 * This uses the same one-shot activation as the combo editor: the control is shown and focused
	 * only after doActivate.
	 */
	protected void doSetFocus() {
    	control.setVisible(active);
    	if(active)
    		super.doSetFocus();
    	active = false;
    }

	protected Control createControl(Composite parent) {
		control = super.createControl(parent);
		return control;
	}
	
	public int getStyle(){
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		// With the multi-line preference on, the editor becomes multi-line with a vertical
		// scrollbar and border, matching the providers' multi-line display.
		if(store.getBoolean("GridViewDisplayAsMultiline")){
			return SWT.MULTI | SWT.V_SCROLL | SWT.BORDER;
		}else{
			return super.getStyle();
		}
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
	
    protected void keyReleaseOccured(KeyEvent keyEvent) {
    	// In multi-line mode, a key release with Ctrl held does not go to the default handling
    	if (text != null && !text.isDisposed() && (text.getStyle() & SWT.MULTI) != 0){
    		if ((keyEvent.stateMask & SWT.CONTROL) != 0){
    			return;
    		}
    	}
    	
    	super.keyReleaseOccured(keyEvent);
    }

}
