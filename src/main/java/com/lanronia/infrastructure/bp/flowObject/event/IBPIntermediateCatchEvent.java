/*
 * Marker interface adding no members to the intermediate event contract it extends.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public interface IBPIntermediateCatchEvent extends IBPIntermediateEvent
{
}
