/*
 * Creates a relationship element through CreateElementCommand and then wires it up. The source is
 * added as the relationship's source and the relationship is added under the source. Targets are
 * added either from a list or from the element behind a single proxy. canExecute requires a source
 * plus either a target list or a proxy. Subclasses override execute to set extra properties after
 * this wiring, or override getCreatedElement to change which element gets wired.
 */
package com.lanronia.general.ui.commands;

import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationshipEventsHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.UpdateStateChanger;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;

import java.util.List;

/**
 * Default command for creating a relationship between 2 elements.
 */
public class CreateRelationshipCommand extends CreateElementCommand
{
	/**
	 * Added as the relationship's source, and given the relationship as a child element during
	 * execute.
	 */
	protected IElement source;
	/**
	 * Only one of targets and proxy is set, depending on the constructor used. An empty list still
	 * passes canExecute and simply adds no targets.
	 */
	private List<? extends IElement> targets;
	private IProxyElement proxy;

	/**
	 * Default constructor
	 * @param source the source (from) relationship end
	 * @param targets the target (to) relationship ends
	 */
	public CreateRelationshipCommand(IElement source, List<? extends IElement> targets, String elementName)
	{
		super(null, elementName);
		setLabel("Create " + elementName);
		this.source = source;
		this.targets = targets;
	}
	
	public CreateRelationshipCommand(IElement source, IProxyElement proxy, String elementName)	
	{
		super(null, elementName);
		setLabel("Create " + elementName);
		this.source = source;
		this.proxy = proxy;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#canExecute()
	 */
	@Override
	public boolean canExecute()
	{
		if (source == null || (targets == null && proxy == null))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.undoredo.Command#execute()
	 */
	@Override
	public void execute()
	{
		super.execute();
		IElement element = getCreatedElement();

		// If the created element is not a directed relationship, nothing is connected and the
		// element is left without ends.
		if (element instanceof IDirectedRelationship)
		{
			IDirectedRelationship relationship = (IDirectedRelationship) element;
			executeCreateRelationship(relationship);
		}
	}

	// Links the source and targets to the newly created relationship
	protected void executeCreateRelationship(IDirectedRelationship relationship)
	{
		relationship.addSource(source);
		source.addElement(relationship);
		// Use the simple updater while the targets are being added
		UpdateStateChanger changer = new UpdateStateChanger(relationship, IElementUpdaterConfigurer.UpdaterType.SIMPLE);
		try
		{
			if (targets != null)
			{
				for (IElement target: targets)
				{
					((DirectedRelationship)relationship).addTarget(target, false);
				}
			}
			else if (proxy != null)
			{
					((DirectedRelationship)relationship).addTarget(proxy.getElement(), false);
			}
		}
		finally
		{
			changer.popState();
		}
		// The end-added event fires once after all targets are in, not once per target; it is
		// skipped if target adding throws.
		RelationshipEventsHelper help = new RelationshipEventsHelper(relationship);
		help.fireEndAdded();
	}
}
