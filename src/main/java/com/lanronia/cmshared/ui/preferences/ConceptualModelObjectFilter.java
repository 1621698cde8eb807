package com.lanronia.cmshared.ui.preferences;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;

import java.util.ArrayList;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/** Class, which takes care of filtering the objects that will
 * 		be displayed in the format preference page elements tree.
 *
 * @see ViewerFilter	
 */
public class ConceptualModelObjectFilter extends ViewerFilter 
{
	/**
	 * Exact, case-sensitive names; anything not listed is hidden from the tree.
	 */
	private ArrayList<String> included = new ArrayList<String>();
	
	/**
	 * Class constructor specifying items to filter
	 */
	public ConceptualModelObjectFilter() 
	{
		// Matched against a ModelTypeInformation display name, not a type name.
		included.add("Conceptual Modeling");
		included.add("CMSubjectArea");
		included.add("CMBusinessEntity");
		included.add("CMBusinessAttribute");
		included.add("CMGroup");
		included.add("CMInteraction");
		included.add("CMRelationship");
	}
	
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) 
	{
		if (element instanceof MetamodelTypeInformation) 
		{
			// Metamodel types match on simple name, model types on display name; other elements
			// are always rejected.
			String type = ((MetamodelTypeInformation) element).getSimpleName();
			return included.contains(type);

		} 
		else if (element instanceof ModelTypeInformation) 
		{
			String type = ((ModelTypeInformation) element).getDisplayName();
			return included.contains(type);
		}
		
		return false;
	}
}
