package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.visio.automationinterface.IVProperty;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VShape;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * DefaultDataProcessor represents any Visio shape that has no Visio shape type mapping to
 * an EA connector or an EA object. Connectors are handled here; other shapes are handled
 * by the flowchart shape processor.
 */
public class DefaultDataProcessor extends FlowchartShapeProcessor {
	/**
	 * Filled once, on the first construction, then shared by every instance through the getters.
	 */
	static public Vector<IVProperty> customPrimaryPropertyList = null;
	static public Vector<IVProperty> customSecondaryPropertyList = null;
	
	/**
	 * Set by exportCSObjectConnectionInfo once both endpoints resolve and a child list name
	 * exists.
	 */
	public boolean export = false;

	/**
	 * Each list is built only while null, so later constructions reuse the first lists unchanged.
	 */
	public static void initStaticPropertyLists() {
		if (customPrimaryPropertyList == null) {
			customPrimaryPropertyList = new Vector<IVProperty>();
			customPrimaryPropertyList.add(new VObject.GenericProperty("Type", "NodeShape"));
			customPrimaryPropertyList.add(new VShape.CSObjectType());
			customPrimaryPropertyList.add(new VShape.ShapeType());
			customPrimaryPropertyList.add(new VShape.Name());
		}
		if (customSecondaryPropertyList == null) {
			customSecondaryPropertyList = new Vector<IVProperty>();
			customSecondaryPropertyList.add(new VShape.GUID());
			customSecondaryPropertyList.add(new VObject.GenericProperty("visioPage", "", true));
			customSecondaryPropertyList.add(new VShape.LineColor());
			customSecondaryPropertyList.add(new VShape.LineSourceUniqueID());
			customSecondaryPropertyList.add(new VShape.LineTargetUniqueID());
			customSecondaryPropertyList.add(new VShape.XCoordinate());
			customSecondaryPropertyList.add(new VShape.YCoordinate());
			customSecondaryPropertyList.add(new VShape.Width());
			customSecondaryPropertyList.add(new VShape.Height());
			customSecondaryPropertyList.add(new VShape.MasterWidth());
			customSecondaryPropertyList.add(new VShape.MasterHeight());
			customSecondaryPropertyList.add(new VShape.CharFont());
			customSecondaryPropertyList.add(new VShape.CharSize());
			customSecondaryPropertyList.add(new VShape.CharStyle());
			customSecondaryPropertyList.add(new VShape.CharStrikethru());
			customSecondaryPropertyList.add(new VShape.CharColor());
		}
	}

	protected ICSObject connectionSource = null;
	protected ICSObject connectionTarget = null;

	public DefaultDataProcessor(VObject vObj) {
		super(vObj);
		initStaticPropertyLists();
	}

	/*
	 * Returns the primary property list for this type
	 */
	@Override
	public Vector<IVProperty> getPrimaryPropertyList() {
		return customPrimaryPropertyList;
	}

	/*
	 * Returns the secondary property list for this type
	 */
	@Override
	public Vector<IVProperty> getSecondaryPropertyList() {
		return customSecondaryPropertyList;
	}
	
	/*
	 * Creates the CSObject to represent this VObject
	 */
	@Override
	public void exportCSObject(ICSObject parent, DataProcessingContext context) {
		
		if(parent == null)
			return;
		// A null parent leaves nothing to attach to, so neither connectors nor other shapes are
		// exported.
		if(getExportCSObject(context) == false) {
			return;
		}

		// Connectors resolve their endpoints here, at export time. All other shapes go through the
		// flowchart shape processor.
		if(this.isConnector()){
			boolean connectionInfoExported = exportCSObjectConnectionInfo(getVObject(), context);
			// The connector is attached only when the endpoints were resolved, the export flag was
			// set, and isConnectionExportable accepts the endpoint pair.
			if(isConnectionExportable(export, connectionSource, connectionTarget) == true && connectionInfoExported && export == true) {
				String childListName = getExportChildListName();
				// An empty child list name leaves the connector unattached even when every other
				// check passed.
				if (childListName.compareTo("") != 0 ){
					parent.addChild(childListName, mCSObject);
					mCSObject.setParent(parent);
				}
			}
		} else {
			super.exportCSObject(parent, context);
		}
	}
	
	/**
	 * Returns true only when both endpoint CSObjects are known. The endpoint fields are only ever
	 * assigned here and never cleared, so a lookup that finds nothing keeps any value from an
	 * earlier call.
	 */
	public boolean exportCSObjectConnectionInfo(VObject vObj, DataProcessingContext context) {
		if( this.isConnector() == false || getCSObject() == null) {
			return false;
		}
		
		boolean connectionExported = false;
		
		/*
		 * Get the connection dp endpoints.
		 */
		super.postImportProcessing(vObj, context);
		
		String edgeSourceGUID = mCSObject.getProperty("LineSourceUniqueID");
		String edgeTargetGUID = mCSObject.getProperty("LineTargetUniqueID");
		
		// Check for invalid source or target connection; pools are never connection endpoints
		IVisioDataProcessor sourceDP = null;
		IVisioDataProcessor targetDP = null;
		// Endpoints are searched only among the children of mParent, matched on the GUID property.
		// An empty GUID means that end is not glued, so the lookup is skipped.
		if(mParent != null && edgeSourceGUID.compareTo("") != 0) {
			sourceDP = mParent.findChild("GUID",edgeSourceGUID);
			if(sourceDP != null) {
				// A pool never becomes an endpoint, so a line glued to a pool leaves that field
				// unset.
				if( !(sourceDP instanceof PoolShapeProcessor ))
					connectionSource = sourceDP.getCSObject();
			}
		}
		if(mParent != null && edgeTargetGUID.compareTo("") != 0) {
			targetDP = mParent.findChild("GUID", edgeTargetGUID);
			if(targetDP != null) {
				if( !(targetDP instanceof PoolShapeProcessor ))
					connectionTarget = targetDP.getCSObject();
			}
		}
		
		if(connectionSource != null && connectionTarget != null) {

			String childListName = getExportChildListName();
			// The export flag is set only with a usable child list name, but Source and Target are
			// attached below either way.
			if(!StringUtilities.isNullOrEmpty(childListName)) {
				export = true;
				
				/*
				 * EA connector names come from the Visio shape data first.
				 * If the connector has no name then name it with its shape type,
				 * otherwise show the name on the graphical line.
				 */
				String name = mCSObject.getProperty("Name");
				// An unnamed connector takes its ShapeType as its name. A named one instead shows
				// its name on the first Graphical child.
				if( StringUtilities.isNullOrEmpty(name) == true ) {
					getCSObject().setProperty("Name", getCSObject().getProperty("ShapeType"));
				} else {
					ICSObject graLine = getCSObject().getChildAt("Graphical", 0);
					if(graLine != null) {
						graLine.setProperty("showName", "true");
					}
				}

				/*
				 * Additional connection restrictions based on connection source/target type.
				 */
				String sourceType = connectionSource.getProperty("ShapeType");
				String targetType = connectionTarget.getProperty("ShapeType");
				String easConnectorType = getPreferredEASConnectorType(sourceType, targetType);
				getCSObject().setProperty("easConnectorType", easConnectorType);
				
				// Only Association gets direction "To"; Sequence Flow keeps whatever direction it
				// had.
				if(easConnectorType.equals("Association")) {
					getCSObject().setProperty("direction", "To");
				}
			}
			// Each endpoint CSObject is added as a child of this connector and has its parent set
			// to it.
			mCSObject.addChild("Source", connectionSource);
			connectionSource.setParent(mCSObject);
			mCSObject.addChild("Target", connectionTarget);
			connectionTarget.setParent(mCSObject);
			connectionExported = true;
		}
		return connectionExported;
	}

    @Override
    public void exportVisioShapeTypes(HashMap<String, HashSet<String>> exportMap) {
        // For connectors, records ShapeType -> connector types. "None" is recorded when no
        // easConnectorType is set, so such shape types still appear in the map. An empty ShapeType
        // is skipped.
        if(this.isConnector()) {
            if(getCSObject() != null) {
                String visioType = getCSObject().getProperty("ShapeType");
                if(!visioType.equals("")) {
                    String easConnectorType = getCSObject().getProperty("easConnectorType");;
                    
                    if( StringUtilities.isNullOrEmpty(easConnectorType) == false) {
                        HashSet<String> set = exportMap.get(visioType);
                        if(set == null) {
                            set = new HashSet<String>();
                            exportMap.put(visioType,  set);
                        }
                        set.add(easConnectorType);
                    } else {
                        HashSet<String> set = exportMap.get(visioType);
                        if(set == null) {
                            set = new HashSet<String>();
                            exportMap.put(visioType,  set);
                        }
                        set.add("None");
                    }
                }
            }
        } else {
            super.exportVisioShapeTypes(exportMap);
        }
    }

    /**
     * Based on the connection's source and target shape types decide which
     * EA type to use for the EA connection.
     * 
     * @param sourceType Visio shape type of the connection source
     * @param targetType Visio shape type of the connection target
     * @return "Sequence Flow" if both ends are BP flow candidates, otherwise "Association"
     */
    private String getPreferredEASConnectorType(String sourceType, String targetType) {
        
        // Sequence Flow needs both ends to be task, event, gateway or off-page connector
        // candidates. For example, task to gateway gives Sequence Flow, while task to any other
        // type stays Association. The target model nature is not consulted here.
        String connectorType = "Association"; // default for potentially invalid connections
            
        if( (VisioImport.isBPTaskCandidate(sourceType) || VisioImport.isBPEventCandidate(sourceType) || 
                VisioImport.isBPGatewayCandidate(sourceType) || VisioImport.isBPOffPageConnectorCandidate(sourceType)) &&
                (VisioImport.isBPTaskCandidate(targetType) || VisioImport.isBPEventCandidate(targetType) ||
                        VisioImport.isBPGatewayCandidate(targetType) || VisioImport.isBPOffPageConnectorCandidate(targetType)) ) {
                connectorType = "Sequence Flow";
        }
        
        return connectorType;
    }

}
