/*
 * Holds Visio shape names as string constants and answers whether a given name belongs to a fixed
 * subset of them. isKnownVisioShapeType fills the static knownVisioShapeTypes set on its first
 * call, while the field is still null; each later call only looks the name up. Membership is
 * exact, case-sensitive string equality, so the text of each constant decides what counts as
 * known. UNKNOWN and the final block of constants, COLLAPSED_SUB_PROCESS through SWIMLANELIST, are
 * never added, so those names return false.
 */
package com.lanronia.visioimport.core;

import java.util.HashSet;

/**
 * This class contains Visio Shape Type constants. The list is not comprehensive.
 * 
 * The Visio Shape Type is obtained by using the name attribute.
 */
public class VisioShapeType
{
    /**
     * UNKNOWN is not added to knownVisioShapeTypes, so isKnownVisioShapeType("Unknown") returns
     * false; ANNOTATION is added.
     */
    public static final String	UNKNOWN = "Unknown";
    public static final String	ANNOTATION = "Annotation";

	/**
	 * Every constant from here through TRIANGLE is added to the known set in
	 * isKnownVisioShapeType.
	 */
	public static final String	AUTO_HEIGHT_BOX = "Auto-height box";
	public static final String	CARD = "Card";
	public static final String	DATA = "Data";
	public static final String	DECISION = "Decision";
	public static final String	DIRECT_DATA = "Direct data";
	public static final String	DISPLAY = "Display";
	public static final String	DOCUMENT = "Document";
	public static final String	LOOP_LIMIT = "Loop limit";
	public static final String	MANUAL_INPUT = "Manual input";
	public static final String	MANUAL_OPERATION = "Manual operation";
	public static final String	OFF_PAGE_REFERENCE = "Off-page reference";
	public static final String	ON_PAGE_REFERENCE = "On-page reference";
	public static final String	PAPER_TAPE = "Paper tape";
	public static final String	PARALLEL_MODE = "Parallel mode";
	public static final String	PREDEFINED_PROCESS = "Predefined process";
	public static final String	PREPARATION	= "Preparation";
	public static final String	PROCESS = "Process";
	public static final String	SEQUENTIAL_DATA = "Sequential data";
	public static final String	STORED_DATA = "Stored data";
	public static final String	TERMINATOR = "Terminator";

	public static final String	CONTROL_TRANSFER = "Control transfer";
	/**
	 * The capital C in "Dynamic Connector" is part of the match, so "Dynamic connector" is not
	 * known.
	 */
	public static final String	DYNAMIC_CONNECTOR  = "Dynamic Connector";
    public static final String  LINE_CURVE_CONNECTOR = "Line-curve connector";

	public static final String	ANNOTATION_CONNECTOR = "Annotation connector";
	
	/**
	 * Values must match in full, punctuation included: "Check 1 (audit)" is known but "Check 1" is
	 * not, and "I/O" and "Lined/Shaded process" keep their slashes.
	 */
	public static final String	CHECK_1 = "Check 1 (audit)";
	public static final String	COMPARE_1 = "Compare 1";
	public static final String	DATA_TRANSMISSION = "Data transmission";
	public static final String	DATABASE = "Database";
	public static final String	DISK_STORAGE = "Disk storage";
	public static final String	DISKETTE_1 = "Diskette 1";
	public static final String	DISKETTE_2 = "Diskette 2";
	public static final String	DIVIDED_EVENT = "Divided event";
	public static final String	DIVIDED_PROCESS = "Divided process";
	public static final String	IO = "I/O";
	public static final String	LINED_DOCUMENT = "Lined document";
	public static final String	LINED_SHADED_PROCESS = "Lined/Shaded process";
	public static final String	MAGNETIC_TAPE = "Magnetic tape";
	public static final String	MANUAL_FILE = "Manual file";
	public static final String	MULTI_DOCUMENT = "Multi document";
	public static final String	MULTI_PROC_DOC = "Multi proc/doc";
	public static final String	NOTE_BLOCK = "Note block";
	public static final String	TAGGED_DOCUMENT = "Tagged document";
	public static final String	TAGGED_PROCESS = "Tagged process";
	public static final String	TITLE_BLOCK = "Title block";

	/**
	 * AND, OR and XOR are upper case, so "and" or "Or" are not known.
	 */
	public static final String	AND = "AND";
	public static final String	ENTERPRISE_AREA = "Enterprise area";
	public static final String	EVENT = "Event";
	public static final String	FUNCTION = "Function";
	public static final String	MAIN_PROCESS = "Main process";
	public static final String	OR = "OR";
	public static final String	ORGANIZATIONAL_UNIT = "Organizational unit";
	public static final String	PROCESS_PATH = "Process path";
	public static final String	XOR = "XOR";

	/**
	 * Constant names that start with an underscore hold values beginning with a digit, such as
	 * "3-D box" or "45 degree double", since a Java identifier cannot start with a digit.
	 */
	public static final String	_3D_BOX = "3-D box";
	public static final String	CIRCLE = "Circle";
	public static final String	DIAMOND = "Diamond";
	public static final String	ELLIPSE = "Ellipse";
	public static final String	RECTANGLE = "Rectangle";
	public static final String	ROUNDED_RECTANGLE = "Rounded rectangle";
	public static final String	ROUNDED_SQUARE = "Rounded square";
	public static final String	SHADOWED_BOX = "Shadowed box";
	public static final String	SQUARE = "Square";
	
	public static final String	_45_DEGREE_DOUBLE = "45 degree double";
	public static final String	_45_DEGREE_SINGLE = "45 degree single";
	public static final String	_45_DEGREE_TAIL = "45 degree tail";
	public static final String	_60_DEGREE_DOUBLE = "60 degree double";
	public static final String	_60_DEGREE_SINGLE = "60 degree single";
	public static final String	_60_DEGREE_TAIL = "60 degree tail";
	public static final String	DOUBLE_FLEXI_ARROW = "Double flexi-arrow";
	public static final String	FANCY_ARROW = "Fancy arrow";
	public static final String	FLEXI_ARROW_1 = "Flexi-arrow 1";
	public static final String	FLEXI_ARROW_2 = "Flexi-arrow 2";
	public static final String	FLEXI_ARROW_3 = "Flexi-arrow 3";

	public static final String	BOX = "Box";
	public static final String	MID_ARROW = "Mid-arrow";
	
	public static final String	HORIZONTAL_HOLDER = "Horizontal holder";
	public static final String	VERTICAL_HOLDER = "Vertical holder";

	public static final String  FUNCTIONAL_BAND = "Functional band";
	public static final String	HEXAGON = "Hexagon";
	public static final String	OCTAGON = "Octagon";
	public static final String	PENTAGON = "Pentagon";
	public static final String	TRIANGLE = "Triangle";

    // BPMN shape types
    public static final String COLLAPSED_SUB_PROCESS = "Collapsed Sub-Process";
    /**
     * None of the constants in this block are added to knownVisioShapeTypes. Names such as "Task"
     * or "Start Event" therefore make isKnownVisioShapeType return false. Several of these values
     * equal EASType constants, such as "Task", "Group" and "Data Store".
     */
    public static final String DATA_OBJECT = "Data Object";
    public static final String DATA_STORE = "Data Store";
    public static final String EXPANDED_SUB_PROCESS = "Expanded Sub-Process";
    public static final String GROUP = "Group";
    public static final String INTERMEDIATE_EVENT = "Intermediate Event";
    public static final String START_EVENT = "Start Event";
    public static final String END_EVENT = "End Event";
    public static final String POOLORLANE = "Pool / Lane";
    public static final String TASK = "Task";
    public static final String MESSAGEFLOW = "Message Flow";
    public static final String TEXTANNOTATION = "Text Annotation";
    public static final String MESSAGE = "Message";
    public static final String ASSOCIATION = "Association";
    public static final String SWIMLANELIST = "Swimlane List";
    
	/**
	 * Starts as null and is filled on the first call to isKnownVisioShapeType. The field is public
	 * and not final, so a non-null set assigned elsewhere before that call is used as is. Once
	 * non-null, it is never rebuilt.
	 */
	public static HashSet<String> knownVisioShapeTypes = null;

	/**
	 * Identifies the subset of Visio shapes that need to be handled.
	 * @param shapeType the Visio shape name
	 * @return true if the shape type is one of the known Visio shape types
	 */
    public static boolean isKnownVisioShapeType(String shapeType)
    {
    	// The null check runs on every call, but the adds below run only while the field is null;
    	// after that, each call costs a single hash lookup.
    	if (knownVisioShapeTypes == null){
    		knownVisioShapeTypes = new HashSet<String>();
    		// UNKNOWN is skipped, and the adds that follow match the declaration order of the
    		// constants from AUTO_HEIGHT_BOX to TRIANGLE.
    		knownVisioShapeTypes.add(ANNOTATION);
    		
    		knownVisioShapeTypes.add(AUTO_HEIGHT_BOX);
    		knownVisioShapeTypes.add(CARD);
    		knownVisioShapeTypes.add(DATA);
    		knownVisioShapeTypes.add(DECISION);
    		knownVisioShapeTypes.add(DIRECT_DATA);
    		knownVisioShapeTypes.add(DISPLAY);
    		knownVisioShapeTypes.add(DOCUMENT);
    		knownVisioShapeTypes.add(LOOP_LIMIT);
    		knownVisioShapeTypes.add(MANUAL_INPUT);
    		knownVisioShapeTypes.add(MANUAL_OPERATION);
    		knownVisioShapeTypes.add(OFF_PAGE_REFERENCE);
    		knownVisioShapeTypes.add(ON_PAGE_REFERENCE);
    		knownVisioShapeTypes.add(PAPER_TAPE);
    		knownVisioShapeTypes.add(PARALLEL_MODE);
    		knownVisioShapeTypes.add(PREDEFINED_PROCESS);
    		knownVisioShapeTypes.add(PREPARATION);
    		knownVisioShapeTypes.add(PROCESS);
    		knownVisioShapeTypes.add(SEQUENTIAL_DATA);
    		knownVisioShapeTypes.add(STORED_DATA);
    		knownVisioShapeTypes.add(TERMINATOR);
    		
    		knownVisioShapeTypes.add(CONTROL_TRANSFER) ;
    		knownVisioShapeTypes.add(DYNAMIC_CONNECTOR ) ;
    		knownVisioShapeTypes.add(LINE_CURVE_CONNECTOR) ;

    		knownVisioShapeTypes.add(ANNOTATION_CONNECTOR) ;
    		
    		knownVisioShapeTypes.add(CHECK_1) ;
    		knownVisioShapeTypes.add(COMPARE_1) ;
    		knownVisioShapeTypes.add(DATA_TRANSMISSION) ;
    		knownVisioShapeTypes.add(DATABASE) ;
    		knownVisioShapeTypes.add(DISK_STORAGE) ;
    		knownVisioShapeTypes.add(DISKETTE_1) ;
    		knownVisioShapeTypes.add(DISKETTE_2) ;
    		knownVisioShapeTypes.add(DIVIDED_EVENT) ;
    		knownVisioShapeTypes.add(DIVIDED_PROCESS) ;
    		knownVisioShapeTypes.add(IO) ;
    		knownVisioShapeTypes.add(LINED_DOCUMENT) ;
    		knownVisioShapeTypes.add(LINED_SHADED_PROCESS) ;
    		knownVisioShapeTypes.add(MAGNETIC_TAPE) ;
    		knownVisioShapeTypes.add(MANUAL_FILE) ;
    		knownVisioShapeTypes.add(MULTI_DOCUMENT) ;
    		knownVisioShapeTypes.add(MULTI_PROC_DOC) ;
    		knownVisioShapeTypes.add(NOTE_BLOCK) ;
    		knownVisioShapeTypes.add(TAGGED_DOCUMENT) ;
    		knownVisioShapeTypes.add(TAGGED_PROCESS) ;
    		knownVisioShapeTypes.add(TITLE_BLOCK) ;
    		
    		knownVisioShapeTypes.add(AND) ;
    		knownVisioShapeTypes.add(ENTERPRISE_AREA) ;
    		knownVisioShapeTypes.add(EVENT) ;
    		knownVisioShapeTypes.add(FUNCTION) ;
    		knownVisioShapeTypes.add(MAIN_PROCESS) ;
    		knownVisioShapeTypes.add(OR) ;
    		knownVisioShapeTypes.add(ORGANIZATIONAL_UNIT) ;
    		knownVisioShapeTypes.add(PROCESS_PATH) ;
    		knownVisioShapeTypes.add(XOR) ;
    		
    		knownVisioShapeTypes.add(_3D_BOX) ;
    		knownVisioShapeTypes.add(CIRCLE) ;
    		knownVisioShapeTypes.add(DIAMOND) ;
    		knownVisioShapeTypes.add(ELLIPSE) ;
    		knownVisioShapeTypes.add(RECTANGLE) ;
    		knownVisioShapeTypes.add(ROUNDED_RECTANGLE) ;
    		knownVisioShapeTypes.add(ROUNDED_SQUARE) ;
    		knownVisioShapeTypes.add(SHADOWED_BOX) ;
    		knownVisioShapeTypes.add(SQUARE) ;
    		
    		knownVisioShapeTypes.add(_45_DEGREE_DOUBLE) ;
    		knownVisioShapeTypes.add(_45_DEGREE_SINGLE) ;
    		knownVisioShapeTypes.add(_45_DEGREE_TAIL) ;
    		knownVisioShapeTypes.add(_60_DEGREE_DOUBLE) ;
    		knownVisioShapeTypes.add(_60_DEGREE_SINGLE) ;
    		knownVisioShapeTypes.add(_60_DEGREE_TAIL) ;
    		knownVisioShapeTypes.add(DOUBLE_FLEXI_ARROW) ;
    		knownVisioShapeTypes.add(FANCY_ARROW) ;
    		knownVisioShapeTypes.add(FLEXI_ARROW_1) ;
    		knownVisioShapeTypes.add(FLEXI_ARROW_2) ;
    		knownVisioShapeTypes.add(FLEXI_ARROW_3) ;
    		
    		knownVisioShapeTypes.add(BOX) ;
    		knownVisioShapeTypes.add(MID_ARROW) ;
    		
    		knownVisioShapeTypes.add(HORIZONTAL_HOLDER) ;
    		knownVisioShapeTypes.add(VERTICAL_HOLDER) ;
    		
    		knownVisioShapeTypes.add(FUNCTIONAL_BAND) ;
    		knownVisioShapeTypes.add(HEXAGON) ;
    		knownVisioShapeTypes.add(OCTAGON) ;
    		knownVisioShapeTypes.add(PENTAGON) ;
    		knownVisioShapeTypes.add(TRIANGLE) ;
    		
    	}
		// contains compares by equals on the whole string: "Decision" gives true, while
		// "decision", " Decision" or "Start Event" give false. A null shapeType gives false, since
		// HashSet accepts a null lookup and no null is added here.
		return knownVisioShapeTypes.contains(shapeType);
    }
}
