/*
 * States a merge object can hold: newly added child, or changed owner.
 */
package com.lanronia.comparemerge.core;

public enum MergeState
{
    NEWCHILD,
    OWNERCHANGED,
}
