/*
 * Property section for a project that shows a read-only drop-down of validation options. setInput
 * adapts the first selected element to an IProject and shows that project's validation label, and
 * refresh shows it again. Choosing an item maps the label back to a ProjectValidation constant and
 * runs a ProjectValidationCommand with the constant's name through ETCommandManager. It then tries
 * to give focus to the diagram editor.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.projecttree.actions.ProjectValidationCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class BPModelSection extends RefreshingPropertySection {
	
	/**
	 * Set in setInput from the first selected element's adapter, which may be null; the label code
	 * then falls into its NullPointerException path.
	 */
	private IProject model;
	private CCombo validateDropdown;

    public void createControls(Composite parent,
            TabbedPropertySheetPage aTabbedPropertySheetPage) {
        super.createControls(parent, aTabbedPropertySheetPage);

		 Composite composite = getWidgetFactory().createFlatFormComposite(parent);
         
		 createDropDownForValidation(composite);
    }
 
	/**
	 * Creates the drop down for Validation
	 * @param composite
	 */
	private void createDropDownForValidation(Composite composite){
		// READ_ONLY limits the text to the labels from getUiLabels, and the selection handler maps
		// only those labels back to constants.
		validateDropdown = getWidgetFactory().createCCombo(composite, SWT.FLAT | SWT.READ_ONLY );
		validateDropdown.setItems(ProjectValidation.getUiLabels());
		// Fixed pixel bounds: x 50, y 85, width 150, height 65.
		validateDropdown.setBounds(50, 85, 150, 65);
		validateDropdown.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				String selectedItem = validateDropdown.getItem(validateDropdown.getSelectionIndex());
				// The command gets the constant's name, not the displayed label.
				String selectedValidation = new String(ProjectValidation.getValidationEnum(selectedItem).name());
				Command cmd = new ProjectValidationCommand(model, selectedValidation);
				ETCommandManager.getInstance().execute(cmd);

				setDiagramEditorFocus();
			}
		
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		}

	/**
	 * Focus is set only when the current diagram is itself a DiagramEditor. Otherwise, or when
	 * there is no current diagram, the editor stays null and the caught NullPointerException ends
	 * the method.
	 */
	private void setDiagramEditorFocus(){
		try{
			IDiagram diagram = DiagramValidator.getInstance().getCurrentDiagram();
			DiagramEditor mDiagramEditor = null;
			if(diagram instanceof DiagramEditor)
				mDiagramEditor = (DiagramEditor) diagram;
			mDiagramEditor.setFocus();
		}catch(NullPointerException npe){
			// no current diagram editor to focus
		}
	}
	
	public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // Assert.isTrue throws when the selection is not structured or its first element is not
        // adaptable.
        Assert.isTrue(selection instanceof IStructuredSelection);
        Object input = ((IStructuredSelection) selection).getFirstElement();
        Assert.isTrue(input instanceof IAdaptable);
        this.model = ((IAdaptable) input).getAdapter(IProject.class);

        // Runs after model is assigned, so the drop-down shows the new project's flag.
        setValidationDropDownText();
    }

	/**
	 * Any null in the chain (model, flag or label) lands in the catch. There it is printed to
	 * standard error, and the drop-down falls back to the NoValidation label.
	 */
	private void setValidationDropDownText() {
		try{
			validateDropdown.setText(model.getValidationFlag().getUiLabel());
		}catch(NullPointerException npe){
			//If a project has an invalid validation_flag then NPE will occur. 
			System.err.println(npe);
			validateDropdown.setText(ProjectValidation.NoValidation.getUiLabel());
		}
	}
	

    
    public void refresh() {
        // Skips the update once the drop-down has been disposed.
        if (validateDropdown.isDisposed())
            return;
       setValidationDropDownText();
    }
}
