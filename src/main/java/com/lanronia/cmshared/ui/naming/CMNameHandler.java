/*
 * Keeps the names of CM relationships in step with the elements they connect, following the
 * source.target naming pattern. Construction registers two listeners with global event
 * dispatchers. One runs before an element is renamed and rewrites the matching part of each
 * incoming and outgoing relationship name. The other rebuilds a relationship's name when one of
 * its ends changes. dispose revokes both listeners and drops the references to them, so it should
 * be the last call on an instance.
 */
package com.lanronia.cmshared.ui.naming;

import com.lanronia.cmshared.infrastructure.core.CMRelationRetriever;
import com.lanronia.cmshared.infrastructure.core.ICMConnectingObject;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PreNameModifiedData;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationEventsAdapter;

import java.util.List;

public class CMNameHandler
{

	/**
	 * Object that provides implementation for INamed element events
	 */
	protected NamedElementEventsHandler namedEventsHandler = new NamedElementEventsHandler();

	/**
	 * Object that provides implementation for IRelationship events
	 */
	protected RelationEventsHandler relationEventsHandler = new RelationEventsHandler();

	public CMNameHandler()
	{
		registerSinks();
	}

	public void dispose()
	{
		revokeSinks();
	}

	/**
	 * Registers necessary sinks. Currently implemented:
	 * <ul>
	 * <li>Named element events</li>
	 * <li>Relation events</li>
	 * </ul>
	 */
	public void registerSinks()
	{
		// Both dispatchers are shared INSTANCE singletons, so these handlers receive events for
		// any element until they are revoked.
		NamedElementEventDispatcher.INSTANCE.register(namedEventsHandler);
		RelationEventDispatcher.INSTANCE.register(relationEventsHandler);
	}

	/**
	 * Revokes the sinks registered in registerSinks
	 */
	public void revokeSinks()
	{
		NamedElementEventDispatcher.INSTANCE.revoke(namedEventsHandler);
		namedEventsHandler = null;
		RelationEventDispatcher.INSTANCE.revoke(relationEventsHandler);
		relationEventsHandler = null;
	}

	/**
	 * This class provides the implementation of the Actions associated to pre
	 * named modified events
	 */
	protected class NamedElementEventsHandler extends NamedElementEventsAdapter
	{

		/**
		 * This runs before the name changes, so element.getName() still gives the old name. It
		 * returns true in every case, whether or not anything was renamed.
		 */
		public boolean onPreNameModified(INamed element, PreNameModifiedData proposedName)
		{
			if (element instanceof IElement)
			{
				renameRelationships((IElement) element, element.getName(), proposedName.getProposedName());
			}

			return true;
		}
	}

	/**
	 * This class provides the implementation of the Actions associated to
	 * relation events
	 */
	protected class RelationEventsHandler extends RelationEventsAdapter
	{

		public void onRelationEndModified(IRelationProxy proxy)
		{
			renameRelationship(proxy);
		}
	}

	private void renameRelationships(IElement element, String oldName, String newName)
	{
		// Incoming relationships hold the element after the dot: renaming A to B turns X.A into
		// X.B.
		List<ICMConnectingObject> inRels = CMRelationRetriever.getAllIncomingCMRelationships(element);

		for (ICMConnectingObject rel : inRels)
		{
			String relName = rel.getName();

			String lookFor = "." + oldName;
			if (relName.contains(lookFor))
			{
				String newRelName = relName.replace(lookFor, "." + newName);
				rel.setName(newRelName);
			}
		}

		List<ICMConnectingObject> outRels = CMRelationRetriever.getAllOutgoingCMRelationships(element);

		for (ICMConnectingObject rel : outRels)
		{
			String relName = rel.getName();

			// Outgoing relationships start with the element's name, so A.Y becomes B.Y. Names that
			// do not start with "A." stay as they are.
			String lookFor = oldName + ".";
			if (relName.startsWith(lookFor))
			{
				String newRelName = relName.replace(lookFor, newName + ".");
				rel.setName(newRelName);
			}
		}
	}

	private void renameRelationship(IRelationProxy proxy)
	{
		IElement element = proxy.getConnection();

		if (element instanceof ICMConnectingObject)
		{
			ICMConnectingObject rel = (ICMConnectingObject) element;
			INamed source = (INamed) rel.getSource();
			INamed target = (INamed) rel.getTarget();

			String builtName = source.getName() + "." + target.getName();
			// Only names that already contain a dot follow the pattern. A relationship named
			// without a dot keeps its name.
			if (rel.getName().contains("."))
			{
				rel.setName(builtName);
			}
		}
	}

}
