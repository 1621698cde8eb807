package com.lanronia.visioimport.dataprocessor;

import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VShape;

import java.util.Vector;

/**
 * Handles a Visio functional band shape. For a BP target, a band mapped to Lane is exported into
 * the Pool that contains it.
 */
public class FunctionalBandProcessor extends FlowchartShapeProcessor {

	///////////////////////// Properties list /////////////////////////
	public static Vector<IVProperty> customPrimaryPropertyList = null;
	public static Vector<IVProperty> customSecondaryPropertyList = null;
	
	/**
	 * Same layout as the holder lists, but without MasterFillColor. These lists are built once and
	 * shared by all instances.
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
			customSecondaryPropertyList.add(new VShape.CharFont());	
			customSecondaryPropertyList.add(new VShape.CharSize());	
			customSecondaryPropertyList.add(new VShape.CharStyle());	
			customSecondaryPropertyList.add(new VShape.CharStrikethru());	
			customSecondaryPropertyList.add(new VShape.CharColor());	
		}
	}

	public FunctionalBandProcessor(VObject vObject) {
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

	private void exportCSObjectForBP(ICSObject parent, DataProcessingContext context) {
		if (!getExportCSObject(context)) {
			return;
		}

		// If the shape is not a Lane, just create it, to inherit
		// the default object handling behavior.
		if (!isMappedToTarget(context, "Lane")) {
			super.exportCSObject(parent, context);
			return;
		}

		// Pools are responsible for changing the dimensions of their Lanes,
		// so Lanes just need to create themselves and add themselves directly to the Pool.
		
		// find parent: pool
		IVisioDataProcessor ownerPool = findOwnerPool(this, context);
		if (ownerPool != null) {
			try {
				// Update the graphics\node to reflect its position relative to the pool
				int poolX = ownerPool.getXCoordinate();
				int poolY = ownerPool.getYCoordinate();
				int laneX = this.getXCoordinate();
				int laneY = this.getYCoordinate();
				// Example: lane x=250 and Pool x=200 give 50. FunctionalBandHolderProcessor later
				// rewrites the first lane and may re-base the others.
				int newLaneX = laneX - poolX;
				int newLaneY = laneY - poolY;
				String sNewLaneX = Integer.toString(newLaneX);
				String sNewLaneY = Integer.toString(newLaneY);

				ICSObject graphicElement = null;
				graphicElement = getCSObject().getChildAt("Graphical",0);//$NON-NLS-1$
				if (graphicElement != null) {
					graphicElement.setProperty("xCoordinate", sNewLaneX);//$NON-NLS-1$
					graphicElement.setProperty("yCoordinate", sNewLaneY);//$NON-NLS-1$
				}
			}
			catch (NumberFormatException e) {
			}

			// When THIS object is created, it is added to the owner Pool
			getCSObject().setProperty("CSObjectType","EA/S Reserved Lane");//$NON-NLS-1$
			
			// The nature property should be BP and not CD
			getCSObject().setProperty("nature","BP");			 //$NON-NLS-1$

			// We set ownerPool.getCSObject() to be the parent of this
			// instead of "parent" because parent is the container in visio dataprocessor
			super.exportCSObject(ownerPool.getCSObject(), context);					
		}
	}

	private void exportCSObjectForCDM(ICSObject parent, DataProcessingContext context) {
		if (getCSObject() == null) {
			return;
		}

		super.exportCSObject(parent, context);
	}
	
	/**
	 * Exports the lane for a BP target model (nested in its owner Pool)
	 * or for any other target model (default handling).
	 */
	@Override
	public void exportCSObject(ICSObject parent, DataProcessingContext context) {
    	// Any nature other than BP takes the default path.
    	if (Nature.BP.equals(VisioImport.getTargetModelNature()))
			this.exportCSObjectForBP(parent, context);
		else
			this.exportCSObjectForCDM(parent, context);
	}

	public IVisioDataProcessor findOwnerPool(DataProcessor lane, DataProcessingContext context) {
		if (lane == null) return null;
		if (context == null) return null;
		int laneLeft = 0;
		int laneTop = 0;
		int laneRight = 0;
		int laneBottom = 0;

		// The search covers the current page's whole shape tree, with inclusive bounds.
		DataProcessor page = context.getCurrentPage();
				
		// Lane's coordinates
		laneLeft = lane.getXCoordinate();
		laneTop = lane.getYCoordinate();
		laneRight = laneLeft + lane.getWidth(); 
		laneBottom = laneTop + lane.getHeight();

		return findOwnerPool(page, laneLeft, laneTop, laneRight, laneBottom);
	}
	
	/**
	 * Searches depth-first and checks a shape before its children, so an enclosing Pool is found
	 * before any Pool nested in it. The first match ends the search.
	 */
	public IVisioDataProcessor findOwnerPool(IVisioDataProcessor potentialParent,
			int laneLeft, int laneTop, int laneRight, int laneBottom) {
		IVisioDataProcessor parent = null;
		
		// Does calling shape contain the lane? Recursion stops here
		if (potentialParent != null) {
			if (potentialParent.getCSObject() != null) {
				String shapeType = potentialParent.getCSObject().getProperty("ShapeType");//$NON-NLS-1$
				if (shapeType != null) {
					// Is the calling shape a horizontal or vertical holder shape?
					if (shapeType.equals("Horizontal holder") ||//$NON-NLS-1$
							shapeType.equals("Vertical holder")) {//$NON-NLS-1$
						// Be sure it's mapped to a Pool
						if (potentialParent.isMappedToTarget(null, "Pool")) {//$NON-NLS-1$
							// does the potential parent contain the lane?
							int poolLeft = 0;
							int poolTop = 0;
							int poolRight = 0;
							int poolBottom = 0;
							
							// Pool's coordinates
							poolLeft = potentialParent.getXCoordinate();
							poolTop = potentialParent.getYCoordinate();
							poolRight = poolLeft + potentialParent.getWidth(); 
							poolBottom = poolTop + potentialParent.getHeight();
							if ((laneLeft >= poolLeft && laneRight <= poolRight &&
									laneTop >= poolTop && laneBottom <= poolBottom)) {
								parent = potentialParent;
							}
						}
					}
				}
			}

			if (parent != null) return parent;
			
			Vector<IVisioDataProcessor> children = potentialParent.getChildren();
	
			if (children == null) return parent;
			
			// Get the children of the calling shape
			IVisioDataProcessor child = null;
			for (int i = 0; i < children.size(); i ++) {
				child = children.get(i);
				if (child != null) {
					// recursive call
					IVisioDataProcessor temp = findOwnerPool(child, laneLeft, laneTop,
							laneRight, laneBottom);
					if (temp != null) {
						parent = temp;
						break;
					}
				}
			}
		}
		
		return parent;
	}
}
