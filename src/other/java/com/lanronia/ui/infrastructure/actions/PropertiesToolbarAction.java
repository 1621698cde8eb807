/*
 * Drives the Properties toolbar button. As a selection listener it enables the button only for a
 * one-element structured selection that is neither in the property sheet nor flagged as not
 * applicable, and it stores that element and its part. run then finds the part that owns the
 * element and passes it to a new PropertiesAction. Grid view items are handed to that action
 * directly; other elements use its no-argument run.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IPropertiesActionNotApplicableEditPart;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheet;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.internal.WorkbenchMessages;

/*
 * Manages the "Properties" toolbar button enabled state
 */
@SuppressWarnings("restriction")
public class PropertiesToolbarAction extends SelectionListenerAction implements ActionFactory.IWorkbenchAction, ISelectionListener {
	/**
	 * The last selection element that was accepted; it is not cleared when a later selection
	 * disables the button.
	 */
	private Object selectedObject;
	/**
	 * The part that sent selectedObject; it is used only when that object is a GridViewItem.
	 */
	private IWorkbenchPart workbenchPart;

	public PropertiesToolbarAction() {
		super("Proper&ties"); 
		setToolTipText(WorkbenchMessages.Workbench_propertiesToolTip); 
		setId(ActionFactory.PROPERTIES.getId());
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("prop_ps.gif")); 	
		
		// Links the button to the standard workbench properties command id.
		setActionDefinitionId("org.eclipse.ui.file.properties");
		setEnabled(false);
	}
	
	@Override
	public void dispose() {
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		setEnabled(false);
		// Selections coming from the property sheet itself leave the button disabled.
		if (part instanceof MultiInstancePropertySheet) {
			return;
		}
		
		if (!(selection instanceof IStructuredSelection)) {
			return;
                }

		IStructuredSelection structuredSelection = (IStructuredSelection) selection;
		// Empty and multi-element selections leave the button disabled; properties are shown for
		// exactly one element.
		if (structuredSelection.size() != 1) {
			return;
		}
		
		if (structuredSelection.getFirstElement() instanceof IPropertiesActionNotApplicableEditPart) {
			return;
                }
		
		selectedObject = structuredSelection.getFirstElement();
		workbenchPart = part;
		setEnabled(true);
	}
	
	@Override
	public void run() {
		PropertiesAction action = new PropertiesAction();
		// A null part means no owner was found, for example for a DiagramPart or an unknown type,
		// and the click then does nothing.
		if (getWorkbenchPart() != null) {
			action.setActivePart(this, getWorkbenchPart());
			if (selectedObject instanceof GridViewItem) {
				action.run(selectedObject); 
				return;
			}
			action.run();
		}
	}
	
	private IWorkbenchPart getWorkbenchPart() {
		// This test comes before the EditPart branch, so a DiagramPart yields no owner.
		if (selectedObject instanceof DiagramPart) {
			return null;
		}
		else if (selectedObject instanceof EditPart) {
			EditPartViewer viewer = ((EditPart) selectedObject).getViewer();
			// Assumes the viewer's edit domain is a DefaultEditDomain; that domain supplies the
			// editor hosting the edit part.
			DefaultEditDomain editDomain = (DefaultEditDomain) viewer.getEditDomain();
			IEditorPart editorPart = editDomain.getEditorPart();
			return editorPart;
		}
		else if (selectedObject instanceof TreeElement) {
			// Tree elements are owned by the model view.
			return UiProductHelper.getModelView();
		}
		else if (selectedObject instanceof GridViewItem) {
			return workbenchPart;
		}
		return null;
	}

}
