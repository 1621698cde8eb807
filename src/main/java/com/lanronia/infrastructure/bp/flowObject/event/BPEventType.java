/*
 * Enumerates event placements and maps each one to a display label and to a metadata type name.
 * Labels come from strArray by ordinal, so the array's order must follow the constant
 * declarations.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

public enum BPEventType
{
    None,
    Start,
    Intermediate,
    End,
    OffPage,
    IntermediateThrow,
    IntermediateCatch,
    IntermediateBoundaryInterrupting,
    IntermediateBoundaryNonInterrupting,
    SubProcessInterrupting,
    SubProcessNonInterrupting;
    
    private static String[] strArray = { "None", "Start", "Intermediate", "End", "OffPage", "IntermediateThrow", 
        "IntermediateCatch", "IntermediateBoundaryInterrupting", "IntermediateBoundaryNonInterrupting", 
        "SubProcessInterrupting", "SubProcessNonInterrupting" };
    
    public String getString()
    {
        return BPEventType.strArray[this.ordinal()];
    }
    
    public static String[] asArray()
    {
        return BPEventType.strArray;
    }
    
    /**
     * Only Intermediate, End and OffPage, at ordinals 2, 3 and 4, get their own names; every other
     * constant, None and the boundary variants included, yields BPStartEvent.
     */
    public String getMetadataType()
    {
    	String type = "BPStartEvent";
    	if(this.ordinal() == 2)
    		type = "BPIntermediateEvent";
    	else if(this.ordinal() == 3)
    		type = "BPEndEvent";
    	else if(this.ordinal() == 4)
    		type = "BPOffPageConnector";
    	return type;
    }
}
