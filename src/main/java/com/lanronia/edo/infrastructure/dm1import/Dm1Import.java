/*
 * Reads a DM1 flat file, a text of tables that each start with a title line and a comma-separated
 * column header followed by rows until an empty line, and builds linked IDm1Object instances from
 * it. A public loadData call rewinds one shared reader, finds the table named in that type's
 * LoadDescriptor, maps header columns to Dm1Property entries, filters each row, then applies each
 * value through its Dm1Type and property processor. Objects are registered in mObjectMap under
 * composite ids, which processors use to attach parents, children and flags. After a table is
 * read, its fixup loads dependent tables, so one call can cascade through several tables.
 */
package com.lanronia.edo.infrastructure.dm1import;

import com.lanronia.commons.utils.ETPairT;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class to read data in the flat file format from ERwin DM1 file
 * and create corresponding ERwin DM1 objects from that data. This utility
 * class also serves as resolver of various links between ERwin DM1 objects
 * and will fix these links when it is necessary.
 *
 */
public class Dm1Import implements IDm1Import {

    /**
     * Decides whether a parsed row is kept: true lets createOrUpdateDm1Object apply the row, false
     * drops it before any property touches an object. The row holds only the columns that matched
     * a known property, in file order, so filters address values by position in that shortened
     * list.
     */
    private interface IFilter {

        boolean filter(ETPairList dataRow);
    }

    /**
     * Hook run after a property's value is translated. The returned object replaces the one being
     * built, so a processor can swap the temporary object for a registered one; nFlags is the load
     * descriptor's flag word.
     */
    private interface IPropertyProcessor {

        IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags);

        void postProcess();
    }

    /**
     * Work run once after all rows of a table are read, typically loading further tables that link
     * to the objects just created.
     */
    private interface IFixupData {

        void fix();
    }

    /**
     * Says how a raw column text becomes a value and whether that value is stored as an attribute.
     * Only constants that override isData are stored; TECHKEY values reach the property processor
     * alone.
     */
    private enum Dm1Type {

        TECHKEY {

            // Non-numeric text throws NumberFormatException, which ends the current table load
            // through loadData's catch.
            Object translatePrimitiveValue(String propValue) {
                return Integer.valueOf(propValue);
            }
        },
        STRINGVALUE {

            Object translatePrimitiveValue(String propValue) {
                // The raw text is kept as is, including any double quotes, since the row splitter
                // does not strip them.
                return propValue;
            }

            boolean isData() {
                return true;
            }
        },
        INTEGERVALUE {

            Object translatePrimitiveValue(String propValue) {
                return Integer.valueOf(propValue);
            }

            boolean isData() {
                return true;
            }
        },
        STRINGID {

            // Resolves a string id through the already loaded STRING table and yields its Data
            // attribute; an id with no loaded string yields the empty string. This is why
            // initializeReader loads STRING before any other table.
            Object translatePrimitiveValue(String propValue, Dm1Import source) {
                IDm1Object string = source.getObject(IDm1Object.ImportObjectType.STRING, Integer.valueOf(propValue));
                if (string != null) {
                    return string.getAttribute("Data");
                } else {
                    return "";
                }
            }

            boolean isData() {
                return true;
            }
        };

        /**
         * Default for constants without a primitive translation; each constant overrides one of
         * the two forms.
         */
        Object translatePrimitiveValue(String propValue) {
            return null;
        }

        /**
         * addPropertyToObject always calls this two-argument form; only STRINGID needs the
         * importer, the others fall through to the one-argument form.
         */
        Object translatePrimitiveValue(String propValue, Dm1Import source) {
            return translatePrimitiveValue(propValue);
        }

        boolean isData() {
            return false;
        }
    }

    /**
     * One parsed row: pairs of property name and raw text for the mapped columns only, in column
     * order.
     */
    private class ETPairList extends Vector<ETPairT<String, String>> {

        static final long serialVersionUID = 0;
    }

    /**
     * Per-table load settings: object type, the table's title line in the file, flag word (bit 1
     * creates and registers each row's object), optional row filter, the unquoted comma count a
     * row must reach before it is complete (0 reads one line per row), and an optional fixup.
     */
    private class LoadDescriptor {

        private IDm1Object.ImportObjectType mObjectType;
        private int mMinColumns = 0;
        private IFilter mFilter = null;
        private String mDm1TableName = null;
        private int mFlags = 0;
        private IFixupData mFixupData = null;

        LoadDescriptor(IDm1Object.ImportObjectType objectType, String dm1TableName, int nFlags, IFilter filter, int nMinColumns, IFixupData fixupData) {
            mObjectType = objectType;
            mMinColumns = nMinColumns;
            mFilter = filter;
            mDm1TableName = dm1TableName;
            mFlags = nFlags;
            mFixupData = fixupData;
        }

        IFixupData getFixupData() {
            return mFixupData;
        }

        IDm1Object.ImportObjectType getObjectType() {
            return mObjectType;
        }

        int getMinColumns() {
            return mMinColumns;
        }

        int getFlags() {
            return mFlags;
        }

        IFilter getFilter() {
            return mFilter;
        }

        String getDm1TableName() {
            return mDm1TableName;
        }
    }

    /**
     * Fix-up class for ERwin DM1 attributes
     *
     */
    private class AttributeFixupData implements IFixupData {

        /**
         * Loading primary keys after the attributes marks each referenced attribute with
         * primaryKey set to true.
         */
        public void fix() {
            Dm1Import.this.loadData(IDm1Object.ImportObjectType.PRIMARYKEY);
        }
    }

    /**
     * Fix-up class for ERwin DM1 submodels
     *
     */
    private class SubModelFixupData implements IFixupData {

        /**
         * Submodel links refer to submodels on both ends, so they load only once the whole
         * Submodel table is registered.
         */
        public void fix() {
            Dm1Import.this.loadData(IDm1Object.ImportObjectType.SUBMODELLINK);
        }
    }

    /**
     * Fix-up class for ERwin DM1 entities
     *
     */
    private class EntityFixupData implements IFixupData {

        /**
         * Entity displays attach entities to submodels, so they load once the entities of this
         * table are registered.
         */
        public void fix() {
            Dm1Import.this.loadData(IDm1Object.ImportObjectType.ENTITYDISPLAY);
        }
    }

    /**
     * Fix-up class for ERwin DM1 views
     *
     */
    private class ViewFixupData implements IFixupData {

        /**
         * View displays attach views to submodels, so they load once the views of this table are
         * registered.
         */
        public void fix() {
            Dm1Import.this.loadData(IDm1Object.ImportObjectType.VIEWDISPLAY);
        }
    }

    /**
     * Fix-up class for ERwin DM1 view fields
     *
     */
    private class ViewFieldFixupData implements IFixupData {

        /**
         * Loads view columns and field columns, then tries to name every unnamed view field. Ids
         * that could not be resolved are recorded in mMissingObjectsSet, so reloading ATTRIBUTE
         * and VIEWFIELD lets the filters admit those rows even where the selection check fails.
         * Loading VIEWFIELD runs this fixup again as its own, so the nested pass repeats the
         * lookup with the newly loaded objects without reloading; the reloads repeat here while
         * new ids are still being recorded.
         */
        private boolean mInFix = false;

        public void fix() {
            // View columns and field columns have no filter, so each call re-creates their objects
            // and refills mFieldColumnMap before the naming pass reads them.
            Dm1Import.this.loadData(IDm1Object.ImportObjectType.VIEWCOLUMN);
            Dm1Import.this.loadData(IDm1Object.ImportObjectType.FIELDCOLUMN);
            // False when some unnamed view field still has neither a usable alias nor a resolved
            // attribute.
            boolean allInit = initAllViewFieldData();
            // mInFix keeps the nested VIEWFIELD load, which runs this fixup again, from entering
            // the retry loop a second time.
            if (!allInit && !mInFix) {
                mInFix = true;
                try {
                    // Starting at -1 makes the loop run at least once. It stops once all fields
                    // are named or a pass records no new missing id; for example set sizes 3 then
                    // 3 mean the reloads had nothing new to admit.
                    int missingCount = -1;
                    while (!allInit && missingCount != Dm1Import.this.mMissingObjectsSet.size()) {
                        missingCount = Dm1Import.this.mMissingObjectsSet.size();
                        Dm1Import.this.loadData(IDm1Object.ImportObjectType.ATTRIBUTE); //fixupdata
                        Dm1Import.this.loadData(IDm1Object.ImportObjectType.VIEWFIELD); //fixupdata
                        allInit = initAllViewFieldData();
                    }
                } finally {
                    // Cleared in finally so an exception from the naming pass does not leave later
                    // calls unable to retry.
                    mInFix = false;
                }
            }
        }

        /**
         * An alias counts only when non-empty and neither NULL nor a bare pair of double quotes;
         * values keep their quotes from the row splitter, so an empty quoted alias arrives as two
         * quote characters.
         */
        private boolean hasAlias(String alias) {
            return alias != null && !alias.equals("\"\"") && alias.length() > 0 && !alias.equals("NULL");
        }

        /**
         * Does not stop at the first failure, so each view field is tried in every pass; the order
         * follows HashMap iteration.
         */
        private boolean initAllViewFieldData() {
            Collection<IDm1Object> valueCol = Dm1Import.this.mObjectMap.values();
            Iterator iter = valueCol.iterator();
            boolean allInit = true;
            while (iter.hasNext()) {
                IDm1Object object = (IDm1Object) iter.next();
                if (object.getObjectType() == IDm1Object.ImportObjectType.VIEWFIELD) {
                    if (!initViewFieldData(object)) {
                        allInit = false;
                    }
                }
            }
            return allInit;
        }

        /**
         * Only view fields with an empty name are worked on; named ones count as done. The walk
         * goes from field column to view column: an Attribute_ID above 0 ends it at that
         * attribute, otherwise Parent_View_Field_ID leads to another view field whose field column
         * is followed next, borrowing its alias if this field has none. Example: field A with
         * alias NULL reaches a column with Attribute_ID 0 and parent field B with alias TOTAL,
         * whose column has Attribute_ID 12; A is named TOTAL and copies attribute 12's data.
         */
        private boolean initViewFieldData(IDm1Object object) {
            String name = object.getName();
            if (object.getObjectType() == IDm1Object.ImportObjectType.VIEWFIELD && (name == null || name.length() == 0)) {
                IDm1Object parentAttribute = null;
                // mFieldColumnMap is keyed by View_Field_ID, so this finds the field column last
                // loaded for this field; none ends the walk at once.
                IDm1Object fieldColumn = Dm1Import.this.mFieldColumnMap.get(object.getTechKey());
                String alias = object.getAttribute("vfalias");
                while (fieldColumn != null) {
                    int viewcolumnId = Integer.valueOf(fieldColumn.getAttribute("View_Column_ID"));
                    Long compid = Dm1Import.this.getObjectID(IDm1Object.ImportObjectType.VIEWCOLUMN, viewcolumnId);
                    IDm1Object viewColumn = Dm1Import.this.mObjectMap.get(compid);

                    // A value of 0 or below sends the walk to Parent_View_Field_ID instead of an
                    // attribute.
                    int attributeId = Integer.valueOf(viewColumn.getAttribute("Attribute_ID"));
                    if (attributeId > 0) {
                        compid = Dm1Import.this.getObjectID(IDm1Object.ImportObjectType.ATTRIBUTE, attributeId);
                        parentAttribute = Dm1Import.this.mObjectMap.get(compid);
                        // An unregistered attribute is recorded so the next AttributeFilter pass
                        // admits its row even if its entity is not selected; the walk ends here
                        // either way.
                        if (parentAttribute == null) {
                            Dm1Import.this.mMissingObjectsSet.add(compid);
                        }
                        break;
                    } else {
                        int parentViewFieldId = Integer.valueOf(viewColumn.getAttribute("Parent_View_Field_ID"));
                        compid = Dm1Import.this.getObjectID(IDm1Object.ImportObjectType.VIEWFIELD, parentViewFieldId);
                        IDm1Object parentViewField = Dm1Import.this.mObjectMap.get(compid);
                        // An unregistered parent view field is recorded so the next
                        // ViewFieldFilter pass admits its row even if its view is not selected.
                        if (parentViewField == null) {
                            Dm1Import.this.mMissingObjectsSet.add(compid);
                            break;
                        }
                        fieldColumn = Dm1Import.this.mFieldColumnMap.get(parentViewField.getTechKey());
                        // Only the first usable alias along the chain is kept, so a nearer field's
                        // alias wins over an ancestor's.
                        if (!hasAlias(alias)) {
                            alias = parentViewField.getAttribute("vfalias");
                        }
                    }
                }
                // The alias goes first; copyParentAttributeData then fills the name from the
                // attribute only if it is still empty.
                if (hasAlias(alias)) {
                    object.setName(alias);
                }
                copyParentAttributeData(object, parentAttribute);
                name = object.getName();
                // Still empty means neither an alias nor a resolved attribute was found; the
                // caller retries after reloading.
                if (name == null || name.length() == 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * With no attribute nothing changes. Otherwise the six descriptive attributes are
         * overwritten from the attribute, including primaryKey, which the PRIMARYKEY load sets to
         * true or leaves unset.
         */
        private void copyParentAttributeData(IDm1Object object, IDm1Object parentAttribute) {
            if (parentAttribute != null) {
                String name = object.getName();
                if (name == null || name.length() == 0) {
                    object.setName(parentAttribute.getName());
                }
                object.setAttribute("definition", parentAttribute.getAttribute("definition"));
                object.setAttribute("datatype", parentAttribute.getAttribute("datatype"));
                object.setAttribute("nullability", parentAttribute.getAttribute("nullability"));
                object.setAttribute("scale", parentAttribute.getAttribute("scale"));
                object.setAttribute("width", parentAttribute.getAttribute("width"));
                object.setAttribute("primaryKey", parentAttribute.getAttribute("primaryKey"));
            }
        }
    }

    /**
     * Shared checks for the row filters. Each reads an integer id from the given position of the
     * shortened row, so a non-numeric value throws and ends the load.
     */
    private abstract class BaseFilter {

        /**
         * True only for a row whose object is not yet registered, so repeated loads of a table
         * skip rows already turned into objects.
         */
        public boolean filterExistence(ETPairList dataRow, int nIdIndex, IDm1Object.ImportObjectType objectType) {
            int Id = Integer.valueOf(dataRow.get(nIdIndex).getParamTwo());
            IDm1Object dm1Object = Dm1Import.this.getObject(objectType, Id);
            if (dm1Object != null) {
                return false;
            }
            return true;
        }

        /**
         * True only when the referenced object is registered and, if bOnlySelected, has flag 1 on;
         * an unknown reference always fails.
         */
        public boolean filterSelection(ETPairList dataRow, int nIndex, IDm1Object.ImportObjectType objectType, boolean bOnlySelected) {
            String value = dataRow.get(nIndex).getParamTwo();
            int Id = Integer.valueOf(value);
            IDm1Object dm1Object = Dm1Import.this.getObject(objectType, Id);
            if (dm1Object == null) {
                return false;
            }
            if (dm1Object.isFlagOn(1) || !bOnlySelected) {
                return true;
            }
            return false;
        }

        /**
         * Keeps the first row for each pair and rejects later repeats: the id at nParentIdIndex,
         * combined with parentType, picks a set in mUniqueNameMap, and the value at nNameIndex
         * must not be in it yet. The sets live until initializeReader clears them.
         */
        protected boolean filterName(ETPairList dataRow, IDm1Object.ImportObjectType parentType, int nNameIndex, int nParentIdIndex) {
            int nameid = Integer.valueOf(dataRow.get(nNameIndex).getParamTwo());
            int parentid = Integer.valueOf(dataRow.get(nParentIdIndex).getParamTwo());
            Long compid = Dm1Import.this.getObjectID(parentType, parentid);
            HashSet<Integer> nameSet = Dm1Import.this.mUniqueNameMap.get(compid);
            if (nameSet != null && nameSet.contains(nameid)) {
                return false;
            }
            if (nameSet == null) {
                nameSet = new HashSet<Integer>();
                Dm1Import.this.mUniqueNameMap.put(compid, nameSet);
            }
            nameSet.add(nameid);
            return true;
        }

        /**
         * True when the object this row would create was earlier recorded as missing by the view
         * field naming pass; used to admit rows the selection check would drop.
         */
        protected boolean filterNeedMissing(ETPairList dataRow, IDm1Object.ImportObjectType objectType, int nIdIndex) {
            int Id = Integer.valueOf(dataRow.get(nIdIndex).getParamTwo());
            Long compid = Dm1Import.this.getObjectID(objectType, Id);
            if (Dm1Import.this.mMissingObjectsSet.contains(compid)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Admits every row, so reloading the Model table re-creates each model and replaces the
     * registered one with the same id.
     */
    private class ModelFilter extends BaseFilter implements IFilter {

        // row filtering
        public boolean filter(ETPairList dataRow) {
            return true;
        }
    }

    /**
     * Admits an entity row that is new, belongs to a registered model with flag 1 on, and passes
     * the repeat check in filterName.
     */
    private class EntityFilter extends BaseFilter implements IFilter {

        private static final int sEntityIdIndex = 0;
        private static final int sModelIdIndex = 1;
        private static final int sNameIdIndex = 3;

        public boolean filter(ETPairList dataRow) {
            if (!filterExistence(dataRow, sEntityIdIndex, IDm1Object.ImportObjectType.ENTITY)) {
                return false;
            }
            if (!filterSelection(dataRow, sModelIdIndex, IDm1Object.ImportObjectType.MODEL, true)) {
                return false;
            }
            if (!filterName(dataRow, IDm1Object.ImportObjectType.MODEL, 1, 3)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Admits a new entity display only when its submodel is registered with flag 1 on, so displays
     * loaded before the Submodel table are dropped.
     */
    private class EntityDisplayFilter extends BaseFilter implements IFilter {

        private static final int sEntityDisplayIdIndex = 0;
        private static final int sSubModelIdIndex = 1;

        public boolean filter(ETPairList dataRow) {
            if (!filterExistence(dataRow, sEntityDisplayIdIndex, IDm1Object.ImportObjectType.ENTITYDISPLAY)) {
                return false;
            }
            if (!filterSelection(dataRow, sSubModelIdIndex, IDm1Object.ImportObjectType.SUBMODEL, true)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Same rule as for entity displays: a new view display whose submodel is registered with flag
     * 1 on.
     */
    private class ViewDisplayFilter extends BaseFilter implements IFilter {

        private static final int sViewDisplayIdIndex = 0;
        private static final int sSubModelIdIndex = 1;

        public boolean filter(ETPairList dataRow) {
            if (!filterExistence(dataRow, sViewDisplayIdIndex, IDm1Object.ImportObjectType.VIEWDISPLAY)) {
                return false;
            }
            if (!filterSelection(dataRow, sSubModelIdIndex, IDm1Object.ImportObjectType.SUBMODEL, true)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Positions refer to the shortened row, so they hold only while the Attribute table's mapped
     * columns keep this order.
     */
    private class AttributeFilter extends BaseFilter implements IFilter {

        private static final int sAttributeIdIndex = 0;
        private static final int sEntityIdIndex = 1;
        private static final int sAttributeNameIdIndex = 2;
        private static final int sColumnNameIdIndex = 3;
        private static final int sLogicalRoleNameIdIndex = 5;

        /**
         * Picks which name id the repeat check uses: by default position 3; for an entity in the
         * logical model, position 5 when that id is nonzero and differs from position 2. Example:
         * 17 at position 2 and 40 at position 5 select 5; 0 at position 5 keeps 3. An unregistered
         * entity keeps 3.
         */
        public boolean filter(ETPairList dataRow) {
            int entityid = Integer.valueOf(dataRow.get(sEntityIdIndex).getParamTwo());
            IDm1Object entity = Dm1Import.this.getObject(IDm1Object.ImportObjectType.ENTITY, entityid);
            int nameIdIndex = sColumnNameIdIndex;
            if (entity != null) {
                if (entity.inLogicalModel()) {
                    int nameid = Integer.valueOf(dataRow.get(sAttributeNameIdIndex).getParamTwo());
                    int rolenameid = Integer.valueOf(dataRow.get(sLogicalRoleNameIdIndex).getParamTwo());

                    if (rolenameid != 0 && rolenameid != nameid) {
                        nameIdIndex = sLogicalRoleNameIdIndex;
                    }
                } else {
                    nameIdIndex = sColumnNameIdIndex;
                }
            }
            if (!filterExistence(dataRow, sAttributeIdIndex, IDm1Object.ImportObjectType.ATTRIBUTE)) {
                return false;
            }
            // A row whose entity is not selected is still admitted when the view field naming pass
            // recorded this attribute as missing.
            if (!filterSelection(dataRow, sEntityIdIndex, IDm1Object.ImportObjectType.ENTITY, true)) {
                if (!filterNeedMissing(dataRow, IDm1Object.ImportObjectType.ATTRIBUTE, sAttributeIdIndex)) {
                    return false;
                }
            }
            if (!filterName(dataRow, IDm1Object.ImportObjectType.ENTITY, 1, nameIdIndex)) {
                return false;
            }
            return true;
        }
    }

    private class ViewFieldFilter extends BaseFilter implements IFilter {

        private static final int sViewFieldIdIndex = 0;
        private static final int sViewIdIndex = 1;

        public boolean filter(ETPairList dataRow) {
            if (!filterExistence(dataRow, sViewFieldIdIndex, IDm1Object.ImportObjectType.VIEWFIELD)) {
                return false;
            }
            // A row whose view is not selected is still admitted when the naming pass recorded
            // this view field as missing.
            if (!filterSelection(dataRow, sViewIdIndex, IDm1Object.ImportObjectType.VIEW, true)) {
                if (!filterNeedMissing(dataRow, IDm1Object.ImportObjectType.VIEWFIELD, sViewFieldIdIndex)) {
                    return false;
                }
            }
            return true;
        }
    }

    private class ViewFilter extends BaseFilter implements IFilter {

        private static final int sViewIdIndex = 0;
        private static final int sModelIdIndex = 1;

        /**
         * Admits a new view row whose model is registered with flag 1 on.
         */
        public boolean filter(ETPairList dataRow) {
            if (!filterExistence(dataRow, sViewIdIndex, IDm1Object.ImportObjectType.VIEW)) {
                return false;
            }
            if (!filterSelection(dataRow, sModelIdIndex, IDm1Object.ImportObjectType.MODEL, true)) {
                return false;
            }
            return true;
        }
    }

    private class PrimaryKeyFilter extends BaseFilter implements IFilter {

        private static final int sAttributeIdIndex = 0;

        /**
         * Admits a key row only when its attribute is registered, selected or not;
         * ExistenceProcessor relies on this to find the attribute.
         */
        public boolean filter(ETPairList dataRow) {
            return filterSelection(dataRow, sAttributeIdIndex, IDm1Object.ImportObjectType.ATTRIBUTE, false);
        }
    }

    /**
     * Property processor for ERwin DM1 entities, views, attributes and so on.
     * 
     */
    private abstract class PropertyProcessor {

        /**
         * Processors chain: a subclass first runs its optional base processor through processBase,
         * then its own step. Each processor in mDm1Properties is built with a null base, so
         * processBase returns the object unchanged there.
         */
        public PropertyProcessor(IPropertyProcessor baseProcessor) {
            mBaseProcessor = baseProcessor;
        }

        protected IDm1Object processBase(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            IDm1Object result = object;
            if (mBaseProcessor != null) {
                result = mBaseProcessor.process(object, property, value, nFlags);
            }
            return result;
        }

        /**
         * Empty default that satisfies IPropertyProcessor.postProcess for the subclasses.
         */
        public void postProcess() {
        }

        protected void postProcessBase() {
            if (mBaseProcessor != null) {
                mBaseProcessor.postProcess();
            }
        }
        private IPropertyProcessor mBaseProcessor = null;
    }

    /**
     * Property processor for technical keys of ERwin DM1 entities, views, attributes
     * 
     */
    private class TechKeyProcessor extends PropertyProcessor implements IPropertyProcessor {

        public TechKeyProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * Sets the composite id from the row's key. With flag bit 1 the temporary object goes on
         * and createOrUpdateDm1Object registers it; without it, the registered object of that id
         * takes the row's data and replaces the temporary one, so later columns update it. That
         * branch needs the object already registered.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            object.setID(getObjectID(object.getObjectType(), (Integer) value));
            if ((nFlags & 1) == 0) {
                IDm1Object permobject = mObjectMap.get(object.getID());
                permobject.copyDataProperties(object);
                object = permobject;
            }
            return object;
        }
    }

    /**
     * Property processor for names of ERwin DM1 entities 
     *
     */
    private class EntityNameProcessor extends PropertyProcessor implements IPropertyProcessor {

        public EntityNameProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * Reads entityName and tableName from attributes already set, which needs EntityNameId to
         * precede TableNameId in the file's columns. Logical-model entities take the entity name,
         * others the table name; both helper attributes are then removed.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            if (object.inLogicalModel()) {
                object.setName(object.getAttribute("entityName"));
            } else {
                object.setName(object.getAttribute("tableName"));
            }
            object.removeAttribute("entityName");
            object.removeAttribute("tableName");
            return object;
        }
    }

    /**
     * Property processor for names of ERwin DM1 attributes
     *
     */
    private class AttributeNameProcessor extends PropertyProcessor implements IPropertyProcessor {

        public AttributeNameProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * Reads attributeName, columnName and logicalRoleName from attributes, so those columns
         * must precede LogicalRoleNameId. In the logical model a non-empty role name wins over the
         * attribute name, and an unresolved role id gives an empty string and falls back;
         * otherwise the column name is used.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            String name;
            if (object.inLogicalModel()) {
                name = object.getAttribute("attributeName");
                String roleName = object.getAttribute("logicalRoleName");
                if (roleName != null && roleName.length() > 0) {
                    name = roleName;
                }
            } else {
                name = object.getAttribute("columnName");
            }
            object.setName(name);
            object.removeAttribute("attributeName");
            object.removeAttribute("columnName");
            object.removeAttribute("logicalRoleName");
            return object;
        }
    }

    /**
     * Property processor that fills ERwin DM1 View_Fields map. 
     *
     */
    private class FieldColumnMapProcessor extends PropertyProcessor implements IPropertyProcessor {

        public FieldColumnMapProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * View_Field_ID was stored as an attribute just before this call. The map keeps one field
         * column per view field, a later row with the same View_Field_ID replacing the earlier.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            int viewfieldId = Integer.valueOf(object.getAttribute("View_Field_ID"));
            mFieldColumnMap.put(viewfieldId, object);
            return object;
        }
    }

    /**
     * Base property processor for displays (diagrams) of ERwin DM1 objects
     *
     */
    private class DisplayObjectProcessor extends PropertyProcessor {

        public DisplayObjectProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * Adds the displayed entity or view as a child of the display's submodel when both are
         * registered; the display object itself is not linked. Submodel_ID must precede the column
         * carrying this processor.
         */
        protected void processHelper(IDm1Object displayObject, String actualObjectKey, IDm1Object.ImportObjectType actualObjectType) {
            int submodelID = Integer.valueOf(displayObject.getAttribute("Submodel_ID"));
            int actualObjectID = Integer.valueOf(displayObject.getAttribute(actualObjectKey));
            IDm1Object actualObject = getObject(actualObjectType, actualObjectID);
            if (actualObject != null) {
                IDm1Object submodel = getObject(IDm1Object.ImportObjectType.SUBMODEL, submodelID);
                if (submodel != null) {
                    submodel.addChild(actualObject);
                }
            }
        }
    }

    /**
     * Property processor for displays (diagrams) of ERwin DM1 entities
     *
     */
    private class EntityDisplayProcessor extends DisplayObjectProcessor implements IPropertyProcessor {

        public EntityDisplayProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            processHelper(object, "Entity_ID", IDm1Object.ImportObjectType.ENTITY);
            return object;
        }
    }

    /**
     * Property processor for displays (diagrams) of ERwin DM1 views
     *
     */
    private class ViewDisplayProcessor extends DisplayObjectProcessor implements IPropertyProcessor {

        public ViewDisplayProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            processHelper(object, "DbView_ID", IDm1Object.ImportObjectType.VIEW);
            return object;
        }
    }

    /**
     * Property processor for ERwin DM1 submodels; links the main submodel to its model
     *
     */
    private class SubModelProcessor extends PropertyProcessor implements IPropertyProcessor {

        public SubModelProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * Only a submodel whose name is exactly Main Model is hung under its model; Model_ID must
         * come earlier in the row and that model must be registered. Other submodels get parents
         * from SubmodelLink rows.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            String name = object.getName();
            if (name.equals("Main Model")) {
                int modelID = Integer.valueOf(object.getAttribute("Model_ID"));
                IDm1Object model = getObject(IDm1Object.ImportObjectType.MODEL, modelID);
                model.addChild(object);
                object.setParent(model);
            }
            return object;
        }
    }

    /**
     * Property processor for relations between different submodels
     *
     */
    private class SubModelLinkProcessor extends PropertyProcessor implements IPropertyProcessor {

        public SubModelLinkProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * Runs on Child_ID and reads Model_ID and Parent_ID stored before it. Child_ID 0 puts
         * submodel Parent_ID directly under model Model_ID; otherwise submodel Child_ID goes under
         * submodel Parent_ID. Example: 3, 7, 0 links submodel 7 to model 3; 3, 7, 9 links submodel
         * 9 under submodel 7. All referenced objects must be registered.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            int modelID = Integer.valueOf(object.getAttribute("Model_ID"));
            int parentID = Integer.valueOf(object.getAttribute("Parent_ID"));
            int childID = Integer.valueOf(object.getAttribute("Child_ID"));
            if (childID == 0) {
                IDm1Object model = getObject(IDm1Object.ImportObjectType.MODEL, modelID);
                IDm1Object childSubModel = getObject(IDm1Object.ImportObjectType.SUBMODEL, parentID);
                model.addChild(childSubModel);
                childSubModel.setParent(model);
            } else {
                IDm1Object parentSubModel = getObject(IDm1Object.ImportObjectType.SUBMODEL, parentID);
                IDm1Object childSubModel = getObject(IDm1Object.ImportObjectType.SUBMODEL, childID);
                parentSubModel.addChild(childSubModel);
                childSubModel.setParent(parentSubModel);
            }
            return object;
        }
    }

    /**
     * Property processor for technical keys of parents of ERwin DM1 objects
     *
     */
    private class ParentTechKeyProcessor extends PropertyProcessor implements IPropertyProcessor {

        public ParentTechKeyProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * A parent that is not registered, as for a row admitted through mMissingObjectsSet, is
         * not linked. The dependency is used only for its object type.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            Dm1Property dependency = property.getDependency();
            IDm1Object.ImportObjectType objecttype = dependency.getObjectType();
            Long lid = getObjectID(objecttype, (Integer) value);
            IDm1Object parent = mObjectMap.get(lid);
            if (parent != null) {
                object.setParent(parent);
                parent.addChild(object);
            }
            return object;
        }
    }

    /**
     * Property processor that marks the dependent ERwin DM1 object as having the property
     * 
     */
    private class ExistenceProcessor extends PropertyProcessor implements IPropertyProcessor {

        public ExistenceProcessor(IPropertyProcessor baseProcessor) {
            super(baseProcessor);
        }

        /**
         * Marks the object this key row points to by setting the property's convert name to true
         * on it; for primary keys that puts primaryKey=true on the attribute. The row's own object
         * is returned untouched.
         */
        public IDm1Object process(IDm1Object object, Dm1Property property, Object value, int nFlags) {
            object = processBase(object, property, value, nFlags);
            Dm1Property dependency = property.getDependency();
            IDm1Object.ImportObjectType objecttype = dependency.getObjectType();
            Long lid = getObjectID(objecttype, (Integer) value);
            IDm1Object depobject = mObjectMap.get(lid);
            depobject.setAttribute(property.getConvertName(), Boolean.toString(true));
            return object;
        }
    }

    /**
     * Class that is responsible for mapping between DM1 properties and DM1 objects
     *
     */
    private class Dm1Property {

        /**
         * One known column of one table: its header text, the attribute name its value is stored
         * under, its Dm1Type, an optional processor, and an optional type and column pair naming
         * the property whose object type a key value refers to.
         */
        public Dm1Property(IDm1Object.ImportObjectType objecttype, String dm1name, String convertName, Dm1Type type, IPropertyProcessor propertyProcessor, ETPairT<IDm1Object.ImportObjectType, String> dependencyDesc) {
            mObjectType = objecttype;
            mDm1Name = dm1name;
            mConvertName = convertName;
            mType = type;
            mPropertyProcessor = propertyProcessor;
            mDependencyDesc = dependencyDesc;
        }

        /**
         * Runs the processor, if any, and returns the object it chose, which may differ from the
         * one passed in.
         */
        public IDm1Object process(IDm1Object object, Object value, int nFlags) {
            if (mPropertyProcessor != null) {
                object = mPropertyProcessor.process(object, this, value, nFlags);
            }
            return object;
        }

        public void postProcess() {
            if (mPropertyProcessor != null) {
                mPropertyProcessor.postProcess();
            }
        }

        public IDm1Object.ImportObjectType getObjectType() {
            return mObjectType;
        }

        public void setObjectType(IDm1Object.ImportObjectType objecttype) {
            mObjectType = objecttype;
        }

        public String getDm1Name() {
            return mDm1Name;
        }

        public void setDm1Name(String name) {
            mDm1Name = name;
        }

        public String getConvertName() {
            return mConvertName;
        }

        public void setConvertName(String name) {
            mConvertName = name;
        }

        public Dm1Type getType() {
            return mType;
        }

        public void setType(Dm1Type type) {
            mType = type;
        }

        /**
         * Resolved on first use because the property maps are only filled by initMaps in the
         * constructor, after all field initializers including the property table have run.
         */
        public Dm1Property getDependency() {
            if (mDependency == null && mDependencyDesc != null) {
                IDm1Object.ImportObjectType depObject = mDependencyDesc.getParamOne();
                String depProperty = mDependencyDesc.getParamTwo();
                setDependency(getDm1Property(depObject, depProperty));
            }
            return mDependency;

        }

        public void setDependency(Dm1Property dependency) {
            mDependency = dependency;
        }
        private String mDm1Name;
        private String mConvertName;
        private Dm1Type mType;
        private Dm1Property mDependency;
        private IDm1Object.ImportObjectType mObjectType;
        private IPropertyProcessor mPropertyProcessor = null;
        private ETPairT<IDm1Object.ImportObjectType, String> mDependencyDesc = null;
    }

    /**
     * Builds the map key: the type's number from mDm1MetaTableIds in the upper 32 bits and the row
     * id in the lower. Example: ENTITY maps to 1, so id 42 gives 4294967296 + 42 = 4294967338. A
     * type absent from that table throws NullPointerException when the missing number is unboxed.
     */
    private Long getObjectID(IDm1Object.ImportObjectType objecttype, int id) {
        long tmpid = (long) mMetaTableMap.get(objecttype);
        tmpid <<= 32;
        tmpid |= (long) id;
        return Long.valueOf(tmpid);
    }

    private IDm1Object getObject(IDm1Object.ImportObjectType objectType, int id) {
        Long compositeid = getObjectID(objectType, id);
        return mObjectMap.get(compositeid);
    }

    // Obligatory calls
    private void initMaps() {
        initPropertyMaps();
        initMetaTableMap();
        initLoadDescriptorMap();
    }

    /**
     * One descriptor per type; a repeated type would replace the earlier entry.
     */
    private void initLoadDescriptorMap() {
        for (int i = 0; i < mLoadDescriptors.length; i++) {
            mTypeToDescriptorMap.put(mLoadDescriptors[i].getObjectType(), mLoadDescriptors[i]);
        }
    }

    /**
     * Groups properties by object type and keys them by header text, so a table load matches
     * columns only against its own type's group.
     */
    private void initPropertyMaps() {
        for (int i = 0; i < mDm1Properties.length; i++) {
            Dm1Property property = mDm1Properties[i];
            HashMap propertiesMap = mPropertyTypeMap.get(property.getObjectType());
            if (propertiesMap == null) {
                propertiesMap = new HashMap();
                mPropertyTypeMap.put(property.getObjectType(), propertiesMap);
            }
            propertiesMap.put(property.getDm1Name(), property);
        }
    }

    private void initMetaTableMap() {
        for (int i = 0; i < mDm1MetaTableIds.length; i++) {
            IDm1Object.ImportObjectType objectType = (IDm1Object.ImportObjectType) mDm1MetaTableIds[i].getParamOne();
            int id = (Integer) mDm1MetaTableIds[i].getParamTwo();
            mMetaTableMap.put(objectType, id);
        }
    }

    /**
     * Throws NullPointerException for a type with no properties; returns null for an unknown
     * column name.
     */
    private Dm1Property getDm1Property(IDm1Object.ImportObjectType objecttype, String dm1name) {
        HashMap propmap = mPropertyTypeMap.get(objecttype);
        return (Dm1Property) propmap.get(dm1name);
    }

    /**
     * Does nothing while mInitReader is set, so each public load reuses one open reader. Otherwise
     * it clears the object map, the repeat sets and the missing ids, closes any earlier reader and
     * opens the file again.
     */
    private void initializeReader() {
        try {
            if (!mInitReader) {
                mObjectMap.clear();
                mUniqueNameMap.clear();
                mMissingObjectsSet.clear();
                // get file length
                File file = new File(mFileName);
                long length = file.length();

                close();
                FileReader filereader = new FileReader(mFileName);
                mBufferedReader = new BufferedReader(filereader);
                int limit = (int) length;
                // The mark limit is the file length, so reset() can rewind to the start even after
                // the whole file was read.
                mBufferedReader.mark(limit);
                // Set before loading strings so the nested public loadData call skips this block
                // instead of recursing.
                mInitReader = true;
                // STRINGID lookups in every later table read these strings.
                loadData(IDm1Object.ImportObjectType.STRING);
            }
        } catch (Exception e) {
            log.error(e, e.fillInStackTrace());
        }
    }

    /**
     * Maps column positions to property names for the header's known columns; unknown columns keep
     * their position but get no entry. Only text followed by a comma counts as a column, and
     * quotes are not considered. Example: Entity_ID,Model_ID,X,EntityNameId, with a trailing comma
     * gives entries at 0, 1 and 3.
     */
    private void findColumnHeaderIndexes(IDm1Object.ImportObjectType objectType, String columnHeader, Map<Integer, String> IndexToPropertyMap) {
        int prevCommaIndex = 0;
        int curCommaIndex = 0;
        int nIndex = 0;
        Map<String, Dm1Property> propmap = mPropertyTypeMap.get(objectType);
        for (int i = 0; i < columnHeader.length(); i++) {
            char ch = columnHeader.charAt(i);
            String str = String.valueOf(ch);
            if (str.equals(sCOMMA)) {
                curCommaIndex = i;
                String column = columnHeader.substring(prevCommaIndex, curCommaIndex);
                Iterator iterprop = propmap.keySet().iterator();
                while (iterprop.hasNext()) {
                    String prop = (String) iterprop.next();
                    if (prop.equals(column)) {
                        IndexToPropertyMap.put(nIndex, column);
                        break;
                    }
                }
                nIndex++;
                prevCommaIndex = curCommaIndex + 1;
            }
        }
    }

    /**
     * Splits the row on commas outside double quotes, keeping the quote characters in the values,
     * and pairs each value with its column's property; only values followed by an unquoted comma
     * are taken. The filter sees these pairs before any object changes. Returns null for a dropped
     * row.
     */
    private IDm1Object createOrUpdateDm1Object(IDm1Object.ImportObjectType objecttype, String dataRow, Map<Integer, String> IndexToPropertyMap, int Flags, IFilter filter) {
        int commacount = 0;
        int prevCommaIndex = 0;
        int curCommaIndex = 0;
        ETPairList dataValues = new ETPairList();
        boolean bInQuote = false;
        IDm1Object tempobject = new Dm1Object(objecttype);
        for (int i = 0; i < dataRow.length(); i++) {
            char ch = dataRow.charAt(i);
            String str = String.valueOf(ch);
            if (str.equals(sQUOTE)) {
                bInQuote = !bInQuote;
            }
            if (str.equals(sCOMMA) && !bInQuote) {
                curCommaIndex = i;
                String value = dataRow.substring(prevCommaIndex, curCommaIndex);
                String prop = IndexToPropertyMap.get(commacount);
                if (prop != null) {
                    ETPairT<String, String> pair = new ETPairT<String, String>(prop, value);
                    dataValues.add(pair);
                }

                prevCommaIndex = curCommaIndex + 1;
                commacount++;
            }
        }
        if (filter != null) {
            if (!filter.filter(dataValues)) {
                return null;
            }
        }
        for (int i = 0; i < dataValues.size(); i++) {
            String prop = dataValues.get(i).getParamOne();
            String value = dataValues.get(i).getParamTwo();
            // A processor may hand back a different object, so the loop keeps whatever each step
            // returns.
            tempobject = addPropertyToObject(tempobject, prop, value, Flags);
        }
        // Stored under the id TechKeyProcessor set, replacing any object with that id; tables
        // without an existence filter are therefore re-created on each reload.
        if ((Flags & 1) != 0) {
            // Register the newly created object
            mObjectMap.put(tempobject.getID(), tempobject);
        }
        return tempobject;
    }

    /**
     * The property always exists here, since column names come from the same map. Data values are
     * stored as attributes before the processor runs, which lets processors read this and earlier
     * columns from the object.
     */
    private IDm1Object addPropertyToObject(IDm1Object object, String propname, String propvalue, int nFlags) {
        Map<String, Dm1Property> propmap = mPropertyTypeMap.get(object.getObjectType());
        Dm1Property propertyDesc = propmap.get(propname);
        Object value = null;
        value = propertyDesc.getType().translatePrimitiveValue(propvalue, this);
        if (propertyDesc.getType().isData()) {
            String data = value.toString();
            object.setAttribute(propertyDesc.getConvertName(), data);
        }
        object = propertyDesc.process(object, value, nFlags);
        return object;
    }

    /**
     * Every load rewinds the shared reader and scans for the line equal to the table name; a
     * table missing from the file loads nothing. The fixup runs only after all rows of this table are read,
     * because it starts further loads that move the same reader. An exception from any row, such
     * as a non-numeric id, is logged and ends the load, skipping the remaining rows and the fixup.
     */
    private void loadData(LoadDescriptor loadDescriptor) {
        Map<Integer, String> IndexToPropertyMap = new HashMap<Integer, String>();
        try {
            mBufferedReader.reset();
            String tableHeader = getRow(0);
            while (tableHeader != null && !tableHeader.equals(loadDescriptor.getDm1TableName())) {
                tableHeader = getRow(0);
            }
            if (tableHeader == null) {
                return;
            }
            // The line right after the title is the column header.
            String columnHeader = getRow(0);
            findColumnHeaderIndexes(loadDescriptor.getObjectType(), columnHeader, IndexToPropertyMap);
            String datarow = getRow(loadDescriptor.getMinColumns());
            // An empty line or the end of the file ends the table.
            while (datarow != null && datarow.length() > 0) {
                createOrUpdateDm1Object(loadDescriptor.getObjectType(), datarow, IndexToPropertyMap, loadDescriptor.getFlags(), loadDescriptor.getFilter());
                datarow = getRow(loadDescriptor.getMinColumns());
            }
            if (loadDescriptor.getFixupData() != null) {
                loadDescriptor.getFixupData().fix();
            }
        } catch (Exception e) {
            log.error(e, e);
        }
    }

    /**
     * Toggles at each double quote, so true means an odd count, that is, the text ends inside an
     * open quote. Example: a,"b gives true.
     */
    private boolean IsRowEndInQuote(String dataRow) {
        boolean bInQuote = false;
        for (int i = 0; i < dataRow.length(); i++) {
            char ch = dataRow.charAt(i);
            String str = String.valueOf(ch);
            if (str.equals(sQUOTE)) {
                bInQuote = !bInQuote;
            }
        }
        return bInQuote;
    }

    /**
     * Example: 1,"x,y",3 counts 2, the comma inside quotes being skipped.
     */
    private int countCommas(String dataRow) {
        int commacount = 0;
        boolean bInQuote = false;
        for (int i = 0; i < dataRow.length(); i++) {
            char ch = dataRow.charAt(i);
            String str = String.valueOf(ch);
            if (str.equals(sQUOTE)) {
                bInQuote = !bInQuote;
            }
            if (str.equals(sCOMMA) && !bInQuote) {
                commacount++;
            }
        }
        return commacount;
    }

    /**
     * Reads physical lines and joins them until the joined text holds exactly commacount unquoted
     * commas. Lines are joined without the line break. With commacount 0, one line is returned as
     * is. An empty line ends the row, and so the table, unless it falls inside an open quote. At
     * end of file the text gathered so far is returned, or null when nothing was gathered.
     */
    private String getRow(int commacount) {
        String row = new String();
        String line = new String();
        // -1 matches no count, so at least one line is read.
        int curcount = -1;
        try {
            while (curcount != commacount) {
                row = mBufferedReader.readLine();
                if (row == null) {
                    return line.length() > 0 ? line : null;
                }
                // Checks the text gathered so far, so an empty line after a line that left a quote
                // open is taken as part of a multi-line value.
                if (row.length() == 0 && !IsRowEndInQuote(line)) {
                    return line;
                }
                line = line + row;
                if (commacount == 0) {
                    break;
                }
                curcount = countCommas(line);
            }
        } catch (Exception e) {
            log.error(e, e.fillInStackTrace());
        }
        return line;
    }

    /**
     * Only builds the lookup maps; the file named by setSourceDm1File is opened on the first load.
     */
    public Dm1Import() {
        initMaps();
    }

    /**
     * Opens the file and loads strings on first use or after reset, then loads this type's table
     * and any tables its fixup cascades to. Filters admit rows only under registered parents, so
     * parent tables must be loaded before their children.
     */
    public void loadData(IDm1Object.ImportObjectType objectType) {
        LoadDescriptor descriptor = mTypeToDescriptorMap.get(objectType);
        initializeReader();
        loadData(descriptor);
    }

    public void setSourceDm1File(String sourceDm1File) {
        mFileName = sourceDm1File;
    }

    public String getSourceDm1File() {
        return mFileName;
    }

    /**
     * Scans every registered object on each call and returns a new list in HashMap order, which is
     * not defined.
     */
    public List<IDm1Object> getObjects(IDm1Object.ImportObjectType objectType) {
        List<IDm1Object> list = new ArrayList<IDm1Object>();
        Collection valueList = mObjectMap.values();
        Iterator iter = valueList.iterator();
        while (iter.hasNext()) {
            IDm1Object object = (IDm1Object) iter.next();
            if (object.getObjectType() == objectType) {
                list.add(object);
            }
        }
        return list;
    }

    /**
     * Only clears the flag; the next load reopens the file and clears all loaded objects.
     */
    public void reset() {
        mInitReader = false;
    }

    /**
     * Closes and drops the reader but keeps mInitReader, so a load after close needs reset first
     * for initializeReader to open the file again.
     */
    public void close() {
        try {
            if (mBufferedReader != null) {
                mBufferedReader.close();
                mBufferedReader = null;
            }
        } catch (Exception e) {
            log.error(e, e.fillInStackTrace());
        }
    }
    /**
     * One entry per loadable table. Flag 1 creates and registers each row's object; PRIMARYKEY
     * uses 0 because its rows only mark attributes. SmallString and View_Field rows are joined
     * across lines until they hold 4 and 7 unquoted commas; the other tables read one line per
     * row.
     */
    private LoadDescriptor mLoadDescriptors[] = {
        new LoadDescriptor(IDm1Object.ImportObjectType.STRING, "SmallString", 1, null, 4, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.MODEL, "Model", 1, new ModelFilter(), 0, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.ENTITY, "Entity", 1, new EntityFilter(), 0, new EntityFixupData()),
        new LoadDescriptor(IDm1Object.ImportObjectType.VIEW, "DbView", 1, new ViewFilter(), 0, new ViewFixupData()),
        new LoadDescriptor(IDm1Object.ImportObjectType.ATTRIBUTE, "Attribute", 1, new AttributeFilter(), 0, new AttributeFixupData()),
        new LoadDescriptor(IDm1Object.ImportObjectType.PRIMARYKEY, "PrimaryKey", 0, new PrimaryKeyFilter(), 0, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.DIAGRAM, "Diagram", 1, null, 0, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.VIEWFIELD, "View_Field", 1, new ViewFieldFilter(), 7, new ViewFieldFixupData()),
        new LoadDescriptor(IDm1Object.ImportObjectType.VIEWCOLUMN, "View_Column", 1, null, 0, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.FIELDCOLUMN, "Field_Column", 1, null, 0, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.SUBMODEL, "Submodel", 1, null, 0, new SubModelFixupData()),
        new LoadDescriptor(IDm1Object.ImportObjectType.SUBMODELLINK, "SubmodelLink", 1, null, 0, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.ENTITYDISPLAY, "EntityDisplay", 1, new EntityDisplayFilter(), 0, null),
        new LoadDescriptor(IDm1Object.ImportObjectType.VIEWDISPLAY, "View_Display", 1, new ViewDisplayFilter(), 0, null)
    };
    /**
     * Gives each object type a distinct number for the upper half of composite ids; two types
     * sharing a number would make their objects collide in mObjectMap.
     */
    private ETPairT mDm1MetaTableIds[] = {
        new ETPairT(IDm1Object.ImportObjectType.ENTITY, 1),
        new ETPairT(IDm1Object.ImportObjectType.ATTRIBUTE, 3),
        new ETPairT(IDm1Object.ImportObjectType.RELATIONSHIP, 11),
        new ETPairT(IDm1Object.ImportObjectType.MODEL, 10),
        new ETPairT(IDm1Object.ImportObjectType.DIAGRAM, 12),
        new ETPairT(IDm1Object.ImportObjectType.VIEW, 4),
        new ETPairT(IDm1Object.ImportObjectType.VIEWFIELD, 24),
        new ETPairT(IDm1Object.ImportObjectType.SUBMODEL, 13),
        new ETPairT(IDm1Object.ImportObjectType.ENTITYDISPLAY, 22),
        new ETPairT(IDm1Object.ImportObjectType.VIEWDISPLAY, 23),
        new ETPairT(IDm1Object.ImportObjectType.STRING, 900),
        new ETPairT(IDm1Object.ImportObjectType.PCPAIR, 901),
        new ETPairT(IDm1Object.ImportObjectType.PRIMARYKEY, 902),
        new ETPairT(IDm1Object.ImportObjectType.VIEWCOLUMN, 904),
        new ETPairT(IDm1Object.ImportObjectType.FIELDCOLUMN, 905),
        new ETPairT(IDm1Object.ImportObjectType.SUBMODELLINK, 906)
    };
    /**
     * Each DM1 name must equal the header text exactly. An empty convert name goes with TECHKEY
     * values, which are never stored as attributes. Processors that read other columns sit on a
     * column they assume comes after those in the file.
     */
    private Dm1Property mDm1Properties[] = {
        // String properties
        new Dm1Property(IDm1Object.ImportObjectType.STRING, "String_Id", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.STRING, "Data", "Data", Dm1Type.STRINGVALUE, null, null),
        // Diagram properties
        new Dm1Property(IDm1Object.ImportObjectType.DIAGRAM, "DiagramId", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        // Model properties
        new Dm1Property(IDm1Object.ImportObjectType.MODEL, "DiagramId", "", Dm1Type.TECHKEY, new ParentTechKeyProcessor(null), new ETPairT<IDm1Object.ImportObjectType, String>(IDm1Object.ImportObjectType.DIAGRAM, "DiagramId")),
        new Dm1Property(IDm1Object.ImportObjectType.MODEL, "Model_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.MODEL, "ModelType", "modelType", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.MODEL, "ModelNameId", "name", Dm1Type.STRINGID, null, null),
        // Entity properties
        new Dm1Property(IDm1Object.ImportObjectType.ENTITY, "Entity_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.ENTITY, "Model_ID", "", Dm1Type.TECHKEY, new ParentTechKeyProcessor(null), new ETPairT<IDm1Object.ImportObjectType, String>(IDm1Object.ImportObjectType.MODEL, "Model_ID")),
        new Dm1Property(IDm1Object.ImportObjectType.ENTITY, "EntityNameId", "entityName", Dm1Type.STRINGID, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ENTITY, "TableNameId", "tableName", Dm1Type.STRINGID, new EntityNameProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.ENTITY, "DefinitionId", "definition", Dm1Type.STRINGID, null, null),
        // View properties
        new Dm1Property(IDm1Object.ImportObjectType.VIEW, "DbView_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEW, "Model_ID", "", Dm1Type.TECHKEY, new ParentTechKeyProcessor(null), new ETPairT<IDm1Object.ImportObjectType, String>(IDm1Object.ImportObjectType.MODEL, "Model_ID")),
        new Dm1Property(IDm1Object.ImportObjectType.VIEW, "NameId", "name", Dm1Type.STRINGID, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEW, "DefinitionId", "definition", Dm1Type.STRINGID, null, null),
        // Attribute properties
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "Attribute_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "Entity_ID", "", Dm1Type.TECHKEY, new ParentTechKeyProcessor(null), new ETPairT<IDm1Object.ImportObjectType, String>(IDm1Object.ImportObjectType.ENTITY, "Entity_ID")),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "AttributeNameId", "attributeName", Dm1Type.STRINGID, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "ColumnNameId", "columnName", Dm1Type.STRINGID, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "DefinitionId", "definition", Dm1Type.STRINGID, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "LogicalRoleNameId", "logicalRoleName", Dm1Type.STRINGID, new AttributeNameProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "SequenceNo", "sequenceNo", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "DatatypeId", "datatype", Dm1Type.STRINGID, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "Nullable", "nullability", Dm1Type.STRINGVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "Scale", "scale", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ATTRIBUTE, "Length", "width", Dm1Type.INTEGERVALUE, null, null),
        // Primary Key properties
        new Dm1Property(IDm1Object.ImportObjectType.PRIMARYKEY, "Attribute_ID", "primaryKey", Dm1Type.TECHKEY, new ExistenceProcessor(null), new ETPairT<IDm1Object.ImportObjectType, String>(IDm1Object.ImportObjectType.ATTRIBUTE, "Attribute_ID")),
        // View field properties
        new Dm1Property(IDm1Object.ImportObjectType.VIEWFIELD, "View_Field_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWFIELD, "DbView_ID", "", Dm1Type.TECHKEY, new ParentTechKeyProcessor(null), new ETPairT<IDm1Object.ImportObjectType, String>(IDm1Object.ImportObjectType.VIEW, "DbView_ID")),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWFIELD, "Alias", "vfalias", Dm1Type.STRINGVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWFIELD, "Column_Expression", "columnExpression", Dm1Type.STRINGVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWFIELD, "SequenceNo", "sequenceNo", Dm1Type.INTEGERVALUE, null, null),
        // View Column properties
        new Dm1Property(IDm1Object.ImportObjectType.VIEWCOLUMN, "View_Column_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWCOLUMN, "Attribute_ID", "Attribute_ID", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWCOLUMN, "Parent_View_Field_ID", "Parent_View_Field_ID", Dm1Type.INTEGERVALUE, null, null),
        // Field Column properties
        new Dm1Property(IDm1Object.ImportObjectType.FIELDCOLUMN, "Field_Column_ID", "Field_Column_ID", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.FIELDCOLUMN, "View_Column_ID", "View_Column_ID", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.FIELDCOLUMN, "View_Field_ID", "View_Field_ID", Dm1Type.INTEGERVALUE, new FieldColumnMapProcessor(null), null),
        // Sub Model properties
        new Dm1Property(IDm1Object.ImportObjectType.SUBMODEL, "Submodel_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.SUBMODEL, "Model_ID", "Model_ID", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.SUBMODEL, "SubmodelName", "name", Dm1Type.STRINGVALUE, new SubModelProcessor(null), null),
        // Sub Model Link properties
        new Dm1Property(IDm1Object.ImportObjectType.SUBMODELLINK, "SubmodelLink_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.SUBMODELLINK, "Model_ID", "Model_ID", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.SUBMODELLINK, "Parent_ID", "Parent_ID", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.SUBMODELLINK, "Child_ID", "Child_ID", Dm1Type.INTEGERVALUE, new SubModelLinkProcessor(null), null),
        // Entity Display properties
        new Dm1Property(IDm1Object.ImportObjectType.ENTITYDISPLAY, "EntityDisplay_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.ENTITYDISPLAY, "Submodel_ID", "Submodel_ID", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.ENTITYDISPLAY, "Entity_ID", "Entity_ID", Dm1Type.INTEGERVALUE, new EntityDisplayProcessor(null), null),
        // View Display properties
        new Dm1Property(IDm1Object.ImportObjectType.VIEWDISPLAY, "View_Display_ID", "", Dm1Type.TECHKEY, new TechKeyProcessor(null), null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWDISPLAY, "Submodel_ID", "Submodel_ID", Dm1Type.INTEGERVALUE, null, null),
        new Dm1Property(IDm1Object.ImportObjectType.VIEWDISPLAY, "DbView_ID", "DbView_ID", Dm1Type.INTEGERVALUE, new ViewDisplayProcessor(null), null)
    };
    /**
     * One reader shared by every load; each load rewinds it to the mark at the file's start.
     */
    private BufferedReader mBufferedReader = null;
    private String mFileName = "";
    /**
     * All registered objects keyed by composite id from getObjectID; filters, processors and
     * getObjects read it.
     */
    private Map<Long, IDm1Object> mObjectMap = new HashMap<Long, IDm1Object>();
    /**
     * Field column objects keyed by their View_Field_ID, filled by FieldColumnMapProcessor and
     * read by the view field naming pass.
     */
    private Map<Integer, IDm1Object> mFieldColumnMap = new HashMap<Integer, IDm1Object>();
    private static final Log log = LogFactory.getLog(Dm1Import.class);
    /**
     * Set once the file is open and strings are loaded; reset() clears it.
     */
    private boolean mInitReader = false;
    private Map<IDm1Object.ImportObjectType, Integer> mMetaTableMap = new HashMap<IDm1Object.ImportObjectType, Integer>();
    /**
     * Object type to a map from DM1 column name to property, filled by initPropertyMaps.
     */
    private Map<IDm1Object.ImportObjectType, HashMap<String, Dm1Property>> mPropertyTypeMap = new HashMap<IDm1Object.ImportObjectType, HashMap<String, Dm1Property>>();
    private Map<IDm1Object.ImportObjectType, LoadDescriptor> mTypeToDescriptorMap = new HashMap<IDm1Object.ImportObjectType, LoadDescriptor>();
    /**
     * Per composite parent id, the name values filterName has already accepted.
     */
    private Map<Long, HashSet<Integer>> mUniqueNameMap = new HashMap<Long, HashSet<Integer>>();
    /**
     * Composite ids of attributes and view fields the naming pass could not find; AttributeFilter
     * and ViewFieldFilter admit these on reload, and its growth drives the retry loop.
     */
    private HashSet<Long> mMissingObjectsSet = new HashSet<Long>();
    private static final String sCOMMA = ",";
    private static final String sQUOTE = "\"";
    private static final int sCreateNew = 1;
}
