package com.lanronia.infrastructure.bp;

/**
 * None is the default in both create commands and is forced whenever no existing participant is
 * given.
 */
public enum InsertLaneLocation {
	/** Not located yet */
	None,
	/** Swim lane is to be added above specified lane */
	Above,
	/** Swim lane is to be added below specified lane */
	Below,
	/** Swim lane is to be added within the specified lane */
	Within,
}
