/*
 * Names three event positions, Start, End and Intermediate, and carries no data or behavior.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public enum BPEventKind
{
    Start,
    End,
    Intermediate;
}
