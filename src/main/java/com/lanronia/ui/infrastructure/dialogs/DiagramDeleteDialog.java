/*
 * Asks whether deleting diagrams should also delete their associated pools that have invisible
 * boundaries. The constructor swaps the element list for the child namespace of each proxy
 * diagram, and the dialog text, the title and needsToPrompt all work on that list. Yes returns
 * DELETE_ID, No returns IDialogConstants.NO_ID and Cancel returns CANCEL_ID.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class DiagramDeleteDialog extends DeleteDialog
{
	
	
	/**
	 * Same value as IDialogConstants.CANCEL_ID, so Dialog's own buttonPressed treats this button
	 * as cancel; DELETE_ID shares its value with IDialogConstants.YES_ID.
	 */
	public static final int CANCEL_ID = 1;
	public static final int DELETE_ID = 2;

	public DiagramDeleteDialog(Shell parentShell, List items) {
		super(parentShell, items);
		setHelpAvailable(true);
		// Runs after the super constructor has stored the raw items, and replaces them with
		// namespaces.
		buildElementList(items);
	}
	
	private void buildElementList(List items) {
		List list = new ArrayList();

		for (Object o: items)
		{
			// Items that are not proxy diagrams, and diagrams without details, add nothing, so the
			// list can be shorter than the selection.
			if (!(o instanceof IProxyDiagram))
			{
				continue;
			}

			IProxyDiagram diagram = (IProxyDiagram)o;
			DiagramDetails details = diagram.getDiagramDetails();
			if (details != null)
			{
				INamespace n = details.getChildPENamespace();
				list.add(n);
			}
		}

 		setElements(list);
	} 

	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		Label youHaveChosenLabel = new Label(container, SWT.NONE);
		
		StringBuilder text = new StringBuilder("");
		
		// This counts the namespaces collected, not the selected items; two or more choose the
		// plural wording.
		if (elements.size() > 1)
		{
			text.append("You have chosen to delete the selected diagrams.\n\n");
	
			text.append("The diagrams are associated with a pool having an invisible boundary, which can also\n");
			text.append("be deleted. Do you want to delete the associated pools, along with the elements\n");
			text.append("they contain?\n\n");
	
			text.append("Click Yes to delete the diagrams and their associated pool. Click No ");
			text.append("to delete only the\n");
			text.append("diagrams.\n");
			
		}
		else
		{

			text.append("You have chosen to delete the selected diagram.\n\n");
			text.append("The diagram is associated with a pool having an invisible boundary, which can also\n");
			text.append("be deleted. Do you want to delete the associated pool, along with the elements\n");
			text.append("it contains?\n\n");
	
			text.append("Click Yes to delete the diagram and the associated pool. Click No ");
			text.append("to delete only the\n");
			text.append("diagram.\n");
			
		}
		youHaveChosenLabel.setText(text.toString());
		

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
		"com.lanronia.help.HIDD_HELP_PRESENTATION_ELEMENT_DELETE_DIALOG");

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// create Yes, No and Cancel buttons

		createButton(parent, DELETE_ID, IDialogConstants.YES_LABEL, true);
		createButton(parent, IDialogConstants.NO_ID, IDialogConstants.NO_LABEL, false);
		createButton(parent, CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    	
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (elements.size() > 1)
			newShell.setText(Messages.getString("PresentationElementDeleteDialog.8"));
		else
			newShell.setText(Messages.getString("PresentationElementDeleteDialog.7"));
		
	}
	
	
	protected void buttonPressed(int buttonId) {
		
		// Yes and No close with their own id as the return code; every other button, Cancel
		// included, goes to Dialog's default handling.
		switch (buttonId) {
			case DELETE_ID :
			case IDialogConstants.NO_ID :
				setReturnCode(buttonId);
				close();
				break;
			default :
				super.buttonPressed(buttonId);
		}
	}

	public boolean needsToPrompt()
	{
		// Returns true at the first element that is a BPPool whose boundaryVisible attribute is
		// the string "false"; an empty list gives false.
		InvisiblePoolCalculator calculator = new InvisiblePoolCalculator();
		
		for (IElement ele: elements)
		{
			if (calculator.poolInvisible(ele))
			{
				return true;
			}
		}
		return false;
	}
	
	class InvisiblePoolCalculator
	{
		public boolean poolInvisible(IElement element)
		{
			String type = element.getElementType();
			// Only the exact type name BPPool is checked; every other type is reported as not
			// having an invisible pool.
			if (type.equals("BPPool"))
			{
				String vis = element.getAttribute("boundaryVisible");	
				if (vis.equals("false"))
				{
					return true;
				}
			}
			
			return false;
		}
	}

}
