/*
 * Builds, for each parent element type, a list of JFace actions that create the EDO child types
 * ParentValidator allows under that parent, and caches each non-empty list in mActions. The
 * constructor fills the accelerator label map first and then builds the lists for every recorded
 * parent. For each child type, the display name comes from the EDO model's element information,
 * and types without one are dropped. The remaining types get an icon and a mnemonic label and are
 * put in a fixed order. getActionsForFolder builds a separate, uncached list keyed by folder name.
 */
package com.lanronia.edo.ui.actions;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

/**
 * This class builds one action for creating each of the types of EDO elements.
 */
public class NewEDOElementActionBuilder extends NewElementActionBuilder {

	/**
	 * Cache from parent type to its ordered create actions; only non-empty lists are stored.
	 */
	private Map<String, ArrayList<IAction>> mActions = new HashMap<String, ArrayList<IAction>>();
	/**
	 * Simple type name to menu label, where the character after & is the mnemonic.
	 */
	private Map<String, String> mAccelMap = new HashMap<String, String>();

	public NewEDOElementActionBuilder() {
		initialize();
	}

	private void initialize() {
		// Must run before the loop below, because getActionsForType reads mAccelMap while building
		// each action.
		buildAcceleratorMap();

		List<String> parents = ParentValidator.getRecordedParents();
		for (String parent : parents) {
			getActionsForType(parent);
		}
	}

	/**
	 * Action list for all parents.
	 */
	public List<IAction> getActions() {
		ArrayList<IAction> actions = new ArrayList<IAction>();
		// Concatenates the cached lists in HashMap key order, so the order of parents in the
		// result is not defined.
		Set keys = mActions.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ArrayList<IAction> list = mActions.get(key);
			actions.addAll(list);
		}
		return actions;
	}

	/**
	 * Select the valid set of actions for the supplied parent type.
	 */
	public List<IAction> getActionsForType(String type) {
		ArrayList<IAction> actions = mActions.get(type);
		// Empty results are not cached, so a parent with no valid children is recomputed on every
		// call.
		if (actions == null) {
			actions = new ArrayList<IAction>();
			ArrayList<NewEDOElementAction> tempcreated = new ArrayList<NewEDOElementAction>();

			List<String> validTypes = ParentValidator.getValidChildren(type);
			NewEDOElementAction action;
			for (String validType : validTypes) {
				String typeFromClass = getType(validType);
				String displayText = getDisplayText(typeFromClass);
				// getDisplayText returns an empty string when the type is not found in the EDO
				// model, which skips the type.
				if (displayText != null && displayText.length() > 0) {
					Image image = getIcon(typeFromClass);
					action = new NewEDOElementAction("EDO_" + typeFromClass,
							displayText, image);
					String accel = mAccelMap.get(typeFromClass);

					// Appends the count of actions made so far, so with Table then View the ids
					// become EDO_Table0 and EDO_View1.
					action.setId(action.getId() + (new Integer(tempcreated.size())).toString());
					// Replaces the display name with the mnemonic label from mAccelMap.
					action.setText(accel);
					tempcreated.add(action);
				}
			}
			NewEDOElementAction[] ordered = sortActionsPerSpec(tempcreated);
			for (NewEDOElementAction newAction : ordered) {
				// sortActionsPerSpec leaves unused slots null.
				if (newAction != null) {
					actions.add(newAction);
				}
			}

			if (actions.size() > 0)
				mActions.put(type, actions);

			return actions;
		}
		return actions;
	}

	/**
	 * Method to get actions for the subfolder that the parent is in. This will
	 * return a specific action for the folder (contrast to the type of the
	 * parent returning the set of actions to be performed on the contents.)
	 */
	public List<IAction> getActionsForFolder(String folderName) {
		ArrayList<IAction> actions = new ArrayList<IAction>();

		List<String> toProcess = buildTypesForFolder(folderName);

		NewEDOElementAction action;
		for (String folder : toProcess) {
			String typeFromClass = getType(folder);
			String displayText = getDisplayText(typeFromClass);
			if (displayText != null && displayText.length() > 0) {
				Image image = getIcon(typeFromClass);
				// Unlike getActionsForType, the id has no EDO_ prefix or index, and the list is
				// neither sorted nor cached.
				action = new NewEDOElementAction(typeFromClass, displayText,
						image);
				String accel = mAccelMap.get(typeFromClass);
				action.setText(accel);
				actions.add(action);
			}
		}

		return actions;
	}

	private List buildTypesForFolder(String folderName) {
		List toProcess = new ArrayList();
		// BPEvent expands to its three event kinds; any other name is treated as a single type.
		if (folderName.equals("BPEvent")) {
			toProcess.add("BPStartEvent");
			toProcess.add("BPIntermediateEvent");
			toProcess.add("BPEndEvent");
		} else {
			toProcess.add(folderName);
		}
		return toProcess;

	}

	private String getType(String validType) {
		String type = "";
		// Keeps the last piece of the split on '.', or an empty string when the split gives
		// nothing.
		List<String> strs = StringUtilities.splitOnDelimiter(validType, ".");
		if (strs.size() > 0) {
			type = strs.get(strs.size() - 1);
		}
		return type;
	}

	private String getDisplayText(String validType) {
		String type = "";
		ModelElementTypeInformation meti = ModelElementTypeInformation
				.getInstance();
		Collection<ModelTypeInformation> allModels = meti.getAllModels();
		// Only the first model whose nature is EDO is searched; the outer break stops there
		// whether or not a match was found.
		for (ModelTypeInformation modelInfo : allModels) {
			if (modelInfo.getNature().equals("EDO")) {
				Collection<ElementTypeInformation> allElements = modelInfo
						.getElementInformation();

				for (ElementTypeInformation elementInfo : allElements) {
					if (elementInfo.getSimpleName().equals(validType)) {
						type = elementInfo.getDisplayName();
						break;
					}
				}
				break;
			}
		}
		return type;
	}

	private Image getIcon(String validType) {
		IImageGenerator ig = UiProductHelper.getImageGenerator(Nature.EDO);
		if (ig != null) {
			// Icon key is the type with an edo_ prefix, e.g. Table gives edo_Table; null is
			// returned when there is no EDO image generator.
			String icon = "edo_" + validType;
			return ig.getIcon(icon);
		}
		return null;
	}

	private NewEDOElementAction[] sortActionsPerSpec(
			ArrayList<NewEDOElementAction> unsorted) {
		NewEDOElementAction[] created = new NewEDOElementAction[12];
		String s;

		for (NewEDOElementAction action : unsorted) {
			s = action.getId();

			// Checks run in this order and the first name found in the id picks the slot, so an id
			// containing two names goes to the earlier one; a later action for the same slot
			// replaces the earlier one.
			if (s.contains("Entity"))
				created[0] = action;
			else if (s.contains("Table"))
				created[1] = action;
			else if (s.contains("View"))
				created[2] = action;
			else if (s.contains("DataStore"))
				created[3] = action;
			else if (s.contains("DataFeed"))
				created[4] = action;
			else if (s.contains("Report"))
				created[5] = action;
			else if (s.contains("FlatFile"))
				created[6] = action;
			else if (s.contains("Attribute"))
				created[7] = action;
			else if (s.contains("Column"))
				created[8] = action;
			else if (s.contains("DataElement"))
				created[7] = action;
		}

		return created;
	}

	private void buildAcceleratorMap() {
		mAccelMap.put("Table", "&Table");
		mAccelMap.put("View", "&View");
		mAccelMap.put("Report", "&Report");
		mAccelMap.put("FlatFile", "F&lat File");
		mAccelMap.put("Entity", "&Entity");
		mAccelMap.put("DataStore", "D&ata Store");
		mAccelMap.put("DataFeed", "Data &Feed");
		mAccelMap.put("Column", "&Column");
		mAccelMap.put("Attribute", "&Attribute");
		mAccelMap.put("DataElement", "Data &Element");
	}

}
