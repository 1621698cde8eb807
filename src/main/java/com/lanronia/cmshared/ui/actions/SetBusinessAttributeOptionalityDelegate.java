/*
 * Context-menu delegate that sets the optionality of every selected business attribute, with the
 * target value read from the action id. selectionChanged collects the attributes, checks the
 * action when all already share that optionality and then decides whether it is enabled. Any
 * unique identifier in the selection disables the action. run wraps one command per attribute into
 * a compound command for the shared command manager.
 */
package com.lanronia.cmshared.ui.actions;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.ui.commands.SetBusinessAttributeOptionalityCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessAttributePart;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SetBusinessAttributeOptionalityDelegate implements IObjectActionDelegate {
		
	    /**
	     * Rebuilt on each selection change from attribute edit parts only.
	     */
	    private List<ICMBusinessAttribute> attributes = new ArrayList<ICMBusinessAttribute>();
	    /**
	     * Keeps its previous value, or null, when the action id does not parse.
	     */
	    private Optionality optionality;
	    
		public void setActivePart(IAction action, IWorkbenchPart targetPart) {  	
		}
	
		/**
		 * Commands are built only while the action is checked, and the empty compound from an
		 * unchecked action is never executed.
		 */
		public void run(IAction action) {
			CompoundCommand cmd = new CompoundCommand("Change Optionality");
			if (action.isChecked()){
				for (ICMBusinessAttribute attr : attributes){
					Command command = new SetBusinessAttributeOptionalityCommand(attr, optionality);
					cmd.add(command);
					}
				}
			if (cmd.getCommands().size() > 0)
				ETCommandManager.getInstance().execute(cmd);
	  }

	    public void selectionChanged(IAction action, ISelection selection) {
	    attributes.clear();
	    if (selection instanceof IStructuredSelection) {
	        setValuesFromActionID(action);
	        IStructuredSelection structuredSelection = (IStructuredSelection) selection;
	        for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
	            Object obj = iter.next();
	            if (obj instanceof CMBusinessAttributePart) {
	                ICMBusinessAttribute attribute = (ICMBusinessAttribute) ((CMBusinessAttributePart) obj).getAdapter(ICMBusinessAttribute.class);
	                attributes.add(attribute);
	            }
	        }
	        action.setChecked(areAllOfSameOptionality());
	    }

	    // Reset to enabled on every call so that an earlier disable does not stick; the checks
	    // below may turn it off again.
	    action.setEnabled(true);

	    // A read-only workspace is checked first. Otherwise a single unique identifier among the
	    // selected attributes disables the action, while an empty selection leaves it enabled.
	    if (ProductHelper.isWorkspaceReadOnly(this))
	        action.setEnabled(false);
	    else if (areAnyUniqueIdentifiers())
	        action.setEnabled(false);

	}

	    /**
	     * Returns true for an empty list; otherwise it stops at the first attribute whose
	     * optionality differs.
	     */
	    private boolean areAllOfSameOptionality() {
		boolean same = true;
		for (ICMBusinessAttribute attr : attributes){
			if (attr.getOptionality() != optionality){
				same = false;
				break;
			}
		}
		return same;
	}

	    /**
	     * Returns at the first unique identifier it finds.
	     */
	    private boolean areAnyUniqueIdentifiers() {
		for (ICMBusinessAttribute attr : attributes) {
			if (attr.isUniqueIdentifier())
				return true;
		}
		return false;
	}

	    private void setValuesFromActionID(IAction action){
	    	String id = action.getId();
	    	List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
	    	// Only an id that splits into exactly two tokens is used, and the second token must
	    	// name an Optionality constant exactly. With any other token count the previous value
	    	// stays.
	    	if (tokens.size() == 2)
	    		optionality = Optionality.valueOf(tokens.get(1));
	    }
	    }
