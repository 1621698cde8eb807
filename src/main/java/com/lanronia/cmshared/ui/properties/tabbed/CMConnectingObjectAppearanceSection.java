/*
 * Adds a connecting object's appearance options to a property sheet section: three check boxes
 * that show or hide the connection's name, verb-phrase and inverse verb-phrase labels. setInput
 * resolves the edit part from the selection, and every other step reads its model through it. The
 * refresh handler attaches one shared listener to the model and its labels, so a change to a label
 * property triggers a refresh command. refreshMultipleLabelGroup copies label visibility and
 * enablement into the boxes. Box clicks, apply-to-all and set-as-default each turn the box states
 * into commands, finding each label through the CMLabelType whose visibility action id equals one
 * of the three constants.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.ui.commands.CMConnectingObjectSetAsDefaultCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMConnectingObjectPart;
import com.lanronia.cmshared.ui.gef.model.CMConnectingObjectGM;
import com.lanronia.cmshared.ui.gef.model.CMConnectionLabelGM;
import com.lanronia.cmshared.ui.gef.model.CMLabelType;
import com.lanronia.general.ui.properties.tabbed.MultipleLabelConnectionAppearanceSection;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.commands.ShowLabelCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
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
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class CMConnectingObjectAppearanceSection extends
		MultipleLabelConnectionAppearanceSection
{

	/**
	 * These ids only select a label type: getLabelType compares them with each CMLabelType's
	 * getVisibilityActionId(), and they are never shown to the user.
	 */
	private static String	CONN_NAME	  				= "com.lanronia.cmshared.ui.ShowConnectionName"; //$NON-NLS-1$
	private static String	CONN_VERBPHRASE				= "com.lanronia.cmshared.ui.ShowConnectionVerb"; //$NON-NLS-1$
	private static String	CONN_INVERSEVERBPHRASE		= "com.lanronia.cmshared.ui.ShowConnectionInverse"; //$NON-NLS-1$

	/**
	 * Assigned in setInput. The registrar, the listener and the command builders all dereference
	 * it, so setInput must run before any of them; only refreshMultipleLabelGroup checks it for
	 * null.
	 */
	protected CMConnectingObjectPart connPart;
	private Button			  showName;
	private Button			  showVerbPhrase;
	private Button			  showInverseVerbPhrase;

	public CMConnectingObjectAppearanceSection()
		{
		super();
		// The registrar hooks the shared listener onto the connection model and its three labels.
		// The isRegistered flag makes a second register, or a revoke with nothing registered, do
		// nothing, so the listener is not added twice.
		addRefreshHandler(new Registrar()
		{
		boolean	isRegistered	= false;

		public void register()
		{
			if(!isRegistered)
			{
				CMConnectingObjectGM linkGM = (CMConnectingObjectGM) connPart.getModel();
				linkGM.addPropertyChangeListener(propertyChangeListener);
				LabelGM labelGM = getLabelGM(linkGM, getLabelType(CONN_NAME));
				labelGM.addPropertyChangeListener(propertyChangeListener);

				labelGM = getLabelGM(linkGM, getLabelType(CONN_VERBPHRASE));
				if(labelGM!=null)labelGM.addPropertyChangeListener(propertyChangeListener);
				labelGM = getLabelGM(linkGM, getLabelType(CONN_INVERSEVERBPHRASE));
				if(labelGM!=null)labelGM.addPropertyChangeListener(propertyChangeListener);
			}
			isRegistered = true;
		}

		public void revoke()
		{
			if(isRegistered)
			{
				// Labels are looked up again here rather than remembered from register, so removal
				// targets whatever labels the model holds now.
				CMConnectingObjectGM linkGM = (CMConnectingObjectGM) connPart.getModel();
				linkGM.removePropertyChangeListener(propertyChangeListener);
				LabelGM labelGM = getLabelGM(linkGM, getLabelType(CONN_NAME));
				labelGM.removePropertyChangeListener(propertyChangeListener);

				labelGM = getLabelGM(linkGM, getLabelType(CONN_VERBPHRASE));
				if(labelGM!=null)labelGM.removePropertyChangeListener(propertyChangeListener);
				labelGM = getLabelGM(linkGM, getLabelType(CONN_INVERSEVERBPHRASE));
				if(labelGM!=null)labelGM.removePropertyChangeListener(propertyChangeListener);
			}
			isRegistered = false;
		}
		});
		}

	/**
	 * Although it is also added to the connection model, this listener reacts only to events whose
	 * source is one of the three labels, and refreshes only when isRefreshingNecessary accepts the
	 * property name.
	 */
	private PropertyChangeListener	propertyChangeListener	= new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
		Object source = evt.getSource();
		// The labels are resolved on every event, so the comparison follows the model's current
		// label list.
		CMConnectingObjectGM linkGM = (CMConnectingObjectGM) connPart.getModel();
		LabelGM labelGM = getLabelGM(linkGM, getLabelType(CONN_NAME));
		LabelGM inVerblabelGM = getLabelGM(linkGM, getLabelType(CONN_INVERSEVERBPHRASE));
		LabelGM verblabelGM = getLabelGM(linkGM, getLabelType(CONN_VERBPHRASE));
		// equals is called on the event source, so a label that getLabelGM could not find, which
		// comes back as null, simply never matches.
		if(source.equals(labelGM)||
			source.equals(verblabelGM)||
			source.equals(inVerblabelGM))
		{
			if(isRefreshingNecessary(evt.getPropertyName()))
				executeRefreshCommand();
		}
		}
	};

	public void setInput(IWorkbenchPart part, ISelection selection)
		{
		super.setInput(part, selection);
		// The selection must be structured and its first element must be IAdaptable, or the Assert
		// fails. connPart can still end up null if no adapter is returned.
		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);
		connPart = ((IAdaptable) input)
				.getAdapter(CMConnectingObjectPart.class);
		}

	@Override
	protected void initializeMultipleLabelGroup(Composite composite)
		{
		super.initializeMultipleLabelGroup(composite);
		// The "&" sets the SWT mnemonic. Widget order is name box, subclass hook, verb-phrase box,
		// inverse box.
		showName = getWidgetFactory().createButton(composite, "Show &name", SWT.CHECK); //$NON-NLS-1$
		showName.addSelectionListener(new SelectionAdapter()
			{
			public void widgetSelected(SelectionEvent e)
				{
				onShowValueSelected(CONN_NAME, showName);
				}
			});
		// Lets a subclass place extra controls between the name box and the verb-phrase box.
		addItemAfterShowName(composite);
		showVerbPhrase = getWidgetFactory().createButton(composite, "Show &verb phrase", SWT.CHECK); //$NON-NLS-1$
		showVerbPhrase.addSelectionListener(new SelectionAdapter()
			{
			public void widgetSelected(SelectionEvent e)
				{
				onShowValueSelected(CONN_VERBPHRASE, showVerbPhrase);
				}
			});
		showInverseVerbPhrase = getWidgetFactory().createButton(composite, "Show &inverse verb phrase", SWT.CHECK); //$NON-NLS-1$
		showInverseVerbPhrase.addSelectionListener(new SelectionAdapter()
			{
			public void widgetSelected(SelectionEvent e)
				{
				onShowValueSelected(CONN_INVERSEVERBPHRASE, showInverseVerbPhrase);
				}
			});
		}

	/**
	 * The default hook adds nothing.
	 */
	protected void addItemAfterShowName(Composite composite)
		{
		}

	@Override
	protected void refreshMultipleLabelGroup()
		{
		super.refreshMultipleLabelGroup();
		// Without an edit part there is no model to read, so the boxes keep their current state.
		if(connPart != null)
			{
			LabelGM labelGM;
			CMConnectingObjectGM connGM = (CMConnectingObjectGM) connPart.getModel();
			// When a label cannot be found, its box keeps its previous selection instead of being
			// cleared.
			labelGM = getLabelGM(connGM, getLabelType(CONN_NAME));
			if (labelGM != null)
				{
				showName.setSelection(labelGM.isVisible());
				}
			labelGM = getLabelGM(connGM, getLabelType(CONN_VERBPHRASE));
			if (labelGM != null)
				{
				showVerbPhrase.setSelection(labelGM.isVisible());
				}
			labelGM = getLabelGM(connGM, getLabelType(CONN_INVERSEVERBPHRASE));
			if (labelGM != null)
				{
				showInverseVerbPhrase.setSelection(labelGM.isVisible());
				}

			// Enablement comes from each label type for this part. A disabled box is later skipped
			// by getShowLabelCommand and by loadDefaultValues.
			showName.setEnabled(getLabelType(CONN_NAME).isEnableVisible(connPart));
			showVerbPhrase.setEnabled(getLabelType(CONN_VERBPHRASE).isEnableVisible(connPart));
			showInverseVerbPhrase.setEnabled(getLabelType(CONN_INVERSEVERBPHRASE).isEnableVisible(connPart));
			}
		}

	@Override
	protected void initializeLineDisplayOptionsGroup(Composite composite,
			GridData gridData) {
		// The span is set before calling super, so the layout data it receives already covers both
		// equal-width columns.
		composite.setLayout(new GridLayout(2, true));
		gridData.horizontalSpan = 2;
		super.initializeLineDisplayOptionsGroup(composite, gridData);
	}

	@Override
	protected void refreshLineDisplayOptionsGroup() {
		super.refreshLineDisplayOptionsGroup();
	}

	@Override
	protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType,
			String commandName)
		{
		// For each connecting object among the elements, the base command gets one extra child
		// holding show-label commands that copy the current box states onto that element.
		CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, commandName);
		for (BaseGM gm : elementsOfCurrentType)
			{
			if (gm instanceof CMConnectingObjectGM)
				{
				command.add(getLabelVisibleCommand(gm));
				}
			}
		return command;
		}

	@Override
	protected void loadDefaultValues(BaseGM gm)
		{
		super.loadDefaultValues(gm);
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		// One default is read, from key p.NameVisibility for preference id p, and applied to every
		// enabled box. Disabled boxes keep their selection.
		boolean visible = store.getDefaultBoolean(id + "." + "NameVisibility"); //$NON-NLS-1$ //$NON-NLS-2$
		if(showName.isEnabled())
			{
			showName.setSelection(visible);
			}
		if(showVerbPhrase.isEnabled())
			{
			showVerbPhrase.setSelection(visible);
			}
		if(showInverseVerbPhrase.isEnabled())
			{
			showInverseVerbPhrase.setSelection(visible);
			}
		}

	protected Command getSetAsDefaultCommand(BaseGM gm)
		{
		// The font comes from the model's feature store, while the three colours come from the
		// editor's current values.
		FontData fontData = gm.getFeatureStore().getFontData(FormatFeature.FONT);
		CMConnectingObjectSetAsDefaultCommand command =
			new CMConnectingObjectSetAsDefaultCommand(
				gm,
				fontData,
				fontAndColorsEditor.getFontColor(),
				fontAndColorsEditor.getLineColor(),
				fontAndColorsEditor.getFillColor());
		populateSetAsDefaultCommand(command);
		return command;
		}

	protected void populateSetAsDefaultCommand(SetAsDefaultCommand command)
		{
		super.populateSetAsDefaultCommand(command);
		// Only the name box state is copied into the default command. The verb-phrase boxes add
		// nothing here.
		if(command instanceof CMConnectingObjectSetAsDefaultCommand)
		{
			CMConnectingObjectSetAsDefaultCommand connCommand = (CMConnectingObjectSetAsDefaultCommand) command;
			// showName is null until initializeMultipleLabelGroup has created it.
			if (showName != null)
				{
				connCommand.setShowNameApplies(true);
				connCommand.setShowNameValue(showName.getSelection());
				}
		}
		}

	/**
	 * Holds up to three show-label commands. getShowLabelCommand returns null for a disabled box
	 * or a missing label, and GEF's CompoundCommand.add drops null commands.
	 */
	protected Command getLabelVisibleCommand(BaseGM gm)
		{
		CMConnectingObjectGM connGM = (CMConnectingObjectGM) gm;
		CompoundCommand command = new CompoundCommand();
		command.add(getShowLabelCommand(connGM, CONN_NAME, showName));
		command.add(getShowLabelCommand(connGM, CONN_VERBPHRASE, showVerbPhrase));
		command.add(getShowLabelCommand(connGM, CONN_INVERSEVERBPHRASE, showInverseVerbPhrase));
		return command;
		}

	protected ETCommand getCommand(ConnectionGM gm, String commandName)
		{
		return super.getCommand(gm, commandName);
		}

	/**
	 * Returns null when the box is disabled or the label is missing. Otherwise the command sets
	 * the label's visibility to the box's selection, named "Show " plus the label type's string.
	 */
	private ShowLabelCommand getShowLabelCommand(CMConnectingObjectGM linkGM,
		String label, Button control) {
		if(!control.isEnabled())
			{
			return null;
			}
		CMLabelType labelType = getLabelType(label);
		LabelGM labelGM = getLabelGM(linkGM, labelType);
		if (labelGM == null)
			{
			return null;
			}
		ShowLabelCommand command = new ShowLabelCommand(
				labelGM, control.getSelection());
		command.setLabel("Show " + labelType.getString()); //$NON-NLS-1$
		return command;
		}

	protected void onShowValueSelected(String type, Button control) {
		Command command = getShowLabelCommand(
				(CMConnectingObjectGM) baseGM, type, control);
		if (command != null) {
			ETCommandManager.getInstance().execute(command);
		}
 	}

	/**
	 * Linear search over CMLabelType.values(). It returns the first type whose visibility action
	 * id equals actionId, or null if none does.
	 */
	private CMLabelType getLabelType(String actionId) {
		for (int i = 0; i < CMLabelType.values().length; i++) {
			CMLabelType labelType = CMLabelType.values()[i];
			if (labelType.getVisibilityActionId().equals(actionId)) {
				return labelType;
			}
		}
		return null;
	}

	/**
	 * Fast path: the label at the type's ordinal is taken when its type matches, which is the case
	 * when labels are stored in CMLabelType order. Otherwise the list is scanned. Every label in the
	 * list must then be a CMConnectionLabelGM.
	 */
	private LabelGM getLabelGM(CMConnectingObjectGM connGM, CMLabelType labelType)
		{
		List<LabelGM> labels = connGM.getLabels();
		// For example, with labels stored as [name, verb, inverse], the type with ordinal 1 finds
		// a match at index 1. With a single-label list, index 1 is not less than the size, so the
		// scan runs.
		int index = labelType.ordinal();
		if(index < labels.size() && labels.get(index) instanceof CMConnectionLabelGM
				&& ((CMConnectionLabelGM) labels.get(index)).getLabelType() == labelType)
			return labels.get(index);
		LabelGM connLabel;
		CMConnectionLabelGM labelGM;
		// The scan returns the first label with a matching type, or null after checking them all.
		Iterator iterator = labels.iterator();
		while(iterator.hasNext())
			{
			connLabel = (LabelGM)iterator.next();
			labelGM = (CMConnectionLabelGM)connLabel;
			if(labelGM.getLabelType() == labelType)
				return labelGM;
			}
		return null;
		}
}
