package com.lanronia.general.ui.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic command for adding targets into a directed relationship. Allows adding either a single proxy element
 * or list of elements to the target list of the relationship.
 *
 */
public class AddTargetsIntoRelationshipCommand extends ETCommand
{

	protected IDirectedRelationship relationship;
	protected List<IElement> elements;
	
	private IProxyElement proxy;
	
	/**
	 * Default constructor. Used to add list of elements to the target list of the relationship.
	 * 
	 * @param relationship
	 * @param elementType
	 */
	public AddTargetsIntoRelationshipCommand(IDirectedRelationship relationship, String elementType)
	{
		super("Change " + elementType + " Targets");
		this.relationship = relationship;
		elements = new ArrayList<IElement>();
	}
	
	/**
	 * This constructor is used to add a single proxy element to the target list of the relationship.
	 * 
	 * @param relationship
	 * @param proxy
	 * @param elementType
	 */
	public AddTargetsIntoRelationshipCommand(IDirectedRelationship relationship, IProxyElement proxy, String elementType)
	{
		super("Change " + elementType + " Targets");
		this.relationship = relationship;
		this.proxy = proxy;
	}
	
	/**
	 * Adds element to target list of the relationship.
	 * 
	 * @param element
	 */
	public void addElement(IElement element)
	{
		// Only valid on a command built with the list constructor; the proxy constructor leaves
		// the list null.
		elements.add(element);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#canExecute()
	 */
	@Override
	public boolean canExecute()
	{
		// Only a proxy-constructed command with a null proxy is rejected. The list constructor
		// always creates a list, so an empty list is executable and does nothing.
		if (proxy == null && elements == null)
		{
			return false;
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#execute()
	 */
	@Override
	public void execute()
	{
		// A non-null list takes precedence; the proxy is used only when the proxy constructor left
		// the list null.
		if (elements != null)
		{
			for (IElement element : elements)
			{
				relationship.addTarget(element);
			}
		}
		else if (proxy != null)
		{
			relationship.addTarget(proxy.getElement());
		}
	}

}
