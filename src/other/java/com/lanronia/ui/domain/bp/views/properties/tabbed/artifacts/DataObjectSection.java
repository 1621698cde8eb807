package com.lanronia.ui.domain.bp.views.properties.tabbed.artifacts;

import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This section is the section that shows the properties of a data object.
 */
public class DataObjectSection extends ElementPropertySection<BPDataObject> {
	/**
	 * The text control that contains the state of the data object.
	 */
	private Text stateText;
	
	/**
	 * The check button that controls the requiredForStart property.
	 */
	private Button requiredForStartButton;
	
	/**
	 * The check button that controls the producedAtCompletion property.
	 */
	private Button producedAtCompletionButton;
	
	/**
	 * Constructs a new DataObjectSection object.
	 */
	public DataObjectSection() {
		super(BPDataObject.class);
	}
	
	/**
	 * Creates the controls for this section.
	 * 
	 * @param parent A parent composite for the new controls.
	 * @param aTabbedPropertySheetPage The page that is to contain the controls.
	 * @see org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls(org.eclipse.swt.widgets.Composite, org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "&State:");
		stateText = createTextControl(composite);
		// The string "state" names the attribute the listener changes. It must keep matching the
		// BPDataObject property that refresh() reads. "Change State" is the label of the resulting
		// command.
		addTextControlListeners(stateText, new RefreshingPropertySection.StringAttributeListener(this, "Change State", "state", stateText));
		// Blank labels act as spacers in the controlling composite's grid, so the check buttons do
		// not sit under the label column.
		getWidgetFactory().createLabel(composite, " ");
		
		requiredForStartButton = getWidgetFactory().createButton(composite, "&Required for start", SWT.CHECK);
		// This check button spans two grid columns. The produced-at-completion button gets no
		// layout data and takes a single cell.
		GridData d = new GridData(SWT.FILL, SWT.NONE, true, false);
		d.horizontalSpan = 2;
		requiredForStartButton.setLayoutData(d);
		// "requiredForStart" and "producedAtCompletion" must match the properties read back in
		// refresh().
		requiredForStartButton.addSelectionListener(new CheckAttributeListener(this, "Change Required for Start", "requiredForStart"));
		
		getWidgetFactory().createLabel(composite, " ");		
		producedAtCompletionButton = getWidgetFactory().createButton(composite, "&Produced at completion", SWT.CHECK);
		producedAtCompletionButton.addSelectionListener(new CheckAttributeListener(this, "Change Produced At Completion", "producedAtCompletion"));		
	}

	/**
	 * This method is called when this is shown.  This is where the values should be filled in from the element.
	 */
	public void refresh() {
		// All three controls are created together, so checking stateText stands for all of them.
		if (stateText.isDisposed()) {
			return;
		}
		stateText.setText(getElement().getState());
		requiredForStartButton.setSelection(getElement().getRequiredForStart());
		producedAtCompletionButton.setSelection(getElement().getProducedAtCompletion());
	}
}
