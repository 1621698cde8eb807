package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Command for creating a mapping
 */
public class CreateMappingCommand extends CreateRelationshipCommand
{

	/**
	 * Passing a copy keeps later changes to the caller's list from altering the command's targets.
	 */
	public CreateMappingCommand(IMapable source, List<IElement> targets)
	{
		super(source, new ArrayList(targets), "Mapping");

	}
	
	public CreateMappingCommand(IMapable source, IProxyElement proxy, String elementName){
		super(source, proxy, elementName);
	}

	/**
	 * Returns the existing mapping of the source, or the newly created element if there is none.
	 */
	@Override
	public IElement getCreatedElement()
	{
		// When the source already has a mapping, the superclass execute adds the source and
		// targets to that existing mapping instead of the new element.
		return ((IMapable) source).getMapping() == null ? super.getCreatedElement()
																		: ((IMapable) source).getMapping();
	}

}
