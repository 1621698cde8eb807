package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Creates the conversation in-place when dropping
 * This command is part of the drop command in droptool  
 */
public class CreateConversationCommand extends CreateCommand 
{
	/**
	 * Constructor
	 * @param host
	 */
	public CreateConversationCommand(IAdaptable host) {
		super(host);
	}
	
	
	/**
	 * Sets unique names for classes implementing INamed
	 */
	protected void setUniqueName(IElement parent)
	{		
		// The name is built from the conversation's category label.
		IElement element = getNewElement();

		// Elements that are not a BPConversation keep their name here.
		if(element instanceof INamed && element instanceof BPConversation)
		{
			ElementNameGenerator generator = new ElementNameGenerator();
			generator.setParent(element, parent);	        
			generator.setUniqueName(((BPConversation)element).getConversationCategory().getLabel(), (INamed) element);
		}
	}

}
