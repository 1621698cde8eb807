package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.CrudUsage;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * Command for creating a usage link
 */
public class CreateUsageLinkCommand extends CreateRelationshipCommand
{
	private String name;
	private CrudUsage parentUsage;
	private String documentation;
	private String notes;
	
	/**
	 * Default constructor
	 * @param source the usage relationship source
	 * @param targets the usage relationship targets
	 */
	public CreateUsageLinkCommand(IElement source, List<IElement> targets)
	{
		super(source, targets, "UsageLink");
		// Replaces the "Create UsageLink" label set by the superclass.
		setLabel("Create Usage");
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#execute()
	 */
	@Override
	public void execute()
	{
		super.execute();
		
		// Set the properties
		IElement element = getCreatedElement();
		
		if (element instanceof IUsageLink)
		{
			IUsageLink ul = (IUsageLink) element;
			
			ul.setName(name);
			
			// The parent usage is only set when one was given
			if (parentUsage != null)
			{
				ul.setParentUsage(parentUsage);
			}
			ul.setDocumentation(documentation);
			ul.setNote(notes);
		}
	}

	public void setDocumentation(String documentation)
	{
		this.documentation = documentation;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setParentUsage(CrudUsage parentUsage)
	{
		this.parentUsage = parentUsage;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
