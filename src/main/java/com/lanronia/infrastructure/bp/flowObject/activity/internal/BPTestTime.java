/*
 * Holds two loop test times, and asArray returns their names, listed by hand in declaration order.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.internal;

public enum BPTestTime
{
    After,
    Before;

    private static String[] strArray = new String[] { "After", "Before" };

    public static String[] asArray()
    {
        return strArray;
    }
}
