package com.lanronia.dm1import.filter;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.dm1import.core.ERType;

import java.util.Vector;

/**
 * this interface provide the core method<br>
 * that is: filter() - filter the cross table data
 * it is implemented by BaseFilter class
 * 
 * @see BaseFilter
 */

public interface IFilter 
{
	/**
	 * filter the cross table data<br>
	 * it is to determine whether the corresponding data should be used <br>
	 * 
	 * @param dataRow - the cross table data
	 * @param field - the data field in the data row
	 * @return isConsume 
	 * 
	 * <br><br>
	 * The filter filed is set as indexed contents, for example:<br>
	 * The dataRow:("1","12","17", "a1","a2", "a3", "a4")<br>
	 * while the table is look like:
	 * <table width="85%" border="1">
     *    <tr>
     *     <td></td>
     *     <td>ID</td>
     *     <td>ForeignKeyTableName</td>
     *     <td>ForeignKeyName</td>
     *     <td>PrimaryKeyTableName</td>
     *     <td>PrimaryKeyName</td>
     *     <td>KeyLength</td>
     *     <td>KeyNumber</td>
     *  </tr>
	 *	<tr>
	 *	 <td>index</td>
	 *    <td>0</td>
     *    <td>1</td>
     *    <td>2</td>
     *    <td>3</td>
     *    <td>4</td>
     *    <td>5</td>
     *    <td>6</td>
     *   </tr>
	 * </table>
	 */
	public boolean filter(Vector<ETPairT<String, String>> dataRow, ERType field);
}
