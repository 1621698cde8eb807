/*
 * Turns a source object's datatype, width and scale properties into a new "EDO_DataType" child of
 * the target, named with a display name from a fixed code table. GetOutput fills the lookup map on
 * first use, builds and links the child, then removes the three consumed properties from the
 * source. Nothing is created when the datatype is null or empty, and the method always returns
 * null.
 */
package com.lanronia.importexportmapping;

import com.lanronia.commons.utils.ETPairT;

import java.util.HashMap;

/**
 * 
 * <p>
 * Custom handler for mapping data type.
 */

public class DatatypeHandler extends CustomHandler {

	private HashMap<String, String> mDataTypeMap = new HashMap<String, String>();
	/**
	 * Pairs of source type code and display name; several codes share one name, e.g. "CH" and
	 * "CHN" both map to "Char".
	 */
	private ETPairT[] mDataTypes = new ETPairT[] {
			new ETPairT("BIN","Binary"),
			new ETPairT("BIT","Boolean"),
			new ETPairT("CH","Char"),
			new ETPairT("CHN","Char"),
			new ETPairT("D","Date"),
			new ETPairT("DC","Decimal"),
			new ETPairT("DCN","Decimal"),
			new ETPairT("DT","Date"),
			new ETPairT("DTN","Date"),
			new ETPairT("DTX","Varchar"),
			new ETPairT("FLT","Float"),
			new ETPairT("FLN","Float"),
			new ETPairT("INT","Integer"),
			new ETPairT("ITN","Integer"),
			new ETPairT("LBN","Long Binary"),
			new ETPairT("LVA","Varchar"),
			new ETPairT("MLS","Varchar"),
			new ETPairT("MN","Money"),
			new ETPairT("MNN","Money"),
			new ETPairT("NMN","Decimal"),
			new ETPairT("NUM","Decimal"),
			new ETPairT("PIC","Long Binary"),
			new ETPairT("ROW","Varchar"),
			new ETPairT("SDT","Date"),
			new ETPairT("SER","Integer"),
			new ETPairT("SFL","Float"),
			new ETPairT("SI","Integer"),
			new ETPairT("SMN","Money"),
			new ETPairT("T","Date"),
			new ETPairT("TI","Integer"),
			new ETPairT("TS","Timestamp"),
			new ETPairT("TX","Varchar"),
			new ETPairT("VAN","Varchar"),
			new ETPairT("VAR","Varchar"),
			new ETPairT("VBN","Long Binary"),

			new ETPairT("CNT","Integer"),
			new ETPairT("DBL","Decimal"),
			new ETPairT("UID","Integer"),
			new ETPairT("LIN","Integer"),
			new ETPairT("VNT","Binary"),
			new ETPairT("ITV","Date"),
			new ETPairT("XML","XML")
	};

	private void initDataTypeMap()
	{
		// Returns early once the map is filled, so repeated GetOutput calls on the same handler
		// reuse it instead of reloading.
		if (mDataTypeMap.size() > 0)
		{
			return;
		}
		for (int i = 0; i < mDataTypes.length; i++) 
		{
			mDataTypeMap.put((String) mDataTypes[i].getParamOne(), (String) mDataTypes[i].getParamTwo());    	
		}	
	}

	@Override
	public Object GetOutput() {

		this.initDataTypeMap();
		ICSObject dataObject = null;
		String sourceDataType = source.getProperty("datatype");
		if (sourceDataType != null && sourceDataType.length() != 0)
		{
			dataObject = new CSObject();		
			dataObject.setProperty("CSObjectType" ,"EDO_DataType");		
			dataObject.setProperty("datatype" ,source.getProperty("datatype"));
			String value = source.getProperty("width");
			// A width or scale of "-1" is stored as "0"; null and any other value pass through
			// unchanged.
			if (value != null && value.equals("-1"))
			{
				value = "0";
			}
			dataObject.setProperty("width" ,value);
			value = source.getProperty("scale");
			if (value != null && value.equals("-1"))
			{
				value = "0";
			}
			dataObject.setProperty("scale" ,value);
			// Flag 1 is the selection bit that CSObject.convert checks, so the new child gets
			// converted instead of skipped.
			dataObject.enableFlag(1, true);
			target.addChild("UML:Attribute.datatype",dataObject);
			dataObject.setParent(target);

			// These are removed only after their values were copied into the child above.
			source.removeProperty("datatype");
			source.removeProperty("width");
			source.removeProperty("scale");

			// look up the display name of the data type in the map
			String rawName = dataObject.getProperty("datatype");
			// fall back to the raw name when the type isn't in the map
			String name = mDataTypeMap.get(rawName);
            if ((name == null) || (name.length() == 0))
            {
                name = rawName;
            }
			dataObject.setProperty("name" ,name);

			// For "VNT" the width set above is replaced by "20", whatever the source gave; rawName
			// cannot be null here because it is the non-empty source datatype.
			if (rawName.equals("VNT"))
			{
				dataObject.setProperty("width" ,"20");
			}
		}

		return null;
	}
}
