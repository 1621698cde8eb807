/*
 * Grid column for a steward's responsibility text. It reads the text through ISteward and changes
 * it by executing an UpdateStewardResponsibilityCommand through ETCommandManager.
 */
package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.ISteward;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.general.ui.commands.UpdateStewardResponsibilityCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.columns.GridViewColumnDataProvider;

import org.eclipse.gef.commands.Command;

public class StewardResponsibilityColumnProvider extends GridViewColumnDataProvider {


	@Override
	public Class getSupportedClass() {
		return ISteward.class;
	}

	@Override
	public Object getValue(Object element) {
		if(element instanceof ISteward){
			return ((ISteward)element).getResponsibility();
	
		}
		// Elements that are not stewards show an empty cell.
		return "";
	}

	@Override
	public void modify(Object element, Object value) {
		// Reading works on any ISteward, but editing needs a concrete Steward and a String value;
		// otherwise the edit is dropped with no command.
		if(!(value instanceof String) || !(element instanceof Steward) )
			return;
		
		final Command command = new UpdateStewardResponsibilityCommand((String)value, (Steward)element);
		ETCommandManager.getInstance().execute(command);
	}
	

}
