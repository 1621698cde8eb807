/*
 * Converts an imported ER object tree into the shape the element restore code expects, and exposes
 * it through the memento interface. open wraps the first diagram object and runs two passes in
 * order. The data pass renames, retypes and adds datatype and documentation children; the
 * hierarchy pass then lifts entities and views onto the diagram and detaches their models. Each
 * object's ER type picks a converter from a per-instance map, and most memento queries about
 * types, owners and children are delegated to the converter for the wrapped object's type.
 * Conversion runs only on the memento open builds, so its duplicate-name state is the one that
 * matters.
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
	private ICSObject mObject;	
	private ETPairT [] mDataTypes;
	private ETPairT [] mConversions;
	/**
	 * Keyed by the ER type stored on each object. Types with no entry pass through the conversion
	 * passes unchanged, and the delegating memento methods expect the wrapped object's type to
	 * have an entry.
	 */
	private HashMap <ERType, IConverter> mConversionMap;
	/**
	 * Maps imported datatype codes to EDO type names; filled from mDataTypes and read by
	 * DatatypeConverter.
	 */
	private HashMap <String, String> mDataTypeMap;
	/**
	 * Together with mDuplicateNameSet, records the lowercased names already handed out by
	 * getUniqueName and the last suffix used for each base name.
	 */
	private HashMap <String, Integer> mDuplicateNameCounter;
	private HashSet <String> mDuplicateNameSet;
	
	public Dm1ImportMemento(ICSObject dm1Object)
	{
		mObject = null;
		
		mDataTypes = 
			new ETPairT [] 
            { 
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
				new ETPairT("XML","XML"),
		};				
		
		// Each entry pairs an ER type with the converter for it; the inner converters read this
		// memento's maps and name state.
		mConversions = 
			new ETPairT []
	        { 
				new ETPairT(ERType.ENTITY,new EntityConverter()),
				new ETPairT(ERType.VIEW,new ViewConverter()),
				new ETPairT(ERType.ATTRIBUTE,new AttributeConverter()),
				new ETPairT(ERType.MODEL,new ModelConverter()),
				new ETPairT(ERType.DIAGRAM,new DiagramConverter()),
				new ETPairT(ERType.VIEWFIELD,new ViewFieldConverter()),
				new ETPairT(ERType.CONVERT_DATATYPE,new DatatypeConverter()),
				new ETPairT(ERType.CONVERT_TAGGEDVALUE,new TaggedValueConverter()),
				new ETPairT(ERType.CONVERT_TAGGEDVALUE_TEXT,new TextConverter())
			};

		mConversionMap = new HashMap<ERType, IConverter>();
		mDataTypeMap = new HashMap<String, String>();
		mDuplicateNameCounter = new HashMap<String, Integer>();
		mDuplicateNameSet = new HashSet<String>();
		
		mObject = dm1Object;
		
		// Both tables are rebuilt for every memento, including each child memento a converter
		// creates.
		initObjectConversionMap();
		initDataTypeMap();
	}
	
	/**
	 * Duplicates are found ignoring case. The first use keeps its name and later ones get a
	 * counter from 1, e.g. Order, ORDER, order become Order, ORDER1, order2. The lowercased
	 * original and the lowercased suffixed result are both recorded, and a suffixed name already
	 * in use is skipped. A null name throws.
	 */
	private String getUniqueName(String originalName)
	{
		int count;
		String newName = new String(originalName);
		String findName = newName.toLowerCase();
		if (mDuplicateNameSet.contains(findName))
		{
			// the name is already used, try to append an incrementing number
			// at the end
			if (mDuplicateNameCounter.containsKey(findName))
			{
				count = mDuplicateNameCounter.get(findName);
				count++;
			}
			else
				count = 1;
			
			// Example: with order and order1 already recorded, a second Order starts at 1, finds
			// order1 taken, becomes Order2 and stores 2 as the counter.
			while (mDuplicateNameSet.contains(findName + Integer.toString(count)))
				count++;
			
			mDuplicateNameCounter.put(findName,count);
			newName += Integer.toString(count);
			mDuplicateNameSet.add(newName.toLowerCase());
		}
		else
			mDuplicateNameSet.add(findName);
		
		return newName;
	}
	
	private ICSObject getCSObject()
	{
		return mObject;
	}

	private void initObjectConversionMap()
	{
		// The size guard makes a repeated call a no-op instead of rebuilding the map.
		if (mConversionMap.size() > 0)
			return;
		
		for (int i = 0; i < mConversions.length; i++)
			mConversionMap.put((ERType)mConversions[i].getParamOne(), (IConverter)mConversions[i].getParamTwo());
	}
	
	private void initDataTypeMap()
	{
		if (mDataTypeMap.size() > 0)
			return;
		
		for (int i = 0; i < mDataTypes.length; i++)
			mDataTypeMap.put((String)mDataTypes[i].getParamOne(), (String)mDataTypes[i].getParamTwo());
	}
	
	private void convertObjects()
	{
		// The data pass must come first, because it takes each entity's parent to be its model,
		// and the hierarchy pass then changes that parent.
		convertData(mObject);
		
		convertHierarchy(mObject);
	}
	private void convertObjectData(ICSObject object)
	{
		// Objects whose ER type has no converter are left unchanged.
		IConverter converter = mConversionMap.get(ERImport.getERType(object));
		if (converter != null)
			converter.convertData(object);
	}
	private void convertData(ICSObject parent)
	{
        // Only objects with flag 1 set are converted or descended into, and submodel children are
        // skipped along with their subtrees.
        if (parent.isFlagOn(1))
             {
             // The object is converted before its children are walked, and the child count is
             // reread on each iteration. Datatype and documentation children this call adds are
             // therefore visited in the same pass, which is how DatatypeConverter gets to name
             // them.
             convertObjectData(parent);
             for (int i = 0; i < parent.getChildCount("UML:Element.ownedElement"); i++)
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
			converter.convertHierarchy(object);
	}
	
	private void convertHierarchy(ICSObject diagram)
	{
		// The children are copied first because entity and view conversion append to the diagram's
		// list and model conversion removes from it; iterating the copy visits only the original
		// children at fixed indices.
		List<ICSObject> modelList = new ArrayList<ICSObject>();
		
		for (int i = 0; i < diagram.getChildCount("UML:Element.ownedElement"); i++)
			modelList.add(diagram.getChildAt("UML:Element.ownedElement", i));
		
		for (int i = 0; i < modelList.size(); i++)
		{
			ICSObject model = modelList.get(i);
		
			if (model.isFlagOn(1))
			{
				// A flagged model's children are moved before the model is detached, since entity
				// and view conversion reach the diagram through the model's parent.
				for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++)
				{
					ICSObject modelChild = model.getChildAt("UML:Element.ownedElement",j);
					if (modelChild.isFlagOn(1))
						convertObjectHierarchy(modelChild);
				}
			}		
			
			convertObjectHierarchy(model);
		}		
	}
	
	public static IElementMemento open(ERImport dm1Import)
	{
		// Only the first diagram object is used; an empty list makes get(0) throw.
		ICSObject diagram = dm1Import.getObjects(ERType.DIAGRAM).get(0);
		Dm1ImportMemento memento = new Dm1ImportMemento(diagram);
		memento.convertObjects();

		return memento;
	}
	
	public IElementMemento createChildMemento(Object initializationData) 
	{
		return null;
	}
	public Object createObject() 
	{
		// TextConverter returns the text itself, and a converter that reports an empty type name,
		// such as the one for models, yields null.
		IConverter converter = mConversionMap.get(ERImport.getERType(mObject));

		return converter.createObject(getCSObject());	
	}
	public IElementMemento findByID(String id) 
	{
		return null;
	}
	public int getAllChildrenCount() 
	{
		return 0;
	}
	public ETPairT<Object,Object> getAttributeAt(int nIndex) 
	{
		ETPairT<Object, Object> pair = new ETPairT();
		// The key collection is turned into an array on each call and indexed. Attribute order
		// therefore follows that collection's iteration order, and an index at or past
		// getAttributeCount throws.
		String name = (String)getCSObject().getPropertyKeys().toArray()[nIndex];
		String value = getCSObject().getProperty(name);
		pair.setParamOne(name);
		pair.setParamTwo(value);
		return pair;
	}
	public int getAttributeCount() 
	{
		return getCSObject().getPropertyCount();
	}
	public IElementMemento getChildMementoAt(int nIndex, Object childOwner)
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		return converter.getChildMementoAt(getCSObject(), nIndex, childOwner);
	}
	
	public Object getChildOwnerAt(int nIndex) 
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		// Owner names are fixed per converter and do not depend on the wrapped object;
		// getChildOwnerCount bounds the valid indices.
		return converter.getChildOwnerListName(nIndex);
	}
	public int getChildOwnerCount() 
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		return converter.getChildOwnerCount(getCSObject());
	}
	public int getChildrenCount(Object childOwner) 
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		return converter.getChildrenCount(getCSObject(), childOwner);
	}
	public Object getSerializationObject() 
	{
		return getCSObject();
	}			
	public void save(Object storageLocation) {}
	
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
	public void putFloat(String key, float value) {}
	public void putInteger(String key, int value) {}
	public void putMemento(IMemento memento) {}
	public void putTextData(String data) {}
	
	public Object getObjectType()
	{
		IConverter converter = mConversionMap.get(ERImport.getERType(getCSObject()));
		return converter.getUMFObjectType(mObject);
	}
	/**
	 * The string accessors read and write the wrapped object's properties directly, while the
	 * other typed accessors return null or do nothing.
	 */
	public void putString(String key, String value)
	{
		mObject.setProperty(key, value);
	}
	public String getString(String key)
	{
		return mObject.getProperty(key);
	}
	public boolean allowRestoreData()
	{
		return true;
	}
	public void pastePreProcess() {}
	public void setXmiId(String xmiId) {}
	public String[] getAttributeKeys()
	{
		return null;
	}
	public Boolean getBoolean(String key)
	{
		return null;
	}
	public IMemento[] getChildren()
	{
		return null;
	}
	public String getType()
	{
		return null;
	}
	public void putBoolean(String key, boolean value) {}
	
	/**
	 * The contract the memento delegates to; each converter extends Converter for its defaults and
	 * overrides only what its ER type needs.
	 */
	private interface IConverter
	{
		public void convertData(ICSObject object);
		public void convertHierarchy(ICSObject object);
		public String getChildOwnerListName(int nIndex);
		public Object createObject(ICSObject object);
		public int getChildOwnerCount(ICSObject object);
		public Dm1ImportMemento getChildMementoAt(ICSObject object, int nIndex, Object childOwner);
		public int getChildrenCount(ICSObject object, Object childOwner);
		public String getUMFObjectType(ICSObject object);
	}

	/**
	 * Orders children by their numeric sequenceNo property, so 3 sorts before 10. A child without
	 * a parseable sequenceNo makes Integer.valueOf throw.
	 */
	private class AttributeComparator implements Comparator
	{
		public int compare(Object o1, Object o2) {
			
			ICSObject obj1 = (ICSObject)o1;
			ICSObject obj2 = (ICSObject)o2;
			int seq1 = Integer.valueOf(obj1.getProperty("sequenceNo"));
			int seq2 = Integer.valueOf(obj2.getProperty("sequenceNo"));
			if (seq1 < seq2)
				return -1;
			else if (seq1 > seq2)
				return 1;
			return 0;
			
		}
	}
	
	private abstract class Converter
	{
		public Dm1ImportMemento getChildMementoAt(ICSObject object, int nIndex, Object childOwner)
		{
			// Each child memento is a new instance with its own tables and empty name state.
			return new Dm1ImportMemento(object.getChildAt("UML:Element.ownedElement", nIndex));
		}
		public String getChildOwnerListName(int nIndex)
		{
			return "UML:Element.ownedElement";
		}
		/**
		 * By default an object has one owner list, its owned elements, whose size getChildrenCount
		 * returns.
		 */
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
			String type = getUMFObjectType(object);
			// A null or empty type name yields null, which is what the base converter and models
			// produce.
			if (type != null && type.length() > 0)
				return FactoryRetriever.instance().createType(type, null);
			
			return null;
		}
		public void convertData(ICSObject object){}
		public void convertHierarchy(ICSObject object){}
		protected void generateXMIID(ICSObject object)
		{
			object.setProperty("xmi.id", BaseElement.generateId());			
		}

		protected void convertDefinition(ICSObject object)
		{
			String definition = object.getProperty("definition");
			// An empty value, or one holding just two quote characters, adds nothing but is still
			// removed below.
			if (definition != null && definition.length() > 0 && !definition.equals("\"\""))
			{
				// create the intermediate tagged value
				ICSObject defObject = new CSObject();
				ERImport.setERType(defObject, ERType.CONVERT_TAGGEDVALUE);
				defObject.setProperty("name", "documentation");
				// Flag 1 makes the data pass descend into this tagged value; the text child does
				// not get flag 1, so the pass leaves it as built.
				defObject.enableFlag(1, true);
				
				// create the intermedate tagged value data
				ICSObject textObject = new CSObject();
				ERImport.setERType(textObject, ERType.CONVERT_TAGGEDVALUE_TEXT);
				textObject.setProperty("data", definition);
				textObject.enableFlag(4, true);
				
				object.addChild("UML:Element.ownedElement", defObject);
				defObject.addChild("UML:Element.ownedElement", textObject);
				
				// Flag 8 records that a documentation tagged value was added; AttributeConverter
				// reads it to expose a second child owner.
				object.enableFlag(8,true);
				
				object.setProperty("definition", null);
			}
			//always remove the definition field
			object.removeProperty("definition");
		}
		
		protected void setModelType(ICSObject model, ICSObject object)
		{
			// Flag 2 marks objects of a logical model; the converters read it to choose entity or
			// table and attribute or column.
			if (ERImport.inLogicalModel(model))
				object.enableFlag(2,true);		
		}
		
		public int getChildrenCount(ICSObject object, Object childOwner)
		{
			return object.getChildCount("UML:Element.ownedElement");
		}
		
		protected void convertName(ICSObject object)
		{
			String name = object.getProperty("name");
			// Names are kept unique, ignoring case, across every entity and view this memento
			// converts.
			String newname = getUniqueName(name);
			
			object.setProperty("name", newname);
			// if the name was changed to make it unique, keep the original
			// name as the alias
			if (!newname.equals(name))
				object.setProperty("alias", name);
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
			
			// sort the children by sequence no.
			object.sortChildren("UML:Element.ownedElement", mAttributeComparator);
			
			// During the data pass an entity's parent is still its model.
			ICSObject model = object.getParent();
			setModelType(model, object);
			
			// This runs after the sort because the documentation child it adds has no sequenceNo,
			// which the comparator could not parse.
			convertDefinition(object);
			convertName(object);
		}
		
		public void convertHierarchy(ICSObject object)
		{
			// Called while the entity still sits under its model. It is re-parented and appended
			// to the diagram's owned elements, and ModelConverter later detaches the model,
			// leaving the entity a direct child of the diagram.
			ICSObject model = object.getParent();
			ICSObject diagram = model.getParent();
			object.setParent(diagram);
			diagram.addChild("UML:Element.ownedElement", object);
			
		}					
	}
	
	private class ViewConverter extends Converter implements IConverter
	{
		private Comparator mViewFieldComparator;
		
		private ViewConverter()
		{
			mViewFieldComparator = new AttributeComparator();
		}
		public void convertData(ICSObject object)
		{
			super.convertData(object);				
			
			// sort the children by sequence no.
			object.sortChildren("UML:Element.ownedElement", mViewFieldComparator);
			
			// Same order as for entities: sort first, then add the documentation child.
			convertDefinition(object);
			convertName(object);
		}
		
		public void convertHierarchy(ICSObject object)
		{
			ICSObject model = object.getParent();
			ICSObject diagram = model.getParent();
			object.setParent(diagram);
			diagram.addChild("UML:Element.ownedElement", object);
			
		}
		
		public String getUMFObjectType(ICSObject object)
		{
			return "EDO_View";
		}
	}
	
	private class AttributeConverter extends Converter implements IConverter
	{
		
		public String getUMFObjectType(ICSObject object)
		{
			if (object.isFlagOn(2))
				return "EDO_Attribute";
			else
				return "EDO_Column";
		}
		public Dm1ImportMemento getChildMementoAt(ICSObject object, int nIndex, Object childOwner)
		{
			// given the child owner, determine which type of child to create
			// default returns a tagged value
			String ownerName = (String)childOwner;
			ICSObject childObject = null;
			// The owner is compared by reference, so only the literal returned by
			// getChildOwnerListName selects the datatype child; any other owner yields the first
			// tagged value child.
			if (ownerName == "UML:Attribute.datatype")
				childObject = ERImport.getFirstChildOfType(object, ERType.CONVERT_DATATYPE);
			else
				childObject = ERImport.getFirstChildOfType(object, ERType.CONVERT_TAGGEDVALUE);
			
			return new Dm1ImportMemento(childObject);
		}
		public String getChildOwnerListName(int nIndex)
		{
			if (nIndex == 0)
				return "UML:Attribute.datatype";
			else
				return "UML:Element.ownedElement";
		}
		
		public int getChildOwnerCount(ICSObject object)
		{
			// a converted definition adds a tagged value owner next to the
			// data type
			if (object.isFlagOn(8))
				return 2;
			else
				return 1;
		}

		public void convertData(ICSObject object)
		{
			// Runs in the data pass, where the attribute's grandparent is still the model.
			// Datatype, width and scale move onto a new datatype child, which flag 1 lets the pass
			// visit next.
			super.convertData(object);
			
			// get the model
			ICSObject model = object.getParent().getParent();
			
			// create the new datatype tagged value
			ICSObject dataObject = new CSObject();
			ERImport.setERType(dataObject, ERType.CONVERT_DATATYPE);
			dataObject.setProperty("datatype", object.getProperty("datatype"));
			String value = object.getProperty("width");
			if (value != null && value.equals("-1")) // a size of -1 becomes 0
				value = "0";
			dataObject.setProperty("width", value);
			value = object.getProperty("scale");
			if (value != null && value.equals("-1")) // a size of -1 becomes 0
				value = "0";
			dataObject.setProperty("scale", value);
			dataObject.enableFlag(1, true);
			
			object.addChild("UML:Element.ownedElement", dataObject);
			
			// remove unused tagged values
			object.removeProperty("datatype");
			object.removeProperty("width");
			object.removeProperty("scale");
			
			setModelType(model, object);		
			
			convertDefinition(object);							
		}
		/**
		 * Each owner list exposes one child: the first datatype or tagged value child that
		 * getChildMementoAt picks.
		 */
		public int getChildrenCount(ICSObject object, Object childOwner)
		{
			return 1;
		}				

	}
	
	/**
	 * Reuses the attribute conversion but always reports a column, whatever the model kind.
	 */
	private class ViewFieldConverter extends AttributeConverter implements IConverter
	{
		public String getUMFObjectType(ICSObject object)
		{
			return "EDO_Column";
		}
	}
	
	private class DatatypeConverter extends Converter implements IConverter
	{
		public void convertData(ICSObject object)
		{
			super.convertData(object);
			String rawName = object.getProperty("datatype");
			// A code missing from the table, or mapped to an empty name, keeps the raw code as its
			// name; INT becomes Integer, while an unlisted code stays unchanged.
			String name = mDataTypeMap.get(rawName);
			
			if (name == null || name.length() == 0)
				name = rawName;
			object.setProperty("name", name);
			
			// variants get a default width
			if (rawName.equals("VNT"))
				object.setProperty("width", "20");
		}
		public String getUMFObjectType(ICSObject object)
		{
			return "EDO_DataType";
		}
	}	
	
	private class TaggedValueConverter extends Converter implements IConverter
	{
		/**
		 * Reports a single owner under the data value name, while the inherited count and child
		 * lookup still read the owned element list that holds the text object.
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

	private class TextConverter extends Converter implements IConverter
	{
		/**
		 * Yields the text string itself rather than a model element.
		 */
		public Object createObject(ICSObject object)
		{
			return object.getProperty("data");
		}
	}	
	
	private class ModelConverter extends Converter implements IConverter
	{
		public void convertHierarchy(ICSObject object)
		{
			// flatten it
			ICSObject diagram = object.getParent();
			// Runs after this model's flagged children were moved to the diagram, then drops the
			// model from the tree.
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
		/**
		 * The diagram root itself needs no data conversion.
		 */
		public void convertData(ICSObject object)
		{
		}
	}
}
