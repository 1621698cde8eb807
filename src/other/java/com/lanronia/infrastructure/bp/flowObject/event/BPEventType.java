/*
 * Lists the positions an event can take; getString indexes names by ordinal, so both orders must
 * stay aligned, and getMetadataType gives the implementation type name.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public enum BPEventType
{
    None, Start, Intermediate, End, OffPage;

    private static String[] names =
    { "None", "Start", "Intermediate", "End", "OffPage" };

    public String getString()
    {
        return names[ordinal()];
    }

    public static String[] asArray()
    {
        return names;
    }
    
    public String getMetadataType()
    {
        // Default covers ordinals 0 and 1, so None and Start both yield BPStartEvent.
        String type = "BPStartEvent";
               
        if (ordinal() == 2)
            type = "BPIntermediateEvent";
        else if(ordinal() == 3)
            type = "BPEndEvent";
        else if(ordinal() == 4)
            type = "BPOffPageConnector";
        
        return type;
    }
}
