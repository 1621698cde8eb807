package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.infrastructure.core.ICMConnectingObject;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectionLabelPart;
import com.lanronia.cmshared.ui.gef.model.CMLabelType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * base class for the change label commands
 */
public abstract class ChangeConnectionLabelCommand extends ETCommand {
	
	private CMConnectionLabelPart labelPart;
	private String newValue;
	
	/**
	 * @param label - a user readable label for the command
	 * @param labelPart - the connection label part
	 * @param newValue - the new label value
	 */
	public ChangeConnectionLabelCommand(String label, CMConnectionLabelPart labelPart, String newValue) {
		super(label);
		this.labelPart = labelPart;
		this.newValue = newValue;
	}

	/**
	 * A duplicate name opens an error dialog, so canExecute has a visible side effect. A null
	 * label part just returns false.
	 */
	public boolean canExecute() {
		if (labelPart != null) {
			if(!isUnique()){
				// Display.getCurrent() is only non-null on the UI thread, so this check must run
				// there.
				MessageDialog.openError(Display.getCurrent().getActiveShell(), 
						Messages.getString("NamedSection.4"),
						Messages.getString("NamedSection.5"));
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * get the typename of the element to be scoped to the namespace 
	 */
	protected abstract String getElementTypename();
	
	/**
	 * run the command
	 */
	public void execute() {
		CMLabelType labelType = labelPart.getLabelType();
		labelType.changeLabelText(newValue, labelPart);
	}
	
	private boolean isUnique(){
		// A part that does not adapt to a connecting object is treated as having a unique name.
		ICMConnectingObject ele = (ICMConnectingObject)labelPart.getAdapter(ICMConnectingObject.class);
		if (ele != null){
			ElementNameGenerator generator = new ElementNameGenerator();
			generator.setParent(generator.getOwner(ele));
			// Uniqueness is checked within the element's owner, scoped to the type name the
			// subclass supplies.
			if(!generator.isUniqueNameInParent(generator.getOwner(ele), ele, newValue, getElementTypename())){
				return false;
			}
		}
		return true;
	}
}
