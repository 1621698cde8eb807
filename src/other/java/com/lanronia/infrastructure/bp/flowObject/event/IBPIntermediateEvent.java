/*
 * Marker interface for intermediate events; adds no members.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public interface IBPIntermediateEvent extends IBPEvent
{

}
