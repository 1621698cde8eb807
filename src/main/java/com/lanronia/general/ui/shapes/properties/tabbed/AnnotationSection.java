/*
 * Property-sheet tab that edits an annotation's body text in a multi-line styled text box.
 * createControls builds a label and the text box inside the page's controlling composite. refresh
 * copies the element's body into the box. When the box loses focus, the typed text is sent back as
 * a ChangeAnnotationTextCommand and run through the shared command manager.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.infrastructure.shapes.commands.ChangeAnnotationTextCommand;
import com.lanronia.general.infrastructure.shapes.core.Annotation;
import com.lanronia.general.infrastructure.shapes.core.IAnnotation;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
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
 * Section for the Annotation tab.
 */
public class AnnotationSection extends ElementPropertySection<Annotation>
{
	private StyledText bodyText;

	public AnnotationSection()
	{
		super(Annotation.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
	{
		super.createControls(parent, tabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();

		// The ampersand makes T the label's keyboard mnemonic.
		Label label = getWidgetFactory().createLabel(composite, "&Text:");

		GridData labelData = new GridData(SWT.LEFT, SWT.NONE, false, true);
		labelData.verticalIndent = 2;
		label.setLayoutData(labelData);

		// The box fills and grabs space in both directions, and the 100 by 100 hints give its
		// preferred size before extra space is shared out.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 100;
		gridData.widthHint = 100;

		bodyText = new StyledText(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		getWidgetFactory().adapt(bodyText);
		bodyText.setDoubleClickEnabled(true);
		bodyText.setLayoutData(gridData);

		bodyText.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// A disposed widget can no longer supply its text, so nothing is committed.
				if (bodyText.isDisposed())
					return;

				ETCommand command = new ChangeAnnotationTextCommand((IAnnotation) getElement(),
					bodyText.getText());

				// Ignored commands are dropped here instead of being passed to the command
				// manager.
				if (command.isIgnored())
					return;

				ETCommandManager.getInstance().execute(command);
			}

			@Override
			public void focusGained(FocusEvent e)
			{
				// Selecting everything on focus lets new typing replace the whole body.
				bodyText.selectAll();
			}
		});
	}

	/**
	 * Asks the tabbed property sheet for extra vertical space, which the text box's vertical grab
	 * then takes up.
	 */
	public boolean shouldUseExtraSpace()
	{
		return true;
	}

	@Override
	public void refresh()
	{
		// Overwrites the box with the stored body, discarding any text that a focus loss has not
		// yet committed.
		bodyText.setText(getElement().getBody());
	}
}
