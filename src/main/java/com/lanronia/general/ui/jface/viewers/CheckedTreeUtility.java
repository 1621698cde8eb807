/*
 * Turns the items checked in a checkbox tree viewer into the target list of a directed
 * relationship, then builds a GEF command to apply it. getSelectedElements is the basis for the
 * rest: it skips grayed items and items that are not IElements, and it also skips, once any type
 * has been registered, elements of unregistered types. getRemoveElements and getNewElements
 * compare that selection with the relationship's current targets. getUpdateCommands either
 * rewrites the targets of the existing relationship or, when none was given, creates one from the
 * element with the stored relationship type.
 */
package com.lanronia.general.ui.jface.viewers;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.ui.commands.CreateRelationshipCommand;
import com.lanronia.general.ui.commands.UpdateTargetsOnRelationshipCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.CheckboxTreeViewer;

public class CheckedTreeUtility
{
	private CheckboxTreeViewer _treeViewer = null;
	private IDirectedRelationship _relationship = null;
	private IElement    _element = null;
	private String _relationshipType = null;

	// optional list of element types to allow to be selected. If null, allow
	// all element types.
	private List<String> _validSelectedTypes = null;

	public CheckedTreeUtility(
		CheckboxTreeViewer treeViewer,
		IElement element,
		IDirectedRelationship relationship,
		String relationshipType)
	{
		_relationship = relationship;
		_element = element;
		_treeViewer = treeViewer;
		_relationshipType = relationshipType;
	}

	/**
	 * The first call turns the filter on, so after adding only "A", an element of type "B" is no
	 * longer selectable.
	 */
	public void addValidSelectedType(String elementType)
	{
		if( _validSelectedTypes == null )
		{
			_validSelectedTypes = new ArrayList<String>();
		}

		_validSelectedTypes.add(elementType);
	}

	private boolean isValidSelectedType(String elementType)
	{
		if( _validSelectedTypes == null )
		{
			return true;
		}

		return _validSelectedTypes.contains(elementType);
	}

	// computes the new IElements that will be in the relationship
	public List<IElement> getSelectedElements()
	{
		// Selected elements are collected through addIfNotInList on an ETArrayList.
		ETArrayList<IElement> elements = new ETArrayList<IElement>();

		for( Object object : Arrays.asList(_treeViewer.getCheckedElements()) )
		{
			// Grayed items are skipped, so only fully checked items count as selected.
			if ( _treeViewer.getGrayed( object ) )
			{
				continue;
			}

			IElement testElement = getAsElement( object );

			if ( testElement != null )
			{
				String elementType = testElement.getElementType();

				if ( isValidSelectedType( elementType ) )
				{
					elements.addIfNotInList( testElement );
				}
			}
		}

		return elements;
	}

	// returns true iff at least one IElement is selected in the element tree
	public boolean isAtLeastOneElementSelected()
	{
		// Neither the grayed check nor the type filter applies here, so this can return true while
		// getSelectedElements returns an empty list.
		for( Object object : Arrays.asList(_treeViewer.getCheckedElements()) )
		{
			IElement testElement = getAsElement(object);

			if ( testElement != null )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Non-IElement items yield null, which callers treat as "skip this item".
	 */
	public IElement getAsElement(Object object)
	{
		if( object instanceof IElement )
		{
			return (IElement)object;
		}

		return null;
	}

	// computes which elements will be removed if the changes are committed
	public List<IElement> getRemoveElements()
	{
		// With targets {A, B} and selection {B, C}, this returns [A] and getNewElements returns
		// [C]; with no relationship, both return an empty list.
		List<IElement> list = new ArrayList<IElement>();

		if( _relationship != null )
		{
			List<IElement> selected = getSelectedElements();

			for( IElement ele : _relationship.getTargets() )
			{
				if ( !selected.contains( ele ) )
				{
					list.add( ele );
				}
			}

			return list;
		}

		return list;
	}

	// computes which elements will be added if the changes are committed
	public List<IElement> getNewElements()
	{
		List<IElement> list = new ArrayList<IElement>();

		if( _relationship != null )
		{
			List<IElement> existing = _relationship.getTargets();

			for ( IElement ele : getSelectedElements() )
			{
				if ( !existing.contains( ele ) )
				{
					list.add( ele );
				}
			}

			return list;
		}

		return list;
	}

	/**
	 * The compound command always holds exactly one command, either an update or a create.
	 */
	public Command getUpdateCommands()
	{
		CompoundCommand compoundCommand = new CompoundCommand();

		if( _relationship != null )
		{
			// The update is given the whole selection rather than the difference, and it uses the
			// relationship's own element type instead of the stored relationship type.
			UpdateTargetsOnRelationshipCommand updateCommand =
				new UpdateTargetsOnRelationshipCommand(
					_relationship,
					_relationship.getElementType());

			for ( IElement ele : getSelectedElements() )
			{
				updateCommand.addElement( ele );
			}

			compoundCommand.add( updateCommand );

			return compoundCommand;
		}

		// no existing relationship: create one between the element and the
		// selected elements
		CreateRelationshipCommand command =
			new CreateRelationshipCommand( _element, getSelectedElements(),
									   _relationshipType );
		compoundCommand.add( command );

		return compoundCommand;
	}
}
