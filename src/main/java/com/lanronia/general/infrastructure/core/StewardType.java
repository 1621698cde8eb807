package com.lanronia.general.infrastructure.core;

/**
 * This is the enumeration used to describe the type of steward in an ESM model.
 * 
 * 
 */
public enum StewardType {
    Individual, Organization;

    /**
     * Indexed by ordinal in getString, so it must match the declaration order.
     */
    private static String[] strArray = { "Individual", "Organization" };

    public String getString() {
        return StewardType.strArray[this.ordinal()];
    }

    public static String[] asArray() {
        return StewardType.strArray;
    }

}
