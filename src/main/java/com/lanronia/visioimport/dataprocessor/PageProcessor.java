/*
 * Handles one Visio page. On import it records itself as the context's current page. On export it
 * settles the page name, adds a reserved process, a reserved lane and a graphic element as owned
 * elements, then exports its child shapes, vertices first and connectors second. For a BP target
 * the page object becomes a reserved pool exported through the base class, and the shapes go under
 * the new process; otherwise they go under the caller's parent. inferContainment re-parents shapes
 * by geometry, choosing BP or CDM rules from the import's global target nature.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VPage;

import java.util.HashSet;
import java.util.Vector;

public class PageProcessor extends DataProcessor
{
	/**
	 * Holds a page name supplied by the user; on export this property is removed and, if
	 * non-empty, replaces Name.
	 */
	public static final String PROPERTY_USER_DEFINED_NAME = "User-Defined Name";

	/**
	 * Static and shared by every page; filled once by initStaticPropertyLists.
	 */
	public static Vector<IVProperty> mPrimaryPropertyList = null;
	public static Vector<IVProperty> mSecondaryPropertyList = null;

	/**
	 * Target types that can contain other shapes (Pool and Embedded Sub-Process)
	 */
	public static HashSet<String> candidateBPContainers = null;
	/**
	 * Target types that can be placed inside a container
	 */
	public static HashSet<String> candidateBPContainees = null;

	/**
	 * Starts at 0 and only ever decreases, so it stays 0 unless a negative Y is passed in.
	 */
	protected int topmostYCoordinate = 0;

	/**
	 * Builds each list only while it is null, so every constructor call reuses the same instances;
	 * the secondary list stays empty.
	 */
	public static void initStaticPropertyLists()
	{
		if (mPrimaryPropertyList == null)
		{
			mPrimaryPropertyList = new Vector<IVProperty>();
			mPrimaryPropertyList.add(new VPage.Type());
			mPrimaryPropertyList.add(new VPage.Name());
		}

		if (mSecondaryPropertyList == null)
		{
			mSecondaryPropertyList = new Vector<IVProperty>();
		}
	}

	public PageProcessor(VObject vObject)
	{
		super(vObject);
		initStaticPropertyLists();
	}

	public String getType()
	{
		return "Page";
	}

	public String getName()
	{
		// Returns an empty string while no exported object exists; otherwise it returns the
		// object's Name property as stored.
		String result = ""; //$NON-NLS-1$
		ICSObject obj = getCSObject();
		if (obj != null)
			result = obj.getProperty("Name"); //$NON-NLS-1$
		return result;
	}

	public Vector<IVProperty> getPrimaryPropertyList()
	{
		return mPrimaryPropertyList;
	}

	public Vector<IVProperty> getSecondaryPropertyList()
	{
		return mSecondaryPropertyList;
	}

	@Override
	public boolean processSecondaryData(VObject vObj, DataProcessingContext context)
	{
		// Set before the base call so the context names this page while its secondary data is
		// processed.
		context.setCurrentPage(this);
		return super.processSecondaryData(vObj, context);
	}

	public String getExportChildListName()
	{
		return "UML:Element.ownedElement";
	}

	public void exportCSObject(ICSObject parent, DataProcessingContext context )
	{
		// A page whose object was never created exports nothing, not even its shapes.
		if (getCSObject() == null)
			return;

		context.setCurrentPage(this);

		String visioPageName = getCSObject().getProperty("Name");
		context.setVisioPageName(visioPageName);
		// The override key is removed so it is not exported as a property, and an empty override
		// keeps the Visio name; for example, Name "Page-1" with override "Orders" goes on as
		// "Orders" before file-name cleanup.
		String nameOverride = getCSObject().getProperty(PROPERTY_USER_DEFINED_NAME);
		if (nameOverride != null)
		{
                        getCSObject().removeProperty(PROPERTY_USER_DEFINED_NAME);
			if (!nameOverride.equals(""))
				getCSObject().setProperty("Name", nameOverride);
		}

		String diagName = getCSObject().getProperty("Name");
		// The cleaned-up name is the one used for the diagram, pool, process, lane and graphic
		// element below.
		diagName = StringUtilities.getValidFileName(diagName);
		getCSObject().setProperty("Name", diagName);

		String pageName = getCSObject().getProperty("Name");
		String diagElementName = pageName;

		context.setEADiagramName(diagElementName);

		// Only a BP target turns the page object into a reserved pool with a hidden boundary and
		// calls the base export; for other targets the base export is not called here.
		if(context.getTargetModelNature().equals(Nature.BP))
		{
			//If target is BP, create a pool under root.
			getCSObject().setProperty("CSObjectType", "EA/S Reserved Pool");
			getCSObject().setProperty("Name", diagElementName);
			getCSObject().setProperty("boundaryVisible","false");
			super.exportCSObject(parent, context);
		}

		// The process, lane and graphic element are added as owned elements of the page object for
		// every target nature, each with its parent set back to the page object.
		ICSObject bpProcess = new CSObject();
		bpProcess.setProperty("CSObjectType", "EA/S Reserved Process");
		bpProcess.setProperty("Name", diagElementName);
		bpProcess.setProperty("nature", "BP");
		getCSObject().addChild("UML:Element.ownedElement", bpProcess);
		bpProcess.setParent(getCSObject());

		ICSObject lane = new CSObject();
		lane.setProperty("CSObjectType", "EA/S Reserved Lane");
		lane.setProperty("Name", diagElementName);
		lane.setProperty("nature", "BP");
		getCSObject().addChild("UML:Element.ownedElement", lane);
		lane.setParent(getCSObject());

		ICSObject tempGraphicElement = new CSObject();
		tempGraphicElement.setProperty("CSObjectType", "GraphicElement");
		tempGraphicElement.setProperty("visioPage",diagElementName);
		getCSObject().addChild("UML:Element.ownedElement", tempGraphicElement);
		tempGraphicElement.setParent(getCSObject());

		parent.getChildListCount();

		// Shapes go under the caller's parent unless the target is BP, in which case the new
		// process holds them.
		ICSObject parentShape = parent;

		if(context.getTargetModelNature().equals(Nature.BP))
			parentShape = bpProcess;

		// Two passes over the same list export every non-connector shape before any connector,
		// each group in list order; null entries are skipped.
		Vector<IVisioDataProcessor> shapes = getChildren();
		if (shapes != null)
		{
			// Export Vertexes first
			for (int i=0; i<shapes.size(); i++)
			{
				IVisioDataProcessor shape = shapes.get(i);
				if ((shape != null) && !shape.isConnector())
					shape.exportCSObject(parentShape, context);
			}

			// Export Edges next
			for (int i=0; i<shapes.size(); i++)
			{
				IVisioDataProcessor shape = shapes.get(i);
				if ((shape != null) && shape.isConnector())
					shape.exportCSObject(parentShape, context);
			}
		}

	}

	public void postExportCSObject(DataProcessingContext context)
	{
		Vector<IVisioDataProcessor> shapes = getChildren();
		if (shapes != null)
		{
			for (int i=0; i<shapes.size(); i++)
			{
				IVisioDataProcessor shape = shapes.get(i);
				if (shape != null)
				{
					// The current page is reset before each child, so any change a child's
					// post-export makes to it does not carry over to the next child.
					context.setCurrentPage(this);
					shape.postExportCSObject(context);
				}
			}
		}
	}

	/**
	 * True when the shape maps to Pool or Embedded Sub-Process under the context; a null processor
	 * is never a container. The set is built on first use and shared statically.
	 */
	private boolean isShapeMappedToBPContainer(IVisioDataProcessor dataProcessor, DataProcessingContext context)
	{
		boolean  bpContainerType = false;

		if(dataProcessor == null)
			return  bpContainerType;

		String targetEAType = dataProcessor.getMappedTarget(context);

		if (candidateBPContainers == null)
		{
			candidateBPContainers = new HashSet<String>();
			candidateBPContainers.add("Pool");
			candidateBPContainers.add("Embedded Sub-Process");
		}

		bpContainerType = candidateBPContainers.contains(targetEAType);

		return bpContainerType;
	}

	/**
	 * Works like the container test but against the static containee set; for example, a shape
	 * mapped to Task can be enclosed but is never tried as a container.
	 */
	private boolean isShapeMappedToBPContainee(IVisioDataProcessor dataProcessor, DataProcessingContext context)
	{
		boolean  bpContaineeType = false;

		if(dataProcessor == null)
			return  bpContaineeType;

		String targetEAType = dataProcessor.getMappedTarget(context);

		if (candidateBPContainees == null)
		{
			candidateBPContainees = new HashSet<String>();
			candidateBPContainees.add("Annotation");
			candidateBPContainees.add("Data Object");
			candidateBPContainees.add("End Event");
			candidateBPContainees.add("Intermediate Event");
			candidateBPContainees.add("Start Event");
			candidateBPContainees.add("Gateway (Complex)");
			candidateBPContainees.add("Gateway (Data-Based with Marker)");
			candidateBPContainees.add("Gateway (Data-Based without Marker)");
			candidateBPContainees.add("Gateway (Event-Based)");
			candidateBPContainees.add("Gateway (Inclusive)");
			candidateBPContainees.add("Gateway (Parallel)");
			candidateBPContainees.add("Off-Page Connector");
			candidateBPContainees.add("Data Feed");
			candidateBPContainees.add("Data Store");
			candidateBPContainees.add("Flat File");
			candidateBPContainees.add("Report");
			candidateBPContainees.add("Business Unit");
			candidateBPContainees.add("Task");
			candidateBPContainees.add("Task with Standard Loop Type");

		}

		bpContaineeType = candidateBPContainees.contains(targetEAType);

		return bpContaineeType;
	}

	/**
	 * Picks the rules from the import's global target nature rather than the context; any other
	 * nature leaves the tree unchanged.
	 */
	public void inferContainment(DataProcessingContext context)
	{
		if (Nature.BP.equals(VisioImport.getTargetModelNature()))
		{
			inferBPContainment(context);
		}
		else if ( Nature.CDM.equals(VisioImport.getTargetModelNature()) )
		{
			inferCDMContainment();
		}
	}

	/**
	 * Each containee tries the containers from the end of the list backwards and moves under the
	 * first one that encloses it, offers a target parent and finds a Graphical child on the
	 * containee.
	 */
	private void inferBPContainment(DataProcessingContext context)
	{
		if (!Nature.BP.equals(VisioImport.getTargetModelNature()))
			return;

		//Get containers and containees (candidate Pools, subprocesses)
		Vector<IVisioDataProcessor> candidateContainers = new Vector<IVisioDataProcessor>();
		Vector<IVisioDataProcessor> candidateContainees = new Vector<IVisioDataProcessor>();

		Vector<IVisioDataProcessor> children = getChildren();
		if (children == null)
			return;

		// Containers go into both lists, so a sub-process can itself be placed inside a pool.
		for(IVisioDataProcessor childProcessor : children)
		{
			if(isShapeMappedToBPContainer(childProcessor, context))
			{
				candidateContainers.add(childProcessor);
				candidateContainees.add(childProcessor);
			}
			else if(isShapeMappedToBPContainee(childProcessor, context))
			{
				candidateContainees.add(childProcessor);
			}
		}

		//Look for a container and enclose containees in their container (Pool or SubProces)

			for(IVisioDataProcessor candidateContainee : candidateContainees)
			{
				// Walking backwards means that, when several containers enclose the same
				// containee, the one latest in child order is tried first.
				for(int candidateContainerIdx = candidateContainers.size() - 1 ; candidateContainerIdx >= 0 ; candidateContainerIdx--)
				{
					IVisioDataProcessor candidateContainer = candidateContainers.get(candidateContainerIdx);

					if( (candidateContainer == null) ||
						(candidateContainer == candidateContainee) ){
						continue;
					}

					if(candidateContainee.isEnclosedBy(candidateContainer)){
						ICSObject newParent = null;

						// For a pool the target is the first owned element whose CSObjectType is
						// the reserved lane, as PoolShapeProcessor creates; a pool without one
						// gives no target, and the next container is tried.
						if(candidateContainer.isMappedToTarget(context,"Pool"))
						{
							int count = candidateContainer.getCSObject().getChildCount("UML:Element.ownedElement");

								for (int i = 0; i < count; i++) {

									ICSObject tmp = candidateContainer.getCSObject()
											.getChildAt("UML:Element.ownedElement", i);

									if ((tmp != null) && ("EA/S Reserved Lane".equals(tmp.getProperty("CSObjectType")))) {
										newParent = tmp;
										break;
									}
								}
						}
						else if(candidateContainer.isMappedToTarget(context,"Embedded Sub-Process"))
						{
							// An embedded sub-process takes the containee directly under its own
							// object.
							newParent = candidateContainer.getCSObject();
						}

						if(newParent == null)
						{
							continue;
						}

						// Only the first Graphical child is given relative coordinates; a
						// containee without one is not moved, and the search goes on with the next
						// container.
						ICSObject ge = candidateContainee.getCSObject().getChildAt("Graphical", 0);

						if (ge != null)
						{
							// Coordinates become relative to the container; for example, a
							// containee at (300, 200) inside a container at (100, 50) gets (200,
							// 150).
							int xOffset = candidateContainee.getXCoordinate() - candidateContainer.getXCoordinate();
							int yOffset = candidateContainee.getYCoordinate() - candidateContainer.getYCoordinate();

							ge.setProperty("xCoordinate", Integer.toString(xOffset));
							ge.setProperty("yCoordinate", Integer.toString(yOffset));

							// Detaching from the old parent's Data list first keeps the object in
							// exactly one parent list.
							if(candidateContainee.getCSObject().getParent() != null)
								candidateContainee.getCSObject().getParent().removeChild("Data", candidateContainee.getCSObject());

							newParent.addChild("Data", candidateContainee.getCSObject());
							candidateContainee.getCSObject().setParent(newParent);
							// Stops at the first container that accepted the containee.
							break;
						}
					}
				}
			}
	}

	// Infers the containment of Business Entities and Subject Areas
	// by analyzing their X,Y coordinates.
	private void inferCDMContainment()
	{
		if ( ! Nature.CDM.equals(VisioImport.getTargetModelNature()) )
			return;

		Vector<IVisioDataProcessor> shapes =  getChildren();
		if (shapes != null)
		{
			HashSet<IVisioDataProcessor> containedObjects = new HashSet<IVisioDataProcessor>();
			// Outer shapes are walked from the end of the list to the front; only shapes mapped to
			// Business Entity or Subject Area, tested without a context, can contain others.
			for(int outerIdx = shapes.size() - 1 ; outerIdx >= 0; outerIdx--)
			{
				IVisioDataProcessor outerShape  = shapes.get(outerIdx);
				boolean isOuterShapeMappedToBusinessEntity
						= ((DataProcessor)outerShape).isMappedToTarget(null, "Business Entity");
				boolean isOuterShapeMappedToSubjectArea
						= ((DataProcessor)outerShape).isMappedToTarget(null, "Subject Area");
				boolean isOuterShapeMappedToContainer =  isOuterShapeMappedToBusinessEntity || isOuterShapeMappedToSubjectArea;

				if (isOuterShapeMappedToContainer)
				{
					// Only shapes at or after the outer index are tested, and shapes already
					// placed are skipped, so a shape stays with the first container that claims
					// it, which is the nearest earlier container in list order.
					for (int innerIdx = outerIdx ; innerIdx < shapes.size() ; innerIdx++)
					{
						IVisioDataProcessor innerShape  = shapes.get(innerIdx);

						if(outerShape == innerShape) {
							continue;
						}
						if(containedObjects.contains(innerShape)){
							continue;
						}

						boolean isInnerShapeMappedToSubjectArea = ((DataProcessor) innerShape).isMappedToTarget(null, "Subject Area");

						// A business entity never takes a subject area, while a subject area may
						// take either kind.
						if (isOuterShapeMappedToBusinessEntity && isInnerShapeMappedToSubjectArea)
						{
							continue;
						}



						// Shapes without exported objects cannot be re-parented, so they are left
						// where they are.
						if(innerShape.getCSObject() == null || outerShape.getCSObject() == null){
							continue;
						}

						if(innerShape.isEnclosedBy(outerShape))
						{
							String childListName = "Data";

							if(innerShape.getCSObject().getParent() != null)
								innerShape.getCSObject().getParent().removeChild(childListName, innerShape.getCSObject());

							outerShape.getCSObject().addChild(childListName, innerShape.getCSObject());
							innerShape.getCSObject().setParent(outerShape.getCSObject());
							// The shape moves into the outer object's Data list even without
							// graphic data; its coordinates become offsets from the outer shape
							// only when graphic data exists.
							int newInnerShapeX = innerShape.getXCoordinate() - outerShape.getXCoordinate();
							int newInnerShapeY = innerShape.getYCoordinate() - outerShape.getYCoordinate();

							if(((DataProcessor) innerShape).getGraphicData()!=null){
								((DataProcessor) innerShape).
										getGraphicData().setProperty("xCoordinate", Integer.toString(newInnerShapeX));
								((DataProcessor) innerShape).
										getGraphicData().setProperty("yCoordinate", Integer.toString(newInnerShapeY));
							}

							// Marking the shape stops any container visited later, which lies
							// earlier in the list, from claiming it again.
							containedObjects.add(innerShape);
						}
					}
				}

			}
		}
	}

	public int getTopmostYCoordinate()
	{
		return topmostYCoordinate;
	}

	/**
	 * Keeps only smaller values, so the field tracks the lowest Y seen; for example, calls with
	 * 40, -15 and 10 leave -15.
	 */
	public void setTopmostYCoordinate(int y)
	{
		if (y < topmostYCoordinate)
			topmostYCoordinate = y;
	}
}
