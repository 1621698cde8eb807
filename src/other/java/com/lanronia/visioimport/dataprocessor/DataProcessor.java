package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.core.VisioImportMappingRef;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.wizard.MappingDesc;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/*
    This class provides default data processing for a types not specifically
    processed by other part of the code.
    
    The processPrimaryData method will traverse all Cell data and Properties
    and create a CS representation of the object images. (a CS graphical object, plus)
    other Data and property data is added to the base CS object.
    
    The processSecondaryData method will be called in a second pass over the data
    to refine connections, resolve some references, etc. 
*/
public abstract class DataProcessor implements IVisioDataProcessor 
{
	public static final String EXPORT_LIST_TYPE_DATA = "Data"; //$NON-NLS-1$
	public static final String EXPORT_LIST_TYPE_PAGE = "Page"; //$NON-NLS-1$
	/**
	 * "Graphical" serves both as the child list name and as the Type value of the graphical child.
	 */
	public static final String EXPORT_LIST_TYPE_GRAPHICAL = "Graphical"; //$NON-NLS-1$

	public static final String PROPERTY_BOUNDARY_VISIBLE = "boundaryVisible"; //$NON-NLS-1$
	public static final String PROPERTY_GATEWAY_TYPE = "gatewayType"; //$NON-NLS-1$
	public static final String PROPERTY_NAME = "name"; //$NON-NLS-1$
	public static final String PROPERTY_NATURE = "nature"; //$NON-NLS-1$
	public static final String PROPERTY_PAGE_NUMBER = "pageNumber"; //$NON-NLS-1$
	public static final String PROPERTY_TYPE = "Type"; //$NON-NLS-1$
	public static final String PROPERTY_CSOBJ_TYPE = "CSObjectType"; //$NON-NLS-1$
	public static final String PROPERTY_VALIDATION = "validation"; //$NON-NLS-1$
	public static final String PROPERTY_SHOW_NAME = "showName"; //$NON-NLS-1$
	public static final String PROPERTY_RETAIN_SIZE = "retainSize"; //$NON-NLS-1$

	public static final String PROPERTY_VAL_EDGE_SHAPE = "EdgeShape"; //$NON-NLS-1$
	public static final String PROPERTY_VAL_NODE_SHAPE = "NodeShape"; //$NON-NLS-1$
	public static final String PROPERTY_VAL_DOCUMENT = "Document"; //$NON-NLS-1$
	public static final String PROPERTY_VAL_TRUE = "true"; //$NON-NLS-1$
	
	/*
	 * Default coordinates and size for instances of the object in the model. They are
	 * replaced by the imported width, height, xCoordinate and yCoordinate properties.
	 */
    private static final int DEFAULT_X_COORDINATE = 0;
    private static final int DEFAULT_Y_COORDINATE = 0;
    
    /**
     * A shape with no imported size keeps this 10x10 box.
     */
    private static final int DEFAULT_WIDTH 	= 10;
    private static final int DEFAULT_HEIGHT = 10;

    /*
     * Visio shape type that has been inferred for the object via analysis. When set, it
     * replaces the CSObjectType and ShapeType properties after the import.
     */
	protected String inferredVisioShapeType = "";  //$NON-NLS-1$
    protected IVisioDataProcessor mParent = null;
    protected Vector<IVisioDataProcessor> mChildren = null;
    protected VObject mVObject = null;
    protected ICSObject mCSObject = null;
    
    /**
     * Null means no per-instance target, so the class-level mapping rules apply.
     */
    protected String instanceTargetEAType = null;
    
    protected int xCoordinate = DEFAULT_X_COORDINATE;
    protected int yCoordinate = DEFAULT_Y_COORDINATE;
    protected int width  = DEFAULT_WIDTH;
    protected int height = DEFAULT_HEIGHT;
    
    public DataProcessor(final VObject vObject)
    {
        // The assert is checked only when assertions are enabled, so a null VObject can otherwise
        // get through.
        assert vObject != null;
        mVObject = vObject;
        mChildren = new Vector<IVisioDataProcessor>();
    }

    public VObject getVObject()
    {
        return mVObject;
    }

    public ICSObject getCSObject()
    {
        return mCSObject;
    }
    
    public void SetCSObject(ICSObject csObject)
    {
        mCSObject = csObject;
    }

    public IVisioDataProcessor getParent()
    {
        return mParent;
    }

	/**
	 * Sets the parent of the current data processor.
	 * @param parent the parent to set
	 */
	public void setParent(final IVisioDataProcessor parent) {
		this.mParent = parent;
	}

    public Vector<IVisioDataProcessor> getChildren()
    {
        return mChildren;
    }

    public void addChild(final IVisioDataProcessor child)
    {
        assert mChildren != null;
        // The constructor always creates mChildren, so this guard holds unless a subclass replaces
        // the vector.
        if (mChildren != null)
        {
            mChildren.add(child);
            // Adding a child also makes this processor its parent. The Vector allows duplicates,
            // so adding the same child twice lists it twice.
            child.setParent(this);
        }
    }

    /*
        finds a child with the mentioned property of the mentioned value (Type shape1)
    */
    public IVisioDataProcessor findChild(String propertyName, String propertyValue)
    {
        if (mChildren != null)
        {
            for (int i = 0; i < mChildren.size(); i++)
            {
                IVisioDataProcessor childDP = mChildren.get(i);
                if (childDP != null)
                {
                    ICSObject childCS = childDP.getCSObject();
                    if (childCS != null)
                    {
                        String value = childCS.getProperty(propertyName);
                        // An empty property value never matches, even when propertyValue is empty.
                        // The first matching child in insertion order wins.
                        if (value.compareTo("") != 0 && value.compareTo(propertyValue) == 0)  //$NON-NLS-1$
                        {
                            return childDP;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /*
        this function is intended for other classes to quickly get the name of this
        object. In this case its deault implimenation assumes the name of an object
        is stored in its CS data.
    */
    public String getName()
    {
        String result = ""; //$NON-NLS-1$
        ICSObject obj = getCSObject();
        if (obj != null)
        {
            // This reads "Name" with a capital N, which is a different key from PROPERTY_NAME.
            result = obj.getProperty("Name");  //$NON-NLS-1$
        }
        
        return result;
    }
    
	/*
	    This function can be used to validate and correct any property values
	*/
	public String validatePropertyValue(final String propertyName, final String propertyValue)
	{
	    // By default every value is kept unchanged. Subclasses may override this to correct values
	    // before they are stored.
	    return propertyValue;
	}
            
    // return true on success
    public boolean processPrimaryData(final VObject vObj) 
    {
        final boolean procResult;

        VisioImport.debugPrint("[" + getType() + "]");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
               
        // Processing reads the VObject given to the constructor; the vObj argument is not used
        // here.
        procResult = processData(getVObject(), getPrimaryPropertyList(), null);

        return procResult;
    }

    // return true on success
    public boolean processSecondaryData(final VObject vObj, final DataProcessingContext context)
    {
        final boolean procResult;

        VisioImport.debugPrint("[" + getType() + "]");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        procResult = processData(getVObject(), getSecondaryPropertyList(), context);

        return procResult;
    }
    
    // this happens after all data is imported
    public void postImportProcessing(final VObject vObj, final DataProcessingContext context)
    {
    	// The inferred Visio shape type replaces the CSObjectType and ShapeType
    	// properties where they are already set
	    if (!StringUtilities.isNullOrEmpty(getInferredVisioShapeType()) && getCSObject() != null) {
	    	if (!StringUtilities.isNullOrEmpty(getCSObject().getProperty(PROPERTY_CSOBJ_TYPE)))
	    		getCSObject().setProperty(PROPERTY_CSOBJ_TYPE, getInferredVisioShapeType());
	    	if (!StringUtilities.isNullOrEmpty(getCSObject().getProperty("ShapeType"))) //$NON-NLS-1$
	    		getCSObject().setProperty("ShapeType", getInferredVisioShapeType()); //$NON-NLS-1$
	    }
    }

    /**
     * Indicates if a property should be skipped for import or not.
     * 
     * @param name The name of the property.
     * @param value The value of the property.
     * @return 
     * 		<code>true</code> if the property should not be processed and 
     * 			therefore it will not be included on the intermediate 
     * 			<code>ICSObject</code>.
     * 		<code>false</code> otherwise.
     */
    public boolean skipImportingProperty(final String name, final String value) {
    	// By default every property is imported.
    	return false;
    }
    
    /*
        helper to fill in an mCSObject based on the properties in the list provided
    */    
    protected boolean processData(final VObject vObj, final Vector<IVProperty> propertyList, final DataProcessingContext context)
    {
        // Without a VObject or its automation the pass fails. A null property list counts as
        // success with nothing imported.
        if (vObj == null || vObj.getAutomation() == null)
        {
            return false;
        }
        
        if (propertyList == null)
        {
            return true;
        }
        
        for (int i = 0; i < propertyList.size(); i++)
        {
            final IVProperty property = propertyList.get(i);
            String name = property.getPropertyName();
            String value = property.getPropertyValue(vObj.getAutomation(), context);
            
            // Geometry is read before the skip check, so a skipped width, height, xCoordinate or
            // yCoordinate still updates the bounds that isEnclosedBy uses.
            analyzeProperty(name, value);
            
            if (skipImportingProperty(name, value)) {
            	continue;
            }
            
            // Only imported properties are validated, and the validated value is the one stored,
            // while analyzeProperty above sees the raw value.
            value = validatePropertyValue(name, value);
            final String output = "\t[Property] " + name + " = \"" + value + "\"";  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            VisioImport.debugPrint(output);
            
            // If every property is skipped, mCSObject stays null, and export, mapping and
            // connector checks then treat this processor as having nothing to export.
            if (mCSObject == null)
            {
                // the CS object is created on the first imported property
                mCSObject = new CSObject();
                VisioImport.setVisioDataProcessor(mCSObject, this);
            }
            
            if (property.isDisplayProperty())
            {
                 // All display properties share one graphical child. The first one in the
                 // Graphical list is reused, and a new one is created only when that list is empty
                 // or absent.
                 Iterator iter = mCSObject.getChildIterator(EXPORT_LIST_TYPE_GRAPHICAL);
                 ICSObject graphicalObj = null;
                 if (iter != null && iter.hasNext())
                 {
                     graphicalObj = (ICSObject)iter.next();
                 }
                 else
                 {
                     graphicalObj = new CSObject();
                     graphicalObj.setProperty(PROPERTY_CSOBJ_TYPE, "GraphicElement"); //$NON-NLS-1$
                     graphicalObj.setProperty(PROPERTY_TYPE, EXPORT_LIST_TYPE_GRAPHICAL);
                     mCSObject.addChild(EXPORT_LIST_TYPE_GRAPHICAL, graphicalObj);
                     graphicalObj.setParent(mCSObject);
                 }
                 
                 graphicalObj.setProperty(name, value);
            }
            else
            {
                mCSObject.setProperty(name, value);
            }
            
        }
        
        return true;
    }
    
    // tells the CSObject tree object which node to export child objects to
    public String getExportChildListName()
    {
        // An empty name means exportCSObject does not attach this object to its parent.
        return ""; //$NON-NLS-1$
    }
    
    /*
        Passes the export map on to all child processors
    */
    public void exportVisioShapeTypes(final HashMap<String, HashSet<String>> exportMap)
    {
        // The default passes the map to the children only and adds nothing for this processor.
        Vector<IVisioDataProcessor> children = getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                IVisioDataProcessor child = children.get(i);
                if (child != null)
                {
                    child.exportVisioShapeTypes(exportMap);
                }
            }
        }
    }
    
    // In case user is mapping a Visio shape to Task,
	// if the loopType property did not get set by the default Visio profile,
	// here we will set the loopType to None.
    // map to None, Standard
    protected void exportCSObjectHelper_SetTaskLoopTypeIfNecessary(final DataProcessingContext context)
	{
		if (this.getCSObject() == null) {
	    	return;
	    }
		// Task is checked first and only one loopType is written. Any existing loopType is
		// overwritten when a target matches, and left alone when none does.
		if (isMappedToTarget(context, "Task") == true) { //$NON-NLS-1$
	    	String loopType = BPLoopType.None.name();
	    	this.getCSObject().setProperty("loopType", loopType); //$NON-NLS-1$
	    } 
	    else if (isMappedToTarget(context, "Task with Standard Loop Type") == true) { //$NON-NLS-1$
	    	String loopType = BPLoopType.Standard.name();
	    	this.getCSObject().setProperty("loopType", loopType); //$NON-NLS-1$
	    }
	}
	
	// In case user is mapping a Visio shape to Gateway (xxx),
	// if the gatewayType property did not get set by the default Visio profile,
	// here we will set the property.
	protected void exportCSObjectHelper_SetGatewayTypeIfNecessary(final DataProcessingContext context)
	{
	    if (this.getCSObject() == null) {
	    	return;
	    }
	    // The first matching gateway target wins. Targets are compared as exact strings, so only
	    // these six labels set gatewayType.
	    if (isMappedToTarget(context, "Gateway (Data-Based without Marker)") == true) { //$NON-NLS-1$
	    	this.getCSObject().setProperty(DataProcessor.PROPERTY_GATEWAY_TYPE, 
	    			"DataBasedWithoutMarker"); //$NON-NLS-1$
	    } else if (isMappedToTarget(context, "Gateway (Data-Based with Marker)") == true) { //$NON-NLS-1$
	    	this.getCSObject().setProperty(DataProcessor.PROPERTY_GATEWAY_TYPE, 
	    			"DataBasedWithMarker"); //$NON-NLS-1$
	    } else if (isMappedToTarget(context, "Gateway (Inclusive)") == true) { //$NON-NLS-1$
	    	this.getCSObject().setProperty(DataProcessor.PROPERTY_GATEWAY_TYPE, 
	    			"Inclusive"); //$NON-NLS-1$
	    } else if (isMappedToTarget(context, "Gateway (Parallel)") == true) { //$NON-NLS-1$
	    	this.getCSObject().setProperty(DataProcessor.PROPERTY_GATEWAY_TYPE, 
	    			"Parallel"); //$NON-NLS-1$
	    } else if (isMappedToTarget(context, "Gateway (Complex)") == true) { //$NON-NLS-1$
	    	this.getCSObject().setProperty(DataProcessor.PROPERTY_GATEWAY_TYPE, 
	    			"Complex"); //$NON-NLS-1$
	    } else if (isMappedToTarget(context, "Gateway (Event-Based)") == true) { //$NON-NLS-1$
	    	this.getCSObject().setProperty(DataProcessor.PROPERTY_GATEWAY_TYPE,
	    			"EventBased"); //$NON-NLS-1$
	    }
	}
	
	 // The diagram name was initially assigned to the visio page name.
    // If user has specified a page name to EA diagram name mapping, 
    // then we replace the dia name at this time.
	protected void exportCSObjectHelper_FinalizeDiagramName(final DataProcessingContext context)
	{
	       if (this.getCSObject() == null) {
	    	   return;
	       }
	       
        // update the diagram name as needed at this time
        Iterator iter = this.getCSObject().getChildIterator(EXPORT_LIST_TYPE_GRAPHICAL);
        ICSObject graphicalObj = null;
        if (iter != null && iter.hasNext()) {
            graphicalObj = (ICSObject)iter.next();
            // Only the first graphical child is renamed, and only when its visioPage equals the
            // context's page name and both names are non-empty.
            if (graphicalObj != null && 
            		!StringUtilities.isNullOrEmpty(context.getVisioPageName()) &&
            		!StringUtilities.isNullOrEmpty(context.getEADiagramName()) &&
            		context.getVisioPageName().equals(graphicalObj.getProperty("visioPage"))) { //$NON-NLS-1$
            	graphicalObj.setProperty("visioPage", context.getEADiagramName()); //$NON-NLS-1$
            }
        }
	}
	     
    // this function asks the object to finish assembly of an CSObject, by placing its CSObject within the
    // assembled parent objects CSObject (typically item inside of item)
    public void exportCSObject(final ICSObject parent, final DataProcessingContext context)
    {
       // When the object is not exportable, none of the helpers below run either.
       if (getExportCSObject(context) != true) {
           return;
       }

        ICSObject adjustedParent = parent;
       boolean isMappedToPool = isMappedToTarget(context, "Pool"); //$NON-NLS-1$
	
       // shapes mapped to Pool, other than pools and bands themselves, are exported to the root model
       if (isMappedToPool == true && !(this instanceof PoolShapeProcessor)
    		   && !(this instanceof FunctionalBandHolderProcessor)) {
		    if (context == null || context.getRootModel() == null) {
				return;
			}
	        adjustedParent = context.getRootModel();
       }
       	
        if (adjustedParent != null && mCSObject != null)
        {
            String childListName = getExportChildListName();
            // The default empty list name means the object is not attached to any parent, but the
            // reserved lane and the helpers below still run.
            if (childListName.compareTo("") != 0) //$NON-NLS-1$
            {
                adjustedParent.addChild(childListName, mCSObject);
                mCSObject.setParent(adjustedParent);
            }
           
            // such shapes get a reserved lane inside them
            if (isMappedToPool && !(this instanceof PoolShapeProcessor)
            		&& !(this instanceof FunctionalBandHolderProcessor)) {
				// A new reserved lane is added on every call, so exporting the same object twice
				// gives it two lanes.
				ICSObject lane = new CSObject();
				lane.setProperty(PROPERTY_CSOBJ_TYPE, "EA/S Reserved Lane"); //$NON-NLS-1$
				lane.setProperty("Name", "Lane");  /*DO NOT LOCALIZE */
				lane.setProperty(PROPERTY_NATURE, "BP"); //$NON-NLS-1$
				mCSObject.addChild("UML:Element.ownedElement", lane); //$NON-NLS-1$
				lane.setParent(mCSObject);
            }
           
           // update the diagram name as needed at this time
           exportCSObjectHelper_FinalizeDiagramName(context);
           
           // In case user is mapping a Visio shape to Task,
	        // if the loopType property did not get set by the default Visio profile,
	        // here we will set the loopType to None.
	        // map to None, Standard
           exportCSObjectHelper_SetTaskLoopTypeIfNecessary(context);
	         
	        // In case user is mapping a Visio shape to Gateway (xxx),
	        // if the gatewayType property did not get set by the default Visio profile,
	        // here we will set the property.
	        exportCSObjectHelper_SetGatewayTypeIfNecessary(context);
        }
	}
    
    //  Asks the object to do any additional set up once all core data has been imported
    public void postExportCSObject(final DataProcessingContext context)
    {
    }
    
    /**
     * Indicates if the current shape is enclosed by <code>candidateContainerShape</code> or not.
     * 
     * @param candidateContainerShape The container shape to validate
     * @return 
     * 		<code>true</code> if the current node is within the boundaries
     * 			of the shape represented by <code>candidateContainerShape</code>.
     * 		<code>false</code> otherwise.
     */
    public boolean isEnclosedBy(IVisioDataProcessor candidateContainerShape)
    {
    		if (candidateContainerShape == null)
    			return false;
    			    	
        // A shape with no imported geometry uses the default 10x10 box at (0,0).
        Rectangle innerObjBound = new Rectangle();
        innerObjBound.x = this.xCoordinate;
        innerObjBound.y = this.yCoordinate;
        innerObjBound.width = this.width;
        innerObjBound.height = this.height;
       
        Rectangle outerContainerBound = new Rectangle();
        outerContainerBound.x = candidateContainerShape.getXCoordinate();
        outerContainerBound.y = candidateContainerShape.getYCoordinate();
        outerContainerBound.width = candidateContainerShape.getWidth();
        outerContainerBound.height = candidateContainerShape.getHeight();
        
        // All of the inner rectangle must lie within the container, and shared edges count as
        // inside. Example: a container at (0,0) sized 100x50 holds (80,0) sized 20x50, but not
        // (90,10) sized 20x20, because 110 > 100.
        return outerContainerBound.contains(innerObjBound);
    }
    
    /*
		Given a DataProcessingContext, this retrieves the mapping rule for the specific Visio Shape Type
		associated to the CSObject of the current DataProcessor object.
    */
    public String getMappedTarget(final DataProcessingContext context) {
    	String targetType = "";  /* DO NOT LOCALIZE */
    	if (getCSObject() != null) {
    		// If an instance's target EA type has been specified, it takes precedence over
    		// any type-level mapping rule.
    		if (getInstanceTargetType() != null) {
    			targetType = getInstanceTargetType();
    		} else {
	    		HashMap<String, MappingDesc> mappingRules = null;
	    		// Rules from the context take precedence, and the global combined rules are used
	    		// only when the context or its rules are null.
	    		if (context != null && context.getCombinedClassLevelMappingRules() != null) {
	    			mappingRules = context.getCombinedClassLevelMappingRules();
	    		} else {
	    			mappingRules = VisioImportMappingRef.getCombinedMappingRules();
	    		}
	    		String sourceShapeType = getCSObject().getProperty("ShapeType"); //$NON-NLS-1$
	    		MappingDesc rule = mappingRules.get(sourceShapeType);
	    		if (rule != null)
	    			targetType = rule.getTargetEASTypes();
    		}
    	}
    	return targetType;
    }
    
    /*
		Given a DataProcessingContext, this retrieves the mapping rule for the specific Visio Shape Type
		associated to the CSObject of the current DataProcessor object and then determines if the
		given targetType is the mapped target.
    */
    public boolean isMappedToTarget(final DataProcessingContext context, final String targetType) {
    	if (getCSObject() != null) {
    		// An instance target type overrides the class-level rules even when it does not match,
    		// so the rules are not consulted.
    		if (getInstanceTargetType() != null) {
    			if (getInstanceTargetType().equals(targetType)) {
    				return true;
    			}
    		} else {
	    		HashMap<String, MappingDesc> mappingRules = null;
	    		if (context != null && context.getCombinedClassLevelMappingRules() != null) {
	    			mappingRules = context.getCombinedClassLevelMappingRules();
	    		} else {
	    			mappingRules = VisioImportMappingRef.getCombinedMappingRules();
	    		}
	    		String sourceShapeType = getCSObject().getProperty("ShapeType"); //$NON-NLS-1$
	    		MappingDesc rule = mappingRules.get(sourceShapeType);
	    		/* DO NOT LOCALIZE */
	    		String mappedTarget = "";
	    		// An absent rule, or one with several targets, gives an empty mapped target, which
	    		// matches no non-empty targetType.
	    		if (rule != null && rule.getTargetEASTypesCount() == 1) 
	    			mappedTarget = rule.getSingleTargetEASType();
	    		if (mappedTarget.equals(targetType)) {
	    			return true;
	    		}
    		}
    	}
    	return false;
    }
    
     public boolean isConnector()
    {
    		if (getCSObject() == null) 
    			return false;
    		
    		// This check keys on CSObjectType, not ShapeType, and always uses the global combined
    		// rules. It ignores both the context and any instance target type.
    		String sourceVisioShapeType = getCSObject().getProperty(DataProcessor.PROPERTY_CSOBJ_TYPE);
        
        // figure out the target types for the source
        HashMap<String, MappingDesc> rules = VisioImportMappingRef.getCombinedMappingRules();
        MappingDesc rule = rules.get(sourceVisioShapeType);
        
        if (rule != null)
        {
	        String target = rule.getSingleTargetEASType();
	        if (target.equals("Association") || //$NON-NLS-1$
	        		target.equals("Message Flow") || //$NON-NLS-1$
	        		target.equals("Sequence Flow") || //$NON-NLS-1$	        		
	        		target.equals("Line") || //$NON-NLS-1$
	        		target.equals("Interaction") || //$NON-NLS-1$
	        		target.equals("Relationship")) //$NON-NLS-1$
	        {
	        		return true;
	        }
        }
        
    		return false;
    }
    
	/**
     * Determines whether a ShapeType should be exported.
     * 
     * Sub-classes should override this implementation if they need to make any type of validation
     * not based on mapping rules.
     * 
     * @param context The <code>DataProcessingContext</code> gathers information regarding
     * 		the current import process.
     * 
     * @return <code>true</code> unless there is no CS object or the object is mapped
     *		to the "None" target type.
     */
    protected boolean getExportCSObject(final DataProcessingContext context)
    {
    	if (getCSObject() == null) {
	    	return false;	
	    }
    	    	
    	/*
			We first verify for any specific instance target first that takes precedence
			over any regular Visio Shape Type mapping rule.
		*/
    	if (getInstanceTargetType() != null) {
    		// An instance target other than "None" forces export, even if the class-level rule
    		// maps the shape type to None.
    		if (getInstanceTargetType().equals("None")) //$NON-NLS-1$
    			return false;
    	} else {
	    	if (isMappedToTarget(context, "None")) { //$NON-NLS-1$
	    		return false;
	    	}	
    	}
    	
    	return true;
    }
	
    // helper to set some additional properties
    protected void analyzeProperty(final String propertyName, final String propertyValue)
    {
        // Names other than the four geometry properties are ignored here.
        try
        {
            if (propertyName.equals("width"))  //$NON-NLS-1$
            {
                // Only whole numbers parse, so a value such as "12.5" leaves the current width
                // unchanged.
                int val = Integer.parseInt(propertyValue);
                setWidth(val);
            }
            else if (propertyName.equals("height"))  //$NON-NLS-1$
            {
                int val = Integer.parseInt(propertyValue);
                setHeight(val);
            }
            else if (propertyName.equals("xCoordinate"))  //$NON-NLS-1$
            {
                int val = Integer.parseInt(propertyValue);
                setXCoordinate(val);
            }
            else if (propertyName.equals("yCoordinate"))  //$NON-NLS-1$
            {
                int val = Integer.parseInt(propertyValue);
                setYCoordinate(val);
            }           
        }
        catch(NumberFormatException e)
        {
            // non-numeric values keep the current size and position
        }
    }

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(final int height) {
		this.height = height;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(final int width) {
		this.width = width;
	}

	/**
	 * @return the xCoordinate
	 */
	public int getXCoordinate() {
		return xCoordinate;
	}

	/**
	 * @param coordinate the xCoordinate to set
	 */
	public void setXCoordinate(final int coordinate) {
		xCoordinate = coordinate;
	}

	/**
	 * @return the yCoordinate
	 */
	public int getYCoordinate() {
		return yCoordinate;
	}

	/**
	 * @param coordinate the yCoordinate to set
	 */
	public void setYCoordinate(final int coordinate) {
		yCoordinate = coordinate;
	}
	
	 /*
     * Retrieves the graphical section of data from the CS object.
     * @return the first graphical child, or null if there is none
     * 
     */
	protected ICSObject getGraphicData()
    {
        // Null when there is no CS object or it has no graphical child yet.
        ICSObject graphicalObj = null;
        if (getCSObject() != null) {     
            Iterator iter = this.getCSObject().getChildIterator(EXPORT_LIST_TYPE_GRAPHICAL);
            
            if (iter != null && iter.hasNext())
            {
                graphicalObj = (ICSObject)iter.next();
            }
        }
        return graphicalObj;
    }
	

    protected boolean isConnectionExportable(final boolean export, final ICSObject connectionSource, final ICSObject connectionTarget) 
    {
    		if (getCSObject() == null) {
	    	return false;	
	    }
    	
        boolean exportable = true;
        if (export)
        {
            // Debug Note, if you get an exception here and this is an ICSObject object there is a link in it
            // there is no source or target for it, usually indicating a wire popped off or pulled off of an object
            // then you probably need to not export this sort of object, or find its intended source and target
            // and update the connection.
            String visioConnectionType = getCSObject().getProperty("ShapeType"); //$NON-NLS-1$
            String visioConnectinoSourceType = ""; //$NON-NLS-1$
            String visioConnectionTargetType = ""; //$NON-NLS-1$
            // The end types are read only when both ends exist. Otherwise both stay empty.
            if (connectionSource != null && connectionTarget != null)
            {
                visioConnectinoSourceType = connectionSource.getProperty("ShapeType"); //$NON-NLS-1$
                visioConnectionTargetType = connectionTarget.getProperty("ShapeType"); //$NON-NLS-1$
            }
            
            String eaConnectionType = mapVisioTypeToEASType(visioConnectionType, getCSObject());
            String eaConnectionSourceType = mapVisioTypeToEASType(visioConnectinoSourceType, connectionSource);
            String eaConnectionTargetType = mapVisioTypeToEASType(visioConnectionTargetType, connectionTarget);
            
            if (!isValidEASConnection(eaConnectionType, eaConnectionSourceType, eaConnectionTargetType))
            {
                // A rejected connection is reported through the progress manager when one is
                // available, and the object is not exported.
                exportable = false;
                
				// Try to update the progress manager to let the user know that the export of
				// this relation failed.                  
                ProgressMonitorManager progress = InfrastructurePlugin.getProgressMonitorManager();
                if ( progress != null) {
                	final String name = getCSObject().getProperty("Name"); //$NON-NLS-1$
                	String errMsg = "Mapping " + visioConnectionType + " \"" + name + "\" to " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                			+ eaConnectionType + " Failed"; //$NON-NLS-1$
                	progress.addSubData(errMsg, 2);
                	progress.popLast();
                }
            }
        }
        return exportable;
    }
    
    protected String mapVisioTypeToEASType(final String visioType, final ICSObject csObject) {
    	/* DO NOT LOCALIZE */
    	String retEASType = "None";
    	final HashMap<String, MappingDesc> userRules = VisioImportMappingRef.getUserMappingRules();
        // A user rule takes precedence over the default rule for the same Visio type.
        MappingDesc userRule = userRules.get(visioType);
        if (userRule != null) {
        	retEASType = userRule.getSingleTargetEASType();
        } else {
        	// Here we handle default CS mapping type
        	final HashMap<String, MappingDesc> defaultRules = VisioImportMappingRef.getDefaultMappingRules();
            MappingDesc rule = defaultRules.get(visioType);
            // Without a default rule the type maps to an empty EA type, which no connection accepts.
            if (rule == null) {
            	return ""; //$NON-NLS-1$
            }
            // Here we handle CS mapping type with multiple EA types.
            if (rule.getTargetEASTypesCount() > 1) {
            	/* DO NOT LOCALIZE */
            	String easConnectorType = "None";
            	// A default rule with several EA targets defers to the object's own
            	// easConnectorType, and falls back to "None" when there is no object.
            	if (csObject != null)
            		easConnectorType = csObject.getProperty("easConnectorType"); //$NON-NLS-1$
            	retEASType = easConnectorType;
            } else {
                // Here we handle 1:1 CS mapping type    
            	retEASType = rule.getSingleTargetEASType();
            }
        }
        return retEASType;
    }
    
    /* 
     * Validates the possible EA connection types, making sure the designated source,
     * target and also designated connection type do work at the EA tool level
     */
    protected boolean isValidEASConnection(final String eaConnectionType, final String eaConnectionSourceType, final String eaConnectionTargetType) {
    	// A connection with any empty or null type is never valid.
    	if (StringUtilities.isNullOrEmpty(eaConnectionType) ||
    			StringUtilities.isNullOrEmpty(eaConnectionSourceType) ||
    			StringUtilities.isNullOrEmpty(eaConnectionTargetType)) {
    		return false;
    	}	   
    	
		// A relationship only works if the source
		// type is the same as the target type.
        if (eaConnectionType.equals("Relationship") &&  //$NON-NLS-1$
            !eaConnectionSourceType.equals(eaConnectionTargetType)) { 
    		return false;
    	}          
    
        if (!isValidEASConnectionSource(eaConnectionType, eaConnectionSourceType)) {
        	return false;
        }        
        	
        
        if (!isValidEASConnectionTarget(eaConnectionType, eaConnectionTargetType)) {
        	return false;
        }        	
            
        return true;
    }
    
    /**
     * Source and target checks are separate hooks so subclasses can give different rules for each
     * end. By default both ends share one rule.
     */
    protected boolean isValidEASConnectionSource(final String connectionType, final String sourceType) {    	
    	return this.isValidEASConnectionSourceOrTarget(connectionType, sourceType);
    }
    
    protected boolean isValidEASConnectionTarget(final String connectionType, final String targetType) {
		return this.isValidEASConnectionSourceOrTarget(connectionType, targetType);
    }
    
    protected boolean isValidEASConnectionSourceOrTarget(final String connectionType, final String sourceOrTargetType) {
    	if (StringUtilities.isNullOrEmpty(connectionType) ||
    			StringUtilities.isNullOrEmpty(sourceOrTargetType)) {
    		return false;
    	}  
    	
    	// Interaction and Relationship cannot attach to EA reference object types. Every other
    	// connection type accepts any non-empty end type.
    	if ((connectionType.equals("Interaction") ||  //$NON-NLS-1$
    			 connectionType.equals("Relationship"))) { //$NON-NLS-1$
    		if (VisioImport.isEASReferenceObjectTypes(sourceOrTargetType)) {
    			return false;
    		}
    	}
    	
    	return true;
    }
    
    public String getShapeType()
    {
    	String visioType = ""; //$NON-NLS-1$
    	if (getCSObject() != null)
    	{
    		visioType = getCSObject().getProperty("ShapeType"); //$NON-NLS-1$
    	}
    		
    	return visioType;
    }
    
    public String getInstanceTargetType() {
    	return instanceTargetEAType;
	}
    
    public void setInstanceTargetType(final String type) {
    	instanceTargetEAType = type;
    }
    
    public String getInferredVisioShapeType() { return inferredVisioShapeType; }
    public void setInferredVisioShapeType(final String inferredVisioShapeType) {
    	this.inferredVisioShapeType = inferredVisioShapeType;
    }
}
