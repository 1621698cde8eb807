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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * DynamicConnectorProcessor represents any Visio shape that has a Visio shape type mapping that
 * is defined to be an EA connector type.
 *
 */
public class DynamicConnectorProcessor extends DataProcessor {
	/**
	 * Returned by getType and used in the debug output of process().
	 */
	public static final String TYPE = "Edge Shape";

	static public Vector<IVProperty> mPrimaryPropertyList = null;
	static public Vector<IVProperty> mSecondaryPropertyList = null;

	/**
	 * Same lazy, shared lists as the other processors, but without the coordinate and size
	 * properties.
	 */
	public static void initStaticPropertyLists() {
		if (mPrimaryPropertyList == null) {
			mPrimaryPropertyList = new Vector<IVProperty>();
			mPrimaryPropertyList.add(new VObject.GenericProperty("Type", "EdgeShape"));
			mPrimaryPropertyList.add(new VShape.CSObjectType());
			mPrimaryPropertyList.add(new VShape.ShapeType());
			mPrimaryPropertyList.add(new VShape.Name());
		}
		if (mSecondaryPropertyList == null) {
			mSecondaryPropertyList = new Vector<IVProperty>();
			mSecondaryPropertyList.add(new VShape.GUID());
			mSecondaryPropertyList.add(new VObject.GenericProperty("visioPage", "", true));
			mSecondaryPropertyList.add(new VShape.LineColor());
			mSecondaryPropertyList.add(new VShape.LineSourceUniqueID());
			mSecondaryPropertyList.add(new VShape.LineTargetUniqueID());
			mSecondaryPropertyList.add(new VShape.CharFont());
			mSecondaryPropertyList.add(new VShape.CharSize());
			mSecondaryPropertyList.add(new VShape.CharStyle());
			mSecondaryPropertyList.add(new VShape.CharStrikethru());
			mSecondaryPropertyList.add(new VShape.CharColor());
		}
	}

	public boolean export = false;
	protected ICSObject connectionSource = null;
	protected ICSObject connectionTarget = null;

	public DynamicConnectorProcessor(VObject vObj) {
		super(vObj);
		initStaticPropertyLists();
	}

	/*
	 * Returns the unique string of this VObject data processor.
	 */
	public String getType() {
		return TYPE;
	}

	/*
	 * Returns the primary property list for this type
	 */
	public Vector<IVProperty> getPrimaryPropertyList() {
		return mPrimaryPropertyList;
	}

	/*
	 * Returns the secondary property list for this type
	 */
	public Vector<IVProperty> getSecondaryPropertyList() {
		return mSecondaryPropertyList;
	}

	public boolean process(VObject vObj) {
		VisioImport.debugPrint("[" + TYPE + "]");

		if (vObj.getAutomation() == null) {
			return false;
		}
		mCSObject = new CSObject();

		processPrimaryData(vObj);
		// Secondary data is read here with a null context.
		processSecondaryData(vObj, null);

		return true;
	}

	/*
	 * Returns the name of the child list that connectors are exported into.
	 */
	@Override
	public String getExportChildListName() {
		return "Data";
	}

	/**
	 * visioPage is replaced by the parent processor's name. Without a parent, and for every other
	 * property, the read value is kept.
	 */
	@Override
	public String validatePropertyValue(String propName, String propValue) {
		String result = propValue;

		if (propName.compareTo("visioPage") == 0) {
			final IVisioDataProcessor parent = getParent();

			if (parent != null) {
				result = parent.getName();
			}
		}
		return result;

	}

	/*
	 * Tells data processors in the data tree to do any post processing after
	 * the import has finished. This is used to connect data elements.
	 */
	@Override
	public void postImportProcessing(VObject vObj, DataProcessingContext context) {
		// Without a CSObject from process() there are no GUIDs to resolve.
		if (getCSObject() == null) {
			return;
		}
		super.postImportProcessing(vObj, context);

		final String edgeSourceGUID = mCSObject.getProperty("LineSourceUniqueID");
		final String edgeTargetGUID = mCSObject.getProperty("LineTargetUniqueID");

		IVisioDataProcessor sourceDP = null;
		IVisioDataProcessor targetDP = null;
		ICSObject source = null;
		ICSObject target = null;

		// Check for invalid source or target connection
		if (mParent != null && edgeSourceGUID.compareTo("") != 0) {
			sourceDP = mParent.findChild("GUID", edgeSourceGUID);
			if (sourceDP != null) {
				if (!(sourceDP instanceof PoolShapeProcessor)) {
					source = sourceDP.getCSObject();
					connectionSource = source;
				}
			}
		}
		if (mParent != null && edgeTargetGUID.compareTo("") != 0) {
			targetDP = mParent.findChild("GUID", edgeTargetGUID);
			if (targetDP != null) {
				if (!(targetDP instanceof PoolShapeProcessor)) {
					target = targetDP.getCSObject();
					connectionTarget = target;
				}
			}
		}

		// If either end is missing, the export flag stays as it was and no Source or Target child
		// is added.
		if (source == null || target == null) {
			return;
		}

		String childListName = getExportChildListName();
		// The naming and connector type rules match those in DefaultDataProcessor. They run only
		// with a non-empty child list name, whereas the endpoints are attached regardless.
		if (childListName.compareTo("") != 0) {
			export = true;

			/*
			 * EA connector names come from the Visio shape data first. If the connector
			 * has no name then name it with its shape type, otherwise show the name on
			 * the graphical line.
			 */
			final String name = mCSObject.getProperty("Name");
			if (StringUtilities.isNullOrEmpty(name) == true) {
				getCSObject().setProperty("Name", getCSObject().getProperty("ShapeType"));
			} else {
				final ICSObject graLine = getCSObject().getChildAt("Graphical", 0);
				if (graLine != null) {
					graLine.setProperty("showName", "true");
				}
			}

			/*
			 * Additional connection restrictions based on connection source/target type.
			 */
			final String sourceType = source.getProperty("ShapeType");
			final String targetType = target.getProperty("ShapeType");
			final String easConnectorType = getPreferredEASConnectorType(sourceType, targetType);
			getCSObject().setProperty("easConnectorType", easConnectorType);

			if (easConnectorType.equals("Association")) {
				getCSObject().setProperty("direction", "To");
			}
		}

		mCSObject.addChild("Source", source);
		source.setParent(mCSObject);
		mCSObject.addChild("Target", target);
		target.setParent(mCSObject);
	}

	/*
	 * Creates the CSObject for the data processor. These are created recursively so
	 * each data processor knows how to create a CSObject representation of itself.
	 *
	 * @param parent The parent of this data entity in the DataProcessor tree.
	 * Any resulting CSObjects data processor CSObjects should be added to the
	 * parent object.
	 *
	 * @param context The object being exported's data processing context.
	 */
	@Override
	public void exportCSObject(ICSObject parent, DataProcessingContext context) {
		if (getExportCSObject(context) == false) {
			return;
		}
		if (parent == null || getCSObject() == null) {
			return;
		}
		// The export flag is re-checked here. A user mapping whose single target type is "None"
		// drops the connector unless this instance has its own target type. With no mapping, an
		// empty easConnectorType drops it. Once cleared, the flag stays false for later calls.
		if (export) {
			final String visioShapeType = getCSObject().getProperty("ShapeType");
			final HashMap<String, MappingDesc> map = VisioImportMappingRef.getUserMappingRules();
			final MappingDesc mapping = map.get(visioShapeType);
			if (mapping != null) {
				final String targetEAObjType = mapping.getSingleTargetEASType();
				if (targetEAObjType != null && targetEAObjType.equals("None")) {
					// The user did not specify an EA type for this shape type; only export
					// if this instance has its own target type.
					if (getInstanceTargetType() == null) {
						// for now, a type of 'None' means we don't export to EA
						export = false;
					}
				}
			} else {
				final String easConnectorType = getCSObject().getProperty("easConnectorType");
				if (easConnectorType.equals("")) {
					export = false; // by default dont export typeless connectors
				}
			}
		}
		if (export == true && isConnectionExportable(export, connectionSource, connectionTarget) == true) {
			final String childListName = getExportChildListName();
			if (childListName.compareTo("") != 0) {
				parent.addChild(childListName, mCSObject);
				mCSObject.setParent(parent);
			}
			// Only the first Graphical child is touched. Its visioPage is renamed to the EA
			// diagram name when it equals the context's Visio page name and both context names are
			// non-empty.
			final Iterator iter = mCSObject.getChildIterator("Graphical");
			if (iter != null) {
				if (iter.hasNext()) {
					ICSObject graphicalObj = null;
					graphicalObj = (ICSObject) iter.next();
					if (graphicalObj != null
							&& StringUtilities.isNullOrEmpty(context.getVisioPageName()) == false
							&& StringUtilities.isNullOrEmpty(context.getEADiagramName()) == false) {
						final String propValue = context.getVisioPageName();
						final String visioPage = graphicalObj.getProperty("visioPage");

						if (propValue.equals(visioPage)) {
							graphicalObj.setProperty("visioPage", context.getEADiagramName());
						}
					}
				}
			}
		}
	}

	/**
	 * Based on the connection's source and target shape types decide which
	 * EA type to use for the EA connection.
	 *
	 * @param sourceType Visio shape type of the connection source
	 * @param targetType Visio shape type of the connection target
	 *
	 * @return The preferred EA connector type based on source and target types.
	 */
	protected String getPreferredEASConnectorType(String sourceType, String targetType) {
		// Natures other than BP and CDM always get "", meaning no connector type.
		String connectorType = "";
		if (VisioImport.getTargetModelNature().equals(Nature.BP)) {
			connectorType = "Association"; // default for potentially invalid connections

			if (((VisioImport.isBPTaskCandidate(sourceType) || VisioImport.isBPEventCandidate(sourceType) || VisioImport
					.isBPGatewayCandidate(sourceType) || VisioImport.isBPOffPageConnectorCandidate(sourceType)) && (VisioImport
							.isBPTaskCandidate(targetType)
							|| VisioImport.isBPEventCandidate(targetType) || VisioImport.isBPGatewayCandidate(targetType)
							|| VisioImport.isBPOffPageConnectorCandidate(targetType)))) {
				connectorType = "Sequence Flow";
			} else {
				// Fallback: strip the last dotted suffix before mapping, e.g. "Process.23" ->
				// "Process". Both mapped types must prefer Sequence Flow, otherwise the result
				// stays Association.
				sourceType = parseVisioShapeType(sourceType);
				targetType = parseVisioShapeType(targetType);
				final String sourceBPType = VisioImportMappingRef.mapVisioShape(sourceType);
				final String targetBPType = VisioImportMappingRef.mapVisioShape(targetType);
				if (VisioImport.isSequenceFlowPreferredEASTypes(sourceBPType) && VisioImport.isSequenceFlowPreferredEASTypes(
						targetBPType)) {
					connectorType = "Sequence Flow";
				}
			}
		} else if (VisioImport.getTargetModelNature().equals(Nature.CDM)) {
			connectorType = "";

			final String sourceCMType = VisioImportMappingRef.mapVisioShape(sourceType);
			final String targetCMType = VisioImportMappingRef.mapVisioShape(targetType);
			// Relationship is used only between two Business Entities or two Subject Areas. Any
			// other pair whose mapped types are both non-empty and not "None" gets Interaction,
			// e.g. Business Entity to Subject Area. Everything else gets "".
			if ((sourceCMType.equals("Business Entity") && targetCMType.equals("Business Entity"))
					|| (sourceCMType.equals("Subject Area") && targetCMType.equals("Subject Area"))) {
				connectorType = "Relationship";
			} else if (StringUtilities.isNullOrEmpty(sourceCMType) == false && StringUtilities.isNullOrEmpty(targetCMType) == false
					&& sourceCMType.equals("None") == false && targetCMType.equals("None") == false) {
				connectorType = "Interaction";
			}
		}
		return connectorType;
	}

	@Override
	public boolean isConnector() {
		return super.isConnector();
	}

	/*
	 * Removes the last '.'-separated component of the Visio type name.
	 */
	protected String parseVisioShapeType(String vsType) {
		// "a.b.c" -> "a.b". With no dot, or a dot only at index 0 (".x"), the value is returned
		// unchanged.
		final int result = vsType.lastIndexOf(".");
		if (result != -1 && result != 0) {
			vsType = vsType.substring(0, result);
		}
		return vsType;
	}

	/*
	 * Exports all valid EA-types found for this data processor and publishes them
	 * to caller via the export HashSet.
	 */
	@Override
	public void exportVisioShapeTypes(HashMap<String, HashSet<String>> exportMap) {
		// CDM keeps Interaction or Relationship and otherwise replaces the type with the user
		// mapping of the shape type. BP does the reverse. An empty result becomes "None". Under
		// any other nature no property is set and nothing is recorded.
		if (getCSObject() != null) {
			final String visioType = getCSObject().getProperty("ShapeType");

			if (StringUtilities.isNullOrEmpty(visioType) == false) {
				String easConnectorType = "";
				if (VisioImport.getTargetModelNature().equals(Nature.CDM)) {
					easConnectorType = getPreferredEASConnectorType(visioType);
					if (StringUtilities.isNullOrEmpty(easConnectorType)) {
						easConnectorType = "None";
					} else {
						if (easConnectorType.equals("Interaction") || easConnectorType.equals("Relationship")) {
							// keep the preferred type.
						} else {
							easConnectorType = VisioImportMappingRef.mapVisioShape(visioType);
						}
					}
					getCSObject().setProperty("easConnectorType", easConnectorType);
				} else if (VisioImport.getTargetModelNature().equals(Nature.BP)) {
					easConnectorType = getPreferredEASConnectorType(visioType);
					if (StringUtilities.isNullOrEmpty(easConnectorType)) {
						easConnectorType = "None";
					} else {
						if (easConnectorType.equals("Interaction") || easConnectorType.equals("Relationship")) {
							easConnectorType = VisioImportMappingRef.mapVisioShape(visioType);
						}
					}
					getCSObject().setProperty("easConnectorType", easConnectorType);
				}
				if (StringUtilities.isNullOrEmpty(easConnectorType) == false) {
					HashSet<String> set = exportMap.get(visioType);
					if (set == null) {
						set = new HashSet<String>();
						exportMap.put(visioType, set);
					}
					set.add(easConnectorType);
				}
			}
		}
	}

	/**
	 * With both endpoints known, their shape types decide the connector type. In CDM, a "Control
	 * transfer" connector left without a type becomes Relationship. Without both endpoints, the
	 * connector's own shape type is mapped.
	 */
	protected String getPreferredEASConnectorType(String visioConnectorShapeType) {
		String easConnectorType = "";
		if (connectionSource != null && connectionTarget != null) {
			final String sourceVisioType = connectionSource.getProperty("ShapeType");
			final String targetVisioType = connectionTarget.getProperty("ShapeType");

			// let source, target override user mapping
			easConnectorType = getPreferredEASConnectorType(sourceVisioType, targetVisioType);

			if (VisioImport.getTargetModelNature().equals(Nature.CDM) && visioConnectorShapeType.equals(
					"Control transfer") && easConnectorType.equals("")) {
				easConnectorType = "Relationship";
			}

		} else {
			easConnectorType = VisioImportMappingRef.mapVisioShape(visioConnectorShapeType);
		}
		return easConnectorType;
	}

}
