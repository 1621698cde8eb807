/*
 * Undoable change of one sort flag on a business entity, with the flag chosen by a property name
 * passed through to the entity. The old value is read in the constructor, so it reflects the
 * entity at construction time rather than at execute.
 */
package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetSortBusinessAttributesCommand extends ETCommand
{
	private CMBusinessEntityGM businessEntityGM;
	private final boolean oldValue;
	private final String property;
	private final boolean newValue;

	public SetSortBusinessAttributesCommand(CMBusinessEntityGM businessEntityGM,
			String property, boolean newValue)
	{
		super("Set Business Attributes Sort Type");
		this.businessEntityGM = businessEntityGM;
		this.property = property;
		this.newValue = newValue;

		this.oldValue = businessEntityGM.isSortBusinessAttributesBy(property);
	}

	public void execute()
	{
		redo();
	}

    public void redo()
	{
		businessEntityGM.setSortBusinessAttributesBy(property, newValue);
	}

	public void undo()
	{
		businessEntityGM.setSortBusinessAttributesBy(property, oldValue);
	}
}
