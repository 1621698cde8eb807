package com.lanronia.ui.infrastructure.views.model.filtering;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.FolderInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.ViewerFilterListHandler;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters the model view based on a preferences list for element types.
 */
public class ModelViewElementTypeFilter extends ViewerFilter  
{	
	/**
	 * Types the user has chosen to hide, read from the preferences.
	 */
	private List<MetamodelTypeInformation> userExcludedTypes = new ArrayList<MetamodelTypeInformation>();

	/**
	 * Hide products which are available but not supported 	
	 */
	private List<MetamodelTypeInformation> productExcludedTypes = new ArrayList<MetamodelTypeInformation>();
	
	/**
	 * Test to see if an element should be visible in the project view
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		// Only TreeElement and IElement nodes can be hidden; any other kind of node is always
		// shown.
		if (element instanceof TreeElement) {
			// Compare the returned data object with the excluded types and return accordingly
			if (isExcludedFromTree(((TreeElement)element))) {
				return false;
			}
		}
		else if (element instanceof IElement) {
			if (isExcludedFromTree(((IElement)element))) {
				return false;
			}
		}
			
		return true;
	}
	
	/**
	 * Update the excluded types based on preferences and user selection
	 */
	public void refreshFilterContents() 
	{
		// The two lists are independent, so either can be rebuilt alone. Each is cleared before it
		// is rebuilt, so repeated refreshes do not pile up duplicate entries.
		refreshUserFilterContents();
		refreshProductFilterContents();
	}

	public void refreshUserFilterContents() {
		this.userExcludedTypes.clear();
		buildUserExcluded();
	}
	
	public void refreshProductFilterContents() {
		this.productExcludedTypes.clear();
		buildProductExcluded();
	}
	
	/**
	 * Get the key used to look up the filter type preference
	 */
	protected String getFilterType() 
	{
		// This must stay equal to the key that ModelViewFilterDialog.getFilterType writes.
		// Otherwise the user's choices in the dialog never reach this filter.
		return "ModelViewFilterTypes";
	}
	
	/**
	 * Compare the tree element being passed in with the list of element types that should 
	 * be excluded from the tree. Return true if the element's type matches an item in the 
	 * excluded types list, otherwise return false.
	 * 
	 * @param treeElement The TreeElement to check against the excluded element types
	 * @return true/false depending on if the element is excluded
	 */
	private boolean isExcludedFromTree(TreeElement treeElement) {
		if (treeElement != null) {
			if (treeElement instanceof ReferenceObjectFolderTreeElement) {
				// Spaces are stripped so a label can match a type name. For example, "Business
				// Rule" becomes "BusinessRule".
				String type = ((ReferenceObjectFolderTreeElement)treeElement).getDisplayString();
				String typeData = StringUtilities.replaceSubString(type, " ", "");
				return isExcluded(typeData);
			}
			// exclude top-level objects, which are contained in a TreeFolder
			else if (treeElement instanceof TreeFolder) {
				String type = ((TreeFolder)treeElement).getInformation().getSimpleName();
				// Only one instance of a BPEvent folder controls all the excluded event types.
				if (type.equals("BPEvent")) {
					// The BPEvent folder ignores its own entry in the lists. It is hidden only
					// through the event count in areEventsExcluded.
					return areEventsExcluded();
				} else if (type.equals("BPEventTrigger")) {
					// The folder object itself, not its data object, is passed here.
					return isSpecialCase(treeElement);
				}
				return isExcluded(type);
				
			}
			else if (treeElement instanceof RelationshipFolder) {
				// Relationship folders ignore the type lists directly. They are hidden only when
				// every relationship type named in areRelationshipsExcluded is excluded.
				return areRelationshipsExcluded();
			}
			else if ( treeElement instanceof DiagramTreeElement )
			{
			  	Object data = treeElement.getDataObject();
				ModelTypeInformation mi = ModelElementTypeInformation.getInstance().getModelInformationContaining(data);
				// A diagram with no element class falls through to the final false and stays
				// visible.
				if ( mi.getTypeInformation(data).getElementClass() != null) {
					// Matching uses the simple name of the element class. With the substring test
					// in isExcluded(String), any excluded simple name contained in that text will
					// match.
					return isExcluded(mi.getTypeInformation(data).getElementClass().getSimpleName());
				}
			} 
			else {
				// Exclude nested objects
				Object data = treeElement.getDataObject();
				if (data != null) {
					if (isExcluded(data.getClass())) {
						return true;
					}
					else {
						// The type lists are checked first. isSpecialCase runs only for data that
						// neither list excludes.
						return isSpecialCase(data);
					}
				}
			}
		}	
		return false;
	}
	
	/**
	 * Compare the IElement being passed in with the list of element types that should 
	 * be excluded from the tree. Return true if the element's type matches an item in the 
	 * excluded types list, otherwise return false.
	 * 
	 * @param mmElement The IElement to check against the excluded element types
	 * @return true/false depending on if the element is excluded
	 */
	private boolean isExcludedFromTree(IElement mmElement) {
		if (mmElement != null) {
			return isExcluded(mmElement.getClass());
		}
		
		return false;
	}
	
	/**
	 * Compares the element type of the MetamodelTypeInformation in the excludedTypes list with
	 * the passed in elementClass, which is the class of the element being loaded into the tree. If
	 * the element classes match, then the element should be excluded from the tree. Exclusion is governed
	 * based on the UserExcludedTypes; we also check the ProductExcludedTypes.
	 * If the element is excluded based on the UserExcludedTypes, then true is returned. If the element is not 
	 * explicitly excluded, it is passed to isProductExcluded() method to check the ProductExcludedTypes list to
	 * see if the element is excluded from there.
	 * 
	 * @param elementClass The class of the element being loaded into the tree
	 * @return true if the element is excluded from the tree
	 */
	private boolean isExcluded(Class elementClass) 
	{
		//Check the UserExcludedTypes list
		for (MetamodelTypeInformation type: userExcludedTypes) {
			// The user list matches through handlesClass. The product list below compares only the
			// class's simple name.
			if (type.handlesClass(elementClass))
				return true;
		}
		
		return isProductExcluded(elementClass.getSimpleName());
	}
	
	/**
	 * Compares the element type of the MetamodelTypeInformation in the excludedTypes list with
	 * the passed in elementType, which is the class of the element being loaded into the tree or a 
	 * tree folder grouping.
	 *
	 * If the element is excluded based on the UserExcludedTypes, then true is returned. If the element is not 
	 * explicitly excluded, it is passed to isProductExcluded() method to check the ProductExcludedTypes list to
	 * see if the element is excluded from there.
	 * 
	 * @param elementType The String representation of the type of the node being loaded
	 */
	private boolean isExcluded(String elementType) 
	{
		for (MetamodelTypeInformation type: userExcludedTypes) {
			  
			// A folder entry matches only names in its handled-types list, exactly. Any other
			// entry matches when its simple name occurs anywhere inside elementType. For example,
			// an excluded "Steward" would also match "StewardFolder".
			if (type instanceof FolderInformation)
			{
				FolderInformation folderInfo = ((FolderInformation) type);
				List<String> allowedTypes = folderInfo.getHandledTypes();
				if (allowedTypes.contains(elementType)) 
				{
					return true;
				}
			}
			else
			{
				String simpleType = type.getSimpleName();
				if (elementType.contains(simpleType)) {  
					return true;
				}
			}
		}
		
		// User exclusions win. The product list is consulted only when no user entry matched.
		return isProductExcluded(elementType);
	}
	
	/**
	 * Compares the passed in element Type with the types in the productExcludedTypes List to
	 * determine if type should be excluded.
	 * 
	 * @param elementType The type of the element to check in productExcludedTypes list
	 * @return true, if the passed in elementType is excluded 
	 */
	private boolean isProductExcluded(String elementType) {
		boolean isExcluded = false;

		for (MetamodelTypeInformation type: this.productExcludedTypes) {
			 String simpleType = type.getSimpleName();
			 // Unlike the user check, this needs an exact, case-sensitive match with the simple
			 // name.
			 if (elementType.equals(simpleType)) {  
				isExcluded = true;
				break;
			 }
		}	
		
		return isExcluded;
	}
	
	/**
	 * Determine if all BPEvent types are excluded.  This means all events are excluded from the
	 * tree and the BPEvent folder in the model should not show up.
	 * 
	 * @return true if all BP Event types are excluded
	 */
	private boolean areEventsExcluded() {
		int excludedCount = 0;
		
		for (MetamodelTypeInformation type: userExcludedTypes) {
			String simpleType = type.getSimpleName();
			if (simpleType.endsWith("Event")) {
				excludedCount++;
			}
		}
		
		// True only when exactly three excluded types have simple names ending in "Event". More or
		// fewer leaves the BPEvent folder shown.
		if (excludedCount == 3) {
			return true;
		}
		
		return false;
	}
	
	private boolean areRelationshipsExcluded() {
		int count = 0;
		
		// Seven names are tested below, one count per matching list entry. All seven must be
		// excluded for the folder to be hidden.
		int max = 7;
		
		for (MetamodelTypeInformation type: userExcludedTypes) {
			String simpleType = type.getSimpleName();
			if (simpleType.equals("BPSequenceFlow") || simpleType.equals("BPMessageFlow") ||
					simpleType.equals("BPAssociation")) {
				count++;
			} 
			
			if (simpleType.equals("CMInteraction") ||simpleType.equals("CMRelationship")) {
				count++;
			}
			
			if (simpleType.equals("ConceptualLink") || simpleType.equals("UsageLink")) {
				count++;
			}
			
			
		}
		
		if (count == max) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Get the user excluded types from the preferences and save them to the exclusion types
	 */
	private void buildUserExcluded() 
	{
		IPreferenceStore prefs = InfrastructurePlugin.getDefault().getPreferenceStore();
		if (prefs == null) {
			// With no preference store, the user list stays empty and only product exclusions
			// apply.
			return;
		}
		
		String excludedString = prefs.getString(getFilterType());
		
		List<String> excludedStrings = null;
		
		// Entries are separated by "|", the same delimiter the dialog joins with. A name that
		// matches no known type is skipped without error.
		excludedStrings = StringUtilities.splitOnDelimiter(excludedString, "|");
		for (String excludedType : excludedStrings) {
			List<MetamodelTypeInformation> allTypes = ModelElementTypeInformation.getInstance().getAllTypes();
			for (MetamodelTypeInformation typeInfo : allTypes) {
				String typeSimpleName = typeInfo.getSimpleName();
				if (typeSimpleName.equals(excludedType)) {
					userExcludedTypes.add(typeInfo);
					// Only the first type with a given simple name is taken.
					break;
				}
			}
		}
		
	}
	
	/**
	 * Get the product excluded types and adds any from the MetaModel to our list for checking
	 */
	private void buildProductExcluded() {
		List<String> excludedTypes = buildExcludedTypes();
		List<MetamodelTypeInformation> allTypes = ModelElementTypeInformation.getInstance().getAllTypes();
		for (MetamodelTypeInformation typeInfo : allTypes) {
			String typeSimpleName = typeInfo.getSimpleName();
			if (excludedTypes.contains(typeSimpleName)) {
				// Product exclusions are kept only for types the metamodel knows. Any other names
				// from the handler list are ignored.
				productExcludedTypes.add(typeInfo);
			}
		}
	}
	
	/**
	 * Build up the types to exclude from the project view. Pulls this list from the ViewerFilterListHandler.
	 */
	protected List<String> buildExcludedTypes() {
		return ViewerFilterListHandler.getExcludedObjectsForModelViewElementTypeFilter();
	}

	/**
	 * Some objects are special cases and have sub elements only which may need special testing, so we test here as a last case
	 * @param object
	 */
	private boolean isSpecialCase(Object object) {

		if (object instanceof IProject) 
		{
			if (ReferenceObjectTypeHelper.isExternalDataObjectsProject( (IProject) object))
			{
				if (areAllExternalDataObjectTypesExcluded())
					return true;
			}
			else if (ReferenceObjectTypeHelper.isReferenceObjectsProject((IProject) object))
			{
				if (areAllReferenceObjectsTypesExcluded())
					return true;
			}
		
		}
		else if (object instanceof IElement) { 
			// Special case for a trigger owned by an off page connector.
			String type = ((IElement) object).getElementType();
			// A trigger (BP...Trigger) is hidden only when its owner is a BPOffPageConnector.
			// Triggers with other owners stay visible.
			if (type.startsWith("BP") && type.endsWith("Trigger")) {
				IElement owner = (IElement) ((IElement) object).getOwner();
				String ownertype = owner.getElementType();
				if (ownertype.equals("BPOffPageConnector")) {
					return true;
				}
			}
		} 
		
		// A group folder with a single child is decided by that child.
		else if (object instanceof GroupTreeFolder)			
		{
			GroupTreeFolder groupTreeFolder = (GroupTreeFolder)object;
			
			List<TreeElement> children = groupTreeFolder.getChildren();
			// A group with one child is decided by that child's data object. A group with zero or
			// several children is never excluded here.
			if (children.size() == 1) 
			{
				TreeElement treeElement = children.get(0);
				return isSpecialCase(treeElement.getDataObject());			
			}
		}
		
		return false;
	}
	
	
	/**
	 * Only if all the external data objects types are excluded will an external data objects project be excluded.
	 */
	private boolean areAllExternalDataObjectTypesExcluded() 
	{
		int count = 0;
		int totalsupported = 10;
		for (MetamodelTypeInformation type: userExcludedTypes) {
			String typeLookup = type.getTypeLookupName();
			if (typeLookup.startsWith("EDO_")) {
				count ++;
			}
		}
		// Exact equality is needed: every lookup name starting with "EDO_" is counted toward
		// totalsupported.
		if (count == totalsupported)
			return true;
		else
			return false;
	}
	
	private boolean areAllReferenceObjectsTypesExcluded() 
	{
		int count = 0;
		int totalsupported = 6;
		List<String> referenceObjectTypes = new ArrayList<String>();
		referenceObjectTypes.add("BusinessElement");
		referenceObjectTypes.add("BusinessRule");
		referenceObjectTypes.add("BusinessUnit");
		referenceObjectTypes.add("Steward");
		referenceObjectTypes.add("UsageLink");
		referenceObjectTypes.add("ConceptualLink");
		for (MetamodelTypeInformation type: userExcludedTypes) {
			String simpleType = type.getSimpleName();
			if (referenceObjectTypes.contains(simpleType)) {
				count ++;
			}
		}
		// The project is hidden only when the number of excluded types among the names listed
		// above equals totalsupported.
		if (count == totalsupported)
			return true;
		else
			return false;
	}

	/**
	 * The live list is returned, not a copy. Changes made by callers alter what this filter hides.
	 */
	public List<MetamodelTypeInformation> getProductExcludedTypes() {
		return productExcludedTypes;
	}

	public List<MetamodelTypeInformation> getUserExcludedTypes() {
		return userExcludedTypes;
	}

}
