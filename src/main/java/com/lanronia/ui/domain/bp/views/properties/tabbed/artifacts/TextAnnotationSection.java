package com.lanronia.ui.domain.bp.views.properties.tabbed.artifacts;

import com.lanronia.infrastructure.bp.artifact.internal.BPTextAnnotation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.ChangeAnnotationTextCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * This section is the section that shows the properties of a text annotation.
 */
public class TextAnnotationSection extends ElementPropertySection<BPTextAnnotation> {
	/**
	 * The styled text control that contains the body of the annotation .
	 */
	private StyledText bodyText;
	
	/**
	 * Constructs a new TextAnnotationSection object.
	 */
	public TextAnnotationSection() {
		super(BPTextAnnotation.class);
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
		
		Label label = getWidgetFactory().createLabel(composite, "&Text:");
		// The 2-pixel indent moves the label down toward the first text line of the multi-line
		// body.
		GridData d = new GridData(SWT.BEGINNING, SWT.NONE, false, true);
		d.verticalIndent = 2;
		label.setLayoutData(d);
		
		// FILL plus grab on both axes lets the body grow with the page. The 100 by 100 hints only
		// set its starting size.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 100;
		gridData.widthHint = 100;
		bodyText = new StyledText(composite, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		// The StyledText is built by hand, so it is adapted to get the same look as the
		// factory-made controls.
		getWidgetFactory().adapt(bodyText);
		bodyText.setDoubleClickEnabled(true);
		bodyText.setLayoutData(gridData);
		bodyText.addFocusListener(new FocusAdapter() {
			// The body is committed once, when focus is lost, not on every keystroke, so a whole
			// edit becomes a single command.
			public void focusLost(FocusEvent e) {
				if (bodyText.isDisposed()) {
					return;
				}
				
				ETCommand command = new ChangeAnnotationTextCommand(getElement(), bodyText.getText());
				// An ignored command is not passed to the manager, so it never reaches the undo
				// history.
				if (command.isIgnored()) {
					return;
				}
				ETCommandManager.getInstance().execute(command);
			}
			
			public void focusGained(FocusEvent e) {
				// Selecting everything on focus lets typing replace the whole body.
				bodyText.selectAll();
			}
		});	
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection#shouldUseExtraSpace()
	 */
	public boolean shouldUseExtraSpace() {
		// Returning true lets this section take the page's spare height for the body text.
		return true;
	}

	/**
	 * This method is called when this is shown.  This is where the values should be filled in from the element.
	 */
	public void refresh() {
		bodyText.setText(getElement().getBody());
	}
}
