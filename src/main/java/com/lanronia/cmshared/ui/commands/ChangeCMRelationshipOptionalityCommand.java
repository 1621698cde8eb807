/*
 * Command that sets the optionality of a conceptual-model relationship, enabled only when a
 * relationship is given and its current optionality differs from the new value.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class ChangeCMRelationshipOptionalityCommand extends ETCommand {
	private ICMRelationship relationship;
	private RelationshipOptionality relType;

	public ChangeCMRelationshipOptionalityCommand(ICMRelationship rel, RelationshipOptionality newType) {
		this("Change Relationship Optionality", rel, newType);
	}

	public ChangeCMRelationshipOptionalityCommand(String name, ICMRelationship rel, RelationshipOptionality newType) {
		super(name);

		relationship = rel;
		relType = newType;
	}

	@Override
	public boolean canExecute() {
		// An already-matching optionality disables the command, so execute runs only on a real
		// change and can rely on relationship being non-null.
		if (relationship != null && relationship.getRelationshipOptionality() != relType) {
			return true;
		}

		return false;
	}

	@Override
	public void execute() {
		relationship.setRelationshipOptionality(relType);
	}
}
