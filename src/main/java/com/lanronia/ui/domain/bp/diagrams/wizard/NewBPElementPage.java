/*
 * Element creation page for BP diagrams that passes the selection and element factory straight to
 * NewElementPage and adds nothing else.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import com.lanronia.ui.infrastructure.wizard.ApplicationBusinessRuleFactory;
import com.lanronia.ui.infrastructure.wizard.NewElementPage;

import org.eclipse.jface.viewers.IStructuredSelection;

public class NewBPElementPage extends NewElementPage
{

	public NewBPElementPage(IStructuredSelection selection, ApplicationBusinessRuleFactory elementFactory)
	{
		super(selection,elementFactory);
	}
	
}
