package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

public class CreateLaneCommand extends ETCommand {
	
	private IBPSwimlane parentSwimlane;
	private IBPLane existingLane;
	private InsertLaneLocation location = InsertLaneLocation.None;
	private String name;
	private IBPLane newLane;
	private IElement createdElement;

	public CreateLaneCommand(IBPSwimlane parentSwimlane) {
		super("Create Lane"); //$NON-NLS-1$
		this.parentSwimlane = parentSwimlane;
	}
	
	public CreateLaneCommand( IBPSwimlane parentSwimlane, IBPLane existingLane, InsertLaneLocation loc ) {		
		this( parentSwimlane );

		this.existingLane = existingLane;		
		location = loc;
	}
	
	public void setExistingLane(IBPLane lane) {
		this.existingLane = lane;
	}

	public void setLocation( InsertLaneLocation location ) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public IElement getCreatedElement() {	
		// When a second nested lane was added, this returns the first lane rather than the copy.
		return createdElement == null ? newLane : createdElement;
	}

	@Override
	public void execute() {
		newLane = parentSwimlane.createLane();
		
		if( existingLane == null )
		{
			//Even if an alternative location was specified, if an existing swimlane
			//isn't specified, the None location is used.
			location = InsertLaneLocation.None;
		}
		
		switch( location )
		{
		case None:
			parentSwimlane.addLane( newLane );
			break;
		case Above:
			parentSwimlane.insertLaneBefore( existingLane, newLane );
			break;
		case Below:
			parentSwimlane.insertLaneAfter( existingLane, newLane );
			break;
		case Within:
			existingLane.insertLaneWithin( newLane );
			break;
		}
		
		ElementNameGenerator generator = new ElementNameGenerator();
		generator.setParent( parentSwimlane );
		generator.setUniqueName(name, newLane);	
		
		// The recursive execute() sets location to Below, so this check is false on the second
		// pass and recursion stops after one extra lane. Both lanes receive the same requested
		// name, made unique by the generator.
		if(isFirstNestedLane()) 
		{
			addAdditionalNestedLane();
		}
	}
	
	/*
	 * In order to be the first nested lane, the parent must contain one lane.
	 * If the flag is true, the caller must add an additional nested lane.
	 */
	private boolean isFirstNestedLane() {
		if (existingLane == null)
			return false;
		// This is counted after insertion, so a size of 1 means the new lane is the only nested
		// one.
		boolean parentContainsSingleLane = existingLane.getLanes().size() == 1;
		boolean isNested = location.equals(InsertLaneLocation.Within);
		if (parentContainsSingleLane && isNested)
			return true;
		return false;
	}
	
	/*
	 * When the parent lane contains a single nested lane, the first 
	 * should always be replicated. Add an additional sibling to the 
	 * just-created lane.
	 */
	private void addAdditionalNestedLane() {
		// Remembers the first lane before newLane is overwritten by the second pass.
		createdElement = newLane;
		existingLane = newLane;
		location = InsertLaneLocation.Below;
		execute();
	}
}
