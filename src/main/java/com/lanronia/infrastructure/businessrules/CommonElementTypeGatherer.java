/*
 * Finds the metamodel type descriptors that are related to a query string, by scanning the full
 * type list held by the ModelElementTypeInformation singleton. If the query contains "Task",
 * "Annotation" or "Trigger", it matches any non-folder type whose simple name contains that same
 * word. Any other query needs an exact simple-name match and can be filtered by nature. The string
 * list and the pairwise comparison both reuse this scan.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for gathering all kinds of related type infos given a query string
 * e.g., Finds all Triggers, or All InfrastructureTasks and their subtypes.
 */
public class CommonElementTypeGatherer {
    /**
     * A null nature turns off nature filtering for exact-name matches.
     */
    public static List<MetamodelTypeInformation> gatherLikeTypes(String typeStr) {
        return gatherLikeTypesWithNature(typeStr, null);
    }

    public static List<MetamodelTypeInformation> gatherLikeTypesWithNature(String typeStr, Nature nature) {
        final List<MetamodelTypeInformation> theTypes = new ArrayList<MetamodelTypeInformation>();

        List<MetamodelTypeInformation> types = ModelElementTypeInformation.getInstance().getAllTypes();

        for (MetamodelTypeInformation type : types) {
            // The keyword tests run in order, and each one needs the word in both strings. A query
            // "TaskTrigger" against type "BuildTrigger" fails the Task test, then passes the
            // Trigger test. A folder type whose name contains a matched keyword is dropped, not
            // passed on to the exact-name test.
            if (typeStr.contains("Task") && type.getSimpleName().contains("Task")) {
                if (!(type instanceof FolderInformation)) {
                    theTypes.add(type);
                }
            } else if (typeStr.contains("Annotation") && type.getSimpleName().contains("Annotation")) {
                if (!(type instanceof FolderInformation)) {
                    theTypes.add(type);
                }
            } else if (typeStr.contains("Trigger") && type.getSimpleName().contains("Trigger")) {
                if (!(type instanceof FolderInformation)) {
                    theTypes.add(type);
                }
            } else {
                if (typeStr.equals(type.getSimpleName())) {
                    // A null on either side acts as a wildcard; otherwise the two natures must be
                    // the identical constant.
                    if (nature == null || type.getNature() == null || type.getNature() == nature) {
                        theTypes.add(type);
                    }
                }
            }
        }

        return theTypes;
    }

    public static List<String> gatherLikeTypesAsStrings(String typeStr) {
        final List<String> strings = new ArrayList<String>();
        final List<MetamodelTypeInformation> types = gatherLikeTypesWithNature(typeStr, null);

        for (MetamodelTypeInformation type : types) {
            strings.add(type.getSimpleName());
        }

        return strings;
    }

    /**
     * The check is symmetric: true if type2 is among type1's like types, or type1 is among
     * type2's. "BuildTask" and "RunTask" match because each is a non-folder Task type of the
     * other.
     */
    public static boolean areOfLikeTypes(String type1, String type2) {
        List<String> strings = gatherLikeTypesAsStrings(type1);

        if (strings.contains(type2)) {
            return true;
        } else {
            strings = gatherLikeTypesAsStrings(type2);
            return strings.contains(type1) ? true : false;
        }
    }
}
