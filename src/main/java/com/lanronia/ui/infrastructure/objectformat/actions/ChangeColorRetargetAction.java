/*
 * Workbench toolbar action that forwards to whichever ChangeColorAction the active part supplies,
 * and shows a drop-down color menu. Whenever a handler is installed or its image changes, the
 * handler's icon is copied onto the toolbar items and onto this action. Choosing a color sets it
 * on the handler and runs the handler at once.
 */
package com.lanronia.ui.infrastructure.objectformat.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.actions.RetargetAction;

public class ChangeColorRetargetAction extends RetargetAction {

	public ChangeColorRetargetAction(String actionId) {
		this(ChangeColorActionData.get(actionId));
	}

	public ChangeColorRetargetAction(ChangeColorActionData data) {
		super(data.getId(), data.getId());
		setToolTipText(data.getToolTip());
		setMenuCreator(new ColorMenuCreator(this));
	}
	
	protected void setActionHandler(IAction newActionHandler) {
		super.setActionHandler(newActionHandler);
		if (newActionHandler != null) {
			syncImage();
		}
	}
	
	protected void propagateChange(PropertyChangeEvent event) {
		super.propagateChange(event);
		if (IAction.IMAGE.equals(event.getProperty())) {
			syncImage();
		} 
	}
	
	private void syncImage() {
		ChangeColorAction changeColorAction = getColorChangeAction();
		changeColorAction.syncImage(getImageDescriptor());
		
		setImageDescriptor(changeColorAction.getImageDescriptor());
	}
	
	public RGB getRGB() {
		return getColorChangeAction().getRGB();
	}
	
	public void setRGB(RGB rgb) {
		ChangeColorAction action = getColorChangeAction();
		action.setRGB(rgb);
		action.run();
	}
	
	private ChangeColorAction getColorChangeAction() {
		// The cast assumes that every handler set for this id is a ChangeColorAction.
		return (ChangeColorAction) getActionHandler();
	}

}
