/*
 * Element wizard that supplies the BP plugin's element factory and installs a NewBPElementPage
 * built from that factory and the current selection.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import com.lanronia.ui.domain.bp.diagrams.BPDiagramsPlugin;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.wizard.NewElementWizard;

public class NewBPElementWizard extends NewElementWizard
{

	public NewBPElementWizard()
	{
	}

	public ElementFactory getElementFactory()
	{
		return BPDiagramsPlugin.getElementFactory();
	}

	public void addPages()
	{
		page = new NewBPElementPage(selection,getElementFactory());
		addPage(page);
	
	}	
}
