package com.lanronia.dm1import.core;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.dm1import.loaddescriptor.ILoadDescriptor;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.metamodel.ModelObject;
import com.lanronia.importexportmapping.metamodel.Property;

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
 * This class reads an input dm1 file and loads it into memory
 */
public class Dm1Reader {
	private ERImport erImport;

	/**
	 * Supported data types for data handling
	 */
	private enum Dm1Type {
		TECHKEY {
			@Override
			Object translatePrimitiveValue(String propValue) {
				return Integer.valueOf(propValue);
			}
		},
		STRINGVALUE {
			@Override
			Object translatePrimitiveValue(String propValue) {
				return propValue;
			}

			@Override
			boolean isData() {
				return true;
			}
		},
		INTEGERVALUE {
			@Override
			Object translatePrimitiveValue(String propValue) {
				return Integer.valueOf(propValue);
			}

			@Override
			boolean isData() {
				return true;
			}
		},
		ERGUID {
			@Override
			Object translatePrimitiveValue(String propValue, Dm1Reader source) {
				ICSObject guidObject = source.erImport.getObject(ERType.ERGUID,
						Integer.valueOf(propValue).intValue());
				// A GUID id with no loaded GUID object translates to an empty string.
				if (guidObject != null)
					return guidObject.getProperty("GUID");
				return "";
			}

			@Override
			boolean isData() {
				return true;
			}
		},
		STRINGID {
			@Override
			Object translatePrimitiveValue(String propValue, Dm1Reader source) {
				int stringId;
				ICSObject largeString;
				String largeValue;
				ICSObject smallString;
				String smallValue;

				stringId = Integer.valueOf(propValue);

				// Ids of 0 or less mean no string. Otherwise the large string wins, and the small
				// string is used only when the large one is missing or empty.
				if (stringId <= 0)
					return "";

				largeString = source.erImport.getObject(ERType.LARGESTRING, stringId);
				largeValue = largeString != null ? largeString.getProperty("Data")
						: "";
				if (largeValue.length() != 0)
					return largeValue;

				smallString = source.erImport.getObject(ERType.SMALLSTRING, stringId);
				smallValue = smallString != null ? smallString.getProperty("Data")
						: "";
				if (smallValue.length() != 0)
					return smallValue;

				return "";
			}

			@Override
			boolean isData() {
				return true;
			}
		};

		/**
		 * Translate the primitive type to an object
		 * 
		 * @param propValue
		 *            value of the attribute
		 */
		Object translatePrimitiveValue(String propValue) {
			// Types that do not override the conversion yield null.
			return null;
		}

		/**
		 * Types needing lookups override this form. Plain types override only the one-argument
		 * form, which this delegates to.
		 */
		Object translatePrimitiveValue(String propValue, Dm1Reader source) {
			return translatePrimitiveValue(propValue);
		}

		/**
		 * Determine whether the type indicates data
		 */
		boolean isData() {
			return false;
		}

		/**
		 * Map Legacy type names to types in this load tool
		 * 
		 * @param type
		 *            type identifier
		 */
		static Dm1Type getDm1Type(String type) {
			// Names match exactly and case-sensitively. Any other name is a technical key.
			if (type.equals("Integer"))
				return INTEGERVALUE;
			else if (type.equals("StringId"))
				return STRINGID;
			else if (type.equals("String"))
				return STRINGVALUE;
			else if (type.equals("ERGUID"))
				return ERGUID;
			return TECHKEY;
		}
	}

	private static final Log log = LogFactory.getLog(Dm1Reader.class);

	private BufferedReader mBufferedReader = null;
	private String mFileName = "";
	private boolean mInitReader = false;

	private HashMap<Integer, HashSet<Integer>> filterFakeEntityMap = new HashMap<Integer, HashSet<Integer>>();

	/**
	 * Initialize the reader and load all lookup data
	 */
	private void initializeReader() {
		// Runs its setup only once until reset() is called. Both the reader and the string lookups
		// persist across later loadData calls.
		try {
			if (!mInitReader) {
				File file = new File(mFileName);
				long length = file.length();
				close();
				FileReader filereader = new FileReader(mFileName);
				mBufferedReader = new BufferedReader(filereader);
				int limit = (int) length;
				// Marks the start of the file so every table load can reset() back to it. The
				// limit is the file length, so the whole file can be read before resetting.
				mBufferedReader.mark(limit);

				// Must be set before the preloads below. Each loadData call re-enters
				// initializeReader, and without the flag it would reopen the file and recurse.
				mInitReader = true;

				// Preload string lookup data
				loadData(erImport.getLoadDescriptorManager().getLoadDescriptor(
						ERType.SMALLSTRING));
				loadData(erImport.getLoadDescriptorManager().getLoadDescriptor(
						ERType.LARGESTRING));
				if (erImport.getLoadDescriptorManager().getLoadDescriptor(ERType.ERGUID) != null)
					loadData(erImport.getLoadDescriptorManager().getLoadDescriptor(
							ERType.ERGUID));
				// Runs after the lookup preloads and reads the relationship display table
				// directly. Nothing from that table is added to erImport.
				initFilterIdSet();

			}
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}
	}

	private void initFilterIdSet() {
		try {
			ILoadDescriptor loadDescriptor = erImport.getLoadDescriptorManager()
					.getLoadDescriptor(ERType.RELATIONSHIPDISPLAY);
			if (loadDescriptor == null)
				return;
			List<List<ETPairT<String, String>>> rowData = erImport.getDm1Reader()
					.loadRawDataFromDescriptor(loadDescriptor);
			for (List<ETPairT<String, String>> row : rowData) {
				int id = 0;
				int modelId = 0;
				for (ETPairT<String, String> pair : row) {
					if (pair.getParamOne().equals("PhysicalEntityId")) {
						id = Integer.valueOf(pair.getParamTwo());
					} else if (pair.getParamOne().equals("ModelId")) {
						modelId = Integer.valueOf(pair.getParamTwo());
					}
				}

				// Rows lacking either column, or holding 0 in it, are skipped. An exception
				// anywhere ends the scan quietly, keeping the pairs gathered so far.
				if ((id != 0) && (modelId != 0)) {
					if (!filterFakeEntityMap.keySet().contains(modelId))
						filterFakeEntityMap.put(modelId, new HashSet<Integer>());
					filterFakeEntityMap.get(modelId).add(id);
				}
			}
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * The Dm1Reader reads a dm1 file as a series of rows that are comma
	 * separated. This method reads the column header row and records the
	 * position of each known attribute
	 * 
	 * @param loadDescriptor
	 *            Object definition
	 * @param columnHeader
	 *            The column header line from the dm1 file
	 * @param IndexToPropertyMap
	 *            Receives the column index to property name mapping
	 */
	private void findColumnHeaderIndexes(ILoadDescriptor loadDescriptor,
			String columnHeader, Map<Integer, String> IndexToPropertyMap) {

		// A header cell counts only when a comma follows it. "A,B,C," maps 0->A, 1->B, 2->C, while
		// "A,B,C" leaves C unmapped. Unknown names still use up an index so data columns stay
		// aligned.
		int prevCommaIndex = 0;
		int curCommaIndex = 0;
		int nIndex = 0;
		ModelObject modelObject = loadDescriptor.getObject();

		// Iterate over the column header row and compute the index of each
		// attribute
		for (int i = 0; i < columnHeader.length(); i++) {
			char ch = columnHeader.charAt(i);
			String chText = String.valueOf(ch);
			if (chText.equals(",")) {
				curCommaIndex = i;
				String column = columnHeader.substring(prevCommaIndex, curCommaIndex);
				Property prop = modelObject.getProperty(column);
				if (prop != null)
					IndexToPropertyMap.put(nIndex, column);
				nIndex++;
				prevCommaIndex = curCommaIndex + 1;
			}
		}

	}

	/**
	 * Creates a new import object from a data row loaded from a dm1 file
	 * 
	 * @param loadDescriptor
	 *            Object definition
	 * @param dataRow
	 *            A line from the dm1 file
	 * @param IndexToPropertyMap
	 *            Index to property mapping
	 * @param Flags
	 *            The import flags
	 * @return The import object created
	 */
	private ICSObject createOrUpdateDm1Object(ILoadDescriptor loadDescriptor,
			String dataRow, Map<Integer, String> IndexToPropertyMap, int Flags) {

		// Parse the data row from the dm1 file into individual values and map
		// them into a map to later be used to load
		// properties appropriately
		int commacount = 0;
		int prevCommaIndex = 0;
		int curCommaIndex = 0;
		Vector<ETPairT<String, String>> dataValues = new Vector<ETPairT<String, String>>();

		boolean bInQuote = false;
		ICSObject tempobject = new CSObject();
		ERImport.setERType(tempobject, loadDescriptor.getERType());

		// In update mode flag the object accordingly
		if (erImport != null && erImport.getUpdateMode()) {
			// Flag 2 marks the object as an update of an existing one.
			tempobject.enableFlag(2, true);
		}

		// Every quote flips the state, so a doubled quote inside a value flips twice and leaves it
		// unchanged. Commas inside quotes never split. The row 1,"a,b",3, yields 1, "a,b" and 3.
		// Only commas mark a value's end, so text after the last comma is dropped.
		for (int i = 0; i < dataRow.length(); i++) {
			char ch = dataRow.charAt(i);
			String chText = String.valueOf(ch);
			if (chText.equals("\""))
				bInQuote = !bInQuote;
			if (chText.equals(",") && !bInQuote) {
				curCommaIndex = i;
				String value = dataRow.substring(prevCommaIndex, curCommaIndex);

				// If appropriate, remove leading and trailing quotes, but do it
				// only once
				String prop = IndexToPropertyMap.get(commacount);
				ModelObject modelObject = loadDescriptor.getObject();
				Property property = modelObject.getProperty(prop);
				// Only PreserveText columns lose their surrounding quotes. Other values keep them
				// as read.
				if (property != null && property.containsFunction("PreserveText")) {
					if (value != null && value.length() > 0 && value.startsWith("\"")
							&& value.endsWith("\""))
						value = value.substring(1, value.length() - 1);
				}

				if (prop != null) {
					ETPairT<String, String> pair = new ETPairT<String, String>(prop, value);
					dataValues.add(pair);
				}
				prevCommaIndex = curCommaIndex + 1;
				commacount++;
			}
		}

		// Apply any filters that have been set
		if (!erImport.getFilter().filter(dataValues, loadDescriptor.getERType()))
			return null;

		// Add the attribute and its value to the import object
		for (int i = 0; i < dataValues.size(); i++) {
			String prop = dataValues.get(i).getParamOne();
			String value = dataValues.get(i).getParamTwo();

			tempobject = addPropertyToObject(tempobject, prop, value, Flags,
					loadDescriptor);
		}

		// Add the object to the ERImport object
		if ((Flags & 1) != 0)
			erImport.addObject(tempobject);

		return tempobject;
	}

	/**
	 * Set a property on the object
	 * 
	 * @param object
	 *            The object that to add the property onto
	 * @param propname
	 *            The property name from the object definition
	 * @param propvalue
	 *            The property value
	 * @param nFlags
	 *            The flags to use when running the data processors
	 * @param loadDescriptor
	 *            The load descriptor
	 * @return The object returned by the data processor
	 */
	private ICSObject addPropertyToObject(ICSObject object, String propname,
			String propvalue, int nFlags, ILoadDescriptor loadDescriptor) {

		ModelObject mobject = loadDescriptor.getObject();

		Property property = mobject.getProperty(propname);

		// Convert value to object based on type
		Object value = null;
		Dm1Type dm1Type = Dm1Type.getDm1Type(property.getType());
		value = dm1Type.translatePrimitiveValue(propvalue, this);

		// Only data types are stored on the object directly, under the new name when one is set.
		// TECHKEY values reach only the data processors.
		if (dm1Type.isData()) {
			String data = value.toString();
			String propName = property.getNewName();
			if (propName == null || propName.length() == 0)
				propName = property.getName();
			object.setProperty(propName, data);
		}

		// Process the property by running the defined data processors over it
		object = erImport.getDataProcessor().processProperty(object, property, value,
				nFlags);
		return object;
	}

	/**
	 * Reads a dm1 file and creates custom objects for each entry
	 * 
	 * @param loadDescriptor
	 *            Defines the mapping from the dm1 file to the in-memory objects
	 */
	private void loadDataFromDescriptor(ILoadDescriptor loadDescriptor) {
		Map<Integer, String> IndexToPropertyMap = new HashMap<Integer, String>();
		ModelObject object = loadDescriptor.getObject();

		try {
			mBufferedReader.reset();

			// Scan through the file to find the start of the table data
			String tableHeader = getRow(0);
			// A table starts at the line equal to the object name. Its column header is the next
			// line.
			while (tableHeader != null && !tableHeader.equals(object.getName()))
				tableHeader = getRow(0);

			if (tableHeader == null)
				return; // No data

			// Read the column header
			String columnHeader = getRow(0);

			findColumnHeaderIndexes(loadDescriptor, columnHeader, IndexToPropertyMap);

			// If any of the columns contain the PreserveText function, we need
			// to keep the carriage return/line feeds embedded in quoted values
			// that span several lines of the file
			boolean hasPreserveText = containsPreserveTextColumn(loadDescriptor,
					IndexToPropertyMap);

			// Read all the data from the file and generate objects
			String datarow = getRow(loadDescriptor.getMinColumns(), hasPreserveText);
			// Rows end at the first empty row or end of input.
			while (datarow != null && datarow.length() > 0) {
				createOrUpdateDm1Object(loadDescriptor, datarow, IndexToPropertyMap,
						loadDescriptor.getFlags());
				datarow = getRow(loadDescriptor.getMinColumns(), hasPreserveText);
			}

			// Process the table by running the defined post availability data
			// processors
			erImport.getDataProcessor().processTable(loadDescriptor.getERType());
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}
	}

	/**
	 * Reads a dm1 file and returns the column names and data in a list. Can be
	 * used to pull data when not loading into memory for import.
	 * 
	 * @param loadDescriptor
	 *            Defines the mapping from the dm1 file to the in-memory objects
	 */
	public List<List<ETPairT<String, String>>> loadRawDataFromDescriptor(
			ILoadDescriptor loadDescriptor) {

		Map<Integer, String> IndexToPropertyMap = new HashMap<Integer, String>();
		ModelObject object = loadDescriptor.getObject();
		List<List<ETPairT<String, String>>> rowList = new ArrayList<List<ETPairT<String, String>>>();

		int commacount = 0;
		int prevCommaIndex = 0;
		int curCommaIndex = 0;
		boolean bInQuote = false;

		try {
			mBufferedReader.reset();

			// Scan through the file to find the start of the table data
			String tableHeader = getRow(0);
			while (tableHeader != null && !tableHeader.equals(object.getName()))
				tableHeader = getRow(0);

			// A missing table gives null here, but an empty table gives an empty list.
			if (tableHeader == null)
				return null; // No data

			// Read the column header
			String columnHeader = getRow(0);
			findColumnHeaderIndexes(loadDescriptor, columnHeader, IndexToPropertyMap);

			// Read all the data rows from the file
			String datarow = getRow(loadDescriptor.getMinColumns());
			while (datarow != null && datarow.length() > 0) {
				prevCommaIndex = 0;
				commacount = 0;
				bInQuote = false;
				List<ETPairT<String, String>> dataValues = new Vector<ETPairT<String, String>>();
				for (int i = 0; i < datarow.length(); i++) {
					char ch = datarow.charAt(i);
					String chText = String.valueOf(ch);
					if (chText.equals("\""))
						bInQuote = !bInQuote;
					if (chText.equals(",") && !bInQuote) {
						curCommaIndex = i;
						String value = datarow.substring(prevCommaIndex, curCommaIndex);
						String prop = IndexToPropertyMap.get(commacount);
						if (prop != null) {
							ETPairT<String, String> pair = new ETPairT<String, String>(prop,
									value);
							dataValues.add(pair);
						}
						prevCommaIndex = curCommaIndex + 1;
						commacount++;
					}
				}
				rowList.add(dataValues);
				datarow = getRow(loadDescriptor.getMinColumns());
			}
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}

		return rowList;
	}

	/**
	 * Determine whether the row ends inside an open quote
	 * 
	 * @param dataRow
	 *            Row of data from dm1 file
	 */
	private boolean IsRowEndInQuote(String dataRow) {
		boolean bInQuote = false;

		for (int i = 0; i < dataRow.length(); i++) {
			char ch = dataRow.charAt(i);
			String chText = String.valueOf(ch);
			if (chText.equals("\""))
				bInQuote = !bInQuote;
		}

		return bInQuote;
	}

	/**
	 * Counts the number of commas in the row, ignoring commas within a quote
	 * 
	 * @param dataRow
	 *            Row of data from dm1 file
	 */
	private int countCommas(String dataRow) {
		int commacount = 0;
		boolean bInQuote = false;

		for (int i = 0; i < dataRow.length(); i++) {
			char ch = dataRow.charAt(i);
			String chText = String.valueOf(ch);
			if (chText.equals("\""))
				bInQuote = !bInQuote;
			if (chText.equals(",") && !bInQuote) {
				commacount++;
			}
		}
		return commacount;
	}

	/**
	 * Scan the column definitions on the object to determine whether any of
	 * them indicate that we should handle carriage return/line feeds differently
	 * 
	 * @param loadDescriptor
	 *            Object definition
	 * @param IndexToPropertyMap
	 *            Index to property mapping
	 */
	private boolean containsPreserveTextColumn(ILoadDescriptor loadDescriptor,
			Map<Integer, String> IndexToPropertyMap) {
		ModelObject modelObject = loadDescriptor.getObject();
		Collection<String> values = IndexToPropertyMap.values();
		Iterator<String> iter = values.iterator();

		while (iter.hasNext()) {
			String propertyName = iter.next();
			Property property = modelObject.getProperty(propertyName);
			if (property != null && property.containsFunction("PreserveText"))
				return true;
		}

		return false;
	}

	/**
	 * Read n+1 columns from the dm1 file, ensuring that we do not split at a
	 * comma within a quote
	 * 
	 * @param commacount
	 *            Number of commas to read
	 */
	private String getRow(int commacount) {
		return getRow(commacount, false);
	}

	/**
	 * Read n+1 columns from the dm1 file, ensuring that we do not split at a
	 * comma within a quote
	 * 
	 * @param commacount
	 *            Number of commas to read
	 * @param addCarriageReturns
	 *            true to add the carriage return line feeds inside a quote
	 */
	private String getRow(int commacount, boolean addCarriageReturns) {
		String row = new String();
		String line = new String();
		int curcount = -1;

		try {
			// Joins physical lines until the unquoted comma count reaches commacount. readLine
			// strips line endings, so with addCarriageReturns "\r\n" is put back between the
			// joined lines. With commacount 2, the lines 1,"ab and cd",2 give 1,"ab\r\ncd",2.
			while (curcount != commacount) {
				// Returns null once nothing more is buffered, which callers treat as end of table.
				if (!mBufferedReader.ready())
					return null;
				row = mBufferedReader.readLine();
				// A blank line or end of input ends the row, unless an opening quote is still
				// unmatched. Inside a quote, reading continues.
				if ((row == null || row.length() == 0) && !IsRowEndInQuote(line))
					return line;
				line += row;
				// A count of 0 means one raw line, which is how table names and column headers are
				// read.
				if (commacount == 0)
					return line;
				curcount = countCommas(line);
				if ((curcount != commacount) && addCarriageReturns)
					line += "\r\n";
			}
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}
		return line;
	}

	/**
	 * Data Constructor and link to erImport
	 * 
	 * @param erImport
	 *            Data import object
	 */
	public Dm1Reader(ERImport erImport) {
		this.erImport = erImport;
	}

	/**
	 * Load the data into memory and process using any user defined processors
	 * 
	 * @param loadDescriptor
	 *            Object definition
	 */
	public void loadData(ILoadDescriptor loadDescriptor) {
		initializeReader();
		loadDataFromDescriptor(loadDescriptor);
	}

	/**
	 * Set the source dm1 filename
	 * 
	 * @param sourceDm1File
	 */
	public void setSourceDm1File(String sourceDm1File) {
		mFileName = sourceDm1File;
	}

	/**
	 * Returns the source dm1 filename
	 */
	public String getSourceDm1File() {
		return mFileName;
	}

	/**
	 * Resets the reader so that the same file can be reread using different
	 * descriptors
	 */
	public void reset() {
		// The next loadData reopens the file and reloads the string, GUID and filter data.
		mInitReader = false;
		filterFakeEntityMap.clear();
	}

	/**
	 * Closes the underlying reader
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

	public boolean isFakeEntity(int modelId, int id) {
		// Models never seen in the relationship display table have no ids flagged.
		if (filterFakeEntityMap.keySet().contains(modelId)) {
			return filterFakeEntityMap.get(modelId).contains(id);
		}
		return false;
	}

	private static final String sCOMMA = ",";
	private static final String sQUOTE = "\"";
}
