/*
 * Participant that is either a role or an entity, chosen by a type attribute that defaults to
 * Role. The role or entity itself is an owned child. The getters and setters act only when the
 * stored type matches, so changing the type hides the other kind of child without removing it.
 * Name-based setters create, rename or delete that child.
 */
package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPEntity;
import com.lanronia.infrastructure.bp.IBPParticipant;
import com.lanronia.infrastructure.bp.IBPRole;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

public class BPParticipant extends Namespace implements IBPParticipant {

	public static final String PARTICIPANT_TYPE = "participantType";
	
	@Override
	public BPParticipantType getParticipantType() {
		// A missing or empty attribute means Role. Stored text must be an enum constant name for
		// valueOf to accept it.
		BPParticipantType retVal = BPParticipantType.Role;
		String val = getAttributeValue(PARTICIPANT_TYPE);
		if (val != null && val.length() > 0) {
			retVal = BPParticipantType.valueOf(val);
		}
		return retVal;	
	}

	@Override
	public void setParticipantType(BPParticipantType participantType) {
		setAttributeValue(PARTICIPANT_TYPE, participantType.name());
	}

	@Override
	public IBPRole getRole() {
		IBPRole role  = null;
		if (getParticipantType() == BPParticipantType.Role) {
			ElementCollector<IBPRole> collector = new ElementCollector<>();
			role = collector.retrieveSingleElement(this, IBPRole.class);
		}
		return role;
	}

	@Override
	public void setRole(IBPRole role) {
		// When the type is not Role, the call adds nothing.
		if (getParticipantType() == BPParticipantType.Role) {
			addElement(role);
		}	
	}

	@Override
	public void setRole(String name) {
		// Example: with type Role and no role yet, setRole("Clerk") creates a role, adds it and
		// names it Clerk. A later setRole("") deletes it, and any other name renames it.
		IBPRole exist = getRole();
		if (exist == null){
			// Need to create this object
			IBPRole item = createRole();
			if (item != null) {
				setRole(item);
				item.setName(name);
			}
		} else {
			if (name == null || name.length() == 0) {
				exist.delete();
			} else {
				exist.setName(name);
			}
		}		
	}

	@Override
	public IBPRole createRole() {
		IBPRole item = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPRole", null);
		if (obj instanceof IBPRole) {
			item = (IBPRole)obj;
			// Roles created here take the participant's nature, and entities from createEntity do
			// the same.
			item.setNature(getNature());
		}
		return item;
	}

	@Override
	public IBPEntity getEntity() {
		IBPEntity entity = null;
		// Entity children are looked up only for the Entity type, so a Role participant gets null
		// here.
		if (getParticipantType() == BPParticipantType.Entity) {
			ElementCollector<IBPEntity> collector = new ElementCollector<>();
			entity = collector.retrieveSingleElement(this, IBPEntity.class);
		}
		return entity;
	}

	@Override
	public void setEntity(IBPEntity entity) {
		if (getParticipantType() == BPParticipantType.Entity) {
			addElement(entity);
		}	
	}
	
	@Override
	public void setEntity(String name) {
		IBPEntity exist = getEntity();
		if (exist == null){
			// Need to create this object
			IBPEntity item = createEntity();
			if (item != null) {
				setEntity(item);
				item.setName(name);
			}
		} else {
			if (name == null || name.length() == 0) {
				exist.delete();
			} else {
				exist.setName(name);
			}
		}		
	}
	
	@Override
	public IBPEntity createEntity() {
		IBPEntity item = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPEntity", null);
		if (obj instanceof IBPEntity) {
			item = (IBPEntity)obj;
			item.setNature(getNature());
		}
		return item;
	}

}
