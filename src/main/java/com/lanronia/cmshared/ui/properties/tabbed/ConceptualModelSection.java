package com.lanronia.cmshared.ui.properties.tabbed;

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

/**
 * Property section for an IProject model element, offering a drop down to choose its validation.
 */
public class ConceptualModelSection extends RefreshingPropertySection  {

	private IProject model;
	private CCombo validateDropdown;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getWidgetFactory().createFlatFormComposite(parent);

		createDropDownForValidation(composite);

	}

	/**
	 * Function to create the drop down for Validation and associating a listener with it.
	 * upon selecting a particular validation from the drop down respective validation function is invoked.
	 */
	private void createDropDownForValidation(Composite composite) {

		// Read-only, so the selected text is always one of the ProjectValidation labels set on the
		// next line.
		validateDropdown = getWidgetFactory().createCCombo(composite, SWT.FLAT | SWT.BORDER | SWT.READ_ONLY);
		validateDropdown.setItems(ProjectValidation.getUiLabels());

		validateDropdown.setBounds(50, 85, 150, 65);

		validateDropdown.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				String selectedItem = validateDropdown.getItem(validateDropdown.getSelectionIndex());
				// The command takes the enum constant name, not the UI label, so the label is
				// mapped back through getValidationEnum.
				String selectedValidation = new String(ProjectValidation.getValidationEnum(selectedItem).name());
				Command command = new ProjectValidationCommand(model, selectedValidation);
				// Executed through the command manager rather than by setting the flag directly,
				// so the change joins the same command stack as other edits.
				ETCommandManager.getInstance().execute(command);
				
				// Gives focus back to the diagram after a choice is made in the properties view.
				setDiagramEditorFocus();
			}

	
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
	}
	
	
	/**
	 * This method is used to set the focus on the current diagram when Validation is set from the Properties Tab
	 */
	private void setDiagramEditorFocus(){
		IDiagram diagram = DiagramValidator.getInstance().getCurrentDiagram();
		
		DiagramEditor mDiagramEditor=null;
		// Only a diagram that is also a DiagramEditor can take focus; anything else, including
		// null, is ignored.
		if(diagram instanceof DiagramEditor){
			mDiagramEditor = (DiagramEditor) diagram;
		}
		
		if(mDiagramEditor != null){
			mDiagramEditor.setFocus();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.ISection#setInput(org.eclipse.ui.
	 * IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		// Null when the element does not adapt to IProject; setValidationDropDownText copes with
		// that.
		model = ((IAdaptable) input).getAdapter(IProject.class);
	}
	
	/**
	 * This method sets the text being displayed in the validation drop down in properties tab
	 * call this method whenever the value of the validation flag in IProject changes
	 */
	private void setValidationDropDownText(){
		try{
			// A null model or validation flag throws here and falls back to the NoValidation
			// label.
			validateDropdown.setText(model.getValidationFlag().getUiLabel());
		}catch(NullPointerException e){
			System.err.println(e);
			validateDropdown.setText(ProjectValidation.NoValidation.getUiLabel());
		}
	}
	
	
	
	public void refresh(){
		// Refresh can arrive after the controls are disposed, and using the combo then would fail.
		if(validateDropdown.isDisposed()){
			return;
		}else{
			//refresh the drop down label
			setValidationDropDownText();		
		}
	}

}
