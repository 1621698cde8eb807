/*
 * Turns a tree of imported ER nodes (ICSObject, tagged with an ERType) into the form a model
 * loader reads through IElementMemento. open takes the first diagram and runs two passes over it.
 * The data pass rewrites flagged nodes in place: it adds datatype and tagged-value child nodes,
 * sorts fields by sequenceNo and renames duplicate entity and view names. The hierarchy pass then
 * lifts entities and views from their models up to the diagram and detaches the models. After
 * that, every accessor looks up the converter registered for the node's ERType in mConversionMap
 * and delegates to it, wrapping each child node in a new Dm1ImportMemento.
 */
package com.lanronia.edo.infrastructure.dm1import;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.eclipse.ui.IMemento;

public class Dm1ImportMemento implements IElementMemento
{
	/**
	 * Orders nodes by the integer value of their "sequenceNo" property, smallest first; for
	 * example "2" sorts before "10" because the values are compared as numbers, not strings.
	 */
	private class AttributeComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			ICSObject obj1 = (ICSObject)o1;
			ICSObject obj2 = (ICSObject)o2;
			
			int seq1 = Integer.valueOf(obj1.getProperty("sequenceNo"));
			int seq2 = Integer.valueOf(obj2.getProperty("sequenceNo"));
			
			if (seq1 < seq2)
				return -1;
			else if (seq1 > seq2)
				return 1;
			else
				return 0;					
		}
	}

	/**
	 * Per-ERType strategy; Converter declares public methods with matching signatures, so a
	 * subclass that extends Converter and implements IConverter gets every method it does not
	 * override from Converter.
	 */
	private interface IConverter
	{
		void convertData(ICSObject object);
		void convertHierarchy(ICSObject object);
		String getChildOwnerListName(int nIndex);
		Object createObject(ICSObject object);
		int getChildOwnerCount(ICSObject object);
		Dm1ImportMemento getChildMementoAt(ICSObject object, int nIndex, Object childOwner);
		int getChildrenCount(ICSObject object, Object childOwner);
		String getUMFObjectType(ICSObject object);
	}

	/**
	 * Default behaviour: a single child owner list, "UML:Element.ownedElement"; an empty object
	 * type, so createObject yields null; and no-op data and hierarchy conversion.
	 */
	private abstract class Converter
	{			
		public Dm1ImportMemento getChildMementoAt(ICSObject object, int nIndex, Object childOwner)
		{
			return new Dm1ImportMemento(object.getChildAt("UML:Element.ownedElement", nIndex));
		}		
	
		public String getChildOwnerListName(int nIndex)
		{
			return "UML:Element.ownedElement";
		}
	
		public int getChildOwnerCount(ICSObject object)
		{
			return 1;
		}

		public String getUMFObjectType(ICSObject object)
		{
			return "";
		}
	
		public Object createObject(ICSObject object)
		{				
			// The type name chosen by the subclass drives FactoryRetriever; a null or empty name
			// means no object is created, as for models.
			String type = getUMFObjectType(object);
			if (type != null && type.length() > 0)
			{
				FactoryRetriever factory = FactoryRetriever.instance();
				return factory.createType(type, null);
			}
			else
			{
				return null;
			}
		}

		public void convertData(ICSObject object)
		{
		}
		
		public void convertHierarchy(ICSObject object)
		{
		}
	
		/**
		 * Generates the XMI id for the object
		 * 
		 * @param object
		 */
		protected void generateXMIID(ICSObject object)
		{		
			object.setProperty("xmi.id", BaseElement.generateId());
		}

		/**
		 * Converts the definition property of the supplied Object into
		 * a tagged value
		 * 
		 * @param object
		 */
		protected void convertDefinition(ICSObject object)
		{
			// A non-empty definition other than the literal two-quote string becomes a
			// "documentation" tagged-value child holding a text child with the definition; in
			// every case the definition property is removed from the node.
			String definition = object.getProperty("definition");
			if (definition != null && definition.length() > 0 && !definition.equals("\"\""))
			{
				ICSObject defObject = new CSObject();
				ERImport.setERType(defObject, ERType.CONVERT_TAGGEDVALUE);
				defObject.setProperty("name", "documentation");
				// Flag 1 makes the convertData walk descend into the new node, since the loop
				// there re-reads the child count.
				defObject.enableFlag(1, true);

				ICSObject textObject = new CSObject();
				ERImport.setERType(textObject, ERType.CONVERT_TAGGEDVALUE_TEXT);
				textObject.setProperty("data", definition);
				textObject.enableFlag(4, true);

				object.addChild("UML:Element.ownedElement", defObject);
				defObject.addChild("UML:Element.ownedElement", textObject);
				// Flag 8 tells AttributeConverter.getChildOwnerCount to expose a second owner
				// list, so the tagged value is reachable.
				object.enableFlag(8, true);
				object.setProperty("definition", null);
			}
			object.removeProperty("definition");
		}
		
		protected void setModelType(ICSObject model, ICSObject object)
		{			
			// Flag 2 marks a logical model; later it selects EDO_Attribute and EDO_Entity instead
			// of EDO_Column and EDO_Table.
			if (ERImport.inLogicalModel(model))
			{
				object.enableFlag(2, true);
			}
		}	
		
		public int getChildrenCount(ICSObject object, Object childOwner)
		{
			return object.getChildCount("UML:Element.ownedElement");
		}
		
		protected void convertName(ICSObject object)
		{
			// A repeated name gets a numeric suffix and keeps the original as its alias; for
			// example a second "Customer" becomes "Customer1" with alias "Customer".
			String name = object.getProperty("name");
			String newname = getUniqueName(name);
			object.setProperty("name", newname);
			if (!newname.equals(name))
				object.setProperty("alias", name);			
		}
	}
	
	private class ModelConverter extends Converter implements IConverter
	{

		@Override
		public void convertHierarchy(ICSObject object)
		{
			// Runs after the model's children have been moved to the diagram (see
			// convertHierarchy), then detaches the model from the diagram.
			ICSObject diagram = object.getParent();
			diagram.removeChild("UML:Element.ownedElement", object);
			object.setParent(null);
		}
	}
	
	private class DiagramConverter extends Converter implements IConverter
	{	
		public String getUMFObjectType(ICSObject object)
		{
			return "Project";	
		}
		
		public void convertData(ICSObject object)
		{
		}
	}
	
	private class TextConverter extends Converter implements IConverter
	{					
		public Object createObject(ICSObject object)
		{			
			// Text nodes produce their raw "data" string rather than a factory object.
			return object.getProperty("data");
		}
	}	
	
	private class TaggedValueConverter extends Converter implements IConverter
	{	
		/**
		 * Any index reports the dataValue list, while the inherited getChildMementoAt still reads
		 * the ownedElement list where convertDefinition placed the text child.
		 */
		public String getChildOwnerListName(int nIndex)
		{
			return "UML:TaggedValue.dataValue";
		}
	
		public String getUMFObjectType(ICSObject object)
		{
			return "TaggedValue";
		}
	}	
		
	private class DatatypeConverter extends Converter implements IConverter
	{	public void convertData(ICSObject object)
		{
			super.convertData(object);
			
			// Maps the raw code through mDataTypeMap, falling back to the raw code when it is
			// unmapped; "INT" becomes "Integer", while an unlisted "ABC" stays "ABC".
			String rawName = object.getProperty("datatype");
			String name = mDataTypeMap.get(rawName);
			if (name == null || name.length() == 0)
				name = rawName;
			
			object.setProperty("name", name);
			
			// VNT gets a fixed width of 20
			if (rawName.equals("VNT"))
			{
				object.setProperty("width", "20");
			}			
		}
	
		public String getUMFObjectType(ICSObject object)
		{
			return "EDO_DataType";	
		}
	}	
	
	private class ViewFieldConverter extends AttributeConverter implements IConverter
	{
		@Override
		public String getUMFObjectType(ICSObject object)
		{
			return "EDO_Column";
		}
	}
	
	private class AttributeConverter extends Converter implements IConverter
	{
		public String getUMFObjectType(ICSObject object)
		{		
			// Flag 2 was set by setModelType during the attribute's data conversion.
			if (object.isFlagOn(2))
				return "EDO_Attribute";
			else
				return "EDO_Column";
		}	
		
		@Override
		public Dm1ImportMemento getChildMementoAt(ICSObject object, int nIndex, Object childOwner)
		{
			// The child is chosen by owner name, not by index: the first datatype child or the
			// first tagged-value child. The == test compares references and matches when
			// childOwner is the literal returned by getChildOwnerListName.
			String ownerName = (String)childOwner;
			
			ICSObject childObject = null;			
			
			if (ownerName == "UML:Attribute.datatype")
			{
				childObject = ERImport.getFirstChildOfType(object, ERType.CONVERT_DATATYPE);
			}
			else
			{
				childObject = ERImport.getFirstChildOfType(object, ERType.CONVERT_TAGGEDVALUE);
			}
			return new Dm1ImportMemento(childObject);
		}

		public String getChildOwnerListName(int nIndex)
		{
			if (nIndex == 0)
				return "UML:Attribute.datatype";
			else
				return "UML:Element.ownedElement";
		}	

		/**
		 * Two owner lists (datatype, then ownedElement) only after convertDefinition has set flag
		 * 8.
		 */
		public int getChildOwnerCount(ICSObject object)
		{
			if (object.isFlagOn(8))
			{
				return 2;
			}
			return 1;
		}		

		public void convertData(ICSObject object)
		{				
			super.convertData(object);
		
			// Relies on the attribute, entity, model chain that exists before the hierarchy pass
			// moves entities.
			ICSObject model = object.getParent().getParent();
			ICSObject dataObject = new CSObject();
			ERImport.setERType(dataObject, ERType.CONVERT_DATATYPE);

			dataObject.setProperty("datatype", object.getProperty("datatype"));
			String value = object.getProperty("width");
			// A width or scale of "-1" is stored as "0"; other values, including null, pass
			// through unchanged.
			if (value != null && value.equals("-1"))
				value = "0";
			dataObject.setProperty("width", value);
			
			value = object.getProperty("scale");
			if (value != null && value.equals("-1"))
				value = "0";
			dataObject.setProperty("scale", value);
			// Flag 1 lets the recursive walk reach this new child, so DatatypeConverter maps its
			// code to a name.
			dataObject.enableFlag(1, true);
			object.addChild("UML:Element.ownedElement", dataObject);
			object.removeProperty("datatype");
			object.removeProperty("width");
			object.removeProperty("scale");
			setModelType(model, object);
			convertDefinition(object);
		}	
		
		public int getChildrenCount(ICSObject object, Object childOwner)
		{
			return 1;
		}			
	}	

	private class ViewConverter extends Converter implements IConverter
	{
		private Comparator mViewFieldComparator;
		
		private ViewConverter()
		{
			mViewFieldComparator = new AttributeComparator();
		}		

		public String getUMFObjectType(ICSObject object)
		{	
			return "EDO_View";	
		}
		
		@Override
		public void convertData(ICSObject object)
		{
			super.convertData(object);
			// Sorting by sequenceNo happens before convertDefinition appends the tagged-value
			// child, which carries no sequenceNo.
			object.sortChildren("UML:Element.ownedElement", mViewFieldComparator);
			convertDefinition(object);
			convertName(object);
		}
		
		@Override
		public void convertHierarchy(ICSObject object)
		{
			// The view is appended under the diagram while its model still lists it; the model
			// itself is detached later in the same pass.
			ICSObject model = object.getParent();
			ICSObject diagram = model.getParent();
			object.setParent(diagram);
			diagram.addChild("UML:Element.ownedElement", object);
		}
		
	}
	
	private class EntityConverter extends Converter implements IConverter
	{
		private Comparator mAttributeComparator;
		
		private EntityConverter()
		{
			mAttributeComparator = new AttributeComparator();
		}
	
		public String getUMFObjectType(ICSObject object)
		{	
			if (object.isFlagOn(2))
				return "EDO_Entity";
			else
				return "EDO_Table";
		}
	
		public void convertData(ICSObject object)
		{	
			super.convertData(object);
			// Sorts attributes into sequenceNo order, again before the tagged-value child is
			// added.
			object.sortChildren("UML:Element.ownedElement", mAttributeComparator);
			ICSObject model = object.getParent();
			setModelType(model, object);
			convertDefinition(object);
			convertName(object);
		}
		
		@Override
		public void convertHierarchy(ICSObject object)
		{
			ICSObject model = object.getParent();
			ICSObject diagram = model.getParent();
			object.setParent(diagram);
			diagram.addChild("UML:Element.ownedElement", object);
		}
	}

	private ICSObject		mObject = null;

	/**
	 * Raw datatype codes paired with type names; loaded into mDataTypeMap for DatatypeConverter.
	 */
	private ETPairT[] mDataTypes = {
		new ETPairT("BIN", "Binary"),
		new ETPairT("BIT", "Boolean"),
		new ETPairT("CH", "Char"),
		new ETPairT("CHN", "Char"),
		new ETPairT("D", "Date"),
		new ETPairT("DC", "Decimal"),
		new ETPairT("DCN", "Decimal"),
		new ETPairT("DT", "Date"),
		new ETPairT("DTN", "Date"),
		new ETPairT("DTX", "Varchar"),
		new ETPairT("FLT", "Float"),
		new ETPairT("FLN", "Float"),
		new ETPairT("INT", "Integer"),
		new ETPairT("ITN", "Integer"),
		new ETPairT("LBN", "Long Binary"),
		new ETPairT("LVA", "Varchar"),
		new ETPairT("MLS", "Varchar"),
		new ETPairT("MN", "Money"),
		new ETPairT("MNN", "Money"),
		new ETPairT("NMN", "Decimal"),
		new ETPairT("NUM", "Decimal"),
		new ETPairT("PIC", "Long Binary"),
		new ETPairT("ROW", "Varchar"),
		new ETPairT("SDT", "Date"),
		new ETPairT("SER", "Integer"),
		new ETPairT("SFL", "Float"),
		new ETPairT("SI", "Integer"),
		new ETPairT("SMN", "Money"),
		new ETPairT("T", "Date"),
		new ETPairT("TI", "Integer"),
		new ETPairT("TS", "Timestamp"),
		new ETPairT("TX", "Varchar"),
		new ETPairT("VAN", "Varchar"),
		new ETPairT("VAR", "Varchar"),
		new ETPairT("VBN", "Long Binary"),
		new ETPairT("CNT", "Integer"),
		new ETPairT("DBL", "Decimal"),
		new ETPairT("UID", "Integer"),
		new ETPairT("LIN", "Integer"),
		new ETPairT("VNT", "Binary"),
		new ETPairT("ITV", "Date"),
		new ETPairT("XML", "XML")};
	
	/**
	 * ERTypes not listed here have no converter, so convertObjectData and convertObjectHierarchy
	 * pass over them.
	 */
	private ETPairT[] mConversions = {
		new ETPairT(ERType.ENTITY, new EntityConverter()),
		new ETPairT(ERType.VIEW, new ViewConverter()),
		new ETPairT(ERType.ATTRIBUTE, new AttributeConverter()),
		new ETPairT(ERType.MODEL, new ModelConverter()),
		new ETPairT(ERType.DIAGRAM, new DiagramConverter()),
		new ETPairT(ERType.VIEWFIELD, new ViewFieldConverter()),
		new ETPairT(ERType.CONVERT_DATATYPE, new DatatypeConverter()),
		new ETPairT(ERType.CONVERT_TAGGEDVALUE, new TaggedValueConverter()),
		new ETPairT(ERType.CONVERT_TAGGEDVALUE_TEXT, new TextConverter())};

	private HashMap<ERType, IConverter> mConversionMap = new HashMap<ERType, IConverter>();	
	private HashMap<String, String> mDataTypeMap = new HashMap<String, String>();
	/**
	 * Last suffix issued for each lowercased base name.
	 */
	private HashMap<String, Integer> mDuplicateNameCounter = new HashMap<String, Integer>();
	/**
	 * Every lowercased name issued so far, including suffixed ones.
	 */
	private HashSet<String> mDuplicateNameSet = new HashSet<String>();
	
	/**
	 * Case-insensitive: "Order" is returned as is, then "ORDER" becomes "ORDER1" and a third
	 * "order" becomes "order2". If "order3" was already taken, the while loop moves on to 4.
	 */
	private String getUniqueName(String originalName)
	{
		String newName = new String(originalName);
		String findName = newName.toLowerCase();
		
		if (mDuplicateNameSet.contains(findName))
		{					
			int count;
			if (mDuplicateNameCounter.containsKey(findName))
			{
				count = mDuplicateNameCounter.get(findName).intValue(); 
				count++;
			}
			else
			{
				count = 1;
			}
			while (mDuplicateNameSet.contains(findName + Integer.toString(count)))
				count++;
			mDuplicateNameCounter.put(findName, Integer.valueOf(count));
			newName += Integer.toString(count);
			mDuplicateNameSet.add(newName.toLowerCase());
		}
		else
		{
			mDuplicateNameSet.add(findName);
		}

		return newName;
	}
	
	/**
	 * Each instance, including every child memento, builds its own converter and datatype maps
	 * from the field tables.
	 */
	public Dm1ImportMemento(ICSObject dm1Object)
	{
		mObject = dm1Object;
		initObjectConversionMap();
		initDataTypeMap();
	}
	
	private ICSObject getCSObject()
	{
		return mObject;
	}
	
	private void initObjectConversionMap()
	{
		if (mConversionMap.size() > 0)
			return;
		for (int i=0; i<mConversions.length; ++i)
		{		
			mConversionMap.put((ERType)mConversions[i].getParamOne(), (IConverter)mConversions[i].getParamTwo());
		}
	}
	
	private void initDataTypeMap()
	{
		if (mDataTypeMap.size() > 0)
			return;
		for (int i=0; i<mDataTypes.length; ++i)
		{
			mDataTypeMap.put((String)mDataTypes[i].getParamOne(), (String)mDataTypes[i].getParamTwo());
		}
	}
	
	private void convertObjects()
	{
		// The data pass must run first, because the entity and attribute conversions find their
		// model through parent links that the hierarchy pass changes.
		convertData(mObject);
		convertHierarchy(mObject);
	}
	
	private void convertObjectData(ICSObject object)
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(object));
		if (converter != null)
		{
			converter.convertData(object);
		}
	}
	
	private void convertData(ICSObject parent)
	{	
		// A node without flag 1 is neither converted nor descended into; children typed SUBMODEL
		// are skipped as well.
		if (parent.isFlagOn(1))
		{
			convertObjectData(parent);			
		
			// The count is re-read on each iteration so that children appended by
			// convertObjectData are converted too; sorting happened before this loop, so indices
			// stay stable.
			for (int i=0; i<parent.getChildCount("UML:Element.ownedElement"); ++i)
			{
				ICSObject childObject = parent.getChildAt("UML:Element.ownedElement", i);
				if (ERImport.getERType(childObject) != ERType.SUBMODEL)
					convertData(childObject);
			}
		}
	}
	
	private void convertObjectHierarchy(ICSObject object)
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(object));
		if (converter != null)
		{
			converter.convertHierarchy(object);
		}		
	}

	private void convertHierarchy(ICSObject diagram)
	{
		// Works on a snapshot, because moving entities and views appends to the diagram and
		// detaching models removes from it, which would shift live indices.
		List<ICSObject> modelList = new ArrayList<ICSObject>();
		
		for (int i=0; i<diagram.getChildCount("UML:Element.ownedElement"); ++i)
		{
			modelList.add(diagram.getChildAt("UML:Element.ownedElement", i));
		}		
	
		for (int i=0; i<modelList.size(); ++i)
		{
			ICSObject model = modelList.get(i);
			// Only flagged children of flagged models are moved, but every node in the snapshot
			// then gets its own type's hierarchy conversion.
			if (model.isFlagOn(1))
			{
				for (int j=0; j<model.getChildCount("UML:Element.ownedElement"); ++j)
				{
					ICSObject modelChild = model.getChildAt("UML:Element.ownedElement", j);
					if (modelChild.isFlagOn(1))
						convertObjectHierarchy(modelChild);
				}
			}
			convertObjectHierarchy(model);
		}		
	}
	
	
	/**
	 * An empty diagram list makes get(0) throw IndexOutOfBoundsException; the returned memento
	 * wraps the diagram, whose type is "Project".
	 */
	public static IElementMemento open(ERImport dm1Import)
	{
		// only the first diagram is converted
		ICSObject diagram = dm1Import.getObjects(ERType.DIAGRAM).get(0);
		Dm1ImportMemento memento = new Dm1ImportMemento(diagram);
		memento.convertObjects();
		return memento;
	}

	@Override
	public IElementMemento createChildMemento(Object initializationData)
	{
		return null;
	}

	@Override
	public Object createObject()
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(mObject)); 		
		return converter.createObject(getCSObject());
	}

	@Override
	public IElementMemento findByID(String id)
	{
		return null;
	}

	@Override
	public int getAllChildrenCount()
	{
		return 0;
	}

	@Override
	public ETPairT<Object, Object> getAttributeAt(int index)
	{
		// Index selects a position in the array form of the property key collection, so it must be
		// below getAttributeCount.
		ETPairT<Object, Object> pair = new ETPairT<Object, Object>();
		String name = (String)getCSObject().getPropertyKeys().toArray()[index];
		String value = getCSObject().getProperty(name);
		pair.setParamOne(name);
		pair.setParamTwo(value);
		return pair;
	}

	@Override
	public int getAttributeCount()
	{		
		return getCSObject().getPropertyCount();
	}

	@Override
	public IElementMemento getChildMementoAt(int index, Object childOwner)
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject())); 
		return converter.getChildMementoAt(getCSObject(), index, childOwner);
	}

	@Override
	public Object getChildOwnerAt(int index)
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		return converter.getChildOwnerListName(index);
	}

	@Override
	public int getChildOwnerCount()
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		return converter.getChildOwnerCount(getCSObject()); 
	}

	@Override
	public int getChildrenCount(Object childOwner)
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		return converter.getChildrenCount(getCSObject(), childOwner);
	}

	@Override
	public Object getSerializationObject()
	{
		return getCSObject();
	}

	@Override
	public void save(Object storageLocation)
	{		
	}
	
	/**
	 * These IMemento-style methods return null or do nothing; only getObjectType, putString and
	 * getString reach the wrapped node.
	 */
	public IMemento createChild(String type)
	{
		return null;
	}

	
	public IMemento createChild(String type, String id)
	{
		return null;
	}

	
	public IMemento getChild(String type)
	{
		return null;
	}

	
	public IMemento[] getChildren(String type)
	{
		return null;
	}

	
	public Float getFloat(String key)
	{
		return null;
	}

	
	public String getID()
	{
		return null;
	}

	
	public Integer getInteger(String key)
	{
		return null;
	}

	
	public String getTextData()
	{
		return null;
	}

	
	public void putFloat(String key, float value)
	{
	}

	
	public void putInteger(String key, int value)
	{
	}

	
	public void putMemento(IMemento memento)
	{
	}

	
	public void putTextData(String data)
	{
		
	}

	
	public Object getObjectType()
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject())); 		
		// An entity without flag 2, for example, reports "EDO_Table".
		return converter.getUMFObjectType(mObject);
	}

	
	public void putString(String key, String value)
	{
		mObject.setProperty(key, value);
	}

	
	public String getString(String key)
	{
		return mObject.getProperty(key);
	}

	@Override
	public void setXmiId(String xmiId)
	{
		
	}

	@Override
	public boolean allowRestoreData()
	{
		return true;
	}

	@Override
	public void pastePreProcess()
	{
		
	}	
	
}
