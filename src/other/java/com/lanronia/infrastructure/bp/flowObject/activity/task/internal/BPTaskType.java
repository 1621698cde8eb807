/*
 * Lists the task kinds. Each kind is tied to a metadata type name, which BPTask uses when it
 * transforms an element into that kind. asArray and asList expose every kind in declaration order.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import java.util.Arrays;
import java.util.List;

public enum BPTaskType
{
    Manual("BPManualTask"),
    None("BPTask"),
    Receive("BPReceiveTask"),
    Reference("BPReferenceTask"),
    Script("BPScriptTask"),
    Send("BPSendTask"),
    Service("BPServiceTask"),
    User("BPUserTask");

    private String metadataType;

    public static String[] asArray()
    {
        String[] types = new String[BPTaskType.values().length];

        for (BPTaskType type : BPTaskType.values())
        {
            // Indexing by ordinal keeps declaration order, e.g. "Manual" at 0 and "User" at 7.
            types[type.ordinal()] = type.toString();
        }

        return types;
    }

    public static List<BPTaskType> asList()
    {
        // BPTask.isKnownActivity checks membership in this fixed-size list.
        return Arrays.asList(BPTaskType.values());
    }

    BPTaskType(String metadataName)
    {
        this.metadataType = metadataName;
    }

    /**
     * Return the metadata type for this nature type.
     * 
     * @return metadata type.
     */
    public String getMetadataType()
    {
        return metadataType;
    }

    /**
     * Return this string representation for this nature type.
     * 
     * @return string.
     * 
     */
    public String getString()
    {
        return this.toString();
    }
}
