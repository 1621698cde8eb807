/*
 * Turns a Visio flowchart node shape into a CSObject and exports it. The property lists and
 * shape-name sets are static and built once, lazily, by initStaticPropertyLists, which the
 * constructor calls, so all instances share them. process makes a new CSObject and fills it from
 * the primary list, then the secondary list. exportCSObject runs the superclass export, fills a
 * missing Name from ShapeType, and writes the current page's topmost y coordinate onto the first
 * "Graphical" child. exportVisioShapeTypes records, for each Visio shape type, the mapped shape
 * names it produces.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.core.VisioImportMappingRef;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VShape;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class FlowchartShapeProcessor extends DataProcessor
{
	public static final String  TYPE = "Node Shape";
	/**
	 * Shape type names kept in a HashSet, so repeated adds such as "Parallel mode" and "Manual
	 * operation" leave a single entry.
	 */
	protected static Set sizeDefaultableShapes = null;
	protected static Set defaultSizeShape = null;
	public static Vector<IVProperty> mPrimaryPropertyList = null;
	public static Vector<IVProperty> mSecondaryPropertyList = null;
	
	/**
	 * Each collection is guarded by its own null check, so calling this from every constructor
	 * builds each one only on the first call.
	 */
	public static void initStaticPropertyLists()
	{
		if( mPrimaryPropertyList == null )
		{
			mPrimaryPropertyList = new Vector<IVProperty>();
			// The primary properties identify the node: a fixed Type of "NodeShape", plus the
			// object type, shape type and name read from the shape.
			mPrimaryPropertyList.add(new VObject.GenericProperty("Type", "NodeShape"));
			mPrimaryPropertyList.add(new VShape.CSObjectType());
			mPrimaryPropertyList.add(new VShape.ShapeType());
			mPrimaryPropertyList.add(new VShape.Name());
		}
		if( mSecondaryPropertyList == null )
		{
			mSecondaryPropertyList = new Vector<IVProperty>();
			mSecondaryPropertyList.add(new VShape.GUID());
			// visioPage starts as an empty generic value; validatePropertyValue later replaces it
			// with the parent's name.
			mSecondaryPropertyList.add(new VObject.GenericProperty("visioPage", "", true));
			mSecondaryPropertyList.add(new VShape.XCoordinate());
			mSecondaryPropertyList.add(new VShape.YCoordinate());
			mSecondaryPropertyList.add(new VShape.Width());
			mSecondaryPropertyList.add(new VShape.Height());
			mSecondaryPropertyList.add(new VShape.MasterWidth());
			mSecondaryPropertyList.add(new VShape.MasterHeight());			
			mSecondaryPropertyList.add(new VShape.FillColor());
			mSecondaryPropertyList.add(new VShape.LineColor());
			mSecondaryPropertyList.add(new VShape.FillForegnd());
	        mSecondaryPropertyList.add(new VShape.CharFont());
	        mSecondaryPropertyList.add(new VShape.CharSize());
	        mSecondaryPropertyList.add(new VShape.CharStyle());
	        mSecondaryPropertyList.add(new VShape.CharStrikethru());
	        mSecondaryPropertyList.add(new VShape.CharColor());
	        mSecondaryPropertyList.add(new VShape.TextVerticalAlignment());
		}		
		if( sizeDefaultableShapes == null )
		{
			sizeDefaultableShapes = new HashSet();
			sizeDefaultableShapes.add("On-page reference");
			sizeDefaultableShapes.add("Off-page reference");
			sizeDefaultableShapes.add("Display");
			sizeDefaultableShapes.add("Check 1 (audit)");
			sizeDefaultableShapes.add("Compare 1");
			sizeDefaultableShapes.add("AND");
			sizeDefaultableShapes.add("OR");
			sizeDefaultableShapes.add("XOR");
			sizeDefaultableShapes.add("Parallel mode");
			sizeDefaultableShapes.add("Event");
			sizeDefaultableShapes.add("Circle");
			sizeDefaultableShapes.add("Ellipse");
			sizeDefaultableShapes.add("Terminator");
			sizeDefaultableShapes.add("Process");
			sizeDefaultableShapes.add("Predefined process");
			sizeDefaultableShapes.add("Manual operation");
			sizeDefaultableShapes.add("Preparation");
			sizeDefaultableShapes.add("Parallel mode");
			sizeDefaultableShapes.add("Loop limit");
			sizeDefaultableShapes.add("Tagged process");
			sizeDefaultableShapes.add("Manual operation");
			sizeDefaultableShapes.add("Divided event");
			sizeDefaultableShapes.add("Function");
			sizeDefaultableShapes.add("Square");
			sizeDefaultableShapes.add("Rectangle");
			sizeDefaultableShapes.add("Rounded rectangle");
			sizeDefaultableShapes.add("Rounded square");
			sizeDefaultableShapes.add("3-D box");
			sizeDefaultableShapes.add("Shadowed box");
			sizeDefaultableShapes.add("Annotation");
			sizeDefaultableShapes.add("Auto-height box");
			sizeDefaultableShapes.add("Title block");
			sizeDefaultableShapes.add("Note block");
			sizeDefaultableShapes.add("Decision");
			sizeDefaultableShapes.add("Diamond");
		}
		if( defaultSizeShape == null )
		{
			defaultSizeShape = new HashSet();
			defaultSizeShape.add("Document");
		}
			
	}
	
	public FlowchartShapeProcessor(VObject vObj) 
	{
		super(vObj);
		// The static lists must exist before getPrimaryPropertyList or getSecondaryPropertyList
		// return them, or those getters would return null.
		initStaticPropertyLists();
	}

	public String getType() {
		return TYPE;
	}
	
	public Vector<IVProperty> getPrimaryPropertyList() 
	{
		return mPrimaryPropertyList;
	}
	
	public Vector<IVProperty> getSecondaryPropertyList() 
	{
		return mSecondaryPropertyList;
	}

	public boolean process(VObject vObj, DataProcessingContext context) 
	{
		VisioImport.debugPrint("[Node Shape]");
				
		// Without an automation object no shape data can be read, so false is returned and any
		// earlier mCSObject is left as it was.
		if ( vObj.getAutomation() == null)
			return false;	
		
		// A new CSObject is made on each call, so a repeated process replaces earlier data instead
		// of merging with it; primary data is read before secondary data.
		mCSObject = new CSObject();
		processPrimaryData(vObj);
		processSecondaryData(vObj, context);	
		
		return true;
	}
	
    public String getExportChildListName()
    {
        return "Data";
    }
    	
    public boolean skipImportingProperty(String propertyName, String propertyValue)
    {
    	return false;
    }
    
    public String validatePropertyValue(String propertyName, String propertyValue)
    {    	
    	String result = propertyValue;
    	
    	// Only visioPage is rewritten, and only when a parent exists; every other property value
    	// is returned unchanged.
    	if (propertyName.compareTo("visioPage") == 0)
    	{
    		// visioPage value should be the name (of the parent) and not the Handle ID
    		IVisioDataProcessor parent = getParent();
    		if (parent != null)
    		{   			
    			result = parent.getName();   			
    		}
    	}
    	
    	return result;
    }
   
    // Sets the y-coordinate offset of the graphical child from the current page.
	public void exportCSObject(ICSObject parent, DataProcessingContext context)
	{	
		// When getExportCSObject is false the method returns at once, so neither the superclass
		// export nor the Name fallback happens.
		if (!getExportCSObject(context))
			return;	

    	super.exportCSObject(parent, context);	
    	
    	// if the shape has no name assigned, give it the visio ShapeType value
	   	String name = getCSObject().getProperty("Name");
		// Runs after super.exportCSObject so the fallback sees the exported properties; for
		// example, an unnamed "Decision" shape gets the Name "Decision".
		if (StringUtilities.isNullOrEmpty(name))
			getCSObject().setProperty("Name", getCSObject().getProperty("ShapeType"));
		
		// Only the first child in the "Graphical" list gets a yOffset; any later children are left
		// untouched.
		Iterator iter = mCSObject.getChildIterator("Graphical");
		if (iter != null && iter.hasNext())
		{
			ICSObject graphicalObj = null;
			graphicalObj = (ICSObject)iter.next();
			if (graphicalObj != null)
			{
	    		if (context != null)
	    		{
	    			PageProcessor pp = context.getCurrentPage();
		   			if (pp != null)
		    		{
		   				// Adding back the amount of difference between topmost displayed object on visio page and
		   				// the actual page itself.
	    				int yOffset = pp.getTopmostYCoordinate();
	    				// String.valueOf of an int never gives an empty string, so yOffset is set
	    				// whenever a current page exists; a topmost y of 120 gives "120".
	    				String value = String.valueOf(yOffset);
	    				if(!StringUtilities.isNullOrEmpty(value)) {
	    					graphicalObj.setProperty("yOffset", value);
	    				}
		    		}
	    		}											

				String visioShapeType = getCSObject().getProperty("ShapeType");
				if(!StringUtilities.isNullOrEmpty(visioShapeType)) {
				}
			}			
		}
	}
		
	/**
	 * exportMap is supplied by the caller and grows across calls, collecting types from every
	 * shape that is exported into it. Nothing is added when mCSObject is null, when ShapeType is
	 * empty, or when mapVisioShape returns nothing.
	 */
	public void exportVisioShapeTypes(HashMap<String,HashSet<String>> exportMap)
	{
		// Map the visio shapes in the objects to eA shapes.
		if(mCSObject != null) {
			String visioType = mCSObject.getProperty("ShapeType");			
			
			if(!StringUtilities.isNullOrEmpty(visioType)) {
				String easType = VisioImportMappingRef.mapVisioShape(visioType);
			
				if (!StringUtilities.isNullOrEmpty(easType))
				{
					// The first time a Visio type is seen, a new set is created for it and holds
					// the mapped name; later shapes of the same type add to that set.
					HashSet<String> set = exportMap.get(visioType);
					if (set == null)
					{
						set = new HashSet<String>();
						exportMap.put(visioType, set);
						set.add(easType);
					}
					else {
						// HashSet.add already ignores duplicates, so this contains check only
						// skips an add that would change nothing.
						if(set.contains(easType) == false) {
							set.add(easType);
						}
					}
				}
			}			
		}
	}
}
