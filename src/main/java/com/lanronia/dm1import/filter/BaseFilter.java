/*
 * Decides, row by row, which imported data rows to keep, with a separate Filter subclass for each
 * kind of object. Each row is a Vector of pairs, and the filters parse the second element of
 * chosen columns as integer IDs. They look those IDs up through erImport to test whether an object
 * is already present, exists as a parent, or carries the selection flag. The public filter method
 * dispatches through filterMap by ERType. The uniqueness sets and the missing-object set outlive
 * single calls, so row order and calls to addToMissingObjectSet before filtering both change the
 * outcome.
 */
package com.lanronia.dm1import.filter;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.ICSObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * base class from which all specific filter classes derive
 *
 */
public abstract class BaseFilter {

	/**
	 * Non-static inner class, so every filter shares the outer erImport, mUniqueNameMap and
	 * mMissingObjectsSet. The helpers parse column values with Integer.valueOf without catching,
	 * so a non-numeric ID throws NumberFormatException out of filter.
	 */
	public abstract class Filter {
		public abstract boolean filter(Vector<ETPairT<String, String>> dataRow);
		/**
		 * Filters based on existence, i.e. it checks to see if the index's
		 * value exists as an object of the specified type where the index's value
		 * corresponds to the ID of the object.
		 * @param dataRow
		 * @param nIdIndex index of the ID in the dataRow Vector
		 * @param objectType
		 * @return true if no such object exists yet, false if it already exists.
		 */
		public boolean filterExistence(
				Vector<ETPairT<String, String>> dataRow,
				int nIdIndex, ERType objectType) {

			int Id = Integer.valueOf(dataRow.get(nIdIndex).getParamTwo());

			ICSObject csObject = erImport.getObject(objectType, Id);
			if(csObject!=null){
				return false;
			}

			return true;
		}

		/**
		 * Filters based on the index's value existing as an object of the specified type
		 * and, if required, that object having flag 0x01 set.
		 * @param dataRow
		 * @param nIndex index into dataRow to use for filtering
		 * @param objectType
		 * @param bOnlySelected if true, the object must also have flag 0x01 set
		 * @return true if the object exists and either has flag 0x01 set or
		 * bOnlySelected is false. false otherwise.
		 */
		public boolean filterSelection(Vector<ETPairT<String, String>> dataRow,
				int nIndex, ERType objectType,
				boolean  bOnlySelected) {
			String value = dataRow.get(nIndex).getParamTwo();
			int Id = Integer.valueOf(value);
			ICSObject dm1Object = erImport.getObject(objectType, Id);
			// With bOnlySelected false this is only an existence check on the referenced object.
			// ObjectTransformFilter, BoundDataDictionaryFilter and PrimaryKeyFilter use it that
			// way.
			if(dm1Object != null &&  (dm1Object.isFlagOn(1) || !bOnlySelected)){
				return true;
			}
			return false;
		}
		/**
		 * Rejects a row whose name ID was already recorded under the same parent, keyed by the
		 * parent's ID from erImport.getObjectID, and otherwise records it. The first row with a
		 * name wins. For example, (name 12, parent 4) twice gives true then false, while (name 12,
		 * parent 5) is still true. Because it records as a side effect, callers run it last so a
		 * rejected row never reserves a name.
		 */
		protected  boolean filterName( Vector<ETPairT<String, String>> dataRow, ERType parentType,
				int nNameIndex, int nParentIdIndex) {
			int nameid = Integer.valueOf( (dataRow.get(nNameIndex)).getParamTwo());
			int parentid = Integer.valueOf((dataRow.get(nParentIdIndex)).getParamTwo());
			Long compid = erImport.getObjectID(parentType, parentid);
			HashSet<Integer> nameSet = mUniqueNameMap.get(compid);
			if ( nameSet != null && nameSet.contains(nameid))
				return false;
			if (nameSet == null) {
				nameSet = new HashSet<Integer>();
				mUniqueNameMap.put(compid, nameSet);
			}
			nameSet.add(nameid);
			return true;
		}

		/**
		 * Returns true when the row's own object ID was registered through addToMissingObjectSet.
		 * Callers use it to keep a child that other objects need even when its parent fails the
		 * selection test.
		 */
		protected  boolean filterNeedMissing(Vector<ETPairT<String, String>> dataRow,
				ERType objectType, int nIdIndex) {
			int Id = Integer.valueOf((dataRow.get(nIdIndex)).getParamTwo());
			Long compid = erImport.getObjectID(objectType, Id);
			if ( mMissingObjectsSet.contains(compid))
				return true;
			return false;
		}
	}

	/**
	 * Keeps every row unconditionally.
	 */
	protected class ModelFilter extends Filter {

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			// always keep
			return true;
		}
		
	}
	/**
	 * Keeps only rows whose column 1 value appears in the fixed filterID list.
	 */
	protected class ERGUIDFilter extends Filter {
		
		int filterID[] = new int[]{ 1, 3, 5, 7, 8, 25, 27, 29, 33, 34, 35, 48};
		boolean binit = false;
		private HashSet<Integer> filterSet = new HashSet<Integer>();

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			// Builds filterSet on the first call only; binit stops later calls from rebuilding it.
			if ( !binit){			
				for ( int i = 0; i < filterID.length; i++)
					filterSet.add((filterID.clone())[i]);
				binit = true;
			}
			int Modelid = Integer.valueOf((dataRow.get(1)).getParamTwo());
			if ( !filterSet.contains(Modelid))
				return false;
			return true;
		}
		
	}

	/**
	 * Keeps a supertype not yet imported (column 0) whose entity (column 1) exists, selected or
	 * not.
	 */
	protected class SuperTypeFilter extends Filter {

		private static final int sSuperTypeIndex = 0;
		private static final int sEntityIdIndex = 1;
		
		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			if( filterExistence(dataRow,sSuperTypeIndex,
					ERType.SUPERTYPE) )
			{
				if( filterSelection(dataRow,sEntityIdIndex,
						ERType.ENTITY,false) ){
					return true;
				}
			}
			return false;
		}		
	}

	/**
	 * Keeps a subtype not yet imported whose supertype in column 1 already exists.
	 */
	protected class SubTypeFilter extends Filter {

		private static final int sSubTypeIndex = 0;
		private static final int sSuperTypeIdIndex = 1;
		
		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			if( filterExistence(dataRow,sSubTypeIndex,ERType.SUBTYPE) ){
				if( filterSelection(dataRow,sSuperTypeIdIndex,ERType.SUPERTYPE,false) ){
					return true;
				}
			}
			return false;
		}		
	}

	/**
	 * Unlike the supertype case, the entity in column 1 must also be selected (bOnlySelected is
	 * true).
	 */
	protected class RelationshipFilter extends Filter {

		private static final int sForeignKeyIndex = 0;
		private static final int sEntityIDIndex = 1;
		

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			boolean bRet = filterExistence(dataRow,sForeignKeyIndex,ERType.RELATIONSHIP);
			if( !bRet ){
				return false;
			}

			bRet = filterSelection(dataRow,sEntityIDIndex,ERType.ENTITY,true);	
			return bRet;
		}		
	}

	/**
	 * The row's own ID is column 0 and the parent relationship is column 1, which need only exist.
	 */
	protected class ForeignKeyColumnFilter extends Filter {

		private static final int sForeignKeyIdIndex = 1;
		private static final int sForeignKeyColumnIdIndex = 0;
		
		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			boolean bRet = filterExistence(dataRow,sForeignKeyColumnIdIndex,
					ERType.FOREIGNKEYCOLUMN);
			if( !bRet ){
				return false;
			}
			
			bRet = filterSelection(dataRow,sForeignKeyIdIndex,
					ERType.RELATIONSHIP,false);
			return bRet;
		}		
	}

	protected class EntityFilter extends Filter {

		private static final int sEntityIdIndex = 0;
		private static final int sModelIdIndex = 1;
		private static final int sEntityNameIdIndex = 2;
		private static final int sNameIdIndex = 3;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			// Entities in a logical model are named by column 2, all others by column 3.
			int Modelid = Integer.valueOf((dataRow.get(sModelIdIndex)).getParamTwo());
			// The model is looked up only to choose the name column. If it is absent, column 3
			// stays chosen, but the row then fails the model check below anyway.
			ICSObject Model = erImport.getObject(ERType.MODEL, Modelid);
			int nameIdIndex = sNameIdIndex;
			if ( Model != null && ERImport.inLogicalModel(Model) )
				nameIdIndex = sEntityNameIdIndex;
			// A row is dropped when its entity ID already exists as a transform member, before the
			// plain entity existence check runs.
			if( filterExistence(dataRow,sEntityIdIndex,ERType.TRANSFORM_MEMBER) ){
				if( filterExistence(dataRow,sEntityIdIndex,ERType.ENTITY) ){
					if( filterSelection(dataRow,sModelIdIndex,ERType.MODEL,true) ){
						// Names must be unique per model, so a second entity with the same name ID
						// in one model is dropped.
						if (filterName(dataRow, ERType.MODEL, nameIdIndex, sModelIdIndex))
							return true;				
					}
				}
			}
			return false;
		}		
	}

	protected class ObjectTransformFilter extends Filter {

		private static final int sModelIdIndex = 1;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			return filterSelection(dataRow,sModelIdIndex,ERType.MODEL,false);
		}
	}

	/**
	 * Keeps a transform member only when column 1 is exactly the string "1" and its object
	 * transform in column 0 exists. A textual comparison means "01" does not match.
	 */
	protected class TransformMemberFilter extends Filter {

		private static final int sObjectTransformIdIndex = 0;
		private static final int sMetaTableIdIndex = 1;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			boolean bRet = dataRow.get(sMetaTableIdIndex).getParamTwo().equals("1");
			if( bRet ){
				if( filterSelection(dataRow,sObjectTransformIdIndex,ERType.OBJECT_TRANSFORM,false) ){
					return true;
				}
			}
			return false;
		}		
	}

	protected class DomainFilter extends Filter {

		private static final int sIsCategoryIndex = 5;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			// A value of "0" keeps the row and "1" drops it. Both a short row and a non-numeric
			// value reach the catch below.
			try{
				String value =dataRow.get(sIsCategoryIndex).getParamTwo();
				int IsCategory = Integer.valueOf(value);
				if(IsCategory != 1){
					return true;
				}
				else{
					return false;
				}
			}catch(Exception e){
				// a missing or non-numeric value is not treated as a category
				return true;
			}
		}		
	}

	/**
	 * Keeps a row only when the domain in column 1 already exists.
	 */
	protected class BoundDataDictionaryFilter extends Filter {

		private static final int sDomainIdIndex = 1;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			return filterSelection(dataRow,sDomainIdIndex,ERType.DOMAIN,false);
		}
	}

	/**
	 * Keeps a new entity display only when its submodel (column 1) exists and is selected.
	 */
	protected class EntityDisplayFilter extends Filter {

		private static final int sEntityDisplayIdIndex = 0;
		private static final int sSubModelIdIndex = 1;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			if( filterExistence(dataRow,sEntityDisplayIdIndex,ERType.ENTITYDISPLAY) ){
				if( filterSelection(dataRow,sSubModelIdIndex,ERType.SUBMODEL,true) ) {
					return true;
				}
			}
			return false;
		}
	}
	
	
	/**
	 * Same rule as EntityDisplayFilter, applied to view displays.
	 */
	protected class ViewDisplayFilter extends Filter {

		private static final int sViewDisplayIdIndex = 0;
		private static final int sSubModelIdIndex = 1;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			if( filterExistence(dataRow,sViewDisplayIdIndex,ERType.VIEWDISPLAY) ){
				if( filterSelection(dataRow,sSubModelIdIndex,ERType.SUBMODEL,true) ) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Attributes in physical models are de-duplicated by column name through the shared
	 * filterName. In logical models they are de-duplicated by comparing against attributes already
	 * kept for the same entity.
	 */
	protected class AttributeFilter extends Filter {

		private static final int sAttributePlexIdIndex = 0;
		private static final int sAttributeIdIndex = 1;
		private static final int sEntityIdIndex = 2;
		private static final int sAttributeNameIdIndex = 3;
		private static final int sColumnNameIdIndex = 4;
		private static final int sRoleNameIdIndex = 7;
		private static final int sLogicalRoleNameIdIndex = 8;

		/**
		 * Keyed by the entity's ID from erImport.getObjectID, it holds the column 1 attribute IDs
		 * of rows already kept for that entity. Unlike mUniqueNameMap, it belongs to this filter
		 * instance.
		 */
		protected Map<Long, HashSet<Integer>> mAttributeIDMap = 
			new HashMap<Long, HashSet<Integer>>();

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			int entityid = Integer.valueOf((dataRow.get(sEntityIdIndex)).getParamTwo());
			ICSObject entity = erImport.getObject(ERType.ENTITY, entityid);
			int nameIdIndex = sColumnNameIdIndex;
			boolean bLogical = false;
			// A row whose entity is not available from erImport falls through to return false
			// whatever its other columns hold.
			if ( entity != null) {
				if( ERImport.inLogicalModel(entity) ) {
					bLogical = true;
					nameIdIndex = sAttributeNameIdIndex;
					int nameid = Integer.valueOf( (dataRow.get(sAttributeNameIdIndex)).getParamTwo());
					int rolenameid = Integer.valueOf( (dataRow.get(sRoleNameIdIndex)).getParamTwo());
					if ( rolenameid != 0 && rolenameid != nameid)
						nameIdIndex = sRoleNameIdIndex;
				}
				else
					nameIdIndex = sColumnNameIdIndex;
				// The attribute must not exist yet, and either its entity is selected or the
				// attribute is in the missing set. Short-circuiting skips both later checks once
				// existence fails.
				boolean bFiltered = filterExistence(dataRow,sAttributeIdIndex,ERType.ATTRIBUTE) &&
				(filterSelection(dataRow,sEntityIdIndex,ERType.ENTITY,true) ||
				 filterNeedMissing(dataRow, ERType.ATTRIBUTE, sAttributeIdIndex));
				if (!bFiltered )
					return false;
				// Physical-model rows are checked for duplicate names only after passing the
				// existence checks, so rejected rows reserve no names.
				if ( !bLogical && !filterName(dataRow, ERType.ENTITY, nameIdIndex, sEntityIdIndex) )
					return false;
				// In the logical model the row is dropped only if it is unified with an
				// attribute already kept for the same entity.
				if ( bLogical ) {
					int attrId = Integer.valueOf( (dataRow.get(sAttributeIdIndex)).getParamTwo());
					int parentid = Integer.valueOf((dataRow.get(sEntityIdIndex)).getParamTwo());
					Long compid = erImport.getObjectID(ERType.ENTITY, parentid);
					HashSet<Integer> nameSet = mAttributeIDMap.get(compid);
					// Compares the row against each attribute already kept for this entity. IDs of
					// 0 or less, and IDs erImport cannot resolve, are skipped.
					if ( nameSet != null) {
						Iterator iter = nameSet.iterator();
						while ( iter.hasNext()) {
							int cmpAttrId = ((Integer) iter.next()).intValue();
							if ( cmpAttrId > 0) {
								ICSObject cmpAttr = erImport.getObject(ERType.ATTRIBUTE, cmpAttrId);
								if ( cmpAttr != null) {
									bFiltered = isUnifiedAttr(dataRow, cmpAttr);
									if( bFiltered)
										return false;
								}
							}
						}
					}
					// Reached only when no earlier attribute matched, so this ID is recorded for
					// later rows to compare against. For example, if 10 is kept and 11 then
					// unifies with 10, then 11 is dropped.
					if (nameSet == null) {
						nameSet = new HashSet<Integer>();
						mAttributeIDMap.put(compid, nameSet);
					}
					nameSet.add(attrId);
					return true;
				}
				return true;
			}
			return false;
		}
		
		/**
		 * First works out whether each side is a foreign key, then compares names. The display
		 * name (column 8, else the attribute name in column 3) is tested against the kept
		 * attribute's "name" before anything else. Every null name becomes "" so equals never
		 * receives null.
		 */
		private boolean isUnifiedAttr(Vector<ETPairT<String, String>> dataRow, ICSObject cmpAttr) {
			// determine if the two attributes are the same for all intents and purposes
			boolean bSrcFK = false;
			boolean bcmpFK = false;
			try {
				int nPlexId = Integer.valueOf((dataRow.get(sAttributePlexIdIndex)).getParamTwo());
				int entityid = Integer.valueOf((dataRow.get(sEntityIdIndex)).getParamTwo());
				ICSObject entity = erImport.getObject(ERType.ENTITY, entityid);
				// If the entity is not loaded, isForeignKey's own catch turns the resulting
				// exception into false.
				bSrcFK = isForeignKey(entity, nPlexId);
				nPlexId = Integer.valueOf(cmpAttr.getProperty("AttributePlexId"));
				entityid = Integer.valueOf(cmpAttr.getProperty("Entity_ID"));
				entity = erImport.getObject(ERType.ENTITY, entityid);
				// An exception in this block is printed and leaves the remaining flags false, so
				// the name comparison still runs.
				if ( entity != null)
					bcmpFK = isForeignKey(entity, nPlexId);
			} catch( Exception e) {
				e.printStackTrace();
			}
			// These parses sit outside the try, so a non-numeric column here throws out of filter.
			int attrNameid = Integer.valueOf( (dataRow.get(sAttributeNameIdIndex)).getParamTwo());
			int columnNameid = Integer.valueOf( (dataRow.get(sColumnNameIdIndex)).getParamTwo());
			int rolenameid = Integer.valueOf( (dataRow.get(sRoleNameIdIndex)).getParamTwo());
			int logicalRoleNameid = Integer.valueOf( (dataRow.get(sLogicalRoleNameIdIndex)).getParamTwo());
			String thisRoleName = null;
			String thisColumnName = null;
			String displayName = null;
			// An ID of 0 means unset and falls back to the attribute name ID. The role and column
			// name IDs below follow the same rule.
			if ( logicalRoleNameid == 0)
				logicalRoleNameid = attrNameid;
			ICSObject string = erImport.getObject(ERType.SMALLSTRING, logicalRoleNameid);
			if ( string != null)
				displayName = string.getProperty("Data");
			if (displayName == null)
				displayName = "";
			// A matching display name is enough, whatever the foreign-key status.
			if ( displayName.equals(cmpAttr.getProperty("name")))
				return true;
			if ( rolenameid == 0)
				rolenameid = attrNameid;
			string = erImport.getObject(ERType.SMALLSTRING, rolenameid);
			if ( string != null)
				thisRoleName = string.getProperty("Data");
			if (thisRoleName == null)
				thisRoleName = "";
			if ( columnNameid == 0)
				columnNameid = attrNameid;
			
			string = erImport.getObject(ERType.SMALLSTRING, columnNameid);
			if ( string != null)
				thisColumnName = string.getProperty("Data");
			if (thisColumnName == null)
				thisColumnName = "";
			// The kept attribute's role and column names both fall back to its "attributeName"
			// when missing or empty.
			String cmpAttRolename = cmpAttr.getProperty("roleName");
			if ( cmpAttRolename == null || cmpAttRolename.length() == 0) {
				cmpAttRolename = cmpAttr.getProperty("attributeName");
				if ( cmpAttRolename == null)
					cmpAttRolename = "";
			}
			String cmpAttrcolumnName = cmpAttr.getProperty("columnName");
			if ( cmpAttrcolumnName == null || cmpAttrcolumnName.length() == 0) {
				cmpAttrcolumnName = cmpAttr.getProperty("attributeName");
				if ( cmpAttrcolumnName == null)
					cmpAttrcolumnName = "";
			}
			// either both sources are primary or both are foreign, 
			// or one is primary the other foreign.  
			if ( bSrcFK == bcmpFK) {
				// Both foreign keys: the role names match, or one side's role name equals its own
				// column name and the other's column name. For example, role "CUST_ID", column
				// "CUST_ID" against cmp column "CUST_ID" is unified.
				if( bSrcFK) {
					if ( thisRoleName.equals(cmpAttRolename) ||
							(thisRoleName.equals(thisColumnName) &&
							 thisRoleName.equals(cmpAttrcolumnName) ) ||
							( cmpAttRolename.equals(cmpAttrcolumnName) &&
							  cmpAttRolename.equals(thisColumnName)))
						return true;
				} else {
					// Neither side is a foreign key, so only equal role names count.
					if ( thisRoleName.equals(cmpAttRolename) )
						return true;
				}
			} else if ( bSrcFK) {
				// Only the source row is a foreign key: its role and column names must agree and
				// equal the kept column name.
				if ( thisRoleName.equals(cmpAttRolename) ||
					 (thisRoleName.equals(thisColumnName) &&
					 thisColumnName.equals(cmpAttrcolumnName)) )
					return true;
			} else {
				// Only the kept attribute is a foreign key: its role and column names must agree
				// and equal this row's column name.
				if ( thisRoleName.equals(cmpAttRolename) ||
					 (cmpAttRolename.equals(cmpAttrcolumnName) &&
					 thisColumnName.equals(cmpAttrcolumnName)))
					return true;
			}
			return false;
		}

		/**
		 * Scans the entity's owned elements and reads "ChildAttributeId" from only the first owned
		 * child of each one. Any exception, such as a null entity or a non-numeric property,
		 * yields false.
		 */
		private boolean isForeignKey(ICSObject entity, int srcPlexId) {
			try {
				for ( int i=0; i< entity.getChildCount("UML:Element.ownedElement"); i++) {
					ICSObject fkObj = entity.getChildAt("UML:Element.ownedElement",i);
					if ( fkObj != null) {
						ICSObject fkColumnObj = fkObj.getChildAt("UML:Element.ownedElement",0);
						if( fkColumnObj != null) {
							int attrPlexId = Integer.valueOf( fkColumnObj.getProperty("ChildAttributeId"));
							if ( attrPlexId == srcPlexId )
								return true;
						}
					}
				}
			} catch ( Exception e) {
				return false;
			}
			return false;
		}
	}

	/**
	 * Keeps a new view field when its view is selected, or when the field itself was registered as
	 * missing.
	 */
	protected class ViewFieldFilter extends Filter {

		private static final int sViewFieldIdIndex = 0;
		private static final int sViewIdIndex = 1;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			if(filterExistence(dataRow,sViewFieldIdIndex,ERType.VIEWFIELD) ){
				if( filterSelection(dataRow,sViewIdIndex,ERType.VIEW,true) || 
						filterNeedMissing(dataRow, ERType.VIEWFIELD, sViewFieldIdIndex)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Keeps a new view only when its model (column 1) exists and is selected.
	 */
	protected class ViewFilter extends Filter {

		private static final int sViewIdIndex = 0;
		private static final int sModelIdIndex = 1;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			if(filterExistence(dataRow,sViewIdIndex,ERType.VIEW) ){
				if(filterSelection(dataRow,sModelIdIndex,ERType.MODEL,true)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Keeps a row only when the attribute in column 0 can already be fetched from erImport.
	 */
	protected class PrimaryKeyFilter extends Filter {

		private static final int sAttributeIdIndex = 0;

		@Override
		public boolean filter(Vector<ETPairT<String, String>> dataRow) {
			return filterSelection(dataRow,sAttributeIdIndex,ERType.ATTRIBUTE,false);
		}
	}

	/**
	 * Maps each ERType to its filter. Nothing is registered in this class, and types without an
	 * entry are kept.
	 */
	protected Map<ERType, Filter> filterMap = new HashMap<ERType, Filter>();

	/**
	 * contains the unique names of children for the parent(composite key is ID),
	 * used for filtering
	 */
	protected Map<Long, HashSet<Integer>> mUniqueNameMap = new HashMap<Long, HashSet<Integer>>();
	/**
	 * set of composite IDs for objects needed by filtered child objects.  Used in filtering
	 * viewfields and attributes
	 */
	protected HashSet<Long> mMissingObjectsSet = new HashSet<Long> ();
	
	/**
	 * Shared lookup for every existence, selection and ID check made by the inner filters.
	 */
	protected ERImport erImport;


	public BaseFilter(ERImport erImport)
	{
		this.erImport = erImport;
	}

	/**
	 * calls the appropriate filter for the specified erType
	 * @param dataRow
	 * @param erType
	 * @return true if the data row should be kept, false otherwise; true if no
	 * filter is registered for the type
	 */
	public boolean filter( Vector<ETPairT<String, String>> dataRow, ERType erType){

		// A missing filter means the row is kept unfiltered.
		Filter filter = filterMap.get(erType);
		if(filter != null){
			return filterMap.get(erType).filter(dataRow);
		}
		return true;
	}
		
	/**
	 * Must run before the affected attribute and view-field rows are filtered to have any effect.
	 * Duplicate IDs collapse in the set.
	 */
	public void addToMissingObjectSet(Long missingId) {
		mMissingObjectsSet.add(missingId);
	}
}
