/*
 * Command that sets the type of a conceptual-model relationship to a given value.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeCMRelationshipTypeCommand extends ETCommand {
	private ICMRelationship relationship;
	private RelationshipType relType;

	public ChangeCMRelationshipTypeCommand(ICMRelationship rel, RelationshipType newType) {
		this("Change Relationship Type", rel, newType);
	}

	public ChangeCMRelationshipTypeCommand(String name, ICMRelationship rel, RelationshipType newType) {
		super(name);

		relationship = rel;
		relType = newType;
	}

	@Override
	public boolean canExecute() {
		// Unlike the optionality command, only a missing relationship disables this one, so
		// setting the type the relationship already has still executes.
		if (relationship != null) {
			return true;
		}
		
		return false;
	}

	@Override
	public void execute() {
		relationship.setRelationshipType(relType);
	}
}
