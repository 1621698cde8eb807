/*
 * Marker interface that adds no members to the general event contract.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public interface IBPStartEvent extends IBPEvent
{
}
