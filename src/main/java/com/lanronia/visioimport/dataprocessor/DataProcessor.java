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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Abstract base class for all of the concrete XXXX DataProcessor class
 * definitions. DataProcessor implementations are supposed to read data
 * from the VisioObject (representation of the concrete Visio data object on
 * other side of Visio automation interface) and, behind the java interface,
 * and are responsible for holding those pieces of data in a signature rich,
 * canonical format that Visio import core functionality can then operate on.
 */
public abstract class DataProcessor implements IVisioDataProcessor
{
    public static final String EXPORT_LIST_TYPE_DATA = "Data";
    public static final String EXPORT_LIST_TYPE_PAGE = "Page";
    public static final String EXPORT_LIST_TYPE_GRAPHICAL = "Graphical";
    
    public static final String PROPERTY_BOUNDARY_VISIBLE = "boundaryVisible";
    public static final String PROPERTY_GATEWAY_TYPE     = "gatewayType";
    public static final String PROPERTY_NAME             = "name";
    public static final String PROPERTY_NATURE           = "nature";
    public static final String PROPERTY_PAGE_NUMBER      = "pageNumber";
    public static final String PROPERTY_TYPE             = "Type";
    public static final String PROPERTY_CSOBJ_TYPE       = "CSObjectType";
    public static final String PROPERTY_VALIDATION       = "validation";
    public static final String PROPERTY_SHOW_NAME        = "showName";
    public static final String PROPERTY_RETAIN_SIZE      = "retainSize";
    
    public static final String PROPERTY_VAL_EDGE_SHAPE  = "EdgeShape";
    public static final String PROPERTY_VAL_NODE_SHAPE   = "NodeShape";
    public static final String PROPERTY_VAL_DOCUMENT     = "Document";
    
    public static final String PROPERTY_VAL_TRUE         = "true";

    private static final int DEFAULT_X_COORDINATE = 0;
    private static final int DEFAULT_Y_COORDINATE = 0;
    private static final int DEFAULT_WIDTH       = 10;
    private static final int DEFAULT_HEIGHT      = 10;
    
    protected String          inferredVisioShapeType     = "";
    protected IVisioDataProcessor mParent                    = null;
    protected Vector<IVisioDataProcessor> mChildren        = null;
    protected VObject            mVObject                  = null;
    protected ICSObject        mCSObject                   = null;
    protected String             instanceTargetEAType      = null;
    
    protected int xCoordinate = DEFAULT_X_COORDINATE;
    protected int yCoordinate = DEFAULT_Y_COORDINATE;
    protected int width       = DEFAULT_WIDTH;
    protected int height      = DEFAULT_HEIGHT;
    
    /**
     * Constructor, pass it the associated concrete VObject that will be
     * wrapped by this DataProcessor instance.
     * @param vObject The associated concrete VObject that will be wrapped by
     * this DataProcessor instance.
     */
    public DataProcessor(VObject vObject)
    {
        // Every processor wraps exactly one VObject. The children list is created here, so a newly
        // built processor always starts with an empty, non-null child list.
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
    
    public void setParent(IVisioDataProcessor parent)
    {
        mParent = parent;
    }
    
    public Vector<IVisioDataProcessor> getChildren()
    {
        return mChildren;
    }
    
    public void addChild(IVisioDataProcessor child) 
    {
        assert mChildren != null;
        if (mChildren != null)
        {
            mChildren.add(child);
            // The parent link is set on the child here, so callers must not set it separately.
            child.setParent(this);
        }
    }
    
    public IVisioDataProcessor findChild(String propertyName, String propertyValue)
    {
        if (mChildren != null)
        {
            for (int i = 0; i < mChildren.size(); ++i)
            { 
                IVisioDataProcessor childDP = mChildren.get(i);
                if (childDP != null)
                {
                    ICSObject childCS = childDP.getCSObject();
                    if (childCS != null)
                    {
                        String value = childCS.getProperty(propertyName);
                        // Children whose value for the property is empty are never matched. The
                        // first child in insertion order with an equal value is returned.
                        if (value.compareTo("") != 0)
                        {
                            if (value.compareTo(propertyValue) == 0)
                            {
                                return childDP;
                            }
                        }
                    }
                }
            } 
        }
        else 
        {
            return null;
        }
        return null;
    }
    
    public String getName()
    {
        String result = "";
        ICSObject obj = getCSObject();
        if (obj != null)
        {
            // The key is "Name", not PROPERTY_NAME. The result is empty when there is no CSObject
            // yet.
            result = obj.getProperty("Name");
        }
        return result;
    }
    
    /**
     * Subclasses can rewrite a value before it is stored. The base class stores the value
     * unchanged.
     */
    public String validatePropertyValue(final String propertyName, final String propertyValue)
    {
        return propertyValue;
    }
    
    public boolean processPrimaryData(final VObject vObj)
    {
        VisioImport.debugPrint("[" + getType() + "]");
        return processData(getVObject(), getPrimaryPropertyList(), null);
    }
    
    public boolean processSecondaryData(final VObject vObj, DataProcessingContext context)
    {
        VisioImport.debugPrint("[" + getType() + "]");
        return processData(getVObject(), getSecondaryPropertyList(), context);
    }
    
    public void postImportProcessing(final VObject vObj, DataProcessingContext dataContext)
    {
        // The inferred shape type replaces only a type value that is already present and
        // non-empty. An empty or missing CSObjectType or ShapeType is never filled in here.
        if (!StringUtilities.isNullOrEmpty(getInferredVisioShapeType()) && getCSObject() != null)
        {
            if (!StringUtilities.isNullOrEmpty(getCSObject().getProperty(PROPERTY_CSOBJ_TYPE)))
            {
                getCSObject().setProperty(PROPERTY_CSOBJ_TYPE, getInferredVisioShapeType());
            }
            if (!StringUtilities.isNullOrEmpty(getCSObject().getProperty("ShapeType")))
            {
                getCSObject().setProperty("ShapeType", getInferredVisioShapeType());
            }
        }
    }

    /**
     * Subclasses return true to keep a property out of the CSObject. Geometry from analyzeProperty
     * is still recorded.
     */
    public boolean skipImportingProperty(String name, String value)
    {
        // Default implementation allows all properties to be imported.
        return false;
    } // skipImportingProperty

    /*
     * Process the given VObject's data (and optionally any specified context
     * data as well) using the passed in list of VProperty objects, which
     * know how to extract specific well known data items from the VObject.
     * This method knows how to call the VProperty objects properly and how to
     * handle the results and then generate internal (Visio specific)
     * CSObjects as needed (which are again in the form of the passed
     * in abstract ICSObject type).
     */
    protected boolean processData(final VObject vObj, final Vector<IVProperty> propertyList, DataProcessingContext ctx)
    {
        // Without an automation handle no property can be read, so false tells the caller that
        // nothing was processed.
        if (vObj != null && vObj.getAutomation() != null)
        {
            // With no property list there is nothing to read. The method still reports success,
            // and the CSObject is left as it was.
            if (propertyList == null)
            {
                // TODO throw an exception
                return true;
            }
            
            for (int i = 0; i < propertyList.size(); i++)
            {
                IVProperty property = propertyList.get(i);
                String name = property.getPropertyName();
                String value = property.getPropertyValue(vObj.getAutomation(), ctx);

                // Geometry is captured before the skip check. Width, height and coordinates still
                // update the bounds used by isEnclosedBy even when a subclass keeps the property
                // out of the CSObject.
                analyzeProperty(name, value);
                if(!skipImportingProperty(name, value))
                {
                    // The value stored, and the value in the debug line, is the validated one. The
                    // original value was only used for analyzeProperty and the skip decision.
                    value = validatePropertyValue(name, value);
                    String output = "\t[Property] " + name + " = \"" + value + "\"";
                    VisioImport.debugPrint(output);
                    // The CSObject is created lazily on the first property that is not skipped. If
                    // every property is skipped it stays null, and this object then counts as
                    // unmapped and not exportable.
                    if (mCSObject == null)
                    {
                        mCSObject = new CSObject();
                        // Registers this processor against the new CSObject before any property is
                        // written to it.
                        VisioImport.setVisioDataProcessor(mCSObject, this);
                    }
                    
                    // Display properties go on a single "Graphical" child rather than on the main
                    // object. If that list already holds children, the first one is reused, so a
                    // second graphical child is never created here.
                    if (property.isDisplayProperty() == true)
                    {
                        Iterator iter = mCSObject.getChildIterator(EXPORT_LIST_TYPE_GRAPHICAL);
                        ICSObject cs = null;
                        if (iter != null && iter.hasNext() == true)
                        {
                            cs = (ICSObject)iter.next();
                        }
                        else
                        {
                            cs = new CSObject();
                            cs.setProperty(PROPERTY_CSOBJ_TYPE, "GraphicElement");
                            cs.setProperty(PROPERTY_TYPE, EXPORT_LIST_TYPE_GRAPHICAL);
                            mCSObject.addChild(EXPORT_LIST_TYPE_GRAPHICAL, cs);
                            cs.setParent(mCSObject);
                        }
                        cs.setProperty(name, value);
                    }
                    else
                    {
                        mCSObject.setProperty(name, value);
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Name of the child list of the parent into which this object is exported;
     * an empty name means the object is not added to the parent.
     */
    public String getExportChildListName()
    {
        return ""; // by default, no children export data.
    }
    
    /**
     * Export visio shape type and corresponding EA Shape Types for all available mapping.
     * @param exportMap -- Input, Map of <visio shape type, array of corresponding EA Shape Types>.
     */
    public void exportVisioShapeTypes(HashMap<String, HashSet<String>> exportMap)
    {
        // The base class contributes no shape type of its own and only passes the map down through
        // the child tree.
        Vector<IVisioDataProcessor> children = getChildren();
        if (children != null)
        {
            for (int i = 0; i < children.size(); ++i)
            {
                IVisioDataProcessor child = children.get(i);
                if (child != null)
                {
                    child.exportVisioShapeTypes(exportMap);
                }
            }
        }
    }
    
    protected void exportCSObjectHelper_SetTaskLoopTypeIfNecessary(DataProcessingContext ctx)
    {
        if (getCSObject() == null)
        {
            return;
        }
        
        // Apply "None" loop type to all Task objects and "Standard" to Task with Standard Loop Type.
        if (isMappedToTarget(ctx, "Task"))
        {
            String loopType = BPLoopType.None.name();
            getCSObject().setProperty("loopType", loopType);
        }
        else if (isMappedToTarget(ctx, "Task with Standard Loop Type"))
        {
            String loopType = BPLoopType.Standard.name();
            getCSObject().setProperty("loopType", loopType);
        }
    }
    
    
    protected void exportCSObjectHelper_SetGatewayTypeIfNecessary(DataProcessingContext ctx)
    {
        if (getCSObject() == null)
        {
            return;
        }
        
        // Apply the Gateway Type that matches the mapped target.
        if (isMappedToTarget(ctx, "Gateway (Data-Based without Marker)"))
        {
            getCSObject().setProperty(PROPERTY_GATEWAY_TYPE, "DataBasedWithoutMarker");
        }
        else if (isMappedToTarget(ctx, "Gateway (Data-Based with Marker)"))
        {
            getCSObject().setProperty(PROPERTY_GATEWAY_TYPE, "DataBasedWithMarker");
        }
        else if (isMappedToTarget(ctx, "Gateway (Inclusive)"))
        {
            getCSObject().setProperty(PROPERTY_GATEWAY_TYPE, "Inclusive");
        }
        else if (isMappedToTarget(ctx, "Gateway (Parallel)"))
        {
            getCSObject().setProperty(PROPERTY_GATEWAY_TYPE, "Parallel");
        }
        else if (isMappedToTarget(ctx, "Gateway (Complex)"))
        {
            getCSObject().setProperty(PROPERTY_GATEWAY_TYPE, "Complex");
        }
        else if (isMappedToTarget(ctx, "Gateway (Event-Based)"))
        {
            getCSObject().setProperty(PROPERTY_GATEWAY_TYPE, "EventBased");
        }
    } // exportCSObjectHelper_SetGatewayTypeIfNecessary
    
    
    protected void exportCSObjectHelper_FinalizeDiagramName(DataProcessingContext ctx)
    {
        // The diagram name in the diagram objects has to match the element's visioPage
        // attribute, so a visioPage holding the Visio page name is replaced by the EA diagram name.
        if (getCSObject() == null)
        {
            return;
        }
        Iterator iter = getCSObject().getChildIterator(EXPORT_LIST_TYPE_GRAPHICAL);
        if (iter != null && iter.hasNext() == true)
        {
            ICSObject cs = null;
            cs = (ICSObject)iter.next();
            if (cs != null)
            {
                // Both names must be non-empty, otherwise nothing is renamed.
                if (!StringUtilities.isNullOrEmpty(ctx.getVisioPageName()) &&
                    !StringUtilities.isNullOrEmpty(ctx.getEADiagramName()))
                {
                    // Replaces the value only when the graphical child's visioPage equals the
                    // current Visio page name. A visioPage naming any other page is left
                    // unchanged.
                    if (ctx.getVisioPageName().equals(cs.getProperty("visioPage")))
                    {
                        cs.setProperty("visioPage", ctx.getEADiagramName());
                    }
                }
            }
        } // if
    } // exportCSObjectHelper_FinalizeDiagramName
    
    
    public void exportCSObject(ICSObject parent, DataProcessingContext ctx)
    {
        if (getExportCSObject(ctx) == false)
        {
            return;
        }

        boolean isMappedToPool = isMappedToTarget(ctx, "Pool");
        
        // A shape mapped to "Pool" is lifted out of its Visio parent and exported under the root
        // model. Pool shapes and functional band holders are excluded because they are the
        // containers themselves.
        if (isMappedToPool && !(this instanceof PoolShapeProcessor) && !(this instanceof FunctionalBandHolderProcessor))
        {
            // Without a root model there is nowhere to attach a pool-mapped shape, so it is not
            // exported at all.
            if (ctx == null || ctx.getRootModel() == null)
            {
                return;
            }
            
            parent = ctx.getRootModel();
        }
        
        
        if (parent != null && mCSObject != null)
        {
            String childListName = getExportChildListName();
            // An empty child list name means the object is not attached to the parent. The lane
            // and the helper steps below still run on it.
            if (childListName.compareTo("") != 0)
            {
                parent.addChild(childListName, mCSObject);
                mCSObject.setParent(parent);
            }
            
            // Each pool-mapped shape gets one reserved lane as an owned element, so items placed
            // in the pool have a lane to belong to.
            if (isMappedToPool && !(this instanceof PoolShapeProcessor) && !(this instanceof FunctionalBandHolderProcessor))
            {
                // Need to create a Swim lane for subordinate item in a pool.
                ICSObject lane = new CSObject();
                lane.setProperty(PROPERTY_CSOBJ_TYPE, "EA/S Reserved Lane");
                lane.setProperty("Name",       "Lane");
                lane.setProperty("nature", "BP");
                mCSObject.addChild("UML:Element.ownedElement", lane);
                lane.setParent(mCSObject);
            }
          
            // These run only after the object has a CSObject and a parent. Each one changes only
            // the properties it owns, so their order does not affect the result.
            exportCSObjectHelper_FinalizeDiagramName(ctx);
            exportCSObjectHelper_SetTaskLoopTypeIfNecessary(ctx);
            exportCSObjectHelper_SetGatewayTypeIfNecessary(ctx);
        } // if
    } // exportCSObject
    
    /* Default implementation with no children to export */
    public void postExportCSObject(DataProcessingContext ctx)
    {
    }
    
    public boolean isEnclosedBy(final IVisioDataProcessor candidateContainerShape)
    {
        if (candidateContainerShape == null)
        {
            return false;
        }
        
        java.awt.Rectangle innerObjBound = new java.awt.Rectangle();
        innerObjBound.x = xCoordinate;
        innerObjBound.y = yCoordinate;
        innerObjBound.width = width;
        innerObjBound.height = height;
        
        java.awt.Rectangle outerContainerBound = new java.awt.Rectangle();
        outerContainerBound.x = candidateContainerShape.getXCoordinate();
        outerContainerBound.y = candidateContainerShape.getYCoordinate();
        outerContainerBound.width = candidateContainerShape.getWidth();
        outerContainerBound.height = candidateContainerShape.getHeight();
        
        // True only if the whole of this shape lies inside the container, edges included. Example:
        // a container at (0,0) sized 100x100 encloses (90,90) sized 10x10, but not (90,90) sized
        // 11x10. A negative width or height on either rectangle gives false.
        return outerContainerBound.contains(innerObjBound);
    } // isEnclosedBy

    /**
     * A convenience method that allows the caller to simply pass in the DataProcessingContext and get back
     * the EA Target shape type that the mapping rules direct to be used for the current CSObject.
     * If getInstanceTargetType() supplies a more specific instance mapped to target, that one is used.
     * @param ctx
     *    The DataProcessingContext that we are currently operating within.
     */
    @Override
    public String getMappedTarget(DataProcessingContext ctx)
    {
        String targetType = "";
        
        if (getCSObject() != null)
        {
            // An instance target type, when set, overrides the class-level mapping rules entirely.
            if (getInstanceTargetType()!= null)
            {
                // A more specific instance mapped to target shape type is in effect.
                targetType = getInstanceTargetType();
            }
            else
            {
                HashMap<String,MappingDesc> mappingRules = null; 
                
                // Mapping rules from the context are preferred. The combined global rules are used
                // when there is no context, or when it has no rules.
                if (ctx != null && ctx.getCombinedClassLevelMappingRules() != null)
                {
                    mappingRules = ctx.getCombinedClassLevelMappingRules();
                }
                else
                {
                    mappingRules = VisioImportMappingRef.getCombinedMappingRules();
                }

                String sourceShapeType = getCSObject().getProperty("ShapeType");
                MappingDesc rule = mappingRules.get(sourceShapeType);
                if (rule != null)
                {
                    targetType = rule.getTargetEASTypes();
                }
            }
        }
        
        return targetType;
    }

    @Override
    public boolean isMappedToTarget(DataProcessingContext ctx, String targetType)
    {
        if(getCSObject() != null)
        {
            if (getInstanceTargetType()!= null)
            {
                // A more specific instance mapped to target shape type is in effect.
                if (getInstanceTargetType().equals(targetType))
                {
                    return true;
                }
            }
            else
            {
                HashMap<String, MappingDesc> mappingRules = null; 
                
                if (ctx != null && ctx.getCombinedClassLevelMappingRules() != null)
                {
                   mappingRules = ctx.getCombinedClassLevelMappingRules();
                }
                else
                {
                    mappingRules = VisioImportMappingRef.getCombinedMappingRules();
                }
                
                String sourceShapeType = getCSObject().getProperty("ShapeType");
                MappingDesc rule = mappingRules.get(sourceShapeType);
                String mappedTarget = "";
                if (rule != null)
                {
                    // we only want to process single target mapped types, otherwise we have a validation error.
                    if (rule.getTargetEASTypesCount() == 1)
                    {
                        mappedTarget = rule.getSingleTargetEASType();   
                    }
                }
                
                if (mappedTarget.equals(targetType))
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    @Override
    public boolean isConnector()
    {
        if (getCSObject() == null)
        {
            return false;
        }
        
        // Unlike the mapping checks above, the rule is looked up by CSObjectType, not by
        // ShapeType, and only the global combined rules are used.
        String sourceVisioShapeType = getCSObject().getProperty(PROPERTY_CSOBJ_TYPE);
        HashMap<String, MappingDesc> rules = VisioImportMappingRef.getCombinedMappingRules();
        MappingDesc rule = rules.get(sourceVisioShapeType);
        
        if (rule != null)
        {
            String target = rule.getSingleTargetEASType();
            if (target.equals("Association") ||
                target.equals("Message Flow") ||
                target.equals("Sequence Flow") ||
                target.equals("Line") ||
                target.equals("Interaction") ||
                target.equals("Relationship"))
            {
                return true;
            }
        }
        
        return false;
    }
    
    public String getInferredVisioShapeType()
    {
        return inferredVisioShapeType;
    }
    
    public void setInferredVisioShapeType(String inferredVisioShapeType)
    {
        this.inferredVisioShapeType = inferredVisioShapeType;
    }

    /* Accessors */
    @Override
    public int getHeight()
    {
        return height;
    }
    
    @Override
    public void setHeight(int height)
    {
        this.height = height;
    }
    
    @Override
    public int getWidth()
    {
        return width;
    }
    
    @Override
    public void setWidth(int width)
    {
        this.width = width;
    }

    @Override
    public int getXCoordinate()
    {
        return xCoordinate;
    }
    
    @Override
    public void setXCoordinate(int coordinate)
    {
        xCoordinate = coordinate;
    }

    @Override
    public int getYCoordinate()
    {
        return yCoordinate;
    }
    
    @Override
    public void setYCoordinate(int coordinate)
    {
        yCoordinate = coordinate;
    }

    protected void analyzeProperty(String propertyName, String propertyValue)
    {
        try
        {
            if (propertyName.equals("width"))
            {
                // A value that does not parse as an int, including null or a decimal such as
                // "12.5", is ignored. The previous value stays, for example the default 10x10 at
                // (0,0).
                int val = Integer.parseInt(propertyValue);
                setWidth(val);
            }
            else if (propertyName.equals("height"))
            {
                int val = Integer.parseInt(propertyValue);
                setHeight(val);
            }
            else if(propertyName.equals("xCoordinate"))
            {
                int val = Integer.parseInt(propertyValue);
                setXCoordinate(val);
            }
            else if(propertyName.equals("yCoordinate"))
            {
                int val = Integer.parseInt(propertyValue);
                setYCoordinate(val);
            }
        }
        catch ( NumberFormatException e )
        {}
    }
    
    /**
     * Returns the first "Graphical" child, or null when there is no CSObject or no graphical
     * child.
     */
    protected ICSObject getGraphicData()
    {
        ICSObject graphicalObj = null;
        
        if (getCSObject() != null)
        {
            Iterator iter = getCSObject().getChildIterator(EXPORT_LIST_TYPE_GRAPHICAL);
            if (iter != null && iter.hasNext() == true)
            {
                graphicalObj = (ICSObject)iter.next();
            }
        }
        
        return graphicalObj;
    }
    
    /**
     * Connection is exportable only if the mapping rule yield valid EA relationship. A mapping may be invalid
     * if the rule is drived from user specified mapping, or from CA/CX specified class level mapping.
     * Only applicable for connections             
     * @param export - Whether a visio shape is exportable
     * @param connectionSource - Source shape of the connection. Should be null if the Visio shape is not a connection type.
     * @param connectionTarget - Target shape of the connection. Should be null if the Visio shape is not a connection type.
     * @return true if the connection may be exported
     */
    protected boolean isConnectionExportable(boolean export, ICSObject connectionSource,
                                               ICSObject connectionTarget)
    {
        if(getCSObject() == null)
        {
            return false;
        }
        
        boolean exportable = true;
        
        if(export)
        {
            String visioConnectionType = getCSObject().getProperty("ShapeType");
            String visioConnectinoSourceType = "";
            String visioConnectionTargetType = "";
            // The endpoint types are looked up only when both endpoints are present. Otherwise
            // both stay empty and are mapped from the empty type.
            if(connectionSource != null && connectionTarget != null)
            {
                visioConnectinoSourceType = connectionSource.getProperty("ShapeType");
                visioConnectionTargetType = connectionTarget.getProperty("ShapeType");
            }
            
            // The connection and each endpoint are mapped through the same rules before
            // validation, so the checks below compare EA types, not Visio types.
            String eaConnectionType = mapVisioTypeToEASType(visioConnectionType, getCSObject());
            String eaConnectionSourceType = mapVisioTypeToEASType(visioConnectinoSourceType, connectionSource);
            String eaConnectionTargetType = mapVisioTypeToEASType(visioConnectionTargetType, connectionTarget);

            if (!isValidEASConnection(eaConnectionType, eaConnectionSourceType, eaConnectionTargetType))
            {
                // When export is false the connection is reported exportable without any check,
                // and no failure message is added.
                exportable = false;

                final ProgressMonitorManager progress = InfrastructurePlugin.getProgressMonitorManager();
                if (progress != null)
                {
                    // Add a progress message that mapping fails                                                            
                    String name = getCSObject().getProperty("Name");
                    String errMsg = "Mapping " + visioConnectionType + " \"" + name +
                                    "\" to " + eaConnectionType + " Failed";
                    progress.addSubData(errMsg, 2);
                    progress.popLast();
                }
            }
        }
        return exportable;
    }                                               
    
    /**
     * returns the EA shape type to which the passed in 'visioType' object type maps
     * @param visioType The String with the Visio shape type
     * @return the mapped EA shape type for the passed in Visio shape type
     */
    protected String mapVisioTypeToEASType(String visioType, ICSObject csObject)
    {
        String retEASType = "None";
        HashMap<String, MappingDesc> userRules = VisioImportMappingRef.getUserMappingRules();
        // User rules take precedence over the default rules. A type with no rule in either set
        // maps to "None".
        MappingDesc userRule = userRules.get(visioType);
        
        if (userRule != null)
        {
            retEASType = userRule.getSingleTargetEASType();
        }
        else 
        {
            // see if it's defined in the default mapping...
            HashMap<String, MappingDesc> defaultRules = VisioImportMappingRef.getDefaultMappingRules();
            MappingDesc rule = defaultRules.get(visioType);
            if (rule == null)
            {
                return retEASType;
            }
            // A default rule with several targets cannot choose one by itself, so the choice comes
            // from the object's easConnectorType property. With no object, the result is "None".
            if (rule.getTargetEASTypesCount() > 1)
            {
                String easConnectorType = "None";
                if (csObject != null)
                {
                    easConnectorType = csObject.getProperty("easConnectorType");
                }
                retEASType = easConnectorType;
            }
            else
            {
                retEASType = rule.getSingleTargetEASType();
            }
        }
        return retEASType;
    }
    
    /**
     * Check validity of a EA connection described by the given 3 attributes. 
     * @param eaConnectionType The String with the EA connection type
     * @param eaConnectionSourceType The String with the EA connection source type
     * @param eaConnectionTargetType The String with the EA connection target type
     * @return true if a connection with the given 3 attributes is valid, false otherwise.
     */
    protected boolean isValidEASConnection(String eaConnectionType, String eaConnectionSourceType,
                                            String eaConnectionTargetType) 
    { 
        if (StringUtilities.isNullOrEmpty(eaConnectionType) == true ||
            StringUtilities.isNullOrEmpty(eaConnectionSourceType) == true || 
            StringUtilities.isNullOrEmpty(eaConnectionTargetType) == true) 
        {
            return false;
        }
        // relationship must connects the same object types
        if (eaConnectionType.equals("Relationship") && 
            !eaConnectionSourceType.equals(eaConnectionTargetType))
        {
            return false;
        }
        
        if (isValidEASConnectionSource(eaConnectionType, eaConnectionSourceType) == false)
        {
            return false;
        }
        if (isValidEASConnectionTarget(eaConnectionType, eaConnectionTargetType) == false)
        {
            return false;                
        }
        return true;
    }  

    /**
     * To simplify interaction rules, we allow many connections in connection type category. The error
     * messages are added in another place.
     */                                         
    protected boolean isValidEASConnectionSource(String connectionType, String sourceType)   
    {
        return isValidEASConnectionSourceOrTarget(connectionType, sourceType);
    }

    /**
     * To simplify interaction rules, we allow many connections in connection type category. The error
     * messages are added in another place.
     */                                         
    protected boolean isValidEASConnectionTarget(String connectionType, String targetType)
    {
        return isValidEASConnectionSourceOrTarget(connectionType, targetType);
    }

    /**
     * To simplify interaction rules, we allow many connections in connection type category. The error
     * messages are added in another place.
     */                                         
    protected boolean isValidEASConnectionSourceOrTarget(String connectionType, String sourceOrTargetType)
    {
        if (StringUtilities.isNullOrEmpty(connectionType) == true ||
            StringUtilities.isNullOrEmpty(sourceOrTargetType) == true)
        {
            return false;
        }
        
        // Only Interaction and Relationship connectors reject EA reference object types as
        // endpoints. Every other non-empty connection type accepts any endpoint.
        if(connectionType.equals("Interaction") || connectionType.equals("Relationship"))
         {
             if(VisioImport.isEASReferenceObjectTypes(sourceOrTargetType))
             {
                 return false;
             }            
         }
        
        return true;
    } 

    public String getShapeType()
    {
        String visioType = "";
        if (getCSObject() != null)
        {
            visioType = getCSObject().getProperty("ShapeType");
        }
        return visioType;
    }

    public String getInstanceTargetType()
    {
        return instanceTargetEAType; 
    }

    public void setInstanceTargetType(String type)
    {
        instanceTargetEAType = type;
    }

    /**
     * Returns true only if this object is feasible to be exported. It is not exportable when it has
     * no CSObject, or when its instance target type, or its mapped target if there is no instance
     * target type, is None.
     * 
     * @param ctx The context of the port.
     * @return true if it's exportable; false if no-export is needed
     */
    protected boolean getExportCSObject(DataProcessingContext ctx)
    {
        if (getCSObject() == null)
        {
            return false;
        }
        
        // An instance target of "None" suppresses export. When no instance target is set, the
        // mapped target decides instead.
        if (getInstanceTargetType() != null)
        {
            if (getInstanceTargetType().equals("None"))
            {
                return false;
            }
        }
        
        if (getInstanceTargetType() == null && isMappedToTarget(ctx, "None"))
        {
            return false;
        }

        return true;
    }

}
