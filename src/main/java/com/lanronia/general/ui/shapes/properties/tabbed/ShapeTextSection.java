/*
 * Edits a shape text's content in the properties view through one multi-line styled text field.
 * The edit is committed only when the field loses focus: a ChangeShapeTextCommand is built and run
 * through ETCommandManager unless it reports itself ignored. refresh reloads the field from the
 * element's body.
 */
package com.lanronia.general.ui.shapes.properties.tabbed;

import com.lanronia.general.infrastructure.shapes.commands.ChangeShapeTextCommand;
import com.lanronia.general.infrastructure.shapes.core.ShapeText;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Property section for Shape Texts.
 */
public class ShapeTextSection extends ElementPropertySection<ShapeText> {

	/**
	 * The content text widget.
	 */
	private StyledText bodyText;
	
	/**
	 * Constructor.
	 * 
	 */
	public ShapeTextSection()
	{
		super(ShapeText.class);
	}
	/**
	 * Create widgets of text section.
	 * @param parent The parent of the section
	 * @param aTabbedPropertySheetPage the page
	 */
	public void createControls(
		final Composite parent,
		final TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite =
			getWidgetFactory().createFlatFormComposite(parent);

		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);
		
		Label label = getWidgetFactory().createLabel(composite, "&Text:"); //$NON-NLS-1$
		
		// The label stays on the left and grabs extra vertical space next to the text field,
		// shifted down slightly to line up with it.
		GridData data = new GridData (SWT.LEFT, SWT.NONE, false, true);
		data.verticalIndent = 2;
		label.setLayoutData(data);
		
		// The text fills and grabs both directions, and the width and height hints give it a
		// starting size.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 100;
		gridData.widthHint = 100;
		
		bodyText =
			new StyledText(composite,
				SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);

		getWidgetFactory().adapt(bodyText);
		bodyText.setDoubleClickEnabled(true);

		bodyText.setLayoutData(gridData);
		
		bodyText.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Focus can be lost while the widget is being disposed, and getText on a disposed
				// SWT widget throws.
				if (bodyText.isDisposed())
				{
					return;
				}
				// apply the command.
				ETCommand command = new ChangeShapeTextCommand(getElement(), bodyText.getText());

				// If the command reports itself ignored, nothing is executed.
				if(command.isIgnored())
				{
					return;
				}		
				
				ETCommandManager.getInstance().execute(command);
			}
			
			public void focusGained(FocusEvent e)
			{
				// Selecting all text on focus lets typing replace the whole content.
				bodyText.selectAll();
			}
		});
	}
	
	public boolean shouldUseExtraSpace()
	{
		// Returning true lets the tabbed property page give this section the remaining vertical
		// space, so the text area grows with the view.
		return true;
	}

	/**
	 * Refresh the sections content.
	 */
	public void refresh()
	{
		// Assumes the ShapeText element can be cast to IComment, whose body holds the text shown.
		bodyText.setText(((IComment) getElement()).getBody());
	}
}
