package com.lanronia.infrastructure.bp.flowObject.gateway;

/**
 * An enumeration to define if a <code>BPGateway</code> is data or event based.
 */
public enum BPXORType {

	/**
	 * Declaration order fixes ordinal(): Data is 0, Event is 1.
	 */
	Data,
	Event
	
}
