/*
 * Holds plain string constants for element type names: three reserved names with the "EA/S
 * Reserved" prefix, the NONE and DEFAULT values, a block of process element names, four conceptual
 * model names and a block of drawing shape names. The class has no state and no methods, so its
 * whole contract is the exact text of each value, including case, spaces and parentheses.
 */
package com.lanronia.visioimport.core;

/**
 * This class contains 'EA/S Reserved' type constants in string representation.
 */
public class EASType
{
    /**
     * The three reserved names share the "EA/S Reserved " prefix followed by Pool, Lane or
     * Process.
     */
    public static final String EAS_RESERVED_POOL_TYPE = "EA/S Reserved Pool";
    public static final String EAS_RESERVED_LANE_TYPE = "EA/S Reserved Lane";
    public static final String	EAS_RESERVED_PROCESS_TYPE	= "EA/S Reserved Process";
	public static final String	NONE = "None";
    public static final String DEFAULT = "Default";

    //EA/S Reserved EA
	public static final String	ANNOTATION = "Annotation";
	/**
	 * Several values in this block have the same text as VisioShapeType constants: Annotation,
	 * Association, Data Object, End Event, Intermediate Event, Start Event, Group, Message,
	 * Message Flow and Task. A string equal to one of these therefore also equals the matching
	 * VisioShapeType constant.
	 */
	public static final String	ASSOCIATION = "Association";
	public static final String DATA_OBJECT = "Data Object";
	public static final String	EVENT_END = "End Event";
	public static final String	EVENT_INTERMEDIATE = "Intermediate Event";
	public static final String	EVENT_START = "Start Event";
	/**
	 * The gateway names differ only in the parenthesised qualifier, so only the full text,
	 * parentheses included, tells them apart.
	 */
	public static final String	GATEWAY_COMPLEX	= "Gateway (Complex)";
	public static final String	GATEWAY_DATA_BASED_WITH_MARKER = "Gateway (Data-Based with Marker)";
	public static final String	GATEWAY_DATA_BASED_WITHOUT_MARKER = "Gateway (Data-Based without Marker)";
	public static final String	GATEWAY_EVENT_BASED	= "Gateway (Event-Based)";
	public static final String	GATEWAY_INCLUSIVE = "Gateway (Inclusive)";
	public static final String	GATEWAY_PARALLEL = "Gateway (Parallel)";
	public static final String	GROUP = "Group";
	public static final String	LANE = "Lane";
	public static final String	LINE = "Line";
	public static final String	MESSAGE = "Message";
	public static final String	MESSAGE_FLOW = "Message Flow";
	public static final String OFF_PAGE_CONNECTOR = "Off-Page Connector";
    public static final String POOL = "Pool";
    /**
     * "Data Store" here is the same text as VisioShapeType.DATA_STORE, while the other REF_OBJ_
     * values have no counterpart there.
     */
    public static final String REF_OBJ_EDO_DATA_FEED = "Data Feed";
    public static final String REF_OBJ_EDO_DATA_STORE = "Data Store";
    public static final String REF_OBJ_EDO_FLAT_FILE = "Flat File";
    public static final String REF_OBJ_EDO_REPORT = "Report";	
    public static final String REF_OBJ_BUSINESS_UNIT = "Business Unit";
	public static final String SEQUENCE_FLOW = "Sequence Flow";
	public static final String	GLOBAL_SUB_PROCESS = "Global Sub-Process";
	public static final String GLOBAL_PROCESS = "Global Process";
	public static final String	SUB_PROCESS_EMBEDDED = "Embedded Sub-Process";
	public static final String	SUB_PROCESS_REUSABLE = "Reusable Sub-Process";
	public static final String	TASK = "Task";
	/**
	 * TASK_WITH_LOOP spells out the loop kind in full, so it never equals TASK.
	 */
	public static final String	TASK_WITH_LOOP = "Task with Standard Loop Type";
	public static final String	SWIMLANE = "Swim Lane";

    /**
     * These CM_ values are spaced display text, so they never equal the element type identifiers
     * such as CMSubjectArea or CMRelationship used in VisioImportManager's uniqueness lists.
     */
    public static final String CM_SUBJECT_AREA = "Subject Area";
    public static final String CM_BUSINESS_ENTITY = "Business Entity";
    public static final String CM_INTERACTION = "Interaction";
    public static final String CM_RELATIONSHIP = "Relationship";


    // Visio Stencil Types in EA
    public static final String SHAPE_ANNOTATION = "Drawing Shape (Annotation)";
    /**
     * Each value wraps the shape word in "Drawing Shape (...)". These values therefore never equal
     * the bare VisioShapeType names such as "Circle", nor the ShapeCircle style type identifiers.
     */
    public static final String SHAPE_CIRCLE = "Drawing Shape (Circle)";
    public static final String SHAPE_CYLINDER = "Drawing Shape (Cylinder)";
    public static final String SHAPE_DIAMOND = "Drawing Shape (Diamond)";
    public static final String SHAPE_HEXAGON = "Drawing Shape (Hexagon)";
    public static final String SHAPE_OCTAGON = "Drawing Shape (Octagon)";
    public static final String SHAPE_PENTAGON = "Drawing Shape (Pentagon)";
    public static final String SHAPE_RECTANGLE = "Drawing Shape (Rectangle)";
    public static final String SHAPE_ROUND_RECTANGLE = "Drawing Shape (Round Rectangle)";
    public static final String SHAPE_TEXT = "Drawing Shape (Text)";
    public static final String SHAPE_TRIANGLE = "Drawing Shape (Triangle)";
}
