package com.lanronia.infrastructure.bp.flowObject.activity.internal;

/**
 * This enumeration represents various types of activity.
 */
public enum BPActivityType {
    /**
     * The activity represents  task
     */
   Task,
   /**
    * The activity represent subprocess
    */
   SubProcess
}
