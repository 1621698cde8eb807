/*
 * Declares an interface that extends IBPEvent and adds no members of its own.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public interface IBPEndEvent extends IBPEvent
{
}
