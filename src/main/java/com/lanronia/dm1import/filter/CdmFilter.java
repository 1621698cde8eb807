package com.lanronia.dm1import.filter;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.ICSObject;

import java.util.Vector;

/**
 * * the filter for cross table data, it would remove/filter some rows of the data table in CSA which is not
 * * able to be imported into model.
 *
 */
public class CdmFilter extends BaseFilter implements IFilter
{
	/**
	 * initialize the CDM filter
	 */
	private void initialize()
	{
		
		// Each ERType is mapped to the filter that decides which rows of its cross table are kept;
		// putting a second filter under the same type replaces the first.
		filterMap.put(ERType.MODEL, new ModelFilter()); 

		filterMap.put(ERType.ENTITY, new CdmEntityFilter()); 

		filterMap.put(ERType.PRIMARYKEY, new PrimaryKeyFilter()); 

		filterMap.put(ERType.ATTRIBUTE, new CDMAttributeFilter()); 

		filterMap.put(ERType.ENTITYDISPLAY, new CdmEntityDisplayFilter()); 

		filterMap.put(ERType.SUPERTYPE, new SuperTypeFilter()); 

		filterMap.put(ERType.SUBTYPE, new SubTypeFilter()); 

		filterMap.put(ERType.RELATIONSHIP, new CDMRelationshipFilter()); 

		filterMap.put(ERType.DOMAIN, new DomainFilter()); 

		filterMap.put(ERType.BOUND_DICTIONARY_OBJECT, new BoundDataDictionaryFilter()); 		
		
		// cdm:CDM_xs_Relationship_Display cross table
		filterMap.put(ERType.RELATIONSHIPDISPLAY, new CDMRelationshipDisplayFilter()); 
		
		// cdm:CDM_xs_Supertype_Display cross table
		filterMap.put(ERType.SUPERTYPEDISPLAY, new CDMSupertypeDisplayFilter()); 
		
		// CDM_xs_ERguid is filtered the same way as ERguid
		filterMap.put(ERType.ERGUID, new ERGUIDFilter()); 
	}
	
	/**
	 * * @param erImport - {@link ERImport} used to get the related dm1 object
	 */
	public CdmFilter(ERImport erImport)
	{
		super(erImport);
		
		// The filters are added only after the base constructor has run, so the map is still empty
		// while that constructor executes.
		initialize();
	}
	
	// filter for the cdm:CDM_xs_Relationship_Display cross table
	protected class CDMRelationshipDisplayFilter extends BaseFilter.Filter
	{
		/**
		 * Column positions in a Relationship_Display row; column 0 is not read by this filter.
		 */
		private static final int sRelationshipDisplayIDIndex = 1;			//RelationshipDisplayID
		private static final int sForeignKeyIndex = 2;						//ForeignKeyID
		private static final int sSubModelDIndex = 3;						//SubmodelID
		
		
		/**
		 * @param dataRow - data row from the CDM data table
		 * @return the filter result that whether the dataRow should be used
		 */
		public boolean filter(Vector<ETPairT<String, String>> dataRow)
		{
			// A row whose display id is not found is rejected before any selection lookup is done.
			boolean bRet = filterExistence(dataRow, sRelationshipDisplayIDIndex, ERType.RELATIONSHIPDISPLAY);
			if (!bRet)
			{
				return false;
			}
			
			 // Because of short-circuit evaluation, the relationship is only checked when the
			 // submodel is selected.
			 bRet = filterSelection(dataRow, sSubModelDIndex, ERType.SUBMODEL, false) &&
				filterSelection(dataRow, sForeignKeyIndex, ERType.RELATIONSHIP, false);

			return bRet;
		}
	}
	
	// filter for the cdm:CDM_xs_Supertype_Display cross table
	protected class CDMSupertypeDisplayFilter extends BaseFilter.Filter
	{
		/**
		 * Unlike the relationship display row, this row starts its columns at index 0.
		 */
		private static final int sSuppertypeDisplayIDIndex = 0;			//SuppertypeDisplayID
		private static final int sSupertypeIndex = 1;						//SupertypeID
		private static final int sSubModelDIndex = 2;						//SubmodelID
		
		
		/**
		 * @param dataRow - data row from the CDM data table
		 * @return the filter result that whether the dataRow should be used
		 */
		public boolean filter(Vector<ETPairT<String, String>> dataRow)
		{
			boolean bRet = filterExistence(dataRow, sSuppertypeDisplayIDIndex, ERType.SUPERTYPEDISPLAY);
			if (!bRet)
			{
				return false;
			}
			
			 bRet = filterSelection(dataRow, sSubModelDIndex, ERType.SUBMODEL, false) &&
				filterSelection(dataRow, sSupertypeIndex, ERType.SUPERTYPE, false);

			return bRet;
		}
	}

	/**
	 * the filter for data rows in the cross table CDM_xs_Relationship<br>
	 * the data row is used when the foreign key id exists and the entity is selected
	 *
	 */
	protected class CDMRelationshipFilter extends BaseFilter.Filter
	{
		private static final int sForeignKeyIndex = 1;
		private static final int sEntityIDIndex = 2;
		
		/**
		 * @param dataRow - data row from the CDM data table
		 * @return the filter result that whether the dataRow should be used
		 */
		public boolean filter(Vector<ETPairT<String, String>> dataRow)
		{
			boolean bRet = filterExistence(dataRow, sForeignKeyIndex, ERType.RELATIONSHIP);
			if (!bRet)
			{
				return false;
			}
			
			bRet = filterSelection(dataRow, sEntityIDIndex, ERType.ENTITY, false);
			
			return bRet;
		}
	}
	
	/**
	 * the filter for data rows in the cross table CDM_xs_Attribute<br>
	 * the data row is used when the attribute id exists, the entity is selected or the attribute is needed,
	 * and the name passes the name filter<br>
	 * - logical model: the attribute name, or the logical role name when it is set and differs<br>
	 * - physical model: the column name
	 *
	 */
	protected class CDMAttributeFilter extends BaseFilter.Filter
	{
		private static final int sAttributeIdIndex = 0;
		private static final int sEntityIdIndex = 1;
		private static final int sAttributeNameIdIndex = 2;
		private static final int sColumnNameIdIndex = 3;
		private static final int sLogicalRoleNameIdIndex = 6;
		
		/**
		 * @param dataRow - data row from the CDM data table
		 * @return the filter result that whether the dataRow should be used
		 */
		public boolean filter(Vector<ETPairT<String, String>> dataRow)
		{
			// Integer.valueOf throws NumberFormatException when the entity id column is not
			// numeric, so such a row raises an exception instead of returning false.
			int entityid = Integer.valueOf( dataRow.get(sEntityIdIndex).getParamTwo());
			ICSObject entity = erImport.getObject(ERType.ENTITY, entityid);
			// The attribute name column is the default and stays in use when the entity is not
			// found.
			int nameIndex = sAttributeNameIdIndex; 
			if (entity != null)
			{
				if (ERImport.inLogicalModel(entity))
				{
					int nameid = Integer.valueOf( dataRow.get(sAttributeNameIdIndex).getParamTwo());
					int rolename = Integer.valueOf( dataRow.get(sLogicalRoleNameIdIndex).getParamTwo());
					// A role name id of 0 means none is set. For example, with name id 12 and role
					// id 17 the name is read from column 6; with role id 0 or 12 it stays column
					// 2.
					if ( rolename != 0 && rolename != nameid )
						nameIndex = sLogicalRoleNameIdIndex;				
				}
				else
				{
					nameIndex = sColumnNameIdIndex;					
				}
			}
		
			// The attribute must exist, then either its entity is selected or the attribute is
			// needed, and finally the chosen name column must pass the name filter.
			boolean result = filterExistence(dataRow, sAttributeIdIndex, ERType.ATTRIBUTE) && 
							(filterSelection(dataRow, sEntityIdIndex, ERType.ENTITY, false) || 
								filterNeedMissing(dataRow, ERType.ATTRIBUTE, sAttributeIdIndex)) &&
							filterName(dataRow, ERType.ENTITY, nameIndex, sEntityIdIndex); 
									
			if(!result)
				return false;
			
			return true;
		}
	}
	
	/**
	 * the filter for data rows in the cross table CDM_xs_Entity_Display<br>
	 * - entity display id exists, entity and submodel are selected
	 *
	 */
	protected class CdmEntityDisplayFilter extends BaseFilter.Filter
	{
		private static final int sEntityDisplayIdIndex = 0;
		private static final int sSubModelIdIndex = 1;
		private static final int sEntityIDIndex = 2;
						
		/**
		 * @param dataRow - data row from the CDM data table
		 * @return the filter result that whether the dataRow should be used
		 */
		public boolean filter(Vector<ETPairT<String, String>> dataRow)
		{
			// All three checks must pass and are evaluated left to right; the submodel check is
			// the only one given true.
			boolean bRet = filterExistence(dataRow, sEntityDisplayIdIndex, ERType.ENTITYDISPLAY) && 
					 		filterSelection(dataRow, sEntityIDIndex, ERType.ENTITY, false) &&
					 		filterSelection(dataRow, sSubModelIdIndex, ERType.SUBMODEL, true);				
					 		
			if ( bRet )
				return true;
			else
				return false;
		}
	}	

	/**
	 * the filter for data rows in the cross table CDM_xs_Entity<br>
	 * - the model exists and is a logical model, the entity is not a fake entity, entity id exists
	 * and model is selected
	 *
	 */

	protected class CdmEntityFilter extends EntityFilter
	{
		/**
		 * sEntityIdIndex (column 0) is used for the fake entity check and sEntityIDIndex (column
		 * 1) for the existence check; the names differ only in case.
		 */
		private static final int sEntityIdIndex = 0;
		private static final int sEntityIDIndex = 1;
		private static final int sModelIDIndex = 2;
		
		/**
		 * @param dataRow - data row from the CDM data table
		 * @return the filter result that whether the dataRow should be used
		 */
		public boolean filter(Vector<ETPairT<String, String>> dataRow)
		{
			// A non-numeric model id makes Integer.valueOf throw instead of the filter returning
			// false.
			int Modelid = Integer.valueOf( dataRow.get(sModelIDIndex).getParamTwo());
			ICSObject Model = erImport.getObject(ERType.MODEL, Modelid);
    		
			// Rows whose model is unknown or not logical are rejected before any other check.
			if (Model == null || !ERImport.inLogicalModel(Model)) return false;

			int id = Integer.valueOf( dataRow.get(sEntityIdIndex).getParamTwo());

			// A row is dropped when the dm1 reader reports its column 0 id as a fake entity.
			if (erImport.getDm1Reader().isFakeEntity(1, id) ) return false;
			
			boolean bRet = filterExistence(dataRow, sEntityIDIndex, ERType.ENTITY) && 
					 		filterSelection(dataRow, sModelIDIndex, ERType.MODEL, true);
					 		
			if ( bRet )
				return true;
			else
				return false;
		}
	}

}
