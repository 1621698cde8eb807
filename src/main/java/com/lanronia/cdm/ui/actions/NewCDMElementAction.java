package com.lanronia.cdm.ui.actions;

import com.lanronia.cmshared.ui.actions.NewCMElementAction;

import org.eclipse.swt.graphics.Image;

/**
 * A concrete implementation of the NewCMElementAction for CDM.
 * 
 *
 */
public class NewCDMElementAction extends NewCMElementAction 
{

	/**
	 * Constructor
	 * 
	 * @param type identifies the type of element to be created.
	 * @param title element name to be displayed on a menu or button
	 * @param image Icon associated with the create action
	 */
	public NewCDMElementAction(String type, String title, Image image) 
	{
		// All behaviour comes from NewCMElementAction; this subclass only gives CDM its own action
		// type.
		super(type, title, image);
	}
}
