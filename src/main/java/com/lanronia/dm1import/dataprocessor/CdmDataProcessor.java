/*
 * Adapts the generic import to CDM models by putting CDM-specific table processors, keyed by
 * ERType, and property processors, keyed by metamodel Property, into the maps inherited from
 * BaseDataProcessor. The submodel table processor reads the diagram display table and the color
 * and font tables into per-submodel maps and into default and override info objects held by
 * erImport. The entity and relationship display processors and the route property processor read
 * those results back, so the submodel processor has to run before them. The property processors
 * rewrite single values such as names, optionality, datatypes, width, scale and routing.
 */
package com.lanronia.dm1import.dataprocessor;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.dm1import.loaddescriptor.ILoadDescriptor;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.metamodel.ModelObject;
import com.lanronia.importexportmapping.metamodel.Property;
import com.lanronia.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Its own code only registers processors, in the constructor. The processing happens when those
 * processors run from the inherited maps.
 */
public class CdmDataProcessor extends BaseDataProcessor implements IDataProcessor {

    /**
     * Table processor for CDM entity displays, setting the business attribute
     * display flag and attaching the color and font objects
     */
    protected class CDMEntityDisplayTableProcessor extends TableProcessor {

        protected CDMEntityDisplayTableProcessor() {
            super();
        }

        /**
         * For each entity display, this first derives showBusinessAttributes from its submodel's
         * display level. It then attaches one Format child per font or color label that has an
         * info object. The level lookup only finds entries after the submodel processor has filled
         * displayLevelMap; before that, the flag is left unset.
         */
        @Override
        public void process() {
            List<ICSObject> entityList = erImport.getObjects(ERType.ENTITYDISPLAY);
            // The cast holds because initialize registers a CDMSubModelTableProcessor under
            // SUBMODEL. The null check covers a map without that entry, in which case no
            // showBusinessAttributes flag is written.
            CDMSubModelTableProcessor subModeltableProcessor = (CDMSubModelTableProcessor) tableProcessorMap.get(ERType.SUBMODEL);
            for (ICSObject entity : entityList) {
                // Business attributes are shown for every display level
                // except 2, 5 and 6
                if (subModeltableProcessor != null) {
                    String subModelID = entity.getProperty("Submodel_ID");
                    if (subModelID != null) {
                        // A submodel with no recorded DisplayFormat gives null here, which leaves
                        // showBusinessAttributes untouched rather than writing a default.
                        String displayLevel = subModeltableProcessor.displayLevelMap.get(subModelID);
                        if (displayLevel != null) {
                            if (!displayLevel.equals("2") && !displayLevel.equals("5") && !displayLevel.equals("6")) {
                                entity.setProperty("showBusinessAttributes", "true");
                            } else {
                                entity.setProperty("showBusinessAttributes", "false");
                            }
                        }
                    }
                }
                // Records the labels already attached to this display. When colorFontInfoArray
                // holds several entries with the same label, only the first one that yields an
                // info object is attached.
                Set<String> found = new HashSet<String>();
                // EntityDisplay_ID is the row id used as part of the override lookup key below. A
                // value that does not parse as an integer throws out of process, so the remaining
                // displays are not handled.
                int tableRowID = Integer.parseInt(entity.getProperty("EntityDisplay_ID"));
                for (int i = 0; i < erImport.colorFontInfoArray.length; i++) {
                    ICSObject info = null;
                    ERImport.FontColorInfo fontColorInfo = erImport.colorFontInfoArray[i];
                    boolean bFound = false;
                    // Only entries meant for entity displays are considered, so relationship
                    // display entries in the shared array are skipped here.
                    if (!found.contains(fontColorInfo.label) && fontColorInfo.erobjectType == ERType.ENTITYDISPLAY) {
                        // The comparison calls equals on the returned DisplayBkgColor value, so
                        // each entity display is expected to carry that property.
                        if (entity.getProperty("DisplayBkgColor").equals("1") && fontColorInfo.label.equals("simpleBackgroundColor") && fontColorInfo.erobjectType == ERType.ENTITYDISPLAY) {
                            // If DisplayBkgColor = 1 and the tag is
                            // simpleBackgroundColor, take the simple
                            // background color from the entity display
                            info = new CSObject();
                            // BackgroundColor packs the color into one integer: red in the lowest
                            // byte, green in the next and blue in the third. For example, 16744512
                            // (0x00FF8040) gives red 64, green 128 and blue 255, each stored as a
                            // decimal string.
                            int Color = Integer.parseInt(entity.getProperty("BackgroundColor"));
                            Integer blue = Color & 0x00ff0000;
                            blue = blue >> 16;
                            Integer green = Color & 0x0000ff00;
                            green = green >> 8;
                            Integer red = Color & 0x000000ff;
                            info.setProperty("Red", red.toString());
                            info.setProperty("Green", green.toString());
                            info.setProperty("Blue", blue.toString());
                            bFound = true;
                        } else {
                            // Otherwise the override stored for this display row, keyed by
                            // metatable id, row id and property id, is tried first. Then the
                            // default stored for the submodel and property id is tried. These are
                            // the objects that processOverrideTable and processDefaultTable fill.
                            // A null result moves on to the next source.
                            info = erImport.getOverrideInfoObject(fontColorInfo.metaTableID, tableRowID, fontColorInfo.propertyId, false);
                            if (info != null) {
                                bFound = true;
                            } else {
                                // Submodel_ID is needed as an integer on this path, even though
                                // the display-level check above allows it to be missing.
                                int submodelID = Integer.parseInt(entity.getProperty("Submodel_ID"));
                                info = erImport.getDefaultInfoObject(submodelID, fontColorInfo.propertyId, false);
                                if (info != null) {
                                    bFound = true;
                                }
                            }
                        }
                        // A found object is tagged as a font and color object, named after its
                        // label and attached under Format. Its label also goes into found, so
                        // later entries with the same label are skipped.
                        if (bFound && info != null) {
                            found.add(fontColorInfo.label);
                            info.setProperty("CSObjectType", "fontColorObject");
                            info.setProperty("name", fontColorInfo.label);
                            // The label is also stored as a property whose name and value are both
                            // the label, for example simpleBackgroundColor=simpleBackgroundColor.
                            info.setProperty(fontColorInfo.label, fontColorInfo.label);
                            info.enableFlag(1, true);
                            entity.addChild("Format", info);
                        }

                    }
                }
            }
        }
    }

    /**
     * Table processor for CDM relationship displays, setting the verb and name
     * display flags and attaching the color and font objects
     */
    protected class CDMRelationshipDisplayTableProcessor extends TableProcessor {

        protected CDMRelationshipDisplayTableProcessor() {
            super();
        }

        /**
         * Copies the submodel's ShowVerbs and ShowLogicalRelationshipName values onto each
         * relationship display. It then attaches Format children as the entity display processor
         * does, but without the simple background color case and with the submodel id parsed once
         * up front.
         */
        @Override
        public void process() {
            CDMSubModelTableProcessor subModeltableProcessor = (CDMSubModelTableProcessor) tableProcessorMap.get(ERType.SUBMODEL);
            List<ICSObject> relationshipList = erImport.getObjects(ERType.RELATIONSHIPDISPLAY);
            for (ICSObject relationship : relationshipList) {
                // This parse sits before the try block, so a missing or non-numeric Submodel_ID
                // throws out of process instead of falling back to the defaults.
                int submodelID = Integer.parseInt(relationship.getProperty("Submodel_ID"));

                // Show verbs and relationship names as recorded for the
                // submodel
                try {
                    // A submodel with no entry in these maps yields null, which is passed to
                    // setProperty as is. The catch below only applies when the lookup itself
                    // throws, for example when subModeltableProcessor is null.
                    String showVerb = subModeltableProcessor.showVerbMap.get(relationship.getProperty("Submodel_ID"));
                    relationship.setProperty("showVerb", showVerb);
                    String showName = subModeltableProcessor.showNameMap.get(relationship.getProperty("Submodel_ID"));
                    relationship.setProperty("showName", showName);
                } catch (Exception e) {
                    // Set default when not available
                    relationship.setProperty("showVerb", "1");
                    relationship.setProperty("showName", "0");
                }

                // Uses the same first-wins de-duplication by label as the entity display
                // processor.
                Set<String> found = new HashSet<String>();
                int tableRowID = Integer.parseInt(relationship.getProperty("RelationshipDisplay_ID"));
                for (int i = 0; i < erImport.colorFontInfoArray.length; i++) {
                    ICSObject info = null;
                    ERImport.FontColorInfo fontColorInfo = erImport.colorFontInfoArray[i];
                    boolean bFound = false;
                    if (!found.contains(fontColorInfo.label) && fontColorInfo.erobjectType == ERType.RELATIONSHIPDISPLAY) {
                        // The override for this row comes first, then the submodel default. The
                        // keys are the same ones that processOverrideTable and processDefaultTable
                        // fill.
                        info = erImport.getOverrideInfoObject(fontColorInfo.metaTableID, tableRowID, fontColorInfo.propertyId, false);
                        if (info != null) {
                            bFound = true;
                        } else {
                            info = erImport.getDefaultInfoObject(submodelID, fontColorInfo.propertyId, false);
                            if (info != null) {
                                bFound = true;
                            }
                        }

                        if (bFound && info != null) {
                            found.add(fontColorInfo.label);
                            info.setProperty("CSObjectType", "fontColorObject");
                            info.setProperty("name", fontColorInfo.label);
                            info.setProperty(fontColorInfo.label, fontColorInfo.label);
                            info.enableFlag(1, true);
                            relationship.addChild("Format", info);
                        }

                    }
                }
            }
        }
    }

    /**
     * Table processor for CDM Sub model table with additional routing style and
     * display level processors, along with the general color and font processors
     */
    protected class CDMSubModelTableProcessor extends SubModelTableProcessor {

        /**
         * Holds raw StraightRelLine values from the diagram display table, keyed by the
         * Submodel_ID string. It is read here to set each submodel's router, and by
         * CDMRelRouteProcessor for relationships that inherit the diagram's style.
         */
        private final Map<String, String> routingStyleMap = new HashMap<String, String>();
        /**
         * Holds raw DisplayFormat values by Submodel_ID. The entity display processor reads them
         * to decide showBusinessAttributes.
         */
        private final Map<String, String> displayLevelMap = new HashMap<String, String>();
        /**
         * Holds ZoomFactor divided by 10000 and kept as a decimal string, keyed by Submodel_ID.
         */
        private final Map<String, String> zoomLevelMap = new HashMap<String, String>();
        /**
         * Holds ShowVerbs values by Submodel_ID. The relationship display processor copies them
         * onto relationship displays.
         */
        private final Map<String, String> showVerbMap = new HashMap<String, String>();
        /**
         * Holds ShowLogicalRelationshipName values by Submodel_ID, copied onto relationship
         * displays as showName.
         */
        private final Map<String, String> showNameMap = new HashMap<String, String>();

        protected CDMSubModelTableProcessor() {
            super();
        }

        /**
         * Processes the CDM Sub model table, along with the routing style
         * information, display level information and the general color and font
         * information.
         **/
        @Override
        public void process() {
            super.process();
            // The maps filled by this call, and the font and color objects stored by the next one,
            // are what the display table processors and CDMRelRouteProcessor look up. They find
            // nothing unless this method has run first.
            processRoutingStyleAndDisplayLevel();
            processFontColors();
        }

        /**
         * Process the routing style and display level of each subModel from the
         * diagram display table
         */
        private void processRoutingStyleAndDisplayLevel() {
            // Reads the diagram display table as raw rows rather than as imported objects; each
            // row is a list of (column name, value) pairs. A null result means there are no rows
            // and leaves every map empty.
            ILoadDescriptor loadDescriptor = erImport.getLoadDescriptorManager().getLoadDescriptor(ERType.DIAGRAMDISPLAY);
            List<List<ETPairT<String, String>>> rowList = erImport.getDm1Reader().loadRawDataFromDescriptor(loadDescriptor);
            if (rowList == null) {
                return;
            }
            for (List<ETPairT<String, String>> row : rowList) {
                String SubModelID = null;
                String routingStyle = null;
                String displayFormat = null;
                String zoomLevel = null;
                String showVerb = null;
                String showName = null;
                
                // Columns are matched by name, so their order within a row does not matter.
                // Columns not listed here are ignored.
                for (ETPairT<String, String> column : row) {
                    if (column.getParamOne().equals("Submodel_ID")) {
                        SubModelID = column.getParamTwo();
                    } else if (column.getParamOne().equals("StraightRelLine")) {
                        routingStyle = column.getParamTwo();
                    } else if (column.getParamOne().equals("DisplayFormat")) {
                        displayFormat = column.getParamTwo();
                    } else if (column.getParamOne().equals("ZoomFactor")) {
                        zoomLevel = column.getParamTwo();
                    } else if (column.getParamOne().equals("ShowVerbs")) {
                        showVerb = column.getParamTwo();
                    } else if (column.getParamOne().equals("ShowLogicalRelationshipName")) {
                        showName = column.getParamTwo();
                    }
                }

                // Each value is recorded only when both the submodel id and that column are
                // present in the row. A later row for the same submodel overwrites an earlier one.
                if ((SubModelID != null) && (showVerb != null)) {
                    showVerbMap.put(SubModelID, showVerb);
                }

                if ((SubModelID != null) && (showName != null)) {
                    showNameMap.put(SubModelID, showName);
                }

                if ((SubModelID != null) && (routingStyle != null)) {
                    routingStyleMap.put(SubModelID, routingStyle);
                }

                if ((SubModelID != null) && (displayFormat != null)) {
                    displayLevelMap.put(SubModelID, displayFormat);
                }

                if ((SubModelID != null) && (zoomLevel != null)) {
                    try {
                        // Example: a ZoomFactor of 7500 becomes 0.75 and is stored as "0.75", and
                        // 15000 becomes "1.5". A value that does not parse as a number is skipped,
                        // so that submodel gets no zoom property.
                        float zoom = Float.valueOf(zoomLevel);
                        zoom = (float) (zoom / 10000.0);
                        zoomLevel = Float.toString(zoom);
                        zoomLevelMap.put(SubModelID, zoomLevel);
                    } catch (Exception e) {
                        // ignore zoom values that cannot be parsed
                    }
                }
            }

            // Set the router and zoom of each submodel that has a recorded value
            List<ICSObject> submodels = erImport.getObjects(ERType.SUBMODEL);
            for (ICSObject submodel : submodels) {
                // A StraightRelLine of "1" sets router "0", and any other recorded value sets
                // router "1". A submodel with no recorded value gets no router property, and
                // likewise no zoom property without a parsed zoom.
                String routingStyle = routingStyleMap.get(submodel.getProperty("Submodel_ID"));
                if (routingStyle != null) {
                    if (routingStyle.equals("1")) {
                        submodel.setProperty("router", "0");
                    } else {
                        submodel.setProperty("router", "1");
                    }
                }
                String zoomLevel = zoomLevelMap.get(submodel.getProperty("Submodel_ID"));
                if (zoomLevel != null) {
                    submodel.setProperty("zoom", zoomLevel);
                }
            }

        }

        /**
         * Processes a table thats associated with both submodel ID and property
         * ID, and not markers in the overall model.
         * 
         * @param erType
         *            the er type to work on
         */
        private void processDefaultTable(ERType erType) {
            String submodelIDLabel = "Submodel_ID";
            String propertyIdLabel = "PropertyId";
            // Indexes colorFontInfoArray by property id. If two entries share an id, the later one
            // wins in fontColorMap, while propertySet holds the same keys.
            Set<Integer> propertySet = new HashSet<Integer>();
            Map<Integer, ERImport.FontColorInfo> fontColorMap = new HashMap<Integer, ERImport.FontColorInfo>();
            for (int i = 0; i < erImport.colorFontInfoArray.length; i++) {
                ERImport.FontColorInfo fontColorInfo = erImport.colorFontInfoArray[i];
                propertySet.add(fontColorInfo.propertyId);
                fontColorMap.put(fontColorInfo.propertyId, fontColorInfo);
            }
            // Rows come from the given default table, COLORDEFAULT or FONTDEFAULT, as (column
            // name, value) pairs. A null row list stores nothing.
            ILoadDescriptor loadDescriptor = erImport.getLoadDescriptorManager().getLoadDescriptor(erType);
            List<List<ETPairT<String, String>>> rowList = erImport.getDm1Reader().loadRawDataFromDescriptor(loadDescriptor);
            if (rowList == null) {
                return;
            }
            for (List<ETPairT<String, String>> row : rowList) {
                String propertyId = null;
                String submodelID = null;
                int propId = 0;
                int subID = 0;

                List<ETPairT<String, String>> propList = new ArrayList<ETPairT<String, String>>();

                // Submodel_ID and PropertyId are parsed as integers as they are met. Any other
                // column is kept as a candidate value only if the property id read so far in this
                // row has an entry. Value columns that come before PropertyId are therefore
                // checked against id 0.
                for (ETPairT<String, String> column : row) {
                    if (column.getParamOne().equals(submodelIDLabel)) {
                        submodelID = column.getParamTwo();
                        subID = Integer.parseInt(submodelID);
                    } else if (column.getParamOne().equals(propertyIdLabel)) {
                        propertyId = column.getParamTwo();
                        propId = Integer.parseInt(propertyId);
                    } else {
                        ERImport.FontColorInfo fontColorInfo = fontColorMap.get(propId);
                        if (fontColorInfo != null)
                        {
                            propList.add(column);
                        }
                    }
                }
                // A row is skipped if either id is missing, which leaves it at 0, or if its
                // property id has no entry in colorFontInfoArray.
                if (subID != 0 && propId != 0 && propertySet.contains(propId)) {
                    ERImport.FontColorInfo fontColorInfo = fontColorMap.get(propId);
                    Map<String, String> propertyMap = fontColorInfo.displayInfoType.getProperties();
                    // The default object is keyed by submodel id and property id. The display
                    // processors later fetch it with the same pair when no override exists for a
                    // display row.
                    ICSObject object = erImport.getDefaultInfoObject(subID, propId, true);

                    // Only columns named in the entry's displayInfoType properties are copied onto
                    // the object; other kept columns are dropped.
                    for (ETPairT etPair : propList) {
                        if (propertyMap.containsKey(etPair.getParamOne())) {
                            object.setProperty((String) etPair.getParamOne(), (String) etPair.getParamTwo());
                        }
                    }
                }
            }
        }

        /**
         * Processes a table that has overrides and has object id rows.
         * 
         * @param erType
         *            the erType to work on
         */
        private void processOverrideTable(ERType erType, String propertyIDLabel) {
            String metaTableIDLabel = "MetaTable_ID";
            String tableRowIDLabel = "Table_Row_ID";
            // Builds the same property-id index as processDefaultTable.
            Set<Integer> propertySet = new HashSet<Integer>();
            Map<Integer, ERImport.FontColorInfo> fontColorMap = new HashMap<Integer, ERImport.FontColorInfo>();
            for (int i = 0; i < erImport.colorFontInfoArray.length; i++) {
                ERImport.FontColorInfo fontColorInfo = erImport.colorFontInfoArray[i];
                propertySet.add(fontColorInfo.propertyId);
                fontColorMap.put(fontColorInfo.propertyId, fontColorInfo);
            }
            ILoadDescriptor loadDescriptor = erImport.getLoadDescriptorManager().getLoadDescriptor(erType);
            List<List<ETPairT<String, String>>> rowList = erImport.getDm1Reader().loadRawDataFromDescriptor(loadDescriptor);
            if (rowList == null) {
                return;
            }
            for (List<ETPairT<String, String>> row : rowList) {
                int propertyID = 0;
                int metaTableID = 0;
                int tableRowID = 0;
                List<ETPairT<String, String>> propList = new ArrayList<ETPairT<String, String>>();

                // The property id column name is passed in because the color and font override
                // tables call it ColorProperty_ID and FontProperty_ID. As in processDefaultTable,
                // value columns seen before that column are checked against property id 0.
                for (ETPairT<String, String> column : row) {
                    if (column.getParamOne().equals(propertyIDLabel)) {
                        propertyID = Integer.parseInt(column.getParamTwo());
                    } else if (column.getParamOne().equals(metaTableIDLabel)) {
                        metaTableID = Integer.parseInt(column.getParamTwo());
                    } else if (column.getParamOne().equals(tableRowIDLabel)) {
                        tableRowID = Integer.parseInt(column.getParamTwo());
                    } else {
                        ERImport.FontColorInfo fontColorInfo = fontColorMap.get(propertyID);
                        if (fontColorInfo != null)
                        {
                            propList.add(column);
                        }
                    }
                }
                // All three ids must be present and non-zero, and the property must be known. The
                // object is then keyed by metatable id, row id and property id, the same key the
                // display processors use with their own row id.
                if (propertyID != 0 && metaTableID != 0 && tableRowID != 0 && propertySet.contains(propertyID)) {
                    ERImport.FontColorInfo fontColorInfo = fontColorMap.get(propertyID);
                    Map<String, String> propertyMap = fontColorInfo.displayInfoType.getProperties();
                    ICSObject object = erImport.getOverrideInfoObject(metaTableID, tableRowID, propertyID, true);
                    for (ETPairT etPair : propList) {
                        if (propertyMap.containsKey(etPair.getParamOne())) {
                            object.setProperty((String) etPair.getParamOne(), (String) etPair.getParamTwo());
                        }
                    }

                }
            }
        }

        /**
         * Loads the default and override color and font tables.
         */
        private void processFontColors() {
            // Defaults and overrides are stored through different calls, getDefaultInfoObject and
            // getOverrideInfoObject. Because the display processors consult the override first, an
            // override wins over a submodel default for the same label.
            processDefaultTable(ERType.COLORDEFAULT);
            processDefaultTable(ERType.FONTDEFAULT);
            processOverrideTable(ERType.OBJECTCOLOROVERRIDE, "ColorProperty_ID");
            processOverrideTable(ERType.OBJECTFONTOVERRIDE, "FontProperty_ID");
        }

    }

    /**
     * Registers table processors by ERType and property processors by the Property object that the
     * metamodel returns for an object name and property name.
     */
    private void initialize() {

        this.tableProcessorMap.put(ERType.ATTRIBUTE, new CDMAttributeTableProcessor());
        this.tableProcessorMap.put(ERType.SUBMODEL, new CDMSubModelTableProcessor());
        this.tableProcessorMap.put(ERType.ENTITY, new EntityTableProcessor());
        this.tableProcessorMap.put(ERType.ENTITYDISPLAY, new CDMEntityDisplayTableProcessor());
        this.tableProcessorMap.put(ERType.RELATIONSHIPDISPLAY, new CDMRelationshipDisplayTableProcessor());

        ModelObject mObject = erImport.getMetamodel().getObject("Entity");
        Property property = mObject.getProperty("TableNameId");
        propertyProcessorMap.put(property, new EntityNameProcessor());

        mObject = erImport.getMetamodel().getObject("Attribute");
        property = mObject.getProperty("LogicalRoleNameId");
        propertyProcessorMap.put(property, new AttributeNameProcessor());

        mObject = erImport.getMetamodel().getObject("Submodel");
        property = mObject.getProperty("SubmodelName");
        propertyProcessorMap.put(property, new SubModelProcessor());

        mObject = erImport.getMetamodel().getObject("SubmodelLink");
        property = mObject.getProperty("Child_ID");
        propertyProcessorMap.put(property, new SubModelLinkProcessor());

        mObject = erImport.getMetamodel().getObject("EntityDisplay");
        property = mObject.getProperty("Entity_ID");
        propertyProcessorMap.put(property, new EntityDisplayProcessor());

        mObject = erImport.getMetamodel().getObject("Subtype");
        property = mObject.getProperty("EntityId");
        propertyProcessorMap.put(property, new CDMSubTypeEntityIdProcessor());

        // The Attribute and Domain DatatypeId properties both get CDMDataTypeProcessor, each its
        // own instance. Attribute Length and Scale likewise each get their own
        // CDMWidthAndScaleProcessor.
        mObject = erImport.getMetamodel().getObject("Attribute");
        property = mObject.getProperty("DatatypeId");
        propertyProcessorMap.put(property, new CDMDataTypeProcessor());

        mObject = erImport.getMetamodel().getObject("Attribute");
        property = mObject.getProperty("Nullable");
        propertyProcessorMap.put(property, new CDMNullableProcessor());

        mObject = erImport.getMetamodel().getObject("Attribute");
        property = mObject.getProperty("Length");
        propertyProcessorMap.put(property, new CDMWidthAndScaleProcessor());

        mObject = erImport.getMetamodel().getObject("Attribute");
        property = mObject.getProperty("Scale");
        propertyProcessorMap.put(property, new CDMWidthAndScaleProcessor());

        mObject = erImport.getMetamodel().getObject("Domain");
        property = mObject.getProperty("DatatypeId");
        propertyProcessorMap.put(property, new CDMDataTypeProcessor());

        mObject = erImport.getMetamodel().getObject("ForeignKey");
        property = mObject.getProperty("ParentOptionalityId");
        propertyProcessorMap.put(property, new CDMParentOptionalityIdProcessor());

        mObject = erImport.getMetamodel().getObject("ForeignKey");
        property = mObject.getProperty("RelationshipNameId");
        propertyProcessorMap.put(property, new CDMRelationshipNameIdProcessor());

        mObject = erImport.getMetamodel().getObject("ForeignKey");
        property = mObject.getProperty("LogicalRelationshipNameId");
        propertyProcessorMap.put(property, new CDMLogicalRelationshipNameIdProcessor());


        mObject = erImport.getMetamodel().getObject("RelationshipDisplay");
        property = mObject.getProperty("DesiredRoutingStyle");
        // Routing for relationship displays depends on routingStyleMap, which is filled when the
        // SUBMODEL table processor runs.
        propertyProcessorMap.put(property, new CDMRelRouteProcessor());

        mObject = erImport.getMetamodel().getObject("PrimaryKey");
        property = mObject.getProperty("Attribute_ID");
        propertyProcessorMap.put(property, new ExistenceProcessor());
    }

    /**
     * Handles the names of relationships
     * 
     */
    protected class CDMRelationshipNameIdProcessor extends PropertyProcessor {
        protected CDMRelationshipNameIdProcessor() {
            super();
        }

        /**
         * @see com.lanronia.dm1import.dataprocessor.BaseDataProcessor.PropertyProcessor#process(com.lanronia.importexportmapping.ICSObject,
         *      com.lanronia.importexportmapping.metamodel.Property, java.lang.Object,
         *      int)
         */
        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int nFlags) {

            // A non-empty value is left alone here; only an empty or missing name is replaced. If
            // the RelationshipDisplayName preference is on, the name is built from the parent and
            // child entity names; for example, Customer and Order give "Customer.Order".
            // Otherwise, or when the plugin is null, the name is "Relationship".
            try {
                String name = (String) value;
                if (name == null || name.length() == 0) {
                    InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();

                    if (plugin != null) {
                        if (InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("RelationshipDisplayName")) {
                            // Both ids must parse and both entities must exist. Otherwise the
                            // exception path below runs.
                            int nParentID = Integer.valueOf(object.getProperty("parentEntityId"));
                            int nChildID = Integer.valueOf(object.getProperty("childEntityId"));
                            name = erImport.getObject(ERType.ENTITY, nParentID).getProperty("name");
                            name += ".";
                            name += erImport.getObject(ERType.ENTITY, nChildID).getProperty("name");
                        } else {
                            name = "Relationship";
                        }
                    } else {
                        name = "Relationship";
                    }

                    object.setProperty("name", name);
                }
            } catch (Exception e) {
                // On any failure, the name is set to "Relationship" only if the object has no
                // name, so an existing name is kept.
                String current = object.getProperty("name");
                if (current == null || current.length() == 0) {
                    object.setProperty("name", "Relationship");
                }
            }

            return object;
        }
    }

    /**
     * Handles the logical names of relationships
     * 
     */
    protected class CDMLogicalRelationshipNameIdProcessor extends PropertyProcessor {
        protected CDMLogicalRelationshipNameIdProcessor() {
            super();
        }

        /**
         * @see com.lanronia.dm1import.dataprocessor.BaseDataProcessor.PropertyProcessor#process(com.lanronia.importexportmapping.ICSObject,
         *      com.lanronia.importexportmapping.metamodel.Property, java.lang.Object,
         *      int)
         */
        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int nFlags) {

            // Unlike the relationship name processor, a non-empty logical name here replaces a
            // name already on the object; for example, a name of "Relationship" with the value
            // "places" becomes "places". When the object has no name yet, the value is not used,
            // and the same parent.child or "Relationship" fallback applies.
            try {
                String name = object.getProperty("name");

                if (name != null && name.length() != 0) {
                    String logicalName = (String) value;
                    if (logicalName != null && logicalName.length() != 0) {
                        object.setProperty("name", logicalName);
                    }
                } else {
                    InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();
                    if (plugin != null) {
                        if (InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("RelationshipDisplayName")) {
                            int nParentID = Integer.valueOf(object.getProperty("parentEntityId"));
                            int nChildID = Integer.valueOf(object.getProperty("childEntityId"));
                            name = erImport.getObject(ERType.ENTITY, nParentID).getProperty("name");
                            name += ".";
                            name += erImport.getObject(ERType.ENTITY, nChildID).getProperty("name");
                        } else {
                            name = "Relationship";
                        }
                    } else {
                        name = "Relationship";
                    }
                    object.setProperty("name", name);
                }

            } catch (Exception e) {
                // As in the relationship name processor, a failure only fills in "Relationship"
                // when no name is present.
                String current = object.getProperty("name");
                if (current == null || current.length() == 0) {
                    object.setProperty("name", "Relationship");
                }
            }

            return object;
        }
    }

    protected class CDMNullableProcessor extends PropertyProcessor {

        protected CDMNullableProcessor() {
            super();
        }

        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int nFlags) {
            // The value must be an Integer, as the cast requires. A value of 1 gives Optional, and
            // every other value, for example 0 or 2, gives Mandatory.
            int nullable = ((Integer) value).intValue();
            String type = "Mandatory";
            if (nullable == 1) {
                type = "Optional";
            }
            object.setProperty("Optionality", type);
            return object;
        }
    }

    protected class CDMWidthAndScaleProcessor extends PropertyProcessor {

        protected CDMWidthAndScaleProcessor() {
            super();
        }

        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int flags) {
            // The result is stored under the property's new name rather than a fixed key, which
            // lets Length and Scale share this class. Values of zero or below become "0"; for
            // example, -1 gives "0" and 12 gives "12".
            int intValue = ((Integer) value).intValue();
            object.setProperty(property.getNewName(), intValue > 0 ? Integer.toString(intValue) : "0");
            return object;
        }
    }

    protected class CDMRelRouteProcessor extends PropertyProcessor {
        protected CDMRelRouteProcessor() {
            super();
        }

        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int nFlags) {
            CDMSubModelTableProcessor tableProcessor = (CDMSubModelTableProcessor) tableProcessorMap.get(ERType.SUBMODEL);
            // A DesiredRoutingStyle of 0 inherits the submodel's diagram setting: a
            // StraightRelLine of "1" gives STRAIGHT, while any other value or no entry gives
            // RECTILINEAR. Style 1 gives STRAIGHT, and any other style gives RECTILINEAR.
            int style = ((Integer) value).intValue();
            String type = "RECTILINEAR";
            if (style == 0) {
                String submodelID = object.getProperty("Submodel_ID");
                String routingStyle = tableProcessor.routingStyleMap.get(submodelID);
                if (routingStyle != null && routingStyle.equals("1")) {
                    type = "STRAIGHT";
                }
            } else if (style == 1) {
                type = "STRAIGHT";
            }
            object.setProperty("router", type);
            return object;
        }

    }

    protected class CDMParentOptionalityIdProcessor extends PropertyProcessor {
        protected CDMParentOptionalityIdProcessor() {
            super();
        }

        /**
         * @see com.lanronia.dm1import.dataprocessor.BaseDataProcessor.PropertyProcessor#process(com.lanronia.importexportmapping.ICSObject,
         *      com.lanronia.importexportmapping.metamodel.Property, java.lang.Object,
         *      int)
         */
        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int nFlags) {

            try {
                String typeId = object.getProperty("RelationshipTypeId");

                String optType = "None";

                // Type S sets reltype to Many to Many directly. Optionality stays None, and child
                // cardinality is not examined.
                if ("S".equals(typeId)) {
                    object.setProperty("reltype", "Many to Many");
                } else if ("I".equals(typeId)) {
                    optType = "Mandatory";
                    if (processCardinality(object)) {
                        optType = "Mandatory to Optional";
                    }
                } else if ("N".equals(typeId)) {
                    // For type N, a value of "M" behaves like type I, and anything else starts
                    // from Optional to Mandatory. Example: the value "O" with ChildCardinality "Z"
                    // gives reltype One to One and optionality Optional.
                    String type = (String) value;
                    if (type.equals("M")) {
                        optType = "Mandatory";
                        if (processCardinality(object)) {
                            optType = "Mandatory to Optional";
                        }
                    } else {
                        optType = "Optional to Mandatory";
                        if (processCardinality(object)) {
                            optType = "Optional";
                        }
                    }
                }
                object.setProperty("optionality", optType);
            } catch (Exception e) {
                // Any exception, such as a null value for a type N relationship or a non-numeric
                // ChildCardinalityNo, sets optionality to None. Reltype keeps its earlier value,
                // because processCardinality only writes it at its end.
                object.setProperty("optionality", "None");
            }
            return object;
        }

        /**
         * Processes the cardinality of the to(child) entity
         * 
         * @param object
         *            the relationship object
         * @return true if cardinality is optional
         */
        private boolean processCardinality(ICSObject object) {

            // A missing or empty ChildCardinality counts as "O". Trace: O gives One to Many and
            // optional; P gives One to Many and mandatory; Z gives One to One and optional. N
            // reads ChildCardinalityNo: 0 or missing gives One to Many and optional, 1 gives One
            // to One, and larger counts give One to Many, the last two mandatory. Any other code
            // gives One to Many and mandatory.
            boolean bOptional = false;

            String typeId = object.getProperty("ChildCardinality");
            if (typeId == null || typeId.length() == 0) {
                typeId = "O";
            }

            // multiplicity
            String cardinality = "One to Many";

            // cardinality
            if (typeId.equals("O")) {
                // optional
                bOptional = true;
            } else if (typeId.equals("P")) {
                // mandatory
                bOptional = false;
            } else if (typeId.equals("Z")) {
                // optional
                bOptional = true;
                cardinality = "One to One";
            } else if (typeId.equals("N")) {
                String number = object.getProperty("ChildCardinalityNo");
                int count = 0;
                if (number != null && number.length() > 0) {
                    // A non-numeric count throws out of this method and into the caller's catch.
                    count = Integer.valueOf(number).intValue();
                }
                if (count == 0) {
                    // Optional.
                    bOptional = true;
                } else if (count == 1) {
                    // exactly one
                    cardinality = "One to One";
                } else {
                    // one or more.
                    cardinality = "One to Many";
                }
            }

            object.setProperty("reltype", cardinality);

            return bOptional;
        }
    }

    public CdmDataProcessor(ERImport erImport) {
        // initialize uses erImport and the maps of the superclass, so it is called only after the
        // superclass constructor has returned.
        super(erImport);
        initialize();
    }

    // Static datatype map for CDM.
    private static HashMap<String, String> mDataTypeMap = new HashMap<String, String>();
    static {
        // The map is filled once when the class loads and is shared by all instances. Several
        // source codes map to the same target name; for example, CH and CHN both give Char, so the
        // mapping cannot be reversed.
        mDataTypeMap.put("BIN", "Binary");
        mDataTypeMap.put("BIT", "Boolean");
        mDataTypeMap.put("CH", "Char");
        mDataTypeMap.put("CHN", "Char");
        mDataTypeMap.put("D", "Date");
        mDataTypeMap.put("DC", "Decimal");
        mDataTypeMap.put("DCN", "Decimal");
        mDataTypeMap.put("DT", "Date");
        mDataTypeMap.put("DTN", "Date");
        mDataTypeMap.put("DTX", "Varchar");
        mDataTypeMap.put("FLT", "Decimal");
        mDataTypeMap.put("FLN", "Decimal");
        mDataTypeMap.put("INT", "Integer");
        mDataTypeMap.put("ITN", "Integer");
        mDataTypeMap.put("LBN", "BLOB/Image");
        mDataTypeMap.put("LVA", "CLOB/Large Text");
        mDataTypeMap.put("MLS", "Varchar");
        mDataTypeMap.put("MN", "Decimal");
        mDataTypeMap.put("MNN", "Decimal");
        mDataTypeMap.put("NMN", "Decimal");
        mDataTypeMap.put("NUM", "Decimal");
        mDataTypeMap.put("PIC", "BLOB/Image");
        mDataTypeMap.put("ROW", "Varchar");
        mDataTypeMap.put("SDT", "Date");
        mDataTypeMap.put("SER", "Integer");
        mDataTypeMap.put("SFL", "Decimal");
        mDataTypeMap.put("SI", "Integer");
        mDataTypeMap.put("SMN", "Decimal");
        mDataTypeMap.put("T", "Date");
        mDataTypeMap.put("TI", "Integer");
        mDataTypeMap.put("TS", "Timestamp");
        mDataTypeMap.put("TX", "Varchar");
        mDataTypeMap.put("VAN", "Varchar");
        mDataTypeMap.put("VAR", "Varchar");
        mDataTypeMap.put("VBN", "BLOB/Image");
        mDataTypeMap.put("CNT", "Integer");
        mDataTypeMap.put("DBL", "Decimal");
        mDataTypeMap.put("UID", "Integer");
        mDataTypeMap.put("LIN", "Integer");
        mDataTypeMap.put("VNT", "Binary");
        mDataTypeMap.put("ITV", "Date");
        mDataTypeMap.put("XML", "XML");
    }

    /**
     * Handles data type translations that are different between the two tools
     * 
     */
    protected class CDMDataTypeProcessor extends PropertyProcessor {
        protected CDMDataTypeProcessor() {
            super();
        }

        /**
         * @see com.lanronia.dm1import.dataprocessor.BaseDataProcessor.PropertyProcessor#process(com.lanronia.importexportmapping.ICSObject,
         *      com.lanronia.importexportmapping.metamodel.Property, java.lang.Object,
         *      int)
         */
        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int nFlags) {

            try {
                // The code is read from the object's datatype property, not from value. An unknown
                // code gets null from the map, and that null is passed to setProperty. Any
                // exception is swallowed and the object is returned as is.
                String shortTypeName = object.getProperty("datatype");
                String longTypeName = CdmDataProcessor.mDataTypeMap.get(shortTypeName);
                object.setProperty("datatype", longTypeName);
            } catch (Exception e) {

            }

            return object;
        }
    }

    /**
     * Handles subTypeEntityId, attaching the child entity of the subtype
     * relationship to the subtype and removing the relationship
     * 
     */
    protected class CDMSubTypeEntityIdProcessor extends PropertyProcessor {
        protected CDMSubTypeEntityIdProcessor() {
            super();
        }

        /**
         * @see com.lanronia.dm1import.dataprocessor.BaseDataProcessor.PropertyProcessor#process(com.lanronia.importexportmapping.ICSObject,
         *      com.lanronia.importexportmapping.metamodel.Property, java.lang.Object,
         *      int)
         */
        @Override
        public ICSObject process(ICSObject object, Property property, Object value, int nFlags) {

            try {
                // Follows the subtype's relationshipId to the relationship, then its childEntityId
                // to the entity. That entity is attached under UML:Element.ownedElement and lends
                // its name to the subtype.
                String fkID = object.getProperty("relationshipId");
                int fkid = Integer.valueOf(fkID).intValue();
                ICSObject relationship = erImport.getObject(ERType.RELATIONSHIP, fkid);
                if (relationship == null) {
                    // With no relationship found, the subtype is returned untouched and nothing is
                    // removed.
                    return object;
                }
                int EntityId = Integer.valueOf(relationship.getProperty("childEntityId")).intValue();

                ICSObject entity = erImport.getObject(ERType.ENTITY, EntityId);
                if (entity != null) {
                    object.addChild("UML:Element.ownedElement", entity);
                    object.setProperty("name", entity.getProperty("name"));
                }
                // EntityId is removed even when the child entity was not found, and the
                // relationship is still detached and removed below.
                object.removeProperty("EntityId");
                // Remove relationship once not needed anymore.
                if (relationship.getParent() != null) {
                    // The relationship is taken out of its parent's ownedElement children and its
                    // parent is cleared before removeObject is called.
                    relationship.getParent().removeChild("UML:Element.ownedElement", relationship);
                    relationship.setParent(null);
                }
                // A parse or lookup failure anywhere above is swallowed by the empty catch, and
                // steps completed before the failure stay in effect.
                erImport.removeObject(relationship);
            } catch (Exception e) {

            }

            return object;
        }
    }

    /**
     * Handles the table processing for attributes in CDM
     */
    protected class CDMAttributeTableProcessor extends TableProcessor {

        protected CDMAttributeTableProcessor() {
            super();
        }

        /**
         * Enables the attribute objects, sorts the children of the entities and
         * loads the primary keys
         */
        @Override
        public void process() {

            // make sure attribute objects can be manipulated

            List<ICSObject> objects = erImport.getObjects(ERType.ATTRIBUTE);

            for (int i = 0; i < objects.size(); i++) {
                ICSObject csObject = objects.get(i);
                // Flag 1 is set on every attribute object, the same flag the display processors
                // set on their Format objects.
                csObject.enableFlag(1, true);
            }

            // go through all the entities and sort their children

            objects = erImport.getObjects(ERType.ENTITY);

            for (int i = 0; i < objects.size(); i++) {
                ICSObject csObject = objects.get(i);
                // Each entity's ownedElement children are reordered with AttributeComparator. The
                // form CdmDataProcessor.this.new creates the comparator bound to the enclosing
                // processor instance.
                csObject.sortChildren("UML:Element.ownedElement", CdmDataProcessor.this.new AttributeComparator());
            }

            // Primary keys are loaded only after the entities' children have been sorted, as the
            // last step of this processor.
            erImport.loadData(ERType.PRIMARYKEY);
        }
    }

}
