/*
 * Adds nothing to UITypeExpander; the constructor only calls the superclass constructor.
 */
package com.lanronia.edo.ui.application;

import com.lanronia.ui.infrastructure.application.UITypeExpander;

public class EDOTypeExpander extends UITypeExpander
{ 
	public EDOTypeExpander()
	{
		super();
	}
}
