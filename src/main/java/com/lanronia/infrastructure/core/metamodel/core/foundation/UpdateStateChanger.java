/*
 * Saves each element's updater, then has ElementUpdaterConfigurer set one of the given type; the
 * constructor does this at once, and popState puts the saved updaters back.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementUpdater;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes for a while how an element, or with allChildren the element and all it owns, is
 * updated; popState gives each its former updater back.
 */
public class UpdateStateChanger
{
	private final List<IVersionableElement> mElements = new ArrayList<IVersionableElement>();
	private final List<IElementUpdater> mUpdaters = new ArrayList<IElementUpdater>();

	public UpdateStateChanger(IVersionableElement element, IElementUpdaterConfigurer.UpdaterType type)
	{
		this(element, type, false);
	}

	public UpdateStateChanger(IVersionableElement element, IElementUpdaterConfigurer.UpdaterType type, boolean allChildren)
	{
		change(element, type, allChildren);
	}

	private void change(IVersionableElement element, IElementUpdaterConfigurer.UpdaterType type, boolean allChildren)
	{
		if (element == null)
			return;
		// Elements and their updaters sit at the same index, which popState relies on.
		mElements.add(element);
		mUpdaters.add(element.getElementUpdater());
		ElementUpdaterConfigurer.getInstance().configureElement(element, type);
		if (allChildren)
		{
			// With allChildren, every owner list is walked depth first, each element before its
			// children.
			for (Object list : element.getOwnerListMap().values())
			{
				for (Object child : (List) list)
					change((IVersionableElement) child, type, true);
			}
		}
	}

	public void popState()
	{
		// Restored in reverse, so an element recorded twice gets its first saved updater last; the
		// cleared lists make a second popState do nothing.
		for (int i = mElements.size() - 1; i >= 0; i--)
			mElements.get(i).setElementUpdater(mUpdaters.get(i));
		mElements.clear();
		mUpdaters.clear();
	}
}
