package com.lanronia.infrastructure.bp.flowObject.activity.task.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@code BPTaskType} Each subclass of the BPTask class reports its type here; the metadata
 * type is used in transformation.
 */
public enum BPTaskType {
    /**
     * Declaration order matters because asArray places each name at its ordinal index.
     */
    Manual("BPManualTask"),
    None("BPTask"),
    Receive("BPReceiveTask"),
    Reference("BPReferenceTask"),
    Script("BPScriptTask"),
    Send("BPSendTask"),
    Service("BPServiceTask"),
    User("BPUserTask"),
    BusinessRule("BPBusinessRuleTask");

    private String metadataType;

    /**
     * Return the available enums as a list of strings.
     *
     * @return A string array representing the enums in this enum class.
     */
    public static String[] asArray() {
        String[] types = new String[BPTaskType.values().length];
        for (BPTaskType type : BPTaskType.values()) {
            // Indexing by ordinal keeps the array in declaration order, so types[0] is "Manual"
            // and types[8] is "BusinessRule".
            types[type.ordinal()] = type.toString();
        }
        return types;
    }

    /**
     * Return a list of task type enum values as listed as valid for call tasks.
     *
     * @return a list of enum string values.
     */
    public static String[] getTaskTypeForCall() {
        // Only five of the nine types: Receive, Reference, Send and Service are not offered for
        // call tasks. This order also differs from declaration order.
        ArrayList<String> types = new ArrayList<String>();
        types.add(None.toString());
        types.add(User.toString());
        types.add(Manual.toString());
        types.add(BusinessRule.toString());
        types.add(Script.toString());

        String[] typeArr = new String[types.size()];
        typeArr = types.toArray(typeArr);
        return typeArr;
    }

    /**
     * Return the available enums as a list.
     *
     * @return {@code List<BPTaskType>} representing the type of tasks.
     */
    public static List<BPTaskType> asList() {
        // The list is fixed-size, so add or remove throws UnsupportedOperationException.
        return Arrays.asList(BPTaskType.values());
    }

    /**
     * Constructor for the task type definition.
     */
    private BPTaskType(final String metadataName) {
        // This metadata name is what transformElement receives when a task changes type.
        metadataType = metadataName;
    }

    /**
     * Gets the metadata type.
     *
     * @return The metadata type.
     */
    public String getMetadataType() {
        return metadataType;
    }

    /**
     * Answer the receiver's name.
     *
     * @return the name of the receiver.
     */
    public String getString() {
        return toString();
    }
}
