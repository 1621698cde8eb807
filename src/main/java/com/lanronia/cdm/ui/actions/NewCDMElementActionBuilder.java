package com.lanronia.cdm.ui.actions;

import com.lanronia.cmshared.ui.actions.NewCMElementAction;
import com.lanronia.cmshared.ui.actions.NewCMElementActionBuilder;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

/**
 * Encapsulates the logic needed to determine what create actions should be made available on
 * content viewers.
 * 
 *
 */
public class NewCDMElementActionBuilder extends NewCMElementActionBuilder 
{		
	@Override
	protected void buildAcceleratorMap() 
	{
		// The '&' marks the mnemonic letter in the menu label, e.g. Alt+E for Business Entity.
		mAccelMap.put("CMSubjectArea" , "&Subject Area");
		mAccelMap.put("CMBusinessEntity", "Business &Entity");
		mAccelMap.put("CMBusinessAttribute", "Business &Attribute");
	}

	@Override
	protected NewCMElementAction createNewCMElementAction(String type,
			String title, Image image) {
		return new NewCDMElementAction(type, title, image);
	}

	@Override
	protected void initializeNature()
	{
		nature = Nature.CDM;
	}
    
	@Override
	protected int getSequenceNo(NewCMElementAction action) 
	{
		//	
		// Puts business entities and data elements first, then subject areas
		String metaType = action.getId();
		// Lower numbers sort first: entities and data elements are 0, subject areas 1.
		if (metaType.contains("BusinessEntity") ||
				metaType.contains("DataElement"))
				return 0;
		
		if (metaType.contains("SubjectArea") )
			return 1;
		
		// Any other type gets the map size, which sorts it after both groups while the map holds
		// more than one entry.
		return (mAccelMap.size());
	}
    
	/**
	 * @param type the type associated with the content of the currently
	 * selected category in a content viewer.
	 * 
	 * @return A collection of concrete NewCMElementAction instances
	 * that can be used to create elements that belong to a folder.
	 */
	@Override	
	public List<IAction> getActionsForFolder(String type)
	{
		ArrayList<IAction> actions = new ArrayList<IAction>();

		List<String> toProcess = buildTypesForFolder(type);
		
		for(String metaclassName : toProcess)
		{
			// The parameter is reused for each listed metaclass's resolved type.
			type = this.getType(metaclassName);

			String title = this.getDisplayText(type);
			// Types with no display text get no action, so the list can be shorter than the type
			// list.
			if (title != null && title.length() > 0)
			{
				Image image = getIcon(type);
				NewCMElementAction action = createNewCMElementAction(type, title, image);
				actions.add(action);
			}
		}

		return actions;
	}
	/**
	 * Returns a List with types of elements, or empty list if no matches are found.
	 * The List returned by this method can be used to create a set of NewElementAction 
	 * objects.
	 *   
	 * @param type the metamodel class associated with the 
	 * click in a content viewer
	 *  
	 * @return List, empty if no elements can be created at the folder
	 */
	private List buildTypesForFolder(String type)
	{
		List toProcess = new ArrayList();
		
		// An unrecognised type yields an empty list, so no create actions are offered; a null type
		// throws.
		if (type.equals("BPDiagramEditor"))
			toProcess.add("CDMDiagramEditor");
		else if (type.equals("CMBusinessEntity"))
			toProcess.add("CMBusinessEntity");
		else if (type.equals("CMSubjectArea"))
			toProcess.add("CMSubjectArea");
		
		return toProcess;
	}


}
