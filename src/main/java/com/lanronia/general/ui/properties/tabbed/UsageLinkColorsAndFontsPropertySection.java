/*
 * Adds two checkboxes to a multi-label connection appearance section, to show or hide a usage
 * link's name-and-type label and its CRUD-usage label. setInput stores the selected link's edit
 * part, refreshMultipleLabelGroup syncs the boxes from the label models, and ticking a box,
 * applying to all links of a type or setting defaults each builds ShowLabelCommands that go
 * through the command manager. A registrar added in the constructor attaches one listener to both
 * label models so outside changes trigger a refresh. A nested command stores and restores the CRUD
 * visibility preference for undo and redo.
 */
package com.lanronia.general.ui.properties.tabbed;

import com.lanronia.general.infrastructure.core.UsageLink;
import com.lanronia.general.ui.gef.editparts.UsageLinkPart;
import com.lanronia.general.ui.gef.model.LinkGM;
import com.lanronia.general.ui.gef.model.LinkLabelGM;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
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

public class UsageLinkColorsAndFontsPropertySection extends
		MultipleLabelConnectionAppearanceSection {

	/**
	 * Edit part of the current selection, set in setInput; it is null when the selection does not
	 * adapt to UsageLinkPart, and the registrar and the listener read it without a null check.
	 */
	private UsageLinkPart linkPart;

	private Button showLinkNameAndType;
	private Button showCRUDUsage;
	
	/**
	 * These ids are matched against LabelType.getVisibilityActionId in getLabelType to find each
	 * label's type.
	 */
	private static String LINK_NAMEANDTYPE = "com.lanronia.general.ui.ShowLinkName";
	private static String LINK_CRUDUSAGE = "com.lanronia.general.ui.ShowLinkParentCRUD";

	
	public UsageLinkColorsAndFontsPropertySection() {
		
	    addRefreshHandler(new Registrar() {
	    	// The flag makes register and revoke symmetric: the listener is added once however
	    	// often register is called, and it is removed only if it was added.
	    	boolean isRegistered = false;
		    /*
		     * (non-Javadoc)
		     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar#register()
		     */
		    public void register(){
		    	if(!isRegistered){
					UsageLinkGM linkGM = (UsageLinkGM)linkPart.getModel();
					LabelGM nameLabelGM = getLabelGM(linkGM, getLabelType(LINK_NAMEANDTYPE));
					nameLabelGM.addPropertyChangeListener(propertyChangeListener);
					
					LabelGM usageLabelGM = getLabelGM(linkGM, getLabelType(LINK_CRUDUSAGE));
					usageLabelGM.addPropertyChangeListener(propertyChangeListener);
		    	}
		    	isRegistered = true;
		    }
		    
		    /*
		     * (non-Javadoc)
		     * @see com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar#revoke()
		     */
		    public void revoke()
		    {
		    	if(isRegistered){
					UsageLinkGM linkGM = (UsageLinkGM)linkPart.getModel();
					LabelGM nameLabelGM = getLabelGM(linkGM, getLabelType(LINK_NAMEANDTYPE));
					nameLabelGM.removePropertyChangeListener(propertyChangeListener);
					
					LabelGM usageLabelGM = getLabelGM(linkGM, getLabelType(LINK_CRUDUSAGE));
					usageLabelGM.removePropertyChangeListener(propertyChangeListener);
		    	}
		    	isRegistered = false;
		    }

	    });

	}
	
	/**
	 * Instance initializers run before the constructor body, so this listener already exists when
	 * the registrar first registers it.
	 */
	private PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {

		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			UsageLinkGM linkGM = (UsageLinkGM)linkPart.getModel();
			LabelGM nameLabelGM = getLabelGM(linkGM, getLabelType(LINK_NAMEANDTYPE));
			LabelGM usageLabelGM = getLabelGM(linkGM, getLabelType(LINK_CRUDUSAGE));
			// Matching the source against the two label models ignores events from the link's
			// other labels, and isRefreshingNecessary then filters by property name.
			if(source.equals(nameLabelGM) || source.equals(usageLabelGM))
			{
				if(isRefreshingNecessary(evt.getPropertyName()))
					executeRefreshCommand();
			}
		}

	};

	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.properties.tabbed.MultipleLabelConnectionAppearanceSection#setInput(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// The selection must be structured and its first element adaptable; otherwise Assert
		// throws before any field is set.
		Assert.isTrue(selection instanceof IStructuredSelection);

		Object input = ((IStructuredSelection) selection).getFirstElement();
		Assert.isTrue(input instanceof IAdaptable);

		// getAdapter may return null, in which case refreshMultipleLabelGroup leaves both
		// checkboxes untouched.
		linkPart = ((IAdaptable) input)
				.getAdapter(UsageLinkPart.class);
	}

	protected void refreshMultipleLabelGroup() {
		super.refreshMultipleLabelGroup();
		if (linkPart != null) {
			UsageLinkGM linkGM = (UsageLinkGM)linkPart.getModel();
			
			LabelGM labelGM = getLabelGM(linkGM, getLabelType(LINK_NAMEANDTYPE));
			if(labelGM != null)
				showLinkNameAndType.setSelection(labelGM.isVisible());
			// The enabled state comes from the label type's rule for this part, not from the label
			// model.
			showLinkNameAndType.setEnabled(getLabelType(LINK_NAMEANDTYPE).isEnableVisible(linkPart));

			labelGM = getLabelGM(linkGM, getLabelType(LINK_CRUDUSAGE));
			UsageLink usageLink = (UsageLink)linkGM.getElement();
			// Usage counts as present only when the parent usage prints as a non-empty string; for
			// an empty string the box is disabled and unchecked even if the label model is
			// visible.
			boolean hasUsageAttributes = usageLink.getParentUsage().toString().length() > 0;
			if(labelGM != null)
				showCRUDUsage.setSelection(labelGM.isVisible() && hasUsageAttributes);
			showCRUDUsage.setEnabled(hasUsageAttributes);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.properties.tabbed.MultipleLabelConnectionAppearanceSection#loadDefaultValues(com.lanronia.ui.infrastructure.gef.model.BaseGM)
	 */
	protected void loadDefaultValues(BaseGM gm) {
		super.loadDefaultValues(gm);
		
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		
		// Defaults are read with keys "<preferenceId>.NameVisibility" and
		// "<preferenceId>.crudVisibility", and they are applied only to enabled checkboxes, so a
		// disabled box keeps its state.
		boolean visible = store.getDefaultBoolean(id + "." + "NameVisibility");
		if(showLinkNameAndType.isEnabled())
			showLinkNameAndType.setSelection(visible);
		
		if(showCRUDUsage.isEnabled()){
			visible = store.getDefaultBoolean(id + "." + "crudVisibility");
			showCRUDUsage.setSelection(visible);
		}
	}
	
	protected Command getLabelVisibleCommand(BaseGM gm) {
		UsageLinkGM linkGM = (UsageLinkGM)gm;
		// Either entry may be null when its box is disabled or its label is missing; GEF's
		// CompoundCommand.add skips nulls.
		CompoundCommand command = new CompoundCommand();
		command.add(getShowLabelCommand(linkGM, LINK_NAMEANDTYPE, showLinkNameAndType));
		command.add(getShowLabelCommand(linkGM, LINK_CRUDUSAGE, showCRUDUsage));
		return command;
	}
	
	private ShowLabelCommand getShowLabelCommand(UsageLinkGM linkGM, String label, Button control) {
		// Returns null when the checkbox is disabled or the label model cannot be found, so every
		// caller must handle null.
		if(!control.isEnabled())
			return null;
		
		LabelType labelType = getLabelType(label);
		LabelGM labelGM = getLabelGM(linkGM, labelType);
		if(labelGM == null)
			return null;
		
		// Sets visibility to the checkbox's current state, with an undo label such as "Show " plus
		// the label type's string.
		ShowLabelCommand command = new ShowLabelCommand(labelGM, control.getSelection());
		command.setLabel("Show " + labelType.getString());
		return command;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.general.ui.properties.tabbed.MultipleLabelConnectionAppearanceSection#initializeMultipleLabelGroup(org.eclipse.swt.widgets.Composite)
	 */
	protected void initializeMultipleLabelGroup(Composite composite) {
		super.initializeMultipleLabelGroup(composite);

		showLinkNameAndType = getWidgetFactory().createButton(composite, "Show &name", SWT.CHECK);
		showLinkNameAndType.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				onShowValueSelected(LINK_NAMEANDTYPE, showLinkNameAndType);
			}
		});
		
		showCRUDUsage = getWidgetFactory().createButton(composite, "Show usa&ge", SWT.CHECK);
		showCRUDUsage.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				onShowValueSelected(LINK_CRUDUSAGE, showCRUDUsage);
			}
		});
	}
	
	protected void onShowValueSelected(String type, Button control) {
		// baseGM is the inherited current model, and this cast assumes it is a usage link model.
		Command command = getShowLabelCommand((UsageLinkGM)baseGM, type, control);
		if(command != null)
			ETCommandManager.getInstance().execute(command);
	}

	protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType, String description) {
		CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, description);
		
		// Every usage link in the list gets this section's current checkbox states; other models
		// get only the base class's commands.
		for (BaseGM gm : elementsOfCurrentType) {
			if (gm instanceof UsageLinkGM)
				command.add(getLabelVisibleCommand(gm));
		}
		
		return command;
	}
	
	protected Command getSetAsDefaultCommand(BaseGM gm) {
		Assert.isTrue(gm instanceof UsageLinkGM);
		CompoundCommand defaultUsageLinkCommand = new CompoundCommand("Set Appearance Values As Default"); // I18N
		defaultUsageLinkCommand.add(super.getSetAsDefaultCommand(gm));
		// Runs after the base defaults command and additionally saves the CRUD visibility
		// preference.
		defaultUsageLinkCommand.add(new UsageSetAsDefaultCommand((UsageLinkGM)gm));
		
		return defaultUsageLinkCommand;
	}
	
	private LabelType getLabelType(String actionId) {
		// Linear search that returns the first type with a matching action id, or null.
		for (int i = 0; i < LabelType.values().length; i++) {
			LabelType labelType = LabelType.values()[i];
			if(labelType.getVisibilityActionId().equals(actionId))
				return labelType;
		}
		
		return null;
	}
	
	private LabelGM getLabelGM(LinkGM linkGM, LabelType labelType) {
		List<LabelGM> labels = linkGM.getLabels();
		// Fast path: when the list has more than ordinal entries, the label at that index is
		// returned without checking its type, which assumes the labels are stored in LabelType
		// order; e.g. ordinal 1 with three labels returns labels.get(1), but with one label the
		// loop below searches by type.
		int index = labelType.ordinal();
		if(index < labels.size())
			return labels.get(index);
		
		for (LabelGM label : labels) {
			// The cast requires every label of the link to be a LinkLabelGM.
			LinkLabelGM labelGM = (LinkLabelGM)label;
			if(labelGM.getLabelType() == labelType)
				return labelGM;
		}
		
		return null;
	}
	

	/**
	 * Undoable command for the CRUD visibility preference; the old and new values are captured on
	 * the first execute so that undo and redo repeat exactly.
	 */
	private class UsageSetAsDefaultCommand extends ETCommand {
		private UsageLinkGM usageLinkGM;
		private boolean oldShowCrud;
		private boolean newShowCrud;

		
		public UsageSetAsDefaultCommand(UsageLinkGM usageLinkGM) {
			this.usageLinkGM = usageLinkGM;
		}
		
		public void execute() {
			String id = usageLinkGM.getPreferenceId();
			IPreferenceStore store = usageLinkGM.getPluginPreferenceStore();

			// The stored value and the checkbox state are read only once here, and later redo
			// calls reuse newShowCrud.
			oldShowCrud = store.getBoolean(id + "." + "crudVisibility");
			newShowCrud = showCRUDUsage.getSelection();
			
			// Execute delegates to redo, so the preference is written in one place.
			redo();
		}
		
		public void redo() {
			super.redo();
			String id = usageLinkGM.getPreferenceId();
			IPreferenceStore store = usageLinkGM.getPluginPreferenceStore();

			// Writes the checkbox selection recorded when the command was first executed.
			store.setValue(id + "." + "crudVisibility", newShowCrud);
		}
		
		public void undo() {
			super.undo();
			
			String id = usageLinkGM.getPreferenceId();
			IPreferenceStore store = usageLinkGM.getPluginPreferenceStore();

			// Undo writes back the value read before the first execute.
			store.setValue(id + "." + "crudVisibility", oldShowCrud);
		}
	}
}
