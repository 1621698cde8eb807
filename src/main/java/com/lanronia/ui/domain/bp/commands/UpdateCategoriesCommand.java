/*
 * Brings a root type's categories in line with a requested list by working out, at construction,
 * which categories to remove and which to add, then applying those differences in execute.
 * Removals run before additions, and the command reports itself ignored when both difference lists
 * are empty.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateCategoriesCommand extends ETCommand
{
    private final IBPRootType rootType;
    /**
     * Stay empty when rootType or the requested list is null, which makes isIgnored true.
     */
    private List<String> addCategories = Collections.emptyList();
    private List<String> removeCategories = Collections.emptyList();

    public UpdateCategoriesCommand(IBPRootType rootType, List<String> newCategories)
    {
        super("Change Categories");
        this.rootType = rootType;
        // The difference is taken against the categories held at construction time, so changes
        // made between construction and execute are not seen.
        processCategories(newCategories);
    }

    @Override
	public boolean canExecute()
	{
		return (rootType != null);
	}

    @Override
	public boolean isIgnored()
	{
		return (addCategories.isEmpty() && removeCategories.isEmpty());
	}

    @Override
    public void execute()
    {
		for (String category : removeCategories)
		{
			rootType.removeCategory(category);
		}
		// Each list is emptied once applied, so a second execute changes nothing.
		removeCategories = Collections.emptyList();
		
		for (String category : addCategories)
		{
			rootType.addCategory(category);
		}
		addCategories = Collections.emptyList();
    }

    private void processCategories(List<String> newCategories)
    {
		if (rootType == null) return;
		
		if (newCategories == null) return;
		
		// Example: original [a, b] and new [b, c] give remove [a] and add [c]; a new name repeated
		// in the list is added once per occurrence.
		List<String> originalCategories = rootType.getCategories();

		removeCategories = new ArrayList<String>();
		for (String category : originalCategories)
		{
			if (!newCategories.contains(category))
			{
				removeCategories.add(category);
			}
		}
		
		addCategories = new ArrayList<String>();
		for (String category : newCategories)
		{
			if (!originalCategories.contains(category))
			{
				addCategories.add(category);
			}
		}
    }
}
