/*
 * An undoable command that sets or clears a business attribute's unique-identifier flag and,
 * alongside it, sets the optionality of every outgoing relationship of the entity owning the
 * attribute: Mandatory when the flag is set, None when it is cleared. execute records each
 * relationship's current optionality by XMI ID, applies the change through redo, and then runs a
 * separate attribute optionality command through the command manager. undo puts back the old flag
 * and the recorded optionalities. The relationship list is rebuilt on every call, so it reflects
 * the owner's relationships at that moment.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetBusinessAttributeUniqueIdentifierCommand extends ETCommand
{
	private final ICMBusinessAttribute attribute;
	private boolean oldValue;
	private boolean newValue;
	private RelationshipOptionality newRelationshipOptionality;
	/**
	 * Keyed by relationship XMI ID. It is filled only in execute, so undo finds entries only for
	 * relationships that existed when the command first ran.
	 */
	private HashMap<String, RelationshipOptionality> oldRelationshipOptionality = new HashMap<String, RelationshipOptionality>();

	public SetBusinessAttributeUniqueIdentifierCommand(ICMBusinessAttribute attribute, boolean value) {
		super("Change Unique Identifier");
		this.attribute = attribute;
		// Captured when the command is built, not when it executes, so canExecute compares against
		// the flag as it stood at construction.
		this.oldValue = attribute.isUniqueIdentifier();
		this.newValue = value;
		// relationships become Mandatory if the attribute is a unique identifier, otherwise None
		this.newRelationshipOptionality = newValue ? RelationshipOptionality.Mandatory : RelationshipOptionality.None;
	}

	/**
	 * Example: old false and new true gives true; old true and new true gives false, so a request
	 * that changes nothing is refused.
	 */
	@Override
	public boolean canExecute() {
		// XOR between old and new values
		return oldValue ^ newValue;
	}

	@Override
	public void execute() {
		// save old relationship optionality
		for (ICMRelationship relationship : getOutgoingEntityRelationships())
			oldRelationshipOptionality.put(relationship.getXMIID(), relationship.getRelationshipOptionality());
		// The snapshot must be taken before redo, because redo overwrites each relationship's
		// optionality.
		super.execute();
		redo();
		// set corresponding inherited values
		ETCommandManager.getInstance().execute(
				new SetBusinessAttributeOptionalityCommand(attribute, newValue ? Optionality.Mandatory : Optionality.None));
	}
	
	@Override
	public void redo() {
		super.redo();
		attribute.setAttribute("uniqueIdentifier", Boolean.toString(newValue));
		// set relationship optionality
		for (ICMRelationship relationship : getOutgoingEntityRelationships())
			relationship.setRelationshipOptionality(newRelationshipOptionality);
	}

	@Override
	public void undo() {
		super.undo();
		attribute.setAttribute("uniqueIdentifier", Boolean.toString(oldValue));
		// restore relationship optionality
		for (ICMRelationship relationship : getOutgoingEntityRelationships())
		{
			// A relationship added after execute has no saved entry, so get returns null and that
			// null is what gets passed on.
			RelationshipOptionality optionality = oldRelationshipOptionality.get(relationship.getXMIID());
			relationship.setRelationshipOptionality(optionality);			
		}
	}
	
	/**
	 * Returns an empty list when the owner is not a CMBusinessEntity, which turns the relationship
	 * loops in execute, redo and undo into no-ops.
	 */
	private List<ICMRelationship> getOutgoingEntityRelationships()
	{
		List<ICMRelationship> outgoingEntityrelationships = new ArrayList<ICMRelationship>();
		IVersionableElement owner = this.attribute.getOwner();
		if (owner instanceof CMBusinessEntity){
			CMBusinessEntity businessEntity = (CMBusinessEntity)owner;
			outgoingEntityrelationships.addAll(businessEntity.getAllOutgoingCMRelationships());
		}

		return outgoingEntityrelationships;
	}

}
