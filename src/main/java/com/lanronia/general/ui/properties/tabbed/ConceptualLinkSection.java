/*
 * Property section for a ConceptualLink with editable verb phrase and inverse verb phrase fields.
 * createControls lays out captions and text fields and binds each field to a model attribute
 * through StringAttributeListener, using an undo command name. refresh copies the element's
 * current values into both fields after converting their line breaks with
 * ParagraphConverter.fromCrLf.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ConceptualLinkSection extends ElementPropertySection<ConceptualLink>
{
	private Text verbPhrase;
	private Text inverseVerbPhrase;

	public ConceptualLinkSection()
	{
		super(ConceptualLink.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		// Two columns place each caption to the left of its text field.
		composite.setLayout(new GridLayout(2, false));
		getWidgetFactory().createLabel(composite, "&Verb phrase:");//$NON-NLS-1$
		verbPhrase = createTextControl(composite);
		// The third argument names the attribute that the listener updates when the text is
		// edited.
		addTextControlListeners(verbPhrase, new RefreshingPropertySection.StringAttributeListener(this, "Change Verb Phrase", "verbPhrase", verbPhrase));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		getWidgetFactory().createLabel(composite, "&Inverse verb phrase:");//$NON-NLS-1$
		inverseVerbPhrase = createTextControl(composite);
		addTextControlListeners(inverseVerbPhrase, new RefreshingPropertySection.StringAttributeListener(this, "Change Inverse Verb Phrase", "inverseVerbPhrase", inverseVerbPhrase));//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public void refresh()
	{
		super.refresh();
		// refresh can be called after the widgets are gone, so it returns early, checking only
		// verbPhrase, which is created together with inverseVerbPhrase.
		if (verbPhrase.isDisposed())
			return;

		verbPhrase.setText(ParagraphConverter.fromCrLf(getElement().getVerbPhrase()));
		inverseVerbPhrase.setText(ParagraphConverter.fromCrLf(getElement().getInverseVerbPhrase()));
	}
}
