/*
 * Walks up the SWT parent chain of a control to find its enclosing Shell, its enclosing
 * CTabFolder, or the control directly below one of those. Each method loops on getParent() and
 * returns null for a null control or when no ancestor matches.
 */
package com.lanronia.ui.infrastructure.controls;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ControlsHelper 
{

	/**
	 * Whichever of a Shell or a CTabFolder parent is reached first wins. For a Shell it returns
	 * the Shell itself, but for a CTabFolder it returns the folder's direct child, which is ctrl
	 * itself when ctrl sits straight in the folder.
	 */
	public static Control getControlKey(Control ctrl)
	{
		Control parentControl = null;
		if(ctrl!=null){
			Control tempCtrl = ctrl;
			boolean found = false;
			while(!found && tempCtrl != null){
				Composite composite = tempCtrl.getParent();
				if(composite instanceof Shell){
					found = true;
					parentControl = composite;
				}
				else if(composite instanceof org.eclipse.swt.custom.CTabFolder){
					found = true;
					parentControl = tempCtrl;	
				}
				else 
					tempCtrl = composite;
			}
		
		}
		return parentControl;
		
	}

	public static Shell getShell(Control ctrl)
	{
		Shell shell = null;
		if(ctrl!=null){
			Control tempCtrl = ctrl;
			boolean found = false;
			while(!found && tempCtrl != null){
				Composite composite = tempCtrl.getParent(); 
				if(composite instanceof Shell){
					found = true;
					shell = (Shell)composite;
				}
				tempCtrl = composite;
			}
		}
		
		return shell;
		
	}

	public static CTabFolder getTabFolder(Control ctrl)
	{
		CTabFolder parentControl = null;
		if(ctrl!=null){
			Control tempCtrl = ctrl;
			boolean found = false;
			while(!found && tempCtrl != null){
				Composite composite = tempCtrl.getParent();
				if(composite instanceof CTabFolder){
					found = true;
					parentControl = (CTabFolder)composite;
				}
				else{
					tempCtrl = composite;
				}
			}
		
		}
		return parentControl;
	}
}
