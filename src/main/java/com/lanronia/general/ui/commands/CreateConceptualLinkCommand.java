/*
 * Creates a "ConceptualLink" relationship through CreateRelationshipCommand, then copies five text
 * properties onto the new link. The name, both verb phrases, documentation and notes must be set
 * through the setters before execute runs. Any value left unset is passed on as null. Copying is
 * skipped when the created element is not an IConceptualLink.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * Command for creating a conceptual link
 */
public class CreateConceptualLinkCommand extends CreateRelationshipCommand
{
	private String name;
	private String verbPhrase;
	private String inverseVerbPhrase;
	private String documentation;
	private String notes;
	
	/**
	 * Default constructor
	 * @param source the conceptual link relationship source
	 * @param targets the list of conceptual link relationship targets
	 */
	public CreateConceptualLinkCommand(IElement source, List<IElement> targets)
	{
		super(source, targets, "ConceptualLink");
		// Replaces the "Create ConceptualLink" label that the superclass constructor set.
		setLabel("Create Link");
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#execute()
	 */
	@Override
	public void execute()
	{
		// The superclass creates the element and connects the source and targets first, so the
		// properties are written onto an already connected link.
		super.execute();
		
		// Set the properties
		IElement element = getCreatedElement();
		
		if (element instanceof IConceptualLink)
		{
			IConceptualLink link = (IConceptualLink) element;
			
			link.setName(name);
			link.setVerbPhrase(verbPhrase);
			link.setInverseVerbPhrase(inverseVerbPhrase);
			link.setDocumentation(documentation);
			link.setNote(notes);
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

	public void setInverseVerbPhrase(String inverseVerbPhrase)
	{
		this.inverseVerbPhrase = inverseVerbPhrase;
	}

	public void setVerbPhrase(String verbPhrase)
	{
		this.verbPhrase = verbPhrase;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
