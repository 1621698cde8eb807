package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.core.VisioImportMappingRef;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VShape;
import com.lanronia.visioimport.wizard.MappingDesc;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Handles a Visio holder shape. When it is mapped to a Pool, it exports the Pool with a nested BP
 * process, then re-lays out the Pool's Lanes and the shapes inside them.
 */
public class FunctionalBandHolderProcessor extends FlowchartShapeProcessor {

	/**
	 * For sorting Lanes Horizontally
	 */
	private class HorizontalLaneComparator implements Comparator
	{
		/**
		 * Sorts top to bottom. Values are compared rather than subtracted, so extreme coordinates
		 * cannot overflow. Arrays.sort on objects is stable, so lanes with equal Y keep their
		 * child-list order.
		 */
		public int compare(Object o1, Object o2) {
			IVisioDataProcessor obj1 = (IVisioDataProcessor)o1;
			IVisioDataProcessor obj2 = (IVisioDataProcessor)o2;

			int y1 = obj1.getYCoordinate();
			int y2 = obj2.getYCoordinate();
			if (y1 < y2) return -1;
			if (y1 > y2) return 1;
			return 0;
		}
	}

	/**
	 * For sorting Lanes Vertically
	 */
	private class VerticalLaneComparator implements Comparator
	{
		/**
		 * Sorts left to right, with the same stability as the horizontal comparator.
		 */
		public int compare(Object o1, Object o2) {
			IVisioDataProcessor obj1 = (IVisioDataProcessor)o1;
			IVisioDataProcessor obj2 = (IVisioDataProcessor)o2;

			int x1 = obj1.getXCoordinate();
			int x2 = obj2.getXCoordinate();
			if (x1 < x2) return -1;
			if (x1 > x2) return 1;
			return 0;
		}
	}

	///////////////////////// Properties list /////////////////////////
	public static Vector<IVProperty> customPrimaryPropertyList = null;
	public static Vector<IVProperty> customSecondaryPropertyList = null;
	
	/**
	 * Builds the lists on first construction only. Every instance then returns these same Vector
	 * objects, so changing one changes what all holder processors report.
	 */
	public static void initStaticPropertyLists() {
		if (customPrimaryPropertyList == null) {
			customPrimaryPropertyList = new Vector<IVProperty>();
			customPrimaryPropertyList.add(new VObject.GenericProperty("Type", "NodeShape"));
			customPrimaryPropertyList.add(new VObject.GenericProperty("retainSize", "true", true));
			customPrimaryPropertyList.add(new VShape.CSObjectType());
			customPrimaryPropertyList.add(new VShape.ShapeType());
			customPrimaryPropertyList.add(new VShape.Name());
		}
		if (customSecondaryPropertyList == null) {
			customSecondaryPropertyList = new Vector<IVProperty>();
			customSecondaryPropertyList.add(new VShape.GUID());
			customSecondaryPropertyList.add(new VObject.GenericProperty("visioPage", "", true));
			customSecondaryPropertyList.add(new VShape.XCoordinate());
			customSecondaryPropertyList.add(new VShape.HolderOrFunctionalBandYCoordinate());
			customSecondaryPropertyList.add(new VShape.Width());
			customSecondaryPropertyList.add(new VShape.Height());
			customSecondaryPropertyList.add(new VShape.MasterWidth());
			customSecondaryPropertyList.add(new VShape.MasterHeight());
			customSecondaryPropertyList.add(new VShape.FillColor());
			customSecondaryPropertyList.add(new VShape.LineColor());
			customSecondaryPropertyList.add(new VShape.FillForegnd());
			customSecondaryPropertyList.add(new VShape.MasterFillColor());
			customSecondaryPropertyList.add(new VShape.CharFont());	
			customSecondaryPropertyList.add(new VShape.CharSize());	
			customSecondaryPropertyList.add(new VShape.CharStyle());	
			customSecondaryPropertyList.add(new VShape.CharStrikethru());	
			customSecondaryPropertyList.add(new VShape.CharColor());	
		}
	}
	
	/**
	 * Subtracted from nested shape offsets in postExportCSObject, along the axis that carries the
	 * lane header.
	 */
	private static int EAS_POOL_LANE_HEADERS_HEIGHT = 40;
	private static int EAS_POOL_LANE_HEADERS_WIDTH = 40;

	public FunctionalBandHolderProcessor(VObject vObject) {
		super(vObject);
		initStaticPropertyLists();
	}

	@Override
	public Vector<IVProperty> getPrimaryPropertyList() {
		return customPrimaryPropertyList;
	}

	@Override
	public Vector<IVProperty> getSecondaryPropertyList() {
		return customSecondaryPropertyList;
	}

	@Override
	public void exportCSObject(ICSObject parent, DataProcessingContext context) {
		if (!getExportCSObject(context)) {
			return;
		}
		// A holder not mapped to Pool is exported by the default handling, under the given parent.
		if (!isMappedToTarget(context, "Pool")) {
			super.exportCSObject(parent, context);
			return;
		}
		
		// Infer the shape orientation from the ShapeType property and store it
		// as the isDefaultHorizontalOrientation property (as a string value).
		String shapeType = getCSObject().getProperty("ShapeType");
		// If ShapeType is absent, the orientation property is left unset. Any value other than
		// "Horizontal holder" counts as vertical.
		if (!StringUtilities.isNullOrEmpty(shapeType)) {
		    boolean isHorizontal = shapeType.equals("Horizontal holder");
		    if (isHorizontal)
		        getCSObject().setProperty("isDefaultHorizontalOrientation", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		    else
		        getCSObject().setProperty("isDefaultHorizontalOrientation", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		if (context == null || context.getRootModel() == null) {
			return;
		}
		// A Pool always hangs off the root model, whatever parent was passed in.
		parent = context.getRootModel();
		super.exportCSObject(parent, context);

		// The nested BP process takes the Pool's name, which is null if Name is unset.
		String poolName = getCSObject().getProperty("Name"); //$NON-NLS-1$
		// create the BP process nested in the new pool
		ICSObject bpprocess = new CSObject();
		bpprocess.setProperty("CSObjectType" , "EA/S Reserved Process"); //$NON-NLS-1$ //$NON-NLS-2$
		bpprocess.setProperty("Name" , poolName); //$NON-NLS-1$
		bpprocess.setProperty("nature" , "BP"); //$NON-NLS-1$ //$NON-NLS-2$
		getCSObject().addChild("UML:Element.ownedElement", bpprocess); //$NON-NLS-1$
		bpprocess.setParent(getCSObject());

		// Pool shape default fill should be a Null color in EA.
		if (isMappedToTarget(context, "Pool"))
		{
			ICSObject graphicalObj = getGraphicData();
			if (graphicalObj != null)
			{
				// we remove FillForegnd since FillColor is always used
				graphicalObj.removeProperty("FillForegnd"); //$NON-NLS-1$
				// if we're using the same color as the master shape color, null the color
				String instanceFillColor = graphicalObj.getProperty("FillColor"); //$NON-NLS-1$
				String masterFillColor = graphicalObj.getProperty("masterFillColor"); //$NON-NLS-1$
				// FillColor is dropped only when both colors are present and equal, so the Pool
				// takes the target's default (null) fill.
				if (!StringUtilities.isNullOrEmpty(instanceFillColor) && !StringUtilities.isNullOrEmpty(masterFillColor) && instanceFillColor.equals(masterFillColor)) {
					graphicalObj.removeProperty("FillColor"); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Post processes the CS Objects in the buffer.  Updates the coordinates of
	 * the Pool's Lanes so that they are relative to the top left of the Pool,
	 * and have the same width\height of the Pool.  Children of the Pool are also
	 * processed in case they are nested in one of the now->expanded Lanes.
	 * 
	 * @param context context object
	 */
	@Override
	public void postExportCSObject(DataProcessingContext context) {
		// Nothing is re-laid out for a CDM target or for holders that are not Pools.
		if (Nature.CDM.equals(VisioImport.getTargetModelNature())
			|| !isMappedToTarget(context, "Pool")) {
			return;
		}

		if (getCSObject() == null) {
			return;
		}
		
		String shapeType = getCSObject().getProperty("ShapeType"); //$NON-NLS-1$
		boolean isHorizontal = "Horizontal holder".equals(shapeType); //$NON-NLS-1$
		IVisioDataProcessor[] lanesArray = null;
    	HashMap<String, MappingDesc> rules = VisioImportMappingRef.getCombinedMappingRules();

		try {
			List<IVisioDataProcessor> lanes = new ArrayList<IVisioDataProcessor>();
			// Only children typed "EA/S Reserved Lane" that have a data processor are treated as
			// lanes. FunctionalBandProcessor sets that type when it exports a lane into its Pool.
			Iterator childIter = getCSObject().getChildIterator(getExportChildListName());
			if (childIter != null)
			{
				while (childIter.hasNext())
				{
					ICSObject child = (ICSObject)childIter.next();
					String sType = child.getProperty("CSObjectType");	//$NON-NLS-1$
					if (sType.equals("EA/S Reserved Lane"))	//$NON-NLS-1$
					{
						IVisioDataProcessor childDP = VisioImport.getVisioDataProcessor(child);
						if (childDP != null)
						{
							lanes.add(childDP);
						}
					}
				}
			}

			// first remove the children from Pool
			for (int i = 0; i < lanes.size(); i++) {
				getCSObject().removeChild(getExportChildListName(), lanes.get(i).getCSObject());
			}

			// Determine lane orientation and sort Lanes based
			// on that orientation.
			Comparator c = null;
			if (isHorizontal)
				c = new HorizontalLaneComparator();
			else
				c = new VerticalLaneComparator();

			lanesArray = lanes.toArray(new IVisioDataProcessor[lanes.size()]);
			Arrays.sort(lanesArray, c);

			// calculates all coordinate\bounding box values
			Rectangle rectPoolHeader = expandLanes(lanesArray, isHorizontal);
			boolean shapeInPoolHeader = areThereShapesInPoolHeader(context, rectPoolHeader, rules);
			// Now, recalculate the coordinates all children in the Pool
			int visioPoolBandSize = 0;
			for (int i = 0; i < lanesArray.length; i++) {
				ICSObject laneGE = null;
				laneGE = lanesArray[i].getCSObject().getChildAt("Graphical",0); //$NON-NLS-1$
				if (laneGE != null) {
					// adjust the lane x and y (top-left) coordinates
					if (i == 0)	{
						if (isHorizontal) {
							try {
								// The first lane starts at y = 1.
								// If shapes intersect the Pool title bar, the first lane is grown upwards
								// to cover the title bar; otherwise the Pool is shrunk by the title bar height.
								int originalLaneHeight = lanesArray[i].getHeight();
								// Example: Pool y=100, first lane y=130, so delta=29 and the
								// lane's graphic y becomes 1. With shapes in the header, the
								// graphic height is h+29, while the in-memory lane moves to y=100
								// with height h+30. Without such shapes, the Pool moves to y=129
								// and its height shrinks by 29.
								int delta = lanesArray[i].getYCoordinate() - getYCoordinate() - 1;
								int increasedLaneHeight = originalLaneHeight + delta;
								// Set only for the first lane. Later lanes rely on the Pool having
								// already been shifted.
								visioPoolBandSize = delta;	// we need this later
								laneGE.setProperty("yCoordinate", Integer.toString(1));//$NON-NLS-1$
								if (shapeInPoolHeader) {
									laneGE.setProperty("height", Integer.toString(increasedLaneHeight));//$NON-NLS-1$
									lanesArray[i].setYCoordinate(lanesArray[i].getYCoordinate() - delta - 1);
									lanesArray[i].setHeight(increasedLaneHeight + 1);
								} else {
									// Later lanes are measured against this shifted Pool top. The
									// shift must stay inside the first-lane branch, which sorting
									// guarantees runs first.
									setYCoordinate(getYCoordinate() + visioPoolBandSize);
									setHeight(getHeight() - visioPoolBandSize);
									getGraphicData().setProperty("yCoordinate", Integer.toString(getYCoordinate()));//$NON-NLS-1$
									getGraphicData().setProperty("height", Integer.toString(getHeight()));//$NON-NLS-1$
								}
							}
							catch (NumberFormatException e)	{}
						} else {
							try {
								// The first lane starts at x = 1.
								// If shapes intersect the Pool title bar, the first lane is grown to the left
								// to cover the title bar; otherwise the Pool is shrunk by the title bar width.
								int originalLaneWidth = lanesArray[i].getWidth();
								int delta = lanesArray[i].getXCoordinate() - getXCoordinate() - 1;
								int increasedLaneWidth = originalLaneWidth + delta;
								visioPoolBandSize = delta;	// we need this later
								laneGE.setProperty("xCoordinate", Integer.toString(1));//$NON-NLS-1$
								if (shapeInPoolHeader) {
									laneGE.setProperty("width", Integer.toString(increasedLaneWidth));//$NON-NLS-1$
									lanesArray[i].setXCoordinate(lanesArray[i].getXCoordinate() - delta - 1);
									lanesArray[i].setWidth(increasedLaneWidth + 1);
								} else {
									setXCoordinate(getXCoordinate() + visioPoolBandSize);
									setWidth(getWidth() - visioPoolBandSize);
									getGraphicData().setProperty("xCoordinate", Integer.toString(getXCoordinate()));//$NON-NLS-1$
									getGraphicData().setProperty("width", Integer.toString(getWidth()));//$NON-NLS-1$
								}
							}
							catch (NumberFormatException e)	{}
						}
					}
					else {
						if (isHorizontal) {
					        // When shapes sit in the header, later lanes keep the Pool-relative y
					        // written by FunctionalBandProcessor against the unshifted Pool.
					        if (!shapeInPoolHeader) {
    							// Recalculate Y-position relative to top left of pool.
    							int laneY = lanesArray[i].getYCoordinate();
    							// Example: lane y=200 and shifted Pool y=129 give a graphic y of
    							// 71.
    							int poolY = getYCoordinate();
    							int newLaneY = laneY - poolY;
    							laneGE.setProperty("yCoordinate", Integer.toString(newLaneY));	//$NON-NLS-1$
					        }
						} else {
						    if (!shapeInPoolHeader) {
    							// Recalculate X-position relative to top left of pool.
    							int laneX = lanesArray[i].getXCoordinate();
    							int poolX = getXCoordinate();
    							int newLaneX = laneX - poolX;
    							laneGE.setProperty("xCoordinate", Integer.toString(newLaneX));	//$NON-NLS-1$
						    }
						}
					}

					// Add Lanes back to the Pool, in order
					getCSObject().addChild(this.getExportChildListName(),lanesArray[i].getCSObject());
					lanesArray[i].getCSObject().setParent(getCSObject());
				}
			}
		}
		catch (NumberFormatException e) 
		{
		}

		// Now in the context of the Pool shape, handle any child
		// objects of it.  This is necessary in the case where children shapes
		// are nested inside a Lane shape.  The children will not have
		// the correct corodinates since their parent Lane has been reassigned
		// its size.
		PageProcessor pp = context.getCurrentPage();
		Vector<IVisioDataProcessor> dpList = pp.getChildren();
		for (int i = 0; i < dpList.size(); i++) {
			IVisioDataProcessor dp = dpList.get(i);
			if (dp != null && dp.getCSObject() != null)
			{
				String sourceType = dp.getCSObject().getProperty("CSObjectType");	//$NON-NLS-1$
				MappingDesc rule = rules.get(sourceType);
				// With no mapping rule, the target type stays empty and only the source type
				// decides nestability.
				String targetType = "";
				if (rule != null)
					targetType = rule.getSingleTargetEASType();
				
				if (VisioImport.isNestableVisioShapes(sourceType) ||
						VisioImport.isNestableEASShapes(targetType)) {
					IVisioDataProcessor parentLane = findParentLane(dp, lanesArray);
					if (parentLane != null) {
						// Recalculate its coordinates, relative to its parent lane
						ICSObject ge = dp.getCSObject().getChildAt("Graphical",0); //$NON-NLS-1$
						if (ge != null) {
							// These offsets use the in-memory lane coordinates, which expandLanes
							// and the first-lane step may have changed. Example (horizontal):
							// shape x=300 and lane x=100 give 200-40=160, and y is reduced by 1.
							int xOffset = dp.getXCoordinate() - parentLane.getXCoordinate();
							int yOffset = dp.getYCoordinate() - parentLane.getYCoordinate();
							// Cludge: account for default offsets for text labels in cd pools and lanes
							// that break the mapping for this case. 
							if (isHorizontal) {
								xOffset = xOffset - EAS_POOL_LANE_HEADERS_WIDTH;
								yOffset = yOffset - 1;
							}
							else {
								xOffset = xOffset - 1;
								yOffset = yOffset - EAS_POOL_LANE_HEADERS_HEIGHT;								
							}
							ge.setProperty("xCoordinate", Integer.toString(xOffset)); //$NON-NLS-1$
							ge.setProperty("yCoordinate", Integer.toString(yOffset));//$NON-NLS-1$
		
							// Next, move the object to its parent lane
							String childListName = this.getExportChildListName();
							// The shape must currently have a parent. It is moved out of it using
							// the Pool's child-list name.
							dp.getCSObject().getParent().removeChild(childListName, dp.getCSObject());
							parentLane.getCSObject().addChild(childListName, dp.getCSObject());
							dp.getCSObject().setParent(parentLane.getCSObject());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stretches each lane to the Pool's width (horizontal) or height (vertical)
	 * and returns a Rectangle for the Pool title bar.  The x and y properties
	 * of the Rectangle designate the top-left corner of the Pool shape; the
	 * height (horizontal) or width (vertical) is the size of the title bar.
	 * @param lanesArray the lanes
	 * @param isHorizontal whether the Pool is horizontal
	 * @return the rectangle
	 */
	Rectangle expandLanes(IVisioDataProcessor[] lanesArray, boolean isHorizontal)
	{
		// The rectangle starts as the whole Pool. With no lanes, or a null first lane, the whole
		// Pool counts as the header.
		Rectangle ret = new Rectangle();
		ret.x = getXCoordinate();
		ret.y = getYCoordinate();
		ret.width = getWidth();
		ret.height = getHeight();

		for (int i = 0; i < lanesArray.length; i++)
		{
			if (lanesArray[i] != null) {
				if (isHorizontal) {
					lanesArray[i].setWidth(getWidth());
					
					if (i == 0) {
						// Example: Pool y=100 and first lane y=130 give a header height of 30.
						// This depends on the array already being sorted.
						ret.height = lanesArray[i].getYCoordinate() - getYCoordinate();
					}
				} else {
					lanesArray[i].setHeight(getHeight());
				
					if (i == 0) {
						ret.width = lanesArray[i].getXCoordinate() - getXCoordinate();
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * Tests whether any nestable Visio shape on the current page intersects the
	 * rectangle that represents the Pool title bar.
	 * @param context the data processing context; used to get the current page processor
	 * @param poolHeader the Pool title bar area
	 * @param combinedMappingRules the combined mapping rules
	 * @return true if any shapes intersect the Pool title bar area
	 */
	boolean areThereShapesInPoolHeader(DataProcessingContext context, Rectangle poolHeader, HashMap<String, MappingDesc> combinedMappingRules) {
		boolean matchup = false;

		PageProcessor pp = context.getCurrentPage();
		Vector<IVisioDataProcessor> dpList = pp.getChildren();
    	HashMap<String, MappingDesc> rules = VisioImportMappingRef.getCombinedMappingRules();
		for (IVisioDataProcessor dp : dpList) {
			// The Pool itself is skipped, since it would always overlap its own header.
			if (dp == this || dp == null || dp.getCSObject() == null)
				continue;
			
			String sourceType = dp.getCSObject().getProperty("CSObjectType");	//$NON-NLS-1$
			MappingDesc rule = rules.get(sourceType);
			String targetType = "";
			if (rule != null)
				targetType = rule.getSingleTargetEASType();
			
			// A shape counts if it is nestable by source or target type and touches the header
			// area.
			if ((VisioImport.isNestableVisioShapes(sourceType) ||
				VisioImport.isNestableEASShapes(targetType)) &&
				isObjectPartiallyInRectangle(dp, poolHeader)) {
				return true;
			}
		}
		return matchup;
	}
	
	/**
	 * Finds the first lane that entirely contains the given data processor.
	 * 
	 * @param dp the data processor
	 * @param lanesArray the array of lanes
	 * @return the parent lane if found, otherwise null
	 */
	protected IVisioDataProcessor findParentLane(IVisioDataProcessor dp, IVisioDataProcessor[] lanesArray) {
		// Return the first parent lane found
		IVisioDataProcessor parentLane = null;
		// Lanes are tried in sorted order, so the first containing lane wins. Returns null if no
		// lane contains the shape.
		for (int i = 0; i < lanesArray.length; i++) {
			if (isObjectInLane(dp, lanesArray[i])) {
				parentLane = lanesArray[i];
				break;
			}
		}
		return parentLane;
	}
	
	/**
	 * Determines whether one object lies entirely within the bounds of another.
	 * @param obj the object
	 * @param lane the lane
	 * @return true if the object is contained within the bounds of the lane 
	 */
	protected boolean isObjectInLane(IVisioDataProcessor obj, IVisioDataProcessor lane) {
		if (obj == null || lane == null) return false;
		int objLeft = obj.getXCoordinate();
		int objTop = obj.getYCoordinate();
		int objRight = objLeft + obj.getWidth(); 
		int objBottom = objTop + obj.getHeight();
		
		int laneLeft = lane.getXCoordinate();
		int laneTop = lane.getYCoordinate();
		int laneRight = laneLeft + lane.getWidth(); 
		int laneBottom = laneTop + lane.getHeight();

		// Bounds are inclusive: a shape sharing an edge with the lane still counts as inside.
		if (objLeft >= laneLeft && objRight <= laneRight &&
			objTop >= laneTop && objBottom <= laneBottom)
		{
			return true;
		}

		return false;
	}

	/**
	 * checks if the object is either entirely or partially inside the pool header rectangle.
	 * @param obj the data processor
	 * @param poolHeader the pool header
	 * @return true if the object is either entirely or partially inside of the given pool header
	 */
	protected boolean isObjectPartiallyInRectangle(IVisioDataProcessor obj, Rectangle poolHeader) {
		if (obj == null || poolHeader == null) return false;
		// Object's coordinates
		int objLeft = obj.getXCoordinate();
		int objTop = obj.getYCoordinate();
		int objRight = objLeft + obj.getWidth(); 
		int objBottom = objTop + obj.getHeight();
		
		// Pool title bar coordinates
		int laneLeft = poolHeader.x;
		int laneTop = poolHeader.y;
		int laneRight = laneLeft + poolHeader.width; 
		int laneBottom = laneTop + poolHeader.height;
		
		boolean xPartiallyIn = false;
		boolean yPartiallyIn = false;
		
		// check if partially intersects in the x-axis
		if (objLeft <= laneRight && objRight >= laneLeft){
			xPartiallyIn = true;
		}
		
		// check if partially intersects in the y-axis
		if (objTop <= laneBottom && objBottom >= laneTop){
			yPartiallyIn = true;
		}

		// If any part of the rectangle is within the pool header, return true
		if (xPartiallyIn && yPartiallyIn) {
			return true;
		}
		
		return false;
	}
}
