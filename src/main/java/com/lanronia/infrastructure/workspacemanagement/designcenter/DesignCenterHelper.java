/*
 * Holds two fixed display names and, on the first request, builds a list of five default package
 * names that all later calls share.
 */
package com.lanronia.infrastructure.workspacemanagement.designcenter;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a static support class for finding the name and default packages.
 */
public class DesignCenterHelper {

    public static final String DEFAULT_NAME = "Reference Objects";

    public static final String DEFAULT_EDO_NAME = "External Data Objects";

    /**
     * Stays null until getDefaultPackages first runs.
     */
    private static List<String> packages;

    public static List<String> getDefaultPackages() {
        if (packages == null) {
            packages = new ArrayList<String>();
            packages.add("Business Rules");
            packages.add("Business Units");
            packages.add("Domains");
            packages.add("Business Elements");
            packages.add("Stewards");
        }
        // Every call returns the same mutable list, so anything a caller adds is seen by later
        // callers.
        return packages;
    }
}
