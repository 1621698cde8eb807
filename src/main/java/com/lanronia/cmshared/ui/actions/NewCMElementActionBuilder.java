package com.lanronia.cmshared.ui.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.support.NewElementActionBuilder;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

/** 
 * @brief Creates a %NewCMElementActionBuilder object.
 *
 * @ingroup CMSharedUI
 */
public abstract class NewCMElementActionBuilder extends NewElementActionBuilder {
	/**
	 * Caches actions per parent type key. Only non-empty lists are cached, so empty results are
	 * rebuilt on every call.
	 */
	private Map<String, ArrayList<IAction>> mActions = new HashMap<String, ArrayList<IAction>>();
	/// Map used for accelerators.
	protected Map<String, String> mAccelMap = new HashMap<String, String>();
	protected Nature nature = null;
	
	public NewCMElementActionBuilder() {
		super();
		// Abstract methods run from this constructor before subclass field initializers, so
		// subclass implementations must not rely on those fields.
		initialize();
	}

	private void initialize() {
		initializeNature();
		buildAcceleratorMap();
		List<String> parents = ParentValidator.getRecordedParents();
		for(String parent : parents) {
			// Fills the cache for every recorded parent type up front.
			getActionsForType(parent);
		}
	}
	
	/**
	 * Initialize the Acceleration for the given action.
	 */
	abstract protected void buildAcceleratorMap();
	
	/**
	 * Initialize the given nature.
	 */
	abstract protected void initializeNature();
	
	abstract protected NewCMElementAction createNewCMElementAction(String type, String display, Image image);
	abstract protected int getSequenceNo(NewCMElementAction a);

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.support.NewElementActionBuilder#getActionsForType(java.lang.String)
	 */
	public List<IAction> getActionsForType(String _key) {
		ArrayList<IAction> actions = mActions.get(_key);

		if (actions == null) {
			actions = new ArrayList<IAction>();

			ArrayList<NewCMElementAction> tempcreated = new ArrayList<NewCMElementAction>();

			List<String> validTypes = ParentValidator.getValidChildren(_key);

			for(String validType : validTypes) {
				String type = getType(validType);
				// Strips qualifiers, e.g. "a.b.CMGroup" becomes "CMGroup".
				if(!shouldExcludeFromNew(_key, type)) {
					String displayText = getDisplayText(type);

					// Types with no display name get no action.
					if((displayText != null) && (displayText.length() > 0)) {		
						Image image = getIcon(type);
						NewCMElementAction action = createNewCMElementAction(type, displayText, image);
						
						String accel = mAccelMap.get(type);
						// Only types with an accelerator entry get an action. The accelerator text
						// replaces the display text as the label.
						if ((accel != null) && (accel.length() > 0)) {
							// since there could be duplicates of the same element type, always set unique name
							action.setId(action.getId() + new Integer(tempcreated.size()).toString());
							action.setText(accel);
							tempcreated.add(action);
						}
					}
				}
			}

			if (tempcreated.size() > 0) {
				sortActionsPerSpec(tempcreated);
			} else {
				// An empty list is returned and not cached.
				return actions;
			}

			for (NewCMElementAction a : tempcreated) {
				if (a != null) {
					actions.add(a);
				}
			}

			if (actions.size() > 0) {
				mActions.put(_key, actions);
			}
		}

		return actions;
	}

	/**
	 * Get the type of the given valid type.
	 * @param validType The valid type
	 * @return The type of the given valid type
	 */
	protected String getType(String validType) {
		String type = "";
		List<String> strs = StringUtilities.splitOnDelimiter(validType, ".");
		if (strs.size() > 0) {
			type = strs.get(strs.size() - 1);
		}
		
		return type;
	}
	
	/**
	 * Get the display text for the given type.
	 * @param validType The type given it's display text.
	 * @return The display text for the given type.
	 */
	protected String getDisplayText(String validType) {
		String type = "";
		
		if (validType.equals("CDMDiagramEditor")) {
			type =  "Diagram...";
			return type;
		}
		
		for(ModelTypeInformation modelInfo : ModelElementTypeInformation.getInstance().getAllModels()) {
			// nature must already be set by initializeNature. Only the first model with a matching
			// nature is searched; the break stops after it.
			if(modelInfo.getNature().equalsIgnoreCase(nature.toString())) {
				for(ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
					if(elementInfo.getSimpleName().equals(validType)) {
						type = elementInfo.getDisplayName();
						return type;
					}
				}
				break;
			}
		}
		
		return type;
	}
	
	/**
	 * Get the icons for the given type.
	 * @param validType The valid type
	 * @return The icon for the given type
	 */
	protected Image getIcon(String validType) {
		Image image = null;
		IImageGenerator generator = UiProductHelper.getImageGenerator(nature);
		
		if(generator != null) {
			// The diagram type uses a fixed icon file rather than a per-type icon.
			if (validType.equals("CDMDiagramEditor")) {
				image = generator.getIconForFile("cdm_diagram.gif");
			} else {
				image = generator.getIcon(validType);
			}
		}
		return image;
	}
	
	/**
	 * Sort all actions 
	 * @param unsorted
	 */
	private void sortActionsPerSpec(ArrayList<NewCMElementAction> unsorted) {
		// sort the actions per specs
		for (int i = 0; i < unsorted.size(); i++) {
			// Swap sort into ascending sequence number order. It is not stable, so actions with
			// equal numbers may change order.
			for (int j = i; j < unsorted.size(); j++) {
				if (getSequenceNo(unsorted.get(i)) > getSequenceNo(unsorted.get(j))) {
					NewCMElementAction a = unsorted.get(i);
					unsorted.set(i, unsorted.get(j));
					unsorted.set(j, a);
				}
			}
		}
	}

	private boolean shouldExcludeFromNew(String parentType, String type) {
		
		//under subject area we do not allow business entities
		//we use groups.
		if(getType(parentType).equals("CMSubjectArea") && type.equals("CMBusinessEntity")) {
			return true;
		}
		
		return false;
	}
}
