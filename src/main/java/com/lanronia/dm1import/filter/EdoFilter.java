package com.lanronia.dm1import.filter;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;

/**
 *  EDO Filter class is used to filter the data rows of the data tables<br>
 * 
 */
public class EdoFilter extends BaseFilter implements IFilter
{
	/**
	 * initialize the EDO filter
	 */
	private void initialize()
	{
		// EDO also registers views, view fields, transforms and foreign key columns, all with the
		// base filter classes.
		filterMap.put(ERType.MODEL, new BaseFilter.ModelFilter()); 

		filterMap.put(ERType.ENTITY, new BaseFilter.EntityFilter()); 

		filterMap.put(ERType.PRIMARYKEY, new BaseFilter.PrimaryKeyFilter()); 

		filterMap.put(ERType.VIEW, new BaseFilter.ViewFilter()); 

		filterMap.put(ERType.VIEWFIELD, new BaseFilter.ViewFieldFilter()); 

		filterMap.put(ERType.ATTRIBUTE, new BaseFilter.AttributeFilter()); 

		filterMap.put(ERType.VIEWDISPLAY, new BaseFilter.ViewDisplayFilter()); 

		filterMap.put(ERType.ENTITYDISPLAY, new BaseFilter.EntityDisplayFilter()); 

		filterMap.put(ERType.TRANSFORM_MEMBER, new BaseFilter.TransformMemberFilter()); 

		filterMap.put(ERType.OBJECT_TRANSFORM, new BaseFilter.ObjectTransformFilter()); 

		filterMap.put(ERType.RELATIONSHIP, new BaseFilter.RelationshipFilter()); 

		filterMap.put(ERType.FOREIGNKEYCOLUMN, new BaseFilter.ForeignKeyColumnFilter()); 
	}
	
	/**
	 * @param erImport - {@link ERImport} used to get the related dm1 object
	 */
	public EdoFilter(ERImport erImport)
	{
		super(erImport);
		
		// Entries are added only after the base constructor has finished.
		initialize();
	}
}
