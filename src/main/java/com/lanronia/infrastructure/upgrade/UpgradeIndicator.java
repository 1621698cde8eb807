package com.lanronia.infrastructure.upgrade;

/**
 * Holds one public static flag; every caller reads and writes the same value.
 */
public class UpgradeIndicator {

    /*
     * If true, then workspace is being saved by upgrader
     */
    public static boolean WORKSPACE_UPGRADE_IN_PROGRESS = false;

}
