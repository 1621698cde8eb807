/*
 * Adds three checkboxes to the inherited multi-label appearance section of a conceptual link: show
 * name, show verb phrase and show inverse verb phrase. It keeps them in step with the link's label
 * models. setInput resolves the link edit part from the selection. The registrar then attaches
 * propertyChangeListener to each label model, so a relevant label change triggers a refresh, and
 * refreshMultipleLabelGroup copies each label's visibility into its checkbox. Ticking a box turns
 * its state into a ShowLabelCommand through getShowLabelCommand, and getLabelVisibleCommand
 * bundles all three so apply-to-all can repeat them on every selected link.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.ui.gef.editparts.ConceptualLinkPart;
import com.lanronia.general.ui.gef.model.ConceptualLinkGM;
import com.lanronia.general.ui.gef.model.LinkLabelGM;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.ShowLabelCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class ConceptualLinkColorsAndFontsPropertySection extends MultipleLabelConnectionAppearanceSection
{
	/**
	 * Set by setInput and null when the selected element does not adapt to a link part; register,
	 * revoke and the listener dereference it directly, so setInput has to run before them.
	 */
	private ConceptualLinkPart linkPart;

	private Button showLinkNameAndType;
	private Button showLinkVerbPhrase;
	private Button showLinkInverseVerbPhrase;
	
	/**
	 * Each key is looked up in getLabelType against LabelType visibility action ids; callers use
	 * the result without a null check, so each key needs a matching LabelType.
	 */
	private static String LINK_NAME = "com.lanronia.general.ui.ShowLinkName";//$NON-NLS-1$
	private static String LINK_VERBPHRASE = "com.lanronia.general.ui.ShowLinkVerb";//$NON-NLS-1$
	private static String LINK_INVERSEVERBPHRASE = "com.lanronia.general.ui.ShowLinkInverse";//$NON-NLS-1$
	
	/**
	 * Constructor.
	 */
	public ConceptualLinkColorsAndFontsPropertySection()
	{
		super();
		
		// The isRegistered flag makes register and revoke idempotent: repeated register calls
		// attach the listener once, and revoke only detaches after a register.
		addRefreshHandler( new Registrar()
        {
            boolean isRegistered = false;

            public void register()
            {
                if ( !isRegistered )
                {
                	// The verb phrase labels are optional and skipped when absent, while the name
                	// label is used as returned.
                	ConceptualLinkGM linkGM = (ConceptualLinkGM) linkPart.getModel();
                	LabelGM labelGM = getLabelGM(linkGM, getLabelType(LINK_NAME));
                	labelGM.addPropertyChangeListener(propertyChangeListener);
                	
                	labelGM = getLabelGM(linkGM, getLabelType(LINK_VERBPHRASE));
                	if(labelGM != null )					
                		labelGM.addPropertyChangeListener(propertyChangeListener);
                	
                	labelGM = getLabelGM(linkGM, getLabelType(LINK_INVERSEVERBPHRASE));
                	if(labelGM != null )					
                		labelGM.addPropertyChangeListener(propertyChangeListener);
                }
                isRegistered = true;
            }

            public void revoke()
            {
                if ( isRegistered )
                {
                	// Revoke repeats the same three lookups as register so that the same label
                	// models lose the shared listener.
                	ConceptualLinkGM linkGM = (ConceptualLinkGM) linkPart.getModel();
                	LabelGM labelGM = getLabelGM(linkGM, getLabelType(LINK_NAME));
                	labelGM.removePropertyChangeListener(propertyChangeListener);
                	
                	labelGM = getLabelGM(linkGM, getLabelType(LINK_VERBPHRASE));
                	if(labelGM != null )					
                		labelGM.removePropertyChangeListener(propertyChangeListener);
                	
                	labelGM = getLabelGM(linkGM, getLabelType(LINK_INVERSEVERBPHRASE));
                	if(labelGM != null )					
                		labelGM.removePropertyChangeListener(propertyChangeListener);
                }
                isRegistered = false;
            }
        } );
	}
	
	/**
	 * One listener instance is shared by up to three label models, and the registrar adds and
	 * removes this exact instance.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener(){

		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			
			// The labels are looked up again on every event rather than cached, so the comparison
			// always uses the link's current label list.
			ConceptualLinkGM linkGM = (ConceptualLinkGM) linkPart.getModel();
        	LabelGM labelGM = getLabelGM(linkGM, getLabelType(LINK_NAME));
        	LabelGM labelVerbGM = getLabelGM(linkGM, getLabelType(LINK_VERBPHRASE));
        	LabelGM labelInverGM = getLabelGM(linkGM, getLabelType(LINK_INVERSEVERBPHRASE));
			// Events from any object other than this link's three labels are ignored; a missing
			// label compares as not equal.
			if (source.equals(labelGM) || source.equals(labelVerbGM)|| source.equals(labelInverGM)) {
				if (isRefreshingNecessary(evt.getPropertyName())) {
					executeRefreshCommand();
				}
			}			
		}
		
	};
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		// Eclipse Assert throws AssertionFailedException when the selection is not structured or
		// its first element is not adaptable.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		// getAdapter yields null for elements that are not link parts, which leaves linkPart null
		// and makes refreshMultipleLabelGroup skip the checkboxes.
		linkPart = ((IAdaptable) input).getAdapter(ConceptualLinkPart.class);
	}

	@Override
	protected void refreshMultipleLabelGroup()
	{
		// The inherited group refreshes first, and the three checkboxes are then set from the
		// model.
		super.refreshMultipleLabelGroup();
		if (linkPart != null) {
			ConceptualLinkGM linkGM = (ConceptualLinkGM) linkPart.getModel();
			
			LabelGM labelGM = getLabelGM(linkGM, getLabelType(LINK_NAME));
			if(labelGM != null)
			{
				// Setting an SWT button's selection in code fires no selection event, so
				// refreshing never issues a show-label command.
				showLinkNameAndType.setSelection(labelGM.isVisible());
			}
			
			labelGM = getLabelGM(linkGM, getLabelType(LINK_VERBPHRASE));
			if(labelGM != null)
			{
				showLinkVerbPhrase.setSelection(labelGM.isVisible());
			}
			
			labelGM = getLabelGM(linkGM, getLabelType(LINK_INVERSEVERBPHRASE));
			if(labelGM != null)
			{
				showLinkInverseVerbPhrase.setSelection(labelGM.isVisible());
			}
			
			// Whether a box is enabled is decided per label type; disabled boxes are later skipped
			// by getShowLabelCommand and loadDefaultValues.
			showLinkNameAndType.setEnabled(getLabelType(LINK_NAME).isEnableVisible(linkPart));
			showLinkVerbPhrase.setEnabled(getLabelType(LINK_VERBPHRASE).isEnableVisible(linkPart));
			showLinkInverseVerbPhrase.setEnabled(getLabelType(LINK_INVERSEVERBPHRASE).isEnableVisible(linkPart));
		}
	}

	@Override
	protected void loadDefaultValues(BaseGM gm)
	{
		super.loadDefaultValues(gm);
		
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore(); 	
		// A single default preference drives all three checkboxes: for a preference id "p" the key
		// read is "p.NameVisibility". Only the boxes change here, and disabled boxes keep their
		// state.
		boolean visible = store.getDefaultBoolean(id + "." + "NameVisibility");//$NON-NLS-1$ //$NON-NLS-2$
		if (showLinkNameAndType.isEnabled())
			showLinkNameAndType.setSelection(visible);
		
		if (showLinkVerbPhrase.isEnabled())
			showLinkVerbPhrase.setSelection(visible);
		
		if (showLinkInverseVerbPhrase.isEnabled())
			showLinkInverseVerbPhrase.setSelection(visible);
	}
	
	/**
	 * Entries for a disabled checkbox or a missing label come back null, and GEF's
	 * CompoundCommand.add ignores null, so the compound holds only the applicable commands.
	 */
	protected Command getLabelVisibleCommand(BaseGM gm)
	{
		ConceptualLinkGM linkGM = (ConceptualLinkGM) gm;
		
		CompoundCommand command = new CompoundCommand();
		command.add(getShowLabelCommand(linkGM, LINK_NAME, showLinkNameAndType));
		command.add(getShowLabelCommand(linkGM, LINK_VERBPHRASE, showLinkVerbPhrase));
		command.add(getShowLabelCommand(linkGM, LINK_INVERSEVERBPHRASE, showLinkInverseVerbPhrase));
		
		return command;
	}
	
	/**
	 * Returns null when the checkbox is disabled or the link has no label of that type. Otherwise
	 * the command sets the label's visibility to the checkbox state and is titled "Show " plus the
	 * type's display string for undo.
	 */
	private ShowLabelCommand getShowLabelCommand(ConceptualLinkGM linkGM, String label, Button control)
	{
		if (!control.isEnabled())
			return null;
		LabelType labelType = getLabelType(label);
		LabelGM labelGM = getLabelGM(linkGM, labelType);
		if (labelGM == null)
			return null;
		ShowLabelCommand command = new ShowLabelCommand(labelGM, control.getSelection());
		command.setLabel("Show " + labelType.getString());//$NON-NLS-1$
		
		return command;
	}

	@Override
	protected void initializeMultipleLabelGroup(Composite composite)
	{
		super.initializeMultipleLabelGroup(composite);

		// indicates that Name can
		// be displayed and hidden
		// indpendently from other elements
		showLinkNameAndType = getWidgetFactory().createButton(composite, "Show &name", SWT.CHECK);//$NON-NLS-1$
		// Each listener runs only on user clicks and passes its own key and button, so one handler
		// serves all three boxes.
		showLinkNameAndType.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onShowValueSelected(LINK_NAME, showLinkNameAndType);
			}
		});
		
		showLinkVerbPhrase = getWidgetFactory().createButton(composite, "Show &verb phrase", SWT.CHECK);//$NON-NLS-1$
		showLinkVerbPhrase.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onShowValueSelected(LINK_VERBPHRASE, showLinkVerbPhrase);
			}
		});
		
		showLinkInverseVerbPhrase = getWidgetFactory().createButton(composite, "Show &inverse verb phrase", SWT.CHECK);//$NON-NLS-1$
		showLinkInverseVerbPhrase.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				onShowValueSelected(LINK_INVERSEVERBPHRASE, showLinkInverseVerbPhrase);
			}
		});
	}

	protected void onShowValueSelected(String type, Button control)
	{
		// baseGM is inherited and is cast on the assumption that it is a ConceptualLinkGM; a null
		// command means the click changes nothing.
		Command command = getShowLabelCommand((ConceptualLinkGM) baseGM, type, control);
		if (command != null)
			ETCommandManager.getInstance().execute(command);
	}
	
	@Override
	protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType, String description)
	{
		// Every ConceptualLinkGM in the list gets visibility commands built from this section's
		// current checkbox states; other element types receive only the inherited commands.
		CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, description);
		for (BaseGM gm : elementsOfCurrentType)
		{
			if(gm instanceof ConceptualLinkGM)
			{
				command.add(getLabelVisibleCommand(gm));
			}
		}
		return command;
	}
	
	/**
	 * A linear scan over LabelType.values() that returns the first type whose visibility action id
	 * equals the key, or null when none matches.
	 */
	private LabelType getLabelType(String actionId) {
		for (int i = 0; i < LabelType.values().length; ++i) {
			LabelType labelType = LabelType.values()[i];
			if (labelType.getVisibilityActionId().equals(actionId))
				return labelType;
		}
		return null;
	}
	
	// helper method for handling multiple labels
	private LabelGM getLabelGM(ConceptualLinkGM linkGM, LabelType labelType) {
		// The type's ordinal is tried first as a list index, without checking the type. For
		// example, ordinal 2 with three labels returns labels.get(2). Only when the ordinal is at
		// least the list size are the labels scanned, each cast to LinkLabelGM, and null is
		// returned when no label has the type.
		List<LabelGM> labels = linkGM.getLabels();
		int index = labelType.ordinal();
		if (index < labels.size())
		{
			return labels.get(index);
		}
		else
		{
			for (LabelGM linkLabel : labels) {
				LinkLabelGM labelGM = (LinkLabelGM) linkLabel;
				if (labelGM.getLabelType() == labelType)
					return labelGM;
			}
		}
		return null;
	}
}
