package com.lanronia.ui.domain.bp.preferences;

 /**
  * Constant string values of preferences.  
  *
  */
 public class PreferenceConstants extends com.lanronia.ui.infrastructure.preferences.PreferenceConstants {
 
     /** Identifies if invalid relationships including abstract element types
     should be permitted */
     public static final String ALLOW_INVALID_RELATIONSHIP = "AllowInvalidRelationship";             
     /**
      * Saved values are looked up by this exact string, so changing its spelling orphans any
      * values already stored under it.
      */
     public static final String EXPAND_SUBPROCESS = "ExpandSupProcess";
     
     /** Identifies whether to sort the list box items */
    public static final String SORT_TYPES = "SortTypes";
    
    /**
     * Constant for the setting that controls whether to adjust the size of a pool
     * when the lanes are resized within the pool. 
     */
    public static final String ADJUST_POOL_SIZE_WHEN_RESIZING_LANES = 
        "AdjustPoolSizeWhenReSizingLanes";
    /** Identifies whether to show dialog to create note linked to the invisible pool when end or intermediate event created
        on the diagram*/
    public static final String SHOW_INVISIBLE_POOL_DIALOG = "ShowInvisiblePoolDialog";
   
    /** Identifies whether to create new Independent Sub-Process
     * when a diagram is dragged from the Model View.
     */
    public static final String CREATE_ISP_UPON_DIAGRAM_DRAG = "CreateISPUponDiagramDrag";
 }
