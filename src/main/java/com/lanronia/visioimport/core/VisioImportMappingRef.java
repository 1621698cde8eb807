/*
 * Builds and stores the rules that tell a Visio import how each Visio shape type becomes a BP or
 * CDM model element. initStatics fills two static lookup tables from Visio shape names to target
 * type labels, and mapVisioShape reads them. Default and user rules live in static maps, and
 * getCombinedMappingRules merges them, with a user rule taking precedence for the same source
 * type. generateMappingRulesXMLFile walks the combined rules and uses genXMLRule and the
 * genXMLRuleHelper dispatcher to write ObjectMap and OptionalTarget entries into a temporary XML
 * file, whose path it returns. saveMappingRulesXMLFile and inferUserMappingRulesFromXMLFile write
 * and read a smaller CustomMap file so overrides can be reloaded as user rules; because all state
 * is static and shared, initStatics must run before mapVisioShape and the rule maps must be filled
 * before generation.
 */
package com.lanronia.visioimport.core;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.visioimport.dataprocessor.IVisioDataProcessor;
import com.lanronia.visioimport.wizard.MappingDesc;
import com.lanronia.visioimport.wizard.VisioImportWizard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.eclipse.ui.IMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * Has only static members, so every caller reads and writes the same class-wide tables and rule
 * maps; no instance is ever needed to use it.
 */
public class VisioImportMappingRef {

	/**
	 * Visio shape name to BP target label, filled once by initStatics and read by mapVisioShape
	 * when the import targets BP. genXMLRuleHelper compares these values by string, so a value it
	 * does not match produces no rule; "Lane" is the one value that matches a literal there rather
	 * than an array entry.
	 */
	static private HashMap<String, String> mVisioShapeToBpTypeMappingRef = new HashMap<String, String>();
	/**
	 * Visio shape name to CDM target label, read by mapVisioShape for CDM imports. Some values,
	 * such as "Report" and "Data Store", also occur in targetEasBpTypes, and genXMLRuleHelper
	 * handles them with the branch written for that BP entry.
	 */
	static private HashMap<String, String> mVisioShapeToCmTypeMappingRef = new HashMap<String, String>();

    /**
     * BP target labels. genXMLRuleHelper chooses a generator by comparing a label with fixed
     * indexes of this array (index 37 is "Task", 38 is "Task with Standard Loop Type", 22 to 27
     * are the gateways), so inserting, removing or reordering entries changes which generator a
     * label reaches. "Default" at index 1 has no branch there and yields no rule.
     */
    public static final String[] targetEasBpTypes	=	{
	        											"None",
	        											"Default",
	        											"Annotation",
	        											"Association",
	        											"Business Unit",
	        											"Data Feed",
	        											"Data Object",
	        											"Data Store",
	        											"Drawing Shape (Annotation)",
	        											"Drawing Shape (Circle)",
	        											"Drawing Shape (Cylinder)",
	        											"Drawing Shape (Diamond)",
	        											"Drawing Shape (Hexagon)",
	        											"Drawing Shape (Octagon)",
	        											"Drawing Shape (Pentagon)",
	        											"Drawing Shape (Rectangle)",
	        											"Drawing Shape (Round Rectangle)",
	        											"Drawing Shape (Text)",
	        											"Drawing Shape (Triangle)",
	        											"Embedded Sub-Process",
	        											"End Event",
	        											"Flat File",
	        											"Gateway (Complex)",
	        											"Gateway (Data-Based with Marker)",
	        											"Gateway (Data-Based without Marker)",
	        											"Gateway (Event-Based)",
	        											"Gateway (Inclusive)",
	        											"Gateway (Parallel)",
	        											"Independent Sub-Process",
	        											"Intermediate Event",
	        											"Line",
	        											"Message Flow",
	        											"Off-Page Connector",
	        											"Pool",
	        											"Report",
	        											"Sequence Flow",
	        											"Start Event",
	        											"Task",
	        											"Task with Standard Loop Type"
	        								 		};

    /**
     * CDM target labels. The dispatcher reads only indexes 2, 18, 20 and 21 of this array
     * ("Business Entity", "Interaction", "Relationship", "Subject Area"). Every other entry except
     * "Default" has an equal string in targetEasBpTypes, so it is caught earlier by the matching
     * BP branch. For example, "Line" at index 19 equals BP index 30.
     */
    public static final String[] targetEasCmTypes	=	{
	        											"None",
	        											"Default",
	        											"Business Entity",
	        											"Business Unit",
	        											"Data Feed",
	        											"Data Store",
	        											"Drawing Shape (Annotation)",
	        											"Drawing Shape (Circle)",
	        											"Drawing Shape (Cylinder)",
	        											"Drawing Shape (Diamond)",
	        											"Drawing Shape (Hexagon)",
	        											"Drawing Shape (Octagon)",
	        											"Drawing Shape (Pentagon)",
	        											"Drawing Shape (Rectangle)",
	        											"Drawing Shape (Round Rectangle)",
	        											"Drawing Shape (Text)",
	        											"Drawing Shape (Triangle)",
	        											"Flat File",
 	        											"Interaction",
	        											"Line",
 	        											"Relationship",
 	        											"Subject Area"
	        								 		 };


    // The tree of rules specified by user overrules ones specified in this file which are used as defaults
    // in case user has not overruled them.
    private static HashMap<String, MappingDesc> defaultMappingRules = new HashMap<String, MappingDesc>();
    /**
     * User rules keyed by source Visio type. A second rule for the same source replaces the first.
     * A user rule takes effect in the combined view only when its key also exists in
     * defaultMappingRules.
     */
    private static HashMap<String, MappingDesc> userMappingRules = new HashMap<String, MappingDesc>();
    /**
     * Replaced by a fresh map on every getCombinedMappingRules call, so a map returned earlier
     * does not see rule changes made afterwards.
     */
    private static HashMap<String, MappingDesc> combinedMappingRules = new HashMap<String, MappingDesc>();


    /**
     * Prints each combined rule through MappingDesc.debugPrintRule. Because it goes through
     * getCombinedMappingRules, calling it also rebuilds combinedMappingRules as a side effect.
     */
    public static void debugPrintCombinedRules()
    {
    	HashMap<String, MappingDesc> rules = VisioImportMappingRef.getCombinedMappingRules();
    	
	    Set<String> keySet = rules.keySet();
	    Iterator keyIter = keySet.iterator();
	    
	    // Visits the rules in HashMap order, which follows neither insertion order nor
	    // alphabetical order.
	    while (keyIter.hasNext()) {
	    	String visioType = (String)keyIter.next();
	    	MappingDesc rule = rules.get(visioType);
	    	
	    	rule.debugPrintRule();
	    }
	    
    }

    /**
     * Appends one PropertyMap to the given PropertyMaps element, copying sourceProperty into
     * targetProperty as plain data. Nothing checks for duplicates, so two calls with the same
     * names write two entries. For example, ("FillColor", "fillColor") maps the Visio FillColor
     * cell to the target fillColor property.
     */
    public static void 	genDataPropertyEntry(IMemento parent, String sourceProperty, String targetProperty)
	{
		IMemento propMap = parent.createChild("PropertyMap");
		propMap.putString("source", sourceProperty);
		propMap.putString("target", targetProperty);
		propMap.putString("targettype", "data");
	}
	
	
	/**
	 * Writes a PropertyMap that names a handler class in place of a target property and writes no
	 * targettype attribute; only genXMLRuleForANNOTATION uses it, for the annotation text.
	 */
	public static void genHandlerPropertyEntry(IMemento parent, String sourceProperty, String handlerclass)
	{
		IMemento propMap = parent.createChild("PropertyMap");
		propMap.putString("source", sourceProperty);
		propMap.putString("handlerclass", handlerclass);
	}
    
	/**
	 * This method generates in the xml file: an Optional Target section (for an instance level rule)
	 * or an ObjectMap section (for a class level rule)
	 * @param sourceVisioType
	 * @param targetEAType
	 * @param parent
	 * @param optionalTarget
	 * @param visioDataProcessor
	 * @return the ObjectMap element for a class level rule, otherwise null
	 */
	public static IMemento genXMLRuleForREF_OBJ_BUSINESS_UNIT(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		// Set only on the class-level branch; for an instance rule the method returns null even
		// when it has written an OptionalTarget.
		IMemento retObjMapElement = null;
		// The element that receives the shared target, parent and property attributes. It stays
		// null when an instance rule cannot be written, and then nothing further is added.
		IMemento commonParent = null;

		// Instance branch: an OptionalTarget is written only when the data processor, its CS
		// object and a non-empty GUID property all exist. If any is missing, the call adds nothing
		// and returns null.
		if (optionalTarget)
		{
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				// The GUID is stored as a propertyname/propertyValue pair, which ties the
				// OptionalTarget to the one shape whose CS object carries that value.
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					// Created under parent, which on the instance path is the class-level
					// ObjectMap that genXMLRule passes in, so the OptionalTarget nests inside the
					// rule for its type.
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			// The class-level branch always writes an ObjectMap keyed by the Visio source type.
			// visioDataProcessor is null on this path and is never read.
			retObjMapElement = parent.createChild("ObjectMap");
			retObjMapElement.putString("source", sourceVisioType);
			commonParent = retObjMapElement;
		}

		// Both branches share the attribute writing below, so an OptionalTarget carries its own
		// complete target, parent and PropertyMaps rather than only the GUID.
		if (commonParent != null)
		{
			// Maps to BusinessUnit placed in a BPLane. These values are fixed whatever nature the
			// wizard selected.
			commonParent.putString("target", "BusinessUnit");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			// Only the shape's Name is copied, into the target's name property.
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return retObjMapElement;
	}
	
    /**
     * Writes an EDO_DataFeed rule under BPLane. It uses the same GUID-gated instance branch as the
     * business unit generator and returns the ObjectMap only for a class-level rule.
     */
    public static IMemento genXMLRuleForREF_OBJ_EDO_DATA_FEED(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// With no processor, no CS object or an empty GUID, the instance rule is silently
			// skipped and null is returned.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// Fixed target and parent; the rule copies only Name.
			commonParent.putString("target", "EDO_DataFeed");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;

    }
    
    /**
     * Writes an EDO_FlatFile rule under BPLane. It reaches here for the "Flat File" label of
     * either array, because the two strings are equal.
     */
    public static IMemento genXMLRuleForREF_OBJ_EDO_FLAT_FILE(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch writes an OptionalTarget under parent only when a non-empty GUID
			// is available.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// For a CDM import the parent is still BPLane, because this generator does not take
			// the target nature.
			commonParent.putString("target", "EDO_FlatFile");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
    }
    
    /**
     * Writes a BPDataObject rule under BPLane for the "Data Object" label, which initStatics
     * assigns to the Visio "Document" shape.
     */
    public static IMemento genXMLRuleForDATA_OBJECT(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget,	IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance rule depends on the GUID of the shape's CS object; a shape without one
			// gets no OptionalTarget.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// Only the name is copied; a data object carries no further properties in this
			// mapping.
			commonParent.putString("target", "BPDataObject");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
    }
    
    /**
     * Writes an EDO_DataStore rule under BPLane for the "Data Store" label. It is also reached
     * from CDM, because the CDM array holds an equal string.
     */
    public static IMemento genXMLRuleForREF_OBJ_EDO_DATA_STORE(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The same GUID gate as the other generators: OptionalTarget only when all three of
			// processor, CS object and GUID are present.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// Fixed target EDO_DataStore with the Name-to-name copy.
			commonParent.putString("target", "EDO_DataStore");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
    }
    
    /**
     * Writes an EDO_Report rule under BPLane for the "Report" label, which the BP and CDM shape
     * tables both assign to the Visio "Display" shape.
     */
    public static IMemento genXMLRuleForREF_OBJ_EDO_REPORT(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch needs a non-empty GUID on the shape's CS object; otherwise
			// nothing is written.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// The target is fixed to EDO_Report; the report carries no properties beyond the name.
			commonParent.putString("target", "EDO_Report");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
    }
    
    /**
     * A single generator for all six gateway labels (targetEasBpTypes indexes 22 to 27). The rule
     * it writes is identical for each of them, so only the copied gatewayType and nature
     * properties can tell the gateways apart in the result.
     */
    public static IMemento genXMLRuleForGatewayTypes(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// On the instance path, an OptionalTarget is written only for a shape whose CS object
			// has a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// Every gateway becomes BPGateway; the subtype is not encoded in the target string.
			commonParent.putString("target", "BPGateway");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			// Copies gatewayType and nature unchanged from the source shape, in addition to the
			// name.
			genDataPropertyEntry(propsMap, "gatewayType", "gatewayType");
			genDataPropertyEntry(propsMap, "nature", "nature");
		}

		return objMap;
    }
    
    /**
     * Writes a BPServiceTask rule for "Task with Standard Loop Type". It differs from
     * genXMLRuleForTASK only in also copying loopType.
     */
    public static IMemento genXMLRuleForTASK_WITH_LOOP(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch is gated on the GUID as in the other generators.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// The same target as a plain task; a looping task differs only in the extra loopType
			// property map.
			commonParent.putString("target", "BPServiceTask");
			commonParent.putString("parent", "BPLane");
			
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			// Copies loopType straight from the shape; this is the only distinction from
			// genXMLRuleForTASK.
			genDataPropertyEntry(propsMap, "loopType", "loopType");
		}

		return objMap;
    }
    
	/**
	 * This method generates either:
	 * a) Generates in the xml file an Optional Target section (for an instance level rule)
	 * or 
	 * b) an ObjectMap section (for a class level rule)
	 * @param targetModelNature
	 * @param sourceVisioType
	 * @param targetEAType
	 * @param parent
	 * @param optionalTarget
	 * @param visioDataProcessor
	 * @return the ObjectMap element for a class level rule, otherwise null
	 */
	public static IMemento genXMLRuleForSHAPE_ANNOTATION(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		// Stays null for instance rules, as the Javadoc states; the OptionalTarget is attached to
		// parent instead.
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// An OptionalTarget is written only when the shape's CS object supplies a non-empty
			// GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}

		if (commonParent != null)
		{
			// Maps to the generic Annotation target rather than BPTextAnnotation, which
			// genXMLRuleForANNOTATION uses.
			commonParent.putString("target", "Annotation");

			// Only Nature.BP places the shape in a BPLane. CDM and any other nature put it
			// directly under Model.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
			
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapeCircle drawing-shape rule. Like the other drawing-shape generators, it chooses
	 * the parent from targetModelNature.
	 */
	public static IMemento genXMLRuleForSHAPE_CIRCLE(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch needs a non-empty GUID; otherwise the call writes nothing.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeCircle. Only the parent depends on nature, and only Name is
			// copied.
			commonParent.putString("target", "ShapeCircle");

			// BP gives BPLane as the parent; every other nature gives Model.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
			
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapeCylinder drawing-shape rule whose parent depends on targetModelNature.
	 */
	public static IMemento genXMLRuleForSHAPE_CYLINDER(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// OptionalTarget only with processor, CS object and non-empty GUID all present.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeCylinder with the Name-to-name copy.
			commonParent.putString("target", "ShapeCylinder");

			// A lane parent for BP, Model otherwise.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
				
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}

	/**
	 * Writes a ShapeDiamond drawing-shape rule. The Visio "Diamond" shape maps to a gateway in the
	 * BP table, so this generator is reached only through the explicit "Drawing Shape (Diamond)"
	 * label.
	 */
	public static IMemento genXMLRuleForSHAPE_DIAMOND(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch is gated on a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeDiamond.
			commonParent.putString("target", "ShapeDiamond");

			// The parent is BPLane for BP and Model for any other nature.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
				
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}

	/**
	 * Writes a ShapeHexagon drawing-shape rule. initStatics maps the Visio "Hexagon" shape to this
	 * label in both the BP and CDM tables.
	 */
	public static IMemento genXMLRuleForSHAPE_HEXAGON(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance rule is written only when a GUID is available.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeHexagon; for CDM the parent below becomes Model.
			commonParent.putString("target", "ShapeHexagon");

			// BP gives BPLane; every other nature gives Model.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
				
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapeOctagon drawing-shape rule, the default for the Visio "Octagon" shape in both
	 * tables.
	 */
	public static IMemento genXMLRuleForSHAPE_OCTAGON(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// OptionalTarget only for shapes with a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeOctagon.
			commonParent.putString("target", "ShapeOctagon");

			// The parent follows the nature: BPLane for BP, Model otherwise.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
				
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapePentagon drawing-shape rule, the default for the Visio "Pentagon" shape in
	 * both tables.
	 */
	public static IMemento genXMLRuleForSHAPE_PENTAGON(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch requires the processor, its CS object and a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapePentagon.
			commonParent.putString("target", "ShapePentagon");

			// BP gives BPLane; other natures give Model.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
				
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapeRectangle drawing-shape rule. The Visio "Rectangle" shape defaults to Task
	 * (BP) or Business Entity (CDM), so this generator runs only when "Drawing Shape (Rectangle)"
	 * is chosen explicitly.
	 */
	public static IMemento genXMLRuleForSHAPE_RECTANGLE(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// Nothing is written on the instance path without a GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeRectangle.
			commonParent.putString("target", "ShapeRectangle");

			// BP gives BPLane; CDM and other natures give Model.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");
				
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapeRoundRectangle drawing-shape rule for "Drawing Shape (Round Rectangle)".
	 */
	public static IMemento genXMLRuleForSHAPE_ROUND_RECTANGLE(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance rule is gated on a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeRoundRectangle.
			commonParent.putString("target", "ShapeRoundRectangle");

			// The parent follows the nature: BPLane for BP, Model otherwise.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");

			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapeTriangle drawing-shape rule, the default for the Visio "Triangle" shape in
	 * both tables.
	 */
	public static IMemento genXMLRuleForSHAPE_TRIANGLE(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// OptionalTarget only when a GUID is available.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeTriangle.
			commonParent.putString("target", "ShapeTriangle");

			// BP gives BPLane; other natures give Model.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");

			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}

		return objMap;
	}
	
	/**
	 * Writes a ShapeText drawing-shape rule for "Drawing Shape (Text)".
	 */
	public static IMemento genXMLRuleForSHAPE_TEXT(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch writes nothing when the GUID is missing or empty.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target ShapeText. Only Name is copied; this rule copies no separate text
			// property.
			commonParent.putString("target", "ShapeText");

			// BP gives BPLane; other natures give Model.
			if(targetModelNature.equals(Nature.BP))
				commonParent.putString("parent", "BPLane");
			else
				commonParent.putString("parent", "Model");

			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	
    /**
     * Writes a BPServiceTask rule under BPLane for "Task", the label initStatics gives to most
     * process-like BP shapes, such as "Process", "Rectangle" and "Function".
     */
    public static IMemento genXMLRuleForTASK(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// Shapes without a GUID get no instance rule.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// The same target as the looping task, but without the loopType property.
			commonParent.putString("target", "BPServiceTask");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
	    return objMap;
    }
    
	/**
	 * This method generates in the xml file an Optional Target section (for an instance level rule)
	 * or an ObjectMap section (for a class level rule)
	 * @param sourceVisioType
	 * @param targetEAType
	 * @param parent
	 * @param optionalTarget
	 * @param visioDataProcessor
	 * @return the ObjectMap element for a class level rule, otherwise null
	 */
	public static IMemento genXMLRuleForCM_BUSINESS_ENTITY(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		// Stays null for an instance rule; the OptionalTarget is added under parent.
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch needs the processor, its CS object and a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// CDM entity placed directly under Model, since CDM has no lanes.
			commonParent.putString("target", "CMBusinessEntity");
			commonParent.putString("parent", "Model");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPTextAnnotation rule under BPLane. Besides copying the name, it routes the
	 * annotation text through a handler class.
	 */
	public static IMemento genXMLRuleForANNOTATION(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;
		
		if (optionalTarget)
		{
			// OptionalTarget only for shapes with a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// BPTextAnnotation is a different target from the Annotation used by the drawing-shape
			// annotation generator.
			commonParent.putString("target", "BPTextAnnotation");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			// The text property goes through the named handler class instead of a plain data copy.
			genHandlerPropertyEntry(propsMap, "text", "com.lanronia.importexportmapping.AnnotationTextHandler");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPEmbeddedSubProcess rule under BPLane for "Embedded Sub-Process".
	 */
	public static IMemento genXMLRuleForSUB_PROCESS_EMBEDDED(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;
		
		if (optionalTarget)
		{
			// The instance rule is gated on a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPEmbeddedSubProcess with a name copy only.
			commonParent.putString("target", "BPEmbeddedSubProcess");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPIndependentSubProcess rule under BPLane for "Independent Sub-Process".
	 */
	public static IMemento genXMLRuleForSUB_PROCESS_INDEPENDENT(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;
		
		if (optionalTarget)
		{
			// No OptionalTarget is written without a GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPIndependentSubProcess with a name copy only.
			commonParent.putString("target", "BPIndependentSubProcess");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	
	/**
	 * This method generates an ObjectMap entry with a "null" target (class level rules only).
	 * @param sourceVisioType
	 * @param targetEAType
	 * @param parent
	 * @param optionalTarget
	 * @param visioDataProcessor
	 * @return the ObjectMap element for a class level rule, otherwise null
	 */
    public static IMemento genXMLRuleForNONE(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
    	// There is no OptionalTarget branch, so an instance rule for "None" writes nothing and
    	// returns null; a single shape cannot be excluded individually on this path.
    	IMemento objMap = null;
    	if (!optionalTarget)
    	{
    		objMap = parent.createChild("ObjectMap");
    		objMap.putString("source", sourceVisioType);
    		// The target is the literal string "null", with no parent or PropertyMaps. The
    		// returned ObjectMap is still non-null, so genXMLRule goes on to nest OptionalTargets
    		// for individually mapped shapes inside it.
    		objMap.putString("target", "null");
    	}
    	
    	return objMap;
    }
    
	/**
	 * Writes a CMSubjectArea rule under Model, the CDM default for the Visio "Enterprise area",
	 * "Circle" and "Ellipse" shapes.
	 */
	public static IMemento genXMLRuleForCM_SUBJECT_AREA(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;
		
		if (optionalTarget)
		{
			// The instance branch requires a non-empty GUID on the shape's CS object.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// The subject area sits directly under Model with only the name copied.
			commonParent.putString("target", "CMSubjectArea");
			commonParent.putString("parent", "Model");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	    
	/**
	 * Writes a BPStartEvent rule under BPLane, the BP default for the Visio "Event", "Circle" and
	 * "Ellipse" shapes.
	 */
	public static IMemento genXMLRuleForEVENT_START(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// OptionalTarget only when a GUID is present.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPStartEvent with a name copy.
			commonParent.putString("target", "BPStartEvent");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPIntermediateEvent rule under BPLane for "Intermediate Event". No shape maps to it
	 * by default, so it applies only when a user picks it.
	 */
	public static IMemento genXMLRuleForEVENT_INTERMEDIATE(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance rule is gated on the GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPIntermediateEvent with a name copy.
			commonParent.putString("target", "BPIntermediateEvent");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPEndEvent rule under BPLane, the BP default for the Visio "Terminator" shape.
	 */
	public static IMemento genXMLRuleForEVENT_END(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// No OptionalTarget is written without a GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPEndEvent with a name copy.
			commonParent.putString("target", "BPEndEvent");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPLane rule whose parent is BPPool. It is reached only through the literal "Lane"
	 * in genXMLRuleHelper, which initStatics assigns to "Functional band".
	 */
	public static IMemento genXMLRuleForLANE(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch requires a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Unlike most BP generators, the element created here is itself a lane, so its parent
			// is the pool.
			commonParent.putString("target", "BPLane");
			commonParent.putString("parent", "BPPool");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			// Copies nature alongside the name.
			genDataPropertyEntry(propsMap, "nature", "nature");
		}
		
		return objMap;
	}	
	
	/**
	 * Writes a BPPool rule under Model, the BP default for container shapes such as "Horizontal
	 * holder" and "Process path".
	 */
	public static IMemento genXMLRuleForPOOL(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance rule is gated on the GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// A pool sits directly under Model; lanes generated by genXMLRuleForLANE then name
			// BPPool as their parent.
			commonParent.putString("target", "BPPool");
			commonParent.putString("parent", "Model");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			// Copies the boundary visibility and orientation flags from the shape as plain data.
			genDataPropertyEntry(propsMap, "boundaryVisible", "boundaryVisible");
			genDataPropertyEntry(propsMap, "isDefaultHorizontalOrientation", "isDefaultHorizontalOrientation");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPOffPageConnector rule under BPLane, the default for the "Off-page reference" and
	 * "On-page reference" shapes.
	 */
	public static IMemento genXMLRuleForOFF_PAGE_CONNECTOR(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// OptionalTarget only with a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPOffPageConnector. The generated file separately maps BPEventTrigger
			// elements as its children.
			commonParent.putString("target", "BPOffPageConnector");
			commonParent.putString("parent", "BPLane");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
		}
		
		return objMap;
	}	
	
	/**
	 * Writes a BP link rule: a BPAssociation with a RefListInfo naming the Source and Target ends.
	 * It is the default for Visio connectors such as "Dynamic connector".
	 */
	public static IMemento genXMLRuleForASSOCIATION(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch is gated on the GUID like the shape generators, so a connector
			// without a GUID gets no OptionalTarget.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			commonParent.putString("target", "BPAssociation");
			commonParent.putString("parent", "BPLane");
			// "link" marks this as a connection rather than a node; link rules here also carry a
			// RefListInfo.
			commonParent.putString("type", "link");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			// Associations also copy direction; the other link generators copy only the name.
			genDataPropertyEntry(propsMap, "direction", "direction");
			
			// Pairs each link end with a target property: the Source end with bpconnectionsource
			// and the Target end with bpconnectiontarget.
			IMemento relListInfo = commonParent.createChild("RefListInfo");
			relListInfo.putString("parentname", "Source");
			relListInfo.putString("parentPropName", "bpconnectionsource");
			relListInfo.putString("childname", "Target");
			relListInfo.putString("childPropName", "bpconnectiontarget");
		}
		
		return objMap;	
	}
		
	/**
	 * Writes a BPMessageFlow link rule with the same RefListInfo shape as the other BP links.
	 */
	public static IMemento genXMLRuleForMESSAGE_FLOW(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// OptionalTarget only when a GUID is available.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPMessageFlow with a name copy; it has no direction property, unlike
			// BPAssociation.
			commonParent.putString("target", "BPMessageFlow");
			commonParent.putString("parent", "BPLane");
			commonParent.putString("type", "link");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			
			// Uses the same bpconnectionsource/bpconnectiontarget pair as every BP link generator.
			IMemento relListInfo = commonParent.createChild("RefListInfo");
			relListInfo.putString("parentname", "Source");
			relListInfo.putString("parentPropName", "bpconnectionsource");
			relListInfo.putString("childname", "Target");
			relListInfo.putString("childPropName", "bpconnectiontarget");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a BPSequenceFlow link rule, the BP default for "Control transfer" and one of the two
	 * connector fallbacks in genXMLRule.
	 */
	public static IMemento genXMLRuleForSEQUENCE_FLOW(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance branch is gated on the GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target BPSequenceFlow with a name copy.
			commonParent.putString("target", "BPSequenceFlow");
			commonParent.putString("parent", "BPLane");
			commonParent.putString("type", "link");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			
			// The ends use the BP connection properties.
			IMemento relListInfo = commonParent.createChild("RefListInfo");
			relListInfo.putString("parentname", "Source");
			relListInfo.putString("parentPropName", "bpconnectionsource");
			relListInfo.putString("childname", "Target");
			relListInfo.putString("childPropName", "bpconnectiontarget");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a ShapeConnectingObject link rule under BPLane for "Line". It is reached from both
	 * arrays because both hold an equal "Line" label.
	 */
	public static IMemento genXMLRuleForLINE(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// No OptionalTarget is written without a GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Parent and connection properties are BP ones whatever the target nature, since this
			// generator takes no nature argument.
			commonParent.putString("target", "ShapeConnectingObject");
			commonParent.putString("parent", "BPLane");
			commonParent.putString("type", "link");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			
			// The same Source/Target RefListInfo as the BP link generators.
			IMemento relListInfo = commonParent.createChild("RefListInfo");
			relListInfo.putString("parentname", "Source");
			relListInfo.putString("parentPropName", "bpconnectionsource");
			relListInfo.putString("childname", "Target");
			relListInfo.putString("childPropName", "bpconnectiontarget");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a CMInteraction link rule under Model, the CDM default for connectors and arrows.
	 */
	public static IMemento genXMLRuleForCM_INTERACTION(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// The instance rule is gated on a non-empty GUID.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// CDM links sit under Model rather than in a lane.
			commonParent.putString("target", "CMInteraction");
			commonParent.putString("parent", "Model");
			commonParent.putString("type", "link");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			
			// CDM links use cmconnectionsource and cmconnectiontarget instead of the BP connection
			// properties.
			IMemento relListInfo = commonParent.createChild("RefListInfo");
			relListInfo.putString("parentname", "Source");
			relListInfo.putString("parentPropName", "cmconnectionsource");
			relListInfo.putString("childname", "Target");
			relListInfo.putString("childPropName", "cmconnectiontarget");
		}
		
		return objMap;
	}
	
	/**
	 * Writes a CMRelationship link rule under Model. It is one of the two CDM connector fallbacks
	 * in genXMLRule.
	 */
	public static IMemento genXMLRuleForCM_RELATIONSHIP(String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
	{
		IMemento objMap = null;
		IMemento commonParent = null;

		if (optionalTarget)
		{
			// OptionalTarget only when a GUID is present.
			if(visioDataProcessor != null && visioDataProcessor.getCSObject() != null)
			{
				String GUID = visioDataProcessor.getCSObject().getProperty("GUID");
				if(!StringUtilities.isNullOrEmpty(GUID))
				{
					IMemento optionalTargetElement = parent.createChild("OptionalTarget");
					optionalTargetElement.putString("propertyname", "GUID");
					optionalTargetElement.putString("propertyValue", GUID);
					commonParent = optionalTargetElement;
				}
			}
		}
		else
		{
			objMap = parent.createChild("ObjectMap");
			objMap.putString("source", sourceVisioType);
			commonParent = objMap;
		}
		
		if (commonParent != null)
		{
			// Fixed target CMRelationship with a name copy.
			commonParent.putString("target", "CMRelationship");
			commonParent.putString("parent", "Model");
			commonParent.putString("type", "link");
			IMemento propsMap = commonParent.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			
			// The same CDM connection property pair as genXMLRuleForCM_INTERACTION.
			IMemento relListInfo = commonParent.createChild("RefListInfo");
			relListInfo.putString("parentname", "Source");
			relListInfo.putString("parentPropName", "cmconnectionsource");
			relListInfo.putString("childname", "Target");
			relListInfo.putString("childPropName", "cmconnectiontarget");
		}
		
		return objMap;
	}
	
	/**
	 * Generates in the xml file either:
	 * a) An ObjectMap (for a class level rule) and other child information depending on the source and target object types
	 * OR
	 * b) An OptionalTarget (for an instance level rule) section depending on the source and target object types
	 * @param targetModelNature
	 * @param sourceVisioType
	 * @param targetEAType
	 * @param parent
	 * @param optionalTarget
	 * @param visioDataProcessor
	 * @return the ObjectMap element for a class level rule, otherwise null
	 */
    public static IMemento genXMLRuleHelper(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, boolean optionalTarget, IVisioDataProcessor visioDataProcessor)
    {
    	// Stays null when no branch matches, for example for "Default" or an unknown label;
    	// genXMLRule then writes no instance rules for that source.
    	IMemento objMap = null;
    	
    	// The branches compare targetEAType with equals in order and the first match wins, so
    	// targetEAType must not be null.
    	if (targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[2]))
    	{
    		objMap = genXMLRuleForANNOTATION(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if (targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[4]))
    	{
    		objMap = genXMLRuleForREF_OBJ_BUSINESS_UNIT(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[5]))
    	{
    		objMap = genXMLRuleForREF_OBJ_EDO_DATA_FEED(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[21]))
    	{
    		objMap = genXMLRuleForREF_OBJ_EDO_FLAT_FILE(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[6]))
    	{
    		objMap = genXMLRuleForDATA_OBJECT(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[7]))
    	{
    		objMap = genXMLRuleForREF_OBJ_EDO_DATA_STORE(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[34]))
    	{
    		objMap = genXMLRuleForREF_OBJ_EDO_REPORT(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[22]) || targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[24]) || 
				targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[27]) || targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[26]) ||
				targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[23]) || targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[25]))
    	{
    		objMap = genXMLRuleForGatewayTypes(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[38]))
    	{
    		objMap = genXMLRuleForTASK_WITH_LOOP(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[37]))
		{
    		objMap = genXMLRuleForTASK(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
		}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[20]))
    	{
    		objMap = genXMLRuleForEVENT_END(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[32]))
    	{
    		objMap = genXMLRuleForOFF_PAGE_CONNECTOR(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[3]))
    	{
    		objMap = genXMLRuleForASSOCIATION(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[31]))
    	{
    		objMap = genXMLRuleForMESSAGE_FLOW(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[35]))
    	{
    		objMap = genXMLRuleForSEQUENCE_FLOW(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[30]))
    	{
    		objMap = genXMLRuleForLINE(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[8]))
    	{
    		// Drawing-shape generators are the only ones given targetModelNature, which they use
    		// to choose between the BPLane and Model parents.
    		objMap = genXMLRuleForSHAPE_ANNOTATION(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[9]))
    	{
    		objMap = genXMLRuleForSHAPE_CIRCLE(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
    	else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[10]))
    	{
    		objMap = genXMLRuleForSHAPE_CYLINDER(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    	}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[11]))
 		{
     		objMap = genXMLRuleForSHAPE_DIAMOND(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[12]))
 		{
     		objMap = genXMLRuleForSHAPE_HEXAGON(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[13]))
 		{
     		objMap = genXMLRuleForSHAPE_OCTAGON(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[14]))
 		{
     		objMap = genXMLRuleForSHAPE_PENTAGON(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[15]))
 		{
     		objMap = genXMLRuleForSHAPE_RECTANGLE(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[16]))
 		{
     		objMap = genXMLRuleForSHAPE_ROUND_RECTANGLE(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[17]))
 		{
     		objMap = genXMLRuleForSHAPE_TEXT(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[18]))
 		{
     		objMap = genXMLRuleForSHAPE_TRIANGLE(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[36]))
 		{
     		objMap = genXMLRuleForEVENT_START(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[29]))
 		{
     		objMap = genXMLRuleForEVENT_INTERMEDIATE(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[33]))
 		{
     		objMap = genXMLRuleForPOOL(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals("Lane"))
 		{
     		objMap = genXMLRuleForLANE(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasCmTypes[2]))
 		{
     		objMap = genXMLRuleForCM_BUSINESS_ENTITY(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasCmTypes[21]))
 		{
     		objMap = genXMLRuleForCM_SUBJECT_AREA(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasCmTypes[18]))
 		{
     		objMap = genXMLRuleForCM_INTERACTION(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasCmTypes[20]))
 		{
     		objMap = genXMLRuleForCM_RELATIONSHIP(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[19]))
 		{
     		objMap = genXMLRuleForSUB_PROCESS_EMBEDDED(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[28]))
 		{
     		objMap = genXMLRuleForSUB_PROCESS_INDEPENDENT(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}
 		else if(targetEAType.equals(VisioImportMappingRef.targetEasBpTypes[0]))
 		{
     		objMap = genXMLRuleForNONE(sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
 		}

    	// Null for every instance rule and for any unmatched label; non-null only for a matched
    	// class-level rule.
    	return objMap;
    }
    
    /**
     * Generates a possible class level rule depending on the source and target object types.
     * @param targetModelNature
     * @param sourceVisioType
     * @param targetEAType
     * @param parent
     * @return the generated ObjectMap element, or null if none was generated
     */
    public static IMemento genClassLevelXMLRuleHelper(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent)
    {
    	// The class-level path passes a null data processor, which the generators do not read when
    	// optionalTarget is false.
    	boolean optionalTarget = false;
    	return genXMLRuleHelper(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, null);
    }
    
    /**
     * Generates possible instance level rules (optional targets) depending on the source and target object types.
     * @param targetModelNature
     * @param sourceVisioType
     * @param targetEAType
     * @param parent
     * @param visioDataProcessor
     */
    public static void genInstanceLevelXMLRuleHelper(Nature targetModelNature, String sourceVisioType, String targetEAType, IMemento parent, IVisioDataProcessor visioDataProcessor)
    {
    	// always create a new optional target
    	boolean optionalTarget = true;
    	// The result is discarded because instance generators return null; the OptionalTarget is
    	// already attached to parent.
    	genXMLRuleHelper(targetModelNature, sourceVisioType, targetEAType, parent, optionalTarget, visioDataProcessor);
    }
    
    /**
     * This method generates the map information for one mapping rule.
     * With a single target EA type a class level ObjectMap is generated for the source Visio type, followed by
     * OptionalTarget entries for the instances that have their own target type.
     * With more than one target EA type (Visio connectors) a link ObjectMap is generated (BPAssociation for BP,
     * CMInteraction for CDM) and each instance gets an OptionalTarget according to its own target type or its
     * connector type.
     * @param mappingRule
     * @param parent
     * @param visioImport
     * @param wizard
     */
    public static void genXMLRule(MappingDesc mappingRule, IMemento parent, VisioImport visioImport, VisioImportWizard wizard)
    {
    	// Generate either none, one or more ObjectMap entries followed by none, one or more OptionalTargets depending on the target count.
    	int nTargetsCount = mappingRule.getTargetEASTypesCount();
   	
    	// The source type becomes the ObjectMap source attribute and the key used to find that
    	// type's shapes below.
    	String sourceVisioType = mappingRule.getSourceVisioObj();
    	String targetEAType = mappingRule.getTargetEASTypes();
    	
    	// The generators use the wizard's nature, while the multi-target branch below picks its BP
    	// or CDM layout from VisioImport.getTargetModelNature().
    	Nature targetModelNature = wizard.getSelectedTargetModelType();
    	
    	// With one target, for example Process to Task, a BPServiceTask ObjectMap is written and
    	// each Process shape with its own target type, such as "Report", gets an OptionalTarget
    	// inside it. A count of zero or below matches neither branch, and nothing is written for
    	// the rule.
    	if (nTargetsCount == 1)
    	{
    		// generate class level and instance level rules in one go.
    		IMemento objMap = genClassLevelXMLRuleHelper(targetModelNature, sourceVisioType, targetEAType, parent);
    		// Null when the target label has no generator, as for "Default"; then no instance
    		// rules are written either.
    		if(objMap != null)
    		{
    			// are there possible instance level rules for this class level rule
    			HashMap<String, ArrayList<IVisioDataProcessor>> instanceLevelMappingInfo = wizard.getTypeListMap();
    			// This loop relies on the wizard's type list map holding a list for the source
    			// type; on this path the shapes come from the wizard, not from visioImport.
    			ArrayList<IVisioDataProcessor> instanceLevelInfoList = instanceLevelMappingInfo.get(sourceVisioType);
    			for (IVisioDataProcessor dp : instanceLevelInfoList)
    			{
    				String optionalTargetEAType = dp.getInstanceTargetType();
    				// Shapes without their own target type follow the class-level rule and get no
    				// OptionalTarget.
    				if (StringUtilities.isNullOrEmpty(optionalTargetEAType))
    					continue;
    				else
    				{
    		        	genInstanceLevelXMLRuleHelper(targetModelNature, sourceVisioType, optionalTargetEAType, objMap, dp);    					
    				}
    			}
    		}
    	}
    	else if (nTargetsCount > 1)
    	{
    		// Added to parent before the nature is checked, so it is written even when neither the
    		// BP nor the CDM branch fills it.
    		IMemento objMap = parent.createChild("ObjectMap");
    		// The entry should be put if it is a Visio connector type of object
    		// The structure of this entry depends on whether we are targeting BP or CDM
    		IMemento propMaps = null;
    		IMemento relListInfo = null;
    		// Only the set's presence is checked; its contents are never read, and the target
    		// count alone selects this branch.
    		HashSet<String> targets = mappingRule.getTargetEASTypesSet();
    		if (targets != null)
    		{
    			Iterator iter = targets.iterator();
    			if (iter != null)
    			{
    				if(VisioImport.getTargetModelNature().equals(Nature.BP))
    				{
    					objMap.putString("source", sourceVisioType);
    				 	objMap.putString("parent", "BPLane");
    				 	objMap.putString("type", "link");
    					// Every multi-target rule in BP is written as a BPAssociation link,
    					// whatever the individual targets are.
    					objMap.putString("target", "BPAssociation");
    					
    					propMaps = objMap.createChild("PropertyMaps");
    					genDataPropertyEntry(propMaps, "Name", "name");
    					genDataPropertyEntry(propMaps, "direction", "direction");

    					// A parent-child connection which gets made in the refMap section at both ends.
    					relListInfo = objMap.createChild("RefListInfo");
    					relListInfo.putString("parentname", "Source");
    					relListInfo.putString("parentPropName", "bpconnectionsource");
    					relListInfo.putString("childname", "Target");
    					relListInfo.putString("childPropName", "bpconnectiontarget");    					

    					// OTs are made in reference to the ObjectMap 
    					// A list of optional targets is either filled for the ObjectMap or not
    		    		Vector<IVisioDataProcessor> dataProcessors = visioImport.getDataProcessorsOfType(sourceVisioType);
    					for (IVisioDataProcessor dp : dataProcessors)
    					{
    		    			String optionalTargetEAType = dp.getInstanceTargetType();
    		    			// An explicit instance target type takes precedence over the connector
    		    			// type read below.
    		    			if (!StringUtilities.isNullOrEmpty(optionalTargetEAType))
    		    			{
    		    	        	genInstanceLevelXMLRuleHelper(targetModelNature, sourceVisioType, optionalTargetEAType, objMap, dp);    					
    		    			}
    		    			else
    		    			{
    		        			// Falls back to the shape's easConnectorType property. Only
    		        			// "Association" and "Sequence Flow" produce an OptionalTarget; any
    		        			// other value, such as "Message Flow", leaves the shape under the
    		        			// class-level BPAssociation rule.
    		        			String easConnectorType = dp.getCSObject().getProperty("easConnectorType");
    		    	        	if(easConnectorType.equals("Association"))
    		    	        		genInstanceLevelXMLRuleHelper(targetModelNature, sourceVisioType, "Association", objMap, dp);    					
    		    	        	else if(easConnectorType.equals("Sequence Flow"))
    		    	        		genInstanceLevelXMLRuleHelper(targetModelNature, sourceVisioType, "Sequence Flow", objMap, dp);    					
    		    			}
    					}
    				}
    				else if(VisioImport.getTargetModelNature().equals(Nature.CDM))
    				{
     					objMap.putString("source", sourceVisioType);
    				 	objMap.putString("parent", "Model");
    				 	objMap.putString("type", "link");
    					// In CDM, a multi-target rule becomes a CMInteraction link under Model.
    					objMap.putString("target", "CMInteraction");
    					
    					propMaps = objMap.createChild("PropertyMaps");
    					genDataPropertyEntry(propMaps, "Name", "name");

    					// A parent-child connection which gets made in the refMap section at both ends.
    					relListInfo = objMap.createChild("RefListInfo");
    					relListInfo.putString("parentname", "Source");
    					relListInfo.putString("parentPropName", "cmconnectionsource");
    					relListInfo.putString("childname", "Target");
    					relListInfo.putString("childPropName", "cmconnectiontarget");
    					
    					// A list of optional targets is either filled for the ObjectMap or not
    		    		Vector<IVisioDataProcessor> dataProcessors = visioImport.getDataProcessorsOfType(sourceVisioType);
    					for (IVisioDataProcessor dp : dataProcessors)
    					{
    		    			String optionalTargetEAType = dp.getInstanceTargetType();
    		    			if (!StringUtilities.isNullOrEmpty(optionalTargetEAType))
    		    			{
    		    	        	genInstanceLevelXMLRuleHelper(targetModelNature, sourceVisioType, optionalTargetEAType, objMap, dp);    					
    		    			}
    		    			else
    		    			{
    		        			// The CDM fallback accepts only "Interaction" and "Relationship";
    		        			// other connector types get no OptionalTarget.
    		        			String easConnectorType = dp.getCSObject().getProperty("easConnectorType");
    		    	        	if(easConnectorType.equals("Interaction"))
    		    	        		genInstanceLevelXMLRuleHelper(targetModelNature, sourceVisioType, "Interaction", objMap, dp);    					
    		    	        	else if(easConnectorType.equals("Relationship"))
    		    	        		genInstanceLevelXMLRuleHelper(targetModelNature, sourceVisioType, "Relationship", objMap, dp);    					
    		    			}
    					}
    				}
    			}
    		}
    	}
    }
	
    /**
     * Writes the complete mapping document to a fresh temporary file and returns its absolute
     * path. The fixed framework entries come first, then one rule set per combined rule, then the
     * fixed connector, trigger and graphic entries.
     */
    public static String generateMappingRulesXMLFile(Nature targetNature, VisioImport visioImport, VisioImportWizard wizard)
	{
    	// Also rebuilds combinedMappingRules, which is rebuilt again before the rules are written
    	// below.
    	debugPrintCombinedRules();
    	
		// Prepare temporary Mapping Rules XML File Path string to be returned on the basis of the static default-mapping-rules, and the overriding set of user-defined mapping rules.
    	String tmpMappingRulesXMLFilePath = "";
    	
    	// No xMap file as per mapping as specified by the defaultRules of this class and overruling rules specified by userRules
    	try
		{
    		// File.createTempFile appends the suffix as given, so the name ends in "xml" without a
    		// separating dot.
    		File f = File.createTempFile("eas","xml");
    		tmpMappingRulesXMLFilePath = f.getAbsolutePath();
			
			// create the XML (data) element node
			VisioImport.debugPrint(tmpMappingRulesXMLFilePath);
			IElementMemento root = XMLElementMemento.createWriteRoot( tmpMappingRulesXMLFilePath );
			XMLElementMemento xmlRoot = (XMLElementMemento)root;
			
		    IMemento propsMap = null;
		    IMemento propMap = null; 

			// Generate <ObjectMaps>
			IMemento objMaps = xmlRoot.createChild("ObjectMaps");
			objMaps.putString("source", "VISIO");
			// Any nature other than BP is recorded as "CDM".
			objMaps.putString("target", (targetNature.equals(Nature.BP) ? "BP" : "CDM"));
			objMaps.putString("Version", "1.0");
			
			// Generate an ObjectMap for the unnamed surface container/ 
			IMemento objMap = objMaps.createChild("ObjectMap");
			// The whole Visio document becomes the Model under Project, copying name and
			// validation.
			objMap.putString("source", "VisioDocument");
			objMap.putString("target", "Model");
			objMap.putString("parent", "Project");
			
			propsMap = objMap.createChild("PropertyMaps");
			propMap = propsMap.createChild("PropertyMap");
			propMap.putString("source", "name");
			propMap.putString("target", "name");
			propMap.putString("targettype", "data");
			
			propMap = propsMap.createChild("PropertyMap");
			propMap.putString("source", "validation");
			propMap.putString("target", "validation");
			propMap.putString("targettype", "data");
			
			// Only BP adds the reserved pool, process and lane: the pool under Model, and the
			// process and lane under the pool, matching the BPPool and BPLane parents that the
			// per-type generators name.
			if(targetNature.equals(Nature.BP))
			{
				// an EA/S Reserved Pool
				objMap = objMaps.createChild("ObjectMap");
				objMap.putString("source", "EA/S Reserved Pool");
				objMap.putString("target", "BPPool");
				objMap.putString("parent", "Model");

				propsMap = objMap.createChild("PropertyMaps");
				propMap = propsMap.createChild("PropertyMap");
				propMap.putString("source", "Name");
				propMap.putString("target", "name");
				propMap.putString("targettype", "data");
				propMap = propsMap.createChild("PropertyMap");
				propMap.putString("source", "boundaryVisible");
				propMap.putString("target", "boundaryVisible");
				propMap.putString("targettype", "data");
				
				objMap = objMaps.createChild("ObjectMap");
				objMap.putString("source", "EA/S Reserved Process");
				objMap.putString("target", "BPProcess");
				objMap.putString("parent", "BPPool");
				
				propsMap = objMap.createChild("PropertyMaps");
				propMap = propsMap.createChild("PropertyMap");
				propMap.putString("source", "Name");
				propMap.putString("target", "name");
				propMap.putString("targettype", "data");
				propMap = propsMap.createChild("PropertyMap");
				propMap.putString("source", "nature");
				propMap.putString("target", "nature");
				propMap.putString("targettype", "data");

				// an EA/S Reserved Lane
				objMap = objMaps.createChild("ObjectMap");
				objMap.putString("source", "EA/S Reserved Lane");
				objMap.putString("target", "BPLane");
				objMap.putString("parent", "BPPool");
								
				propsMap = objMap.createChild("PropertyMaps");
				propMap = propsMap.createChild("PropertyMap");
				propMap.putString("source", "Name");
				propMap.putString("target", "name");
				propMap.putString("targettype", "data");
				propMap = propsMap.createChild("PropertyMap");
				propMap.putString("source", "nature");
				propMap.putString("target", "nature");
				propMap.putString("targettype", "data");
			}
			
			// Each combined rule is appended through genXMLRule after the reserved entries, in
			// HashMap order.
			HashMap<String, MappingDesc> rules = VisioImportMappingRef.getCombinedMappingRules();
			
			Set<String> keySet = rules.keySet();
		    Iterator keyIter = keySet.iterator();
		    
		    while (keyIter.hasNext()) {
		    	String visioType = (String)keyIter.next();
		    	MappingDesc rule = rules.get(visioType);
		    	
		    	genXMLRule(rule, objMaps, visioImport, wizard);
		    }

			// Mapping for the Annotation connector (Annotation -> Object connection)
			objMap = objMaps.createChild("ObjectMap");
			objMap.putString("source", "Annotation connector");
			objMap.putString("target", "BPAssociation");
			objMap.putString("parent", "BPLane");
			objMap.putString("type", "link");
			propsMap = objMap.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "Name", "name");
			
			IMemento relListInfo = objMap.createChild("RefListInfo");
			relListInfo.putString("parentname", "Source");
			relListInfo.putString("parentPropName", "bpconnectionsource");
			relListInfo.putString("childname", "Target");
			relListInfo.putString("childPropName", "bpconnectiontarget");
			
			// Event triggers are mapped as children of off-page connectors.
			objMap = objMaps.createChild("ObjectMap");
			objMap.putString("source", "BPEventTrigger");
			objMap.putString("target", "BPEventTrigger");
			objMap.putString("parent", "BPOffPageConnector");
			propsMap = objMap.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "name", "name");
			genDataPropertyEntry(propsMap, "triggerType", "triggerType");
			
			// Graphic data goes to a temporary graphic element with no parent attribute. Visio
			// cell names such as "Char.Size" map to camel-case targets such as charSize.
			objMap = objMaps.createChild("ObjectMap");
			objMap.putString("source", "GraphicElement");
			objMap.putString("target", "com.lanronia.importexportmapping.TempGraphicElement");
			
			propsMap = objMap.createChild("PropertyMaps");
			genDataPropertyEntry(propsMap, "visioPage", "visioPage");
			genDataPropertyEntry(propsMap, "width", "width");
			genDataPropertyEntry(propsMap, "height", "height");
			genDataPropertyEntry(propsMap, "xCoordinate", "xCoordinate");
			genDataPropertyEntry(propsMap, "yCoordinate", "yCoordinate");
			genDataPropertyEntry(propsMap, "yOffset", "yOffset");
			genDataPropertyEntry(propsMap, "FillColor", "fillColor");
			genDataPropertyEntry(propsMap, "lineColor", "lineColor");
			genDataPropertyEntry(propsMap, "FillForegnd", "fillForegnd");
			genDataPropertyEntry(propsMap, "Char.Font", "charFont");
			genDataPropertyEntry(propsMap, "Char.Size", "charSize");
			genDataPropertyEntry(propsMap, "Char.Style", "charStyle");
			genDataPropertyEntry(propsMap, "Char.Strikethru", "charStrikeout");
			genDataPropertyEntry(propsMap, "Char.Color", "charColor");
			genDataPropertyEntry(propsMap, "showName", "showName");
			genDataPropertyEntry(propsMap, "retainSize", "retainSize");
			genDataPropertyEntry(propsMap, "textVerticalAlignment", "textVerticalAlignment");
			
			// Nothing written above reaches the file until this save.
			xmlRoot.save();

	    	} catch (IOException e) { 
	    		// Only IOException is caught here. The path is reset to empty, so a failure shows
	    		// up to the caller as an empty result.
	    		e.printStackTrace();
	    		tmpMappingRulesXMLFilePath = "";
	   	   }
    	// If the temporary file cannot be created, or a later step throws, the empty string is
    	// returned.
    	return tmpMappingRulesXMLFilePath;
	}
	
	public static void clearDefaultMappingRules()
    {
    	// Removes only the defaults; user rules are kept.
    	defaultMappingRules.clear();
    }
    
    public static void addDefaultMappingRule(MappingDesc rule)
    {
    	// A null rule is ignored. Otherwise the rule is keyed by its source type, and a later rule
    	// for the same source replaces the earlier one.
    	if (rule != null)
        {
    		defaultMappingRules.put(rule.getSourceVisioObj(), rule);
        }
    }
    
    public static void cleanUserMappingRules()
    {
    	// Empties the user map in place, so the same map object is reused afterwards.
    	if (userMappingRules != null)
        {
    		userMappingRules.clear();
        }
    }

    public static void addUserMappingRule(String srcVisioObjType, String tgtEAObjType)
    {
    	// Recreates the map if it has been set to null.
    	if( userMappingRules == null )
    		userMappingRules = new HashMap<String, MappingDesc>();
    	
 		MappingDesc userRule = new MappingDesc(srcVisioObjType, tgtEAObjType, false);

 		// A rule for an existing source type replaces the previous one.
 		userMappingRules.put(srcVisioObjType, userRule);
    }

    public static void deleteUserMappingRule(String srcVisioObjType)
    {
    	// Removing a source type that has no user rule leaves the map unchanged.
    	userMappingRules.remove(srcVisioObjType);
    }

    public static HashMap<String, MappingDesc> getCombinedMappingRules()
    {
    	// A new map each time, so callers holding an earlier result keep that older snapshot.
    	combinedMappingRules = new HashMap<String, MappingDesc>();
    	
    	if(defaultMappingRules != null)
    	{
    	    Set<String> defaultRulesKeySet = defaultMappingRules.keySet();
    	    Iterator iterDefaultRulesKeySet = defaultRulesKeySet.iterator();
    	    // Only default keys are visited, so a user rule whose source has no default never
    	    // appears in the result.
    	    while (iterDefaultRulesKeySet.hasNext())
    	    {
    	    	String defaultRuleKey = (String) iterDefaultRulesKeySet.next();
    	    	MappingDesc defaultRule = defaultMappingRules.get(defaultRuleKey); 
    	    	if (defaultRule != null)
    	    	{
    	    		// For each default, a user rule with the same source type replaces it. For
    	    		// example, defaults {Process to Task, Decision to Gateway} and users {Process
    	    		// to None, Foo to Task} give {Process to None, Decision to Gateway}.
    	    		MappingDesc userRule = userMappingRules.get(defaultRule.getSourceVisioObj());
    	    		if (userRule != null)
    	    			combinedMappingRules.put(userRule.getSourceVisioObj(), userRule);
    	    		else
    	    			combinedMappingRules.put(defaultRule.getSourceVisioObj(), defaultRule);
    	    	}
    	    }
    	}
    	
    	return combinedMappingRules;
    }

    public static void initStatics()
    {
    	// The table is filled only while it is empty, so repeated calls add nothing and the table
    	// is never refreshed after the first fill.
    	if (mVisioShapeToBpTypeMappingRef.size() == 0)
    	{
    		/*
    		Intentionally not done
        	Map 1 to 1
        	Container (Aggregation)
        	Swim Lane			
        	Note
        	Callout
        	Linked Note
    		*/

	    	// Symbols dialog: General Stencil (Basic Flowchart Shapes (US units))
	    	// All the other ones are NOT mapped and end up as "None"
	    	mVisioShapeToBpTypeMappingRef.put("Annotation", "Annotation"); 
	    	// Both "Annotation" and "Auto-height box" map to the same label; several shape names
	    	// may share a target.
	    	mVisioShapeToBpTypeMappingRef.put("Auto-height box", "Annotation");
	    	mVisioShapeToBpTypeMappingRef.put("Process", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Predefined process", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Manual operation", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Preparation", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Parallel mode", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Loop limit", "Task with Standard Loop Type");
	    	mVisioShapeToBpTypeMappingRef.put("Document", "Data Object");
	    	mVisioShapeToBpTypeMappingRef.put("Display", "Report");
	    	mVisioShapeToBpTypeMappingRef.put("Data", "Data Store");
	    	mVisioShapeToBpTypeMappingRef.put("Stored data", "Data Store");
	    	mVisioShapeToBpTypeMappingRef.put("Direct data", "Data Store");
	    	mVisioShapeToBpTypeMappingRef.put("Sequential data", "Data Feed");
	    	mVisioShapeToBpTypeMappingRef.put("Paper tape", "Data Feed");
	    	mVisioShapeToBpTypeMappingRef.put("Decision", "Gateway (Data-Based without Marker)");
	    	mVisioShapeToBpTypeMappingRef.put("Terminator", "End Event");
	    	mVisioShapeToBpTypeMappingRef.put("Off-page reference", "Off-Page Connector");
	    	mVisioShapeToBpTypeMappingRef.put("On-page reference", "Off-Page Connector");
	    	mVisioShapeToBpTypeMappingRef.put("Dynamic connector", "Association");
	    	mVisioShapeToBpTypeMappingRef.put("Line-curve connector", "Association");
	    	mVisioShapeToBpTypeMappingRef.put("Control transfer", "Sequence Flow");

	    	// Symbols dialog: BPMN Diagram Stencil
	    	mVisioShapeToBpTypeMappingRef.put("Title block", "Annotation");
	    	mVisioShapeToBpTypeMappingRef.put("Note block", "Annotation");
	    	mVisioShapeToBpTypeMappingRef.put("Tagged process", "Task");
	    	// "Manual operation" was already put above; HashMap.put overwrites it with the same
	    	// value, so the repeat has no effect.
	    	mVisioShapeToBpTypeMappingRef.put("Manual operation", "Task");

	    	// Symbols dialog: Cross-Functional Flowchart
	    	mVisioShapeToBpTypeMappingRef.put("Divided process", "Pool");
	    	mVisioShapeToBpTypeMappingRef.put("Multi proc/doc", "Pool");
	    	mVisioShapeToBpTypeMappingRef.put("Lined/Shaded process", "Pool");
	    	mVisioShapeToBpTypeMappingRef.put("Divided event", "Task");

	    	mVisioShapeToBpTypeMappingRef.put("Tagged document", "Flat File");
	    	mVisioShapeToBpTypeMappingRef.put("Manual file", "Flat File");
	    	mVisioShapeToBpTypeMappingRef.put("Multi document", "Flat File");
	    	mVisioShapeToBpTypeMappingRef.put("Lined document", "Flat File");
	    	mVisioShapeToBpTypeMappingRef.put("Manual input", "Flat File");
	    	mVisioShapeToBpTypeMappingRef.put("Database", "Data Store");
	    	mVisioShapeToBpTypeMappingRef.put("Disk storage", "Data Store");
	    	mVisioShapeToBpTypeMappingRef.put("Diskette 1", "Data Feed");
	    	mVisioShapeToBpTypeMappingRef.put("Diskette 2", "Data Feed");
	    	mVisioShapeToBpTypeMappingRef.put("Magnetic tape", "Data Feed");
	    	mVisioShapeToBpTypeMappingRef.put("Data transmission", "Data Feed");

	    	mVisioShapeToBpTypeMappingRef.put("Check 1 (audit)", "Gateway (Data-Based without Marker)"); // Not available in US units
	    	mVisioShapeToBpTypeMappingRef.put("Compare 1", "Gateway (Data-Based without Marker)");

	    	// These repeat earlier keys with identical values, so the table does not change.
	    	// "Dynamic connector" is put a third time further down with the same value.
	    	mVisioShapeToBpTypeMappingRef.put("Terminator", "End Event");
	    	mVisioShapeToBpTypeMappingRef.put("Off-page reference", "Off-Page Connector");
	    	mVisioShapeToBpTypeMappingRef.put("On-page reference", "Off-Page Connector");
	    	mVisioShapeToBpTypeMappingRef.put("Dynamic connector", "Association");
	    	mVisioShapeToBpTypeMappingRef.put("Line-curve connector", "Association");

	    	mVisioShapeToBpTypeMappingRef.put("Event", "Start Event");
	    	mVisioShapeToBpTypeMappingRef.put("Function", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Process path", "Pool");
	    	mVisioShapeToBpTypeMappingRef.put("XOR", "Gateway (Data-Based with Marker)");
	    	mVisioShapeToBpTypeMappingRef.put("OR", "Gateway (Inclusive)");
	    	mVisioShapeToBpTypeMappingRef.put("AND", "Gateway (Parallel)");

	    	// Not available in US units Symbols dialog: TQM Diagrams (US units)
	    	mVisioShapeToBpTypeMappingRef.put("Organizational unit", "Business Unit");
	    	mVisioShapeToBpTypeMappingRef.put("Main process", "Pool");
	    	mVisioShapeToBpTypeMappingRef.put("Dynamic connector", "Association");
	    	
	    	// Symbols dialog: General Stencil (Shapes (US units))
	    	mVisioShapeToBpTypeMappingRef.put("Circle", "Start Event");
	    	mVisioShapeToBpTypeMappingRef.put("Diamond", "Gateway (Data-Based without Marker)");
	    	mVisioShapeToBpTypeMappingRef.put("Ellipse", "Start Event");
	    	mVisioShapeToBpTypeMappingRef.put("Square", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Rectangle", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Rounded rectangle", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Rounded square", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("3-D box", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("Shadowed box", "Task");
	    	mVisioShapeToBpTypeMappingRef.put("45 degree double", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("45 degree single", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("45 degree tail", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("60 degree double", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("60 degree single", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("60 degree tail", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("Double flexi-arrow", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("Fancy arrow", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("Flexi-arrow 1", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("Flexi-arrow 2", "Line");
	    	mVisioShapeToBpTypeMappingRef.put("Flexi-arrow 3", "Line");

	    	// ALL THE OTHER ODD MAPPINGS
	    	mVisioShapeToBpTypeMappingRef.put("Box", "Task");

	    	mVisioShapeToBpTypeMappingRef.put("Mid-arrow", "Association");
	    	mVisioShapeToBpTypeMappingRef.put("Horizontal holder", "Pool");
	    	mVisioShapeToBpTypeMappingRef.put("Vertical holder", "Pool");
	    	// "Lane" is not in targetEasBpTypes; genXMLRuleHelper matches it as a separate
	    	// literal.
	    	mVisioShapeToBpTypeMappingRef.put("Functional band", "Lane");
	    	
	    	// These shapes keep their geometric identity as drawing shapes instead of becoming
	    	// process elements.
	    	mVisioShapeToBpTypeMappingRef.put("Hexagon", "Drawing Shape (Hexagon)");
	    	mVisioShapeToBpTypeMappingRef.put("Octagon", "Drawing Shape (Octagon)");
	    	mVisioShapeToBpTypeMappingRef.put("Pentagon", "Drawing Shape (Pentagon)");
	    	mVisioShapeToBpTypeMappingRef.put("Triangle", "Drawing Shape (Triangle)");
    	}
    	
    	// CDM table, filled independently of the BP table and under the same only-when-empty rule.
    	if (mVisioShapeToCmTypeMappingRef.size() == 0)
    	{
    		/*
        	Intentionally not done
        	Map 1 to 1
        	Container (Aggregation)
        	Swim Lane			
        	Note
        	Callout
        	Linked Note
    		*/
        	
        	// Symbols dialog: CDM Basic Entity Relationship Diagram Shapes
    		mVisioShapeToCmTypeMappingRef.put("Enterprise area", "Subject Area");
    	    // Round shapes become subject areas in CDM, whereas the BP table turns them into start
    	    // events.
    	    mVisioShapeToCmTypeMappingRef.put("Circle", "Subject Area");
        	mVisioShapeToCmTypeMappingRef.put("Ellipse", "Subject Area"); 
        	mVisioShapeToCmTypeMappingRef.put("Square", "Business Entity"); 
    	    mVisioShapeToCmTypeMappingRef.put("Rounded square", "Business Entity"); 
    	    mVisioShapeToCmTypeMappingRef.put("Rectangle", "Business Entity"); 
    	    mVisioShapeToCmTypeMappingRef.put("Rounded rectangle", "Business Entity"); 
    	    mVisioShapeToCmTypeMappingRef.put("3-D box", "Business Entity"); 
    	    mVisioShapeToCmTypeMappingRef.put("Shadowed box", "Business Entity"); 
    	    mVisioShapeToCmTypeMappingRef.put("Box", "Business Entity");

    	    // Every connector and arrow maps to Interaction. Relationship is never a default, so
    	    // it arises only from a user rule or the connector fallback.
    	    mVisioShapeToCmTypeMappingRef.put("Dynamic connector", "Interaction"); 
    	    mVisioShapeToCmTypeMappingRef.put("Line-curve connector", "Interaction");
    		mVisioShapeToCmTypeMappingRef.put("Control transfer", "Interaction");

    		mVisioShapeToCmTypeMappingRef.put("Mid-arrow", "Interaction");

    		// Symbols dialog: General Stencil (Shapes (US units))
    	    mVisioShapeToCmTypeMappingRef.put("45 degree double", "Interaction"); 
    	    mVisioShapeToCmTypeMappingRef.put("45 degree single", "Interaction");
    	    mVisioShapeToCmTypeMappingRef.put("45 degree tail", "Interaction"); 
    	    mVisioShapeToCmTypeMappingRef.put("60 degree double", "Interaction"); 
    	    mVisioShapeToCmTypeMappingRef.put("60 degree single", "Interaction");
    	    mVisioShapeToCmTypeMappingRef.put("60 degree tail", "Interaction"); 
    	    mVisioShapeToCmTypeMappingRef.put("Double flexi-arrow", "Interaction");
    	    mVisioShapeToCmTypeMappingRef.put("Fancy arrow", "Interaction");
    	    mVisioShapeToCmTypeMappingRef.put("Flexi-arrow 1", "Interaction");
    	    mVisioShapeToCmTypeMappingRef.put("Flexi-arrow 2", "Interaction");
    	    mVisioShapeToCmTypeMappingRef.put("Flexi-arrow 3", "Interaction");

    		mVisioShapeToCmTypeMappingRef.put("Display", "Report");
    	    mVisioShapeToCmTypeMappingRef.put("Data", "Data Store"); 
    	    mVisioShapeToCmTypeMappingRef.put("Stored data", "Data Store");
    	    mVisioShapeToCmTypeMappingRef.put("Direct data", "Data Store"); 
    	    mVisioShapeToCmTypeMappingRef.put("Sequential data", "Data Feed"); 
    	    mVisioShapeToCmTypeMappingRef.put("Paper tape", "Data Feed");

    	    // Symbols dialog: Cross-Functional Flowchart
    		mVisioShapeToCmTypeMappingRef.put("Tagged document", "Flat File"); 
    	    mVisioShapeToCmTypeMappingRef.put("Manual file", "Flat File");
    	    mVisioShapeToCmTypeMappingRef.put("Multi document", "Flat File"); 
    	    mVisioShapeToCmTypeMappingRef.put("Lined document", "Flat File"); 
    	    mVisioShapeToCmTypeMappingRef.put("Manual input", "Flat File"); 
    	    mVisioShapeToCmTypeMappingRef.put("Database", "Data Store"); 
    	    mVisioShapeToCmTypeMappingRef.put("Disk storage", "Data Store");
    	    mVisioShapeToCmTypeMappingRef.put("Diskette 1", "Data Feed"); 
    	    mVisioShapeToCmTypeMappingRef.put("Diskette 2", "Data Feed"); 
    	    mVisioShapeToCmTypeMappingRef.put("Magnetic tape", "Data Feed"); 
    	    mVisioShapeToCmTypeMappingRef.put("Data transmission", "Data Feed");

    		// Not available in US units Symbols dialog: TQM Diagrams (US units)
    		mVisioShapeToCmTypeMappingRef.put("Organizational unit", "Business Unit");

	    	mVisioShapeToCmTypeMappingRef.put("Hexagon", "Drawing Shape (Hexagon)");
	    	mVisioShapeToCmTypeMappingRef.put("Octagon", "Drawing Shape (Octagon)");
	    	mVisioShapeToCmTypeMappingRef.put("Pentagon", "Drawing Shape (Pentagon)");
	    	mVisioShapeToCmTypeMappingRef.put("Triangle", "Drawing Shape (Triangle)");
    	}
    }
    
    public static String mapVisioShape(String shapeType)
    {
    	// Stays "" when the nature is neither BP nor CDM, and the check below then turns it into
    	// "None".
    	String easType = "";
    	
    	// Chooses the table by the nature stored on VisioImport. An unknown shape name gives null
    	// from the HashMap.
    	if(VisioImport.getTargetModelNature().equals(Nature.BP))
    		easType = mVisioShapeToBpTypeMappingRef.get(shapeType);
    	else if(VisioImport.getTargetModelNature().equals(Nature.CDM))
    		easType = mVisioShapeToCmTypeMappingRef.get(shapeType);
    	
    	// Null or empty becomes "None". For example, "Decision" gives "Gateway (Data-Based without
    	// Marker)" under BP but "None" under CDM, where it has no entry; every shape also gives
    	// "None" if initStatics has not run.
    	if (StringUtilities.isNullOrEmpty(easType))
    		easType = "None";
    	
    	return easType;
    }
    
    public static HashMap<String, MappingDesc> getDefaultMappingRules() {
		// Returns the live static map, so changes made through it alter the defaults directly.
		return defaultMappingRules;
	}
    
	public static HashMap<String, MappingDesc> getUserMappingRules() {
		// Returns the live user map, so callers can change the user rules through it.
		return userMappingRules;
	}
    
	public static void saveMappingRulesXMLFile(String file)
	{
		// Overwrites the given path with a small file: a MapNature element followed by one
		// CustomMap per combined rule.
		IElementMemento root = XMLElementMemento.createWriteRoot(file);
		XMLElementMemento xmlRoot = (XMLElementMemento)root;

		if(xmlRoot != null)
		{
			IMemento type = xmlRoot.createChild("MapNature");
			if(type != null)
			{
				// The nature's toString is what inferUserMappingRulesFromXMLFile later compares
				// against.
				type.putString("nature", VisioImport.getTargetModelNature().toString());
			}
			
			IMemento maps = xmlRoot.createChild("CustomMaps");
			if(maps != null)
			{
		    	// Saves the combined rules, so every default is written too; loading the file back
		    	// turns each of them into a user rule.
		    	HashMap<String, MappingDesc> rules = VisioImportMappingRef.getCombinedMappingRules();
				Set<String> keySet = rules.keySet();
			    Iterator keyIter = keySet.iterator();
			    
			    while (keyIter.hasNext()) {
			    	String visioType = (String)keyIter.next();
			    	MappingDesc rule = rules.get(visioType);

			    	if(rule != null)
			    	{
			    		IMemento map = maps.createChild("CustomMap");
			    		map.putString("source", rule.getSourceVisioObj());
			    		// Each rule is stored as a single source and target pair.
			    		map.putString("target", rule.getSingleTargetEASType());
			    	}
			    }
			}
			
			// Written only when createWriteRoot gave a root; otherwise the method does nothing.
			xmlRoot.save();
		}
	}
	
	/**
	 * Returns null on success and a user-facing message on any failure. Rules are loaded as user
	 * rules through addUserMappingRule.
	 */
	public static String inferUserMappingRulesFromXMLFile(String file)
	{
		String message = null;
		
		try
		{
			File f = new File(file);
			// Each check below fails with its own message: missing file, wrong extension,
			// unparsable document, missing MapNature, wrong nature, no CustomMap entries.
			if( f.exists() )
			{
				if(FileSysManip.hasExtension(file, "xml"))
				{
					// Parse errors surface as exceptions, handled by the catch blocks below.
					Document document = XMLManip.getDOMDocumentThrowing(file, false);
					if(document != null)
					{
						// The XPath finds a MapNature element anywhere in the document and uses
						// the first one.
						Node node = XMLManip.selectSingleNode(document, "//MapNature");
						if(node != null)
						{
							String nature = XMLManip.getAttributeValue(node, "nature");
							// A file saved for the other nature is rejected before any rule is
							// loaded, and the message names the current nature for display.
							if(!nature.equals(VisioImport.getTargetModelNature().toString()))
							{
								message = "The selected file contains object mappings that are not valid for the type of model to be created. Please select a file that contains " +
										Nature.asDisplayString(VisioImport.getTargetModelNature()) + " object mappings or use the default object mapping.";
							}
							else
							{
								NodeList nodes = XMLManip.selectNodes(document, "//CustomMap");
								if(nodes != null && nodes.getLength() > 0)
								{
									int count = nodes.getLength();
									
									// Rules are added to the existing user rules without clearing
									// them first. A later entry in the file for the same source
									// overwrites an earlier one.
									for(int i = 0; i < count; i++)
									{
										Node n = nodes.item(i);
										String source = XMLManip.getAttributeValue(n, "source");
										String target = XMLManip.getAttributeValue(n, "target");
										
										addUserMappingRule(source, target);
									}
								}
								else
								{
									// A file with a matching MapNature but no CustomMap entries
									// counts as invalid.
									message = "Mapping file contains invalid information.";
								}
							}
						}
						else
						{
							message = "Mapping file contains invalid information.";
						}
					}
					else
						message = "Unable to load mapping file.";
				}
				else
					message = "The specified file is not a valid custom mapping (*.xml) file.";
			}
			else
				message = "File specified does not exist.";
		}
		catch(SAXParseException ex)
		{
			// This catch must come before catch(Exception): SAXParseException is a subclass of
			// Exception, and the reverse order would not compile.
			message = "Mapping file contains invalid information.";
		}
		catch(Exception ex)
		{
			// Any other failure, including I/O errors while reading, gives the generic load
			// message. Rules added before the failure stay in the user map.
			message = "Unable to load mapping file.";
		}
		
		return message;
	}
}
