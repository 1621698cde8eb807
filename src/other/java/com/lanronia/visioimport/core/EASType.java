package com.lanronia.visioimport.core;

/**
 * The Class EASType.
 */
public class EASType {

    /** The Constant EAS_RESERVED_POOL_TYPE. */
    public static final String EAS_RESERVED_POOL_TYPE = "EA/S Reserved Pool";

    /** The Constant EAS_RESERVED_LANE_TYPE. */
    public static final String EAS_RESERVED_LANE_TYPE = "EA/S Reserved Lane";

    /** The Constant EAS_RESERVED_PROCESS_TYPE. */
    public static final String EAS_RESERVED_PROCESS_TYPE = "EA/S Reserved Process";

    /** The Constant NONE. */
    public static final String NONE = "None";

    /** The Constant DEFAULT. */
    public static final String DEFAULT = "Default";

    /** The Constant ANNOTATION. */
    public static final String ANNOTATION = "Annotation";

    /** The Constant ASSOCIATION. */
    public static final String ASSOCIATION = "Association";

    /** The Constant DATA_OBJECT. */
    public static final String DATA_OBJECT = "Data Object";

    /** The Constant EVENT_END. */
    public static final String EVENT_END = "End Event";

    /** The Constant EVENT_INTERMEDIATE. */
    public static final String EVENT_INTERMEDIATE = "Intermediate Event";

    /** The Constant EVENT_START. */
    public static final String EVENT_START = "Start Event";

    /** The Constant GATEWAY_COMPLEX. */
    public static final String GATEWAY_COMPLEX = "Gateway (Complex)";

    /** The Constant GATEWAY_DATA_BASED_WITH_MARKER. */
    public static final String GATEWAY_DATA_BASED_WITH_MARKER = "Gateway (Data-Based with Marker)";

    /** The Constant GATEWAY_DATA_BASED_WITHOUT_MARKER. */
    public static final String GATEWAY_DATA_BASED_WITHOUT_MARKER = "Gateway (Data-Based without Marker)";

    /** The Constant GATEWAY_EVENT_BASED. */
    public static final String GATEWAY_EVENT_BASED = "Gateway (Event-Based)";

    /** The Constant GATEWAY_INCLUSIVE. */
    public static final String GATEWAY_INCLUSIVE = "Gateway (Inclusive)";

    /** The Constant GATEWAY_PARALLEL. */
    public static final String GATEWAY_PARALLEL = "Gateway (Parallel)";

    /** The Constant LANE. */
    public static final String LANE = "Lane";

    /** The Constant LINE. */
    public static final String LINE = "Line";

    /** The Constant MESSAGE_FLOW. */
    public static final String MESSAGE_FLOW = "Message Flow";

    /** The Constant OFF_PAGE_CONNECTOR. */
    public static final String OFF_PAGE_CONNECTOR = "Off-Page Connector";

    /** The Constant POOL. */
    public static final String POOL = "Pool";

    /** The Constant REF_OBJ_EDO_DATA_FEED. */
    public static final String REF_OBJ_EDO_DATA_FEED = "Data Feed";

    /** The Constant REF_OBJ_EDO_DATA_STORE. */
    public static final String REF_OBJ_EDO_DATA_STORE = "Data Store";

    /** The Constant REF_OBJ_EDO_FLAT_FILE. */
    public static final String REF_OBJ_EDO_FLAT_FILE = "Flat File";

    /** The Constant REF_OBJ_EDO_REPORT. */
    public static final String REF_OBJ_EDO_REPORT = "Report";

    /** The Constant REF_OBJ_BUSINESS_UNIT. */
    public static final String REF_OBJ_BUSINESS_UNIT = "Business Unit";

    /** The Constant SEQUENCE_FLOW. */
    public static final String SEQUENCE_FLOW = "Sequence Flow";

    /** The Constant SUB_PROCESS_EMBEDDED. */
    public static final String SUB_PROCESS_EMBEDDED = "Embedded Sub-Process";

    /** The Constant SUB_PROCESS_INDEPENDENT. */
    public static final String SUB_PROCESS_INDEPENDENT = "Independent Sub-Process";

    /** The Constant TASK. */
    public static final String TASK = "Task";

    /** The Constant TASK_WITH_LOOP. */
    public static final String TASK_WITH_LOOP = "Task with Standard Loop Type";

    /** The Constant CM_SUBJECT_AREA. */
    public static final String CM_SUBJECT_AREA = "Subject Area";

    /** The Constant CM_BUSINESS_ENTITY. */
    public static final String CM_BUSINESS_ENTITY = "Business Entity";

    /** The Constant CM_INTERACTION. */
    public static final String CM_INTERACTION = "Interaction";

    /** The Constant CM_RELATIONSHIP. */
    public static final String CM_RELATIONSHIP = "Relationship";
    
    /** The Constant SHAPE_ANNOTATION. */
    public static final String SHAPE_ANNOTATION = "Drawing Shape (Annotation)";
    
    /** The Constant SHAPE_CIRCLE. */
    public static final String SHAPE_CIRCLE = "Drawing Shape (Circle)";

    /** The Constant SHAPE_CYLINDER. */
    public static final String SHAPE_CYLINDER = "Drawing Shape (Cylinder)";
    
    /** The Constant SHAPE_DIAMOND. */
    public static final String SHAPE_DIAMOND = "Drawing Shape (Diamond)";
   
    /** The Constant SHAPE_HEXAGON. */
    public static final String SHAPE_HEXAGON = "Drawing Shape (Hexagon)";
    
    /** The Constant SHAPE_OCTAGON. */
    public static final String SHAPE_OCTAGON = "Drawing Shape (Octagon)";
    
    /** The Constant SHAPE_PENTAGON. */
    public static final String SHAPE_PENTAGON = "Drawing Shape (Pentagon)";
    
    /** The Constant SHAPE_RECTANGLE. */
    public static final String SHAPE_RECTANGLE = "Drawing Shape (Rectangle)";
    
    /** The Constant SHAPE_ROUND_RECTANGLE. */
    public static final String SHAPE_ROUND_RECTANGLE = "Drawing Shape (Round Rectangle)";
    
    /** The Constant SHAPE_TEXT. */
    public static final String SHAPE_TEXT = "Drawing Shape (Text)";
    
    /** The Constant SHAPE_TRIANGLE. */
    public static final String SHAPE_TRIANGLE = "Drawing Shape (Triangle)";
    

}
