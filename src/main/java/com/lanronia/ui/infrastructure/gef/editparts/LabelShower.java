/*
 * Links a label edit part to the name visibility of the part its label chain finally refers to,
 * and supplies an action filter on the "show" attribute. getReferencingEditPart walks label
 * references through the diagram editor, skipping over LabelPart instances; allowChange, isVisible
 * and setVisible then go through NamedEditPart on the part found, answering false or doing nothing
 * for any other part or for null. The filter value starts as "name" and can be replaced with
 * setLabelTypeFilter.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.ui.IActionFilter;

public class LabelShower implements IAdaptable {
	private EditPart labelPart;
	public static final String nameFilter = "name";
	public static final String stateFilter = "state";
	public static final String linkFilter = "link";
	private static final String filterType = "show";

	private String filterValue = nameFilter;
	private LabelFilter labelFilter = new LabelFilter();
	
	private class LabelFilter implements IActionFilter {
		public boolean testAttribute(Object target, String name, String value) {
			// Matches only the "show" attribute with the current filter value; with the default
			// "name", ("show", "name") gives true and ("show", "state") gives false.
			if (name.equals(filterType) && filterValue.equals(value)) {
				return true;
			}
			return false;
		}
	}
	
	public LabelShower(EditPart editPart) {
		labelPart = editPart;
	}

	public void setLabelTypeFilter(String value) {
		filterValue = value;
	}
	
	public EditPart getReferencingEditPart() {
		DiagramEditor diagramEditor = labelPart.getAdapter(DiagramEditor.class);
		// Without a diagram editor there is no referenced part, so allowChange and isVisible
		// answer false.
		if (diagramEditor == null) return null;
		LabelGM labelGM = (LabelGM)labelPart.getModel();
		ChildGM gm = labelGM.getReferenceGM();
		EditPart referencePart = diagramEditor.getEditPart(gm);
		// Follows labels of labels; the loop stops at the first part that is not a LabelPart,
		// which may be null.
		while (referencePart instanceof LabelPart) {
			labelGM = (LabelGM)referencePart.getModel();
			gm = labelGM.getReferenceGM();
			referencePart = diagramEditor.getEditPart(gm);
		}
		return referencePart;
	}

	public boolean allowChange() {
		EditPart  referencing = getReferencingEditPart();
		if (referencing != null)
			return allowChange(referencing);
		return false;
	}
	
	public boolean isVisible() {
		EditPart  referencing = getReferencingEditPart();
		if (referencing != null)
			return isVisible(referencing);
		return false;
	}
	
	public void setVisible(boolean state){
		// Hiding first deselects the label part so a hidden label does not stay selected.
		if (state == false)
			labelPart.setSelected(EditPart.SELECTED_NONE);
		EditPart  referencing = getReferencingEditPart();
		setVisible(referencing, state);
	}

	protected boolean allowChange(EditPart referencing) {
		if (referencing instanceof NamedEditPart){
			return ((NamedEditPart)referencing).allowNameChange();		
		}
		return false;
	}
	
	protected boolean isVisible(EditPart referencing) {
		if (referencing instanceof NamedEditPart){
			return ((NamedEditPart)referencing).isNameVisible();		
		}
		return false;
	}
	
	protected void setVisible(EditPart referencing, boolean state) {
		if (referencing instanceof NamedEditPart){
			((NamedEditPart)referencing).setNameVisible(state);		
		}
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		if (adapter == IActionFilter.class) {      
			// Only IActionFilter is answered; any other key gives null.
			return labelFilter;    	   
		}
		return null;
	}
}
