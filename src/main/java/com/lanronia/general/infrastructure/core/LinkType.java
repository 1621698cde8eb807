package com.lanronia.general.infrastructure.core;

/**
 * This is the enumeration used to describe the type of conceptual link between two elements, or CRUD usages.
 * 
 * 
 */
public enum LinkType {
    Conceptual, Usage;

    static private String[] strArray = { Conceptual.toString(), Usage.toString() };

    /**
     * Returns the shared static array, so caller writes affect everyone.
     */
    public static String[] asArray() {
        return strArray;
    }
}
