/*
 * Shows a connecting object's properties. It has read-only source and target fields, each with a
 * button that opens properties for that end, and editable verb-phrase and inverse verb-phrase
 * fields. createControls builds the widgets and stores the page site, and refresh copies the
 * element's values into them. A button press swaps the site's selection provider for an
 * EndSelectionProvider and then runs PropertiesAction, so the action starts from a selection
 * holding only the chosen end.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.CMConnectingObject;
import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class CMConnectingObjectSection extends
		ElementPropertySection<CMConnectingObject> {
	private Text sourceText;

	private Text targetText;

	private Text verbPhrase;

	private Text inverseVerbPhrase;

	/**
	 * Kept from createControls because the button handlers replace this site's selection provider.
	 */
	private IPageSite site;

	public CMConnectingObjectSection() {
		super(CMConnectingObject.class);
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage tabbedPage) {
		super.createControls(parent, tabbedPage);
		site = tabbedPage.getSite();

		Composite composite = getPageAs().getControllingComposite();

		Label label = getWidgetFactory().createLabel(composite, "Source:"); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.verticalIndent = -3;
		label.setLayoutData(gridData);

		sourceText = createTextControl(composite);
		// The end fields fill the row width with a fixed 16-pixel height hint and are disabled, so
		// they only display values.
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.heightHint = 16;
		sourceText.setLayoutData(gridData);
		sourceText.setEnabled(false);

		// The button is created with empty text. setupPropertyButton receives the string naming
		// what it opens.
		Button button = getWidgetFactory().createButton(composite, "", SWT.PUSH); //$NON-NLS-1$
		setupPropertyButton(button, "Display Properties for Source"); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onSourceButtonPressed();
			}
		});

		label = getWidgetFactory().createLabel(composite, "Target:"); //$NON-NLS-1$
		gridData = new GridData();
		gridData.verticalIndent = -3;
		label.setLayoutData(gridData);

		targetText = createTextControl(composite);
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData.heightHint = 16;
		targetText.setLayoutData(gridData);
		targetText.setEnabled(false);

		button = getWidgetFactory().createButton(composite, "", SWT.PUSH); //$NON-NLS-1$
		setupPropertyButton(button, "Display Properties for Target"); //$NON-NLS-1$
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onTargetButtonPressed();
			}
		});
		label = getWidgetFactory().createLabel(composite, "&Verb phrase:"); //$NON-NLS-1$
		verbPhrase = createTextControl(composite);
		// Edits go through StringAttributeListener, using "Change Verb Phrase" as the command name
		// and "verbPhrase" as the attribute it writes.
		addTextControlListeners(verbPhrase, new RefreshingPropertySection.StringAttributeListener(this,
				"Change Verb Phrase", "verbPhrase", verbPhrase)); //$NON-NLS-1$ //$NON-NLS-2$

		label = getWidgetFactory().createLabel(composite, "&Inverse verb phrase:"); //$NON-NLS-1$
		inverseVerbPhrase = createTextControl(composite);
		// Same wiring as the verb phrase, writing the "inverseVerbPhrase" attribute.
		addTextControlListeners(inverseVerbPhrase, new RefreshingPropertySection.StringAttributeListener(
				this, "Change Inverse Verb Phrase", "inverseVerbPhrase", inverseVerbPhrase)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void refresh() {
		super.refresh();
		// A missing end shows an empty string. Otherwise the end's toString() is shown after
		// CrLfConverter.fromCrLf.
		sourceText.setText(getElement().getSource() == null ? "" //$NON-NLS-1$
				: CrLfConverter.fromCrLf(getElement().getSource().toString()));
		targetText.setText(getElement().getTarget() == null ? "" //$NON-NLS-1$
				: CrLfConverter.fromCrLf(getElement().getTarget().toString()));
		// The phrases pass through ParagraphConverter instead of the CrLfConverter used for the
		// ends.
		verbPhrase.setText(ParagraphConverter.fromCrLf(getElement().getVerbPhrase()));
		inverseVerbPhrase.setText(ParagraphConverter.fromCrLf(getElement().getInverseVerbPhrase()));
	}

	/**
	 * Does nothing without a source. Otherwise it reports the source as the selection and runs the
	 * properties action for this section's part.
	 */
	protected void onSourceButtonPressed() {
		if (getElement().getSource() == null) {
			return;
		}

		if (getElement().getSource() != null) {
			// The provider is replaced before the action runs, so the site reports the source end
			// as the selection when the action starts.
			site.setSelectionProvider(new EndSelectionProvider(true));
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	protected void onTargetButtonPressed() {
		if (getElement().getTarget() == null) {
			return;
		}

		if (getElement().getTarget() != null) {
			// Passing false makes the provider report the target end instead of the source.
			site.setSelectionProvider(new EndSelectionProvider(false));
			PropertiesAction action = new PropertiesAction();
			action.setActivePart(null, getPart());
			action.run();
		}
	}

	/**
	 * Its selection is fixed by the constructor flag and computed on each getSelection call from
	 * the current element. Listener and setSelection calls are ignored, so it never notifies
	 * anyone.
	 */
	private class EndSelectionProvider implements ISelectionProvider {
		private boolean source;

		public EndSelectionProvider(boolean fromSource) {
			source = fromSource;
		}

		public void addSelectionChangedListener(ISelectionChangedListener listener) {
			// do nothing
		}

		public ISelection getSelection() {
			// An empty selection is returned when the element or the requested end is null, never
			// a selection holding null.
			if (getElement() == null) {
				return new StructuredSelection();
			}

			if (source) {
				if (getElement().getSource() == null) {
					return new StructuredSelection();
				}
				return new StructuredSelection(getElement().getSource());
			}

			if (getElement().getTarget() == null) {
				return new StructuredSelection();
			}
			return new StructuredSelection(getElement().getTarget());
		}

		public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			// do nothing
		}

		public void setSelection(ISelection selection) {
			// do nothing
		}
	}
}
