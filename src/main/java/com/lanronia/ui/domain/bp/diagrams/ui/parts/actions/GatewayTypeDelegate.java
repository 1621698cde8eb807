/*
 * Sets every selected gateway to the gateway type encoded in the invoking action's id, and shows
 * that action as checked when the whole selection already has that type. selectionChanged reads
 * the target type from the id, collects the IBPGateway adapters of the selected gateway parts and
 * decides the checked state. run then wraps one GatewayTypeCommand for each gateway that differs
 * into a single compound command. The gateways list and the target type are shared between the two
 * calls, so run acts on the most recent selection.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.gateway.BPGatewayType;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPGatewayPart;
import com.lanronia.ui.infrastructure.commands.CommandHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class GatewayTypeDelegate implements IObjectActionDelegate {
	private List<IBPGateway> gateways = new ArrayList<IBPGateway>();
	private BPGatewayType mGatewayType;
	
	/**
	 * True only while this delegate has itself disabled the action for a read-only workspace, so
	 * it re-enables only what it disabled.
	 */
	private boolean mDisabledReadOnly = false;
	
	private class GatewayTypeCommand extends ETCommand
	{
		private IBPGateway gateway;
		private BPGatewayType type;
		
		public GatewayTypeCommand(IBPGateway gateway, BPGatewayType type)
		{
			super("Change Gateway Type");
			this.gateway = gateway;
			this.type = type;
		}

		public void execute() {
			gateway.setGatewayType(type);
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) 
	{	
		String label = "Change Gateway Type";
		
		CompoundCommand cmd = new CompoundCommand(label);
		
		cmd.setLabel(CommandHelper.calculateLabel(label, this.gateways));
		
		for (IBPGateway gateway : gateways)
		{
			// Gateways already of the target type get no command; if all of them match, nothing is
			// executed.
			if (gateway.getGatewayType() == mGatewayType)
			{
				// No change required
				continue;
			}
			
			GatewayTypeCommand command = new GatewayTypeCommand(gateway, mGatewayType);
			cmd.add(command);
		}
		
		if (cmd.getCommands().size() > 0)
		{
			ETCommandManager.getInstance().execute(cmd);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) 
	{
		gateways.clear();
				
		if (selection instanceof IStructuredSelection)
		{
			setValuesFromActionID(action);
			boolean bMix = false;
			BPGatewayType curType = null;
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			Iterator iter = structuredSelection.iterator();
			while(iter.hasNext())
			{
				Object obj = iter.next();
				if (obj instanceof BPGatewayPart)
				{
					IBPGateway gateway = (IBPGateway) ((BPGatewayPart) obj).getAdapter(IBPGateway.class);
					
					BPGatewayType type = gateway.getGatewayType();
					
					// The first gateway's type becomes the reference, and any later gateway with a
					// different type marks the selection as mixed.
					if (curType == null)
					{
						curType = type;
					}
					if (curType != null && curType != type)
					{
						// Mixed notations of within selection
						bMix = true;
					}
					
					gateways.add(gateway);
				}
		
			}
			
			// For example, two gateways of type A leave the A action checked and every other
			// action unchecked, while types A and B leave every action unchecked. With no
			// gateways, curType stays null, so the action is checked only while mGatewayType is
			// still null.
			action.setChecked(!bMix && mGatewayType == curType);
		}
		if(ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(false);
			mDisabledReadOnly = true;
		}
		else if (mDisabledReadOnly)
		{
			action.setEnabled(true);
			mDisabledReadOnly = false;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) 
	{
		// Do nothing.		
	}
	
	private void setValuesFromActionID(IAction action)
	{
		String id = action.getId();
		
		//The gateway type is the part after the delimiter
		List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
		// An id that does not split into exactly two tokens keeps the previously set type;
		// Enum.valueOf throws IllegalArgumentException when the second token names no
		// BPGatewayType constant.
		if (tokens.size() == 2)
		{
			mGatewayType = BPGatewayType.valueOf(tokens.get(1));				
		}		
	}
}
