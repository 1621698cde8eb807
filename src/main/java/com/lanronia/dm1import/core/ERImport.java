package com.lanronia.dm1import.core;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.dm1import.dataprocessor.IDataProcessor;
import com.lanronia.dm1import.filter.IFilter;
import com.lanronia.dm1import.loaddescriptor.ILoadDescriptor;
import com.lanronia.dm1import.loaddescriptor.ILoadDescriptorManager;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.metamodel.Metamodel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

public class ERImport {
	
  /**
   * Maps capitalized property names to lower-case names. Each call builds a new map. The base
   * method returns null, but both constants override it.
   */
  public enum DISPLAYINFOTYPE{
		font {
			public Map<String,String> getProperties(){
                Map<String,String> propMap = new HashMap<String,String>();
                propMap.put("Face","face");
                propMap.put("Size","size");
                propMap.put("Bold","bold");
                propMap.put("Italic","italic");
                propMap.put("Underline","underline");
                propMap.put("Strikeout","strikeout");
                propMap.put("Escapement","escapement");
                propMap.put("Orientation","orientation");
                propMap.put("CharacterSet","chracterset");
                propMap.put("OutputPrecision","outputprecision");
                propMap.put("ClipPrecision","clipprecision");
                propMap.put("Quality","quality");
                propMap.put("Pitch","pitch");
                propMap.put("Family","family");
				return propMap;
			}
		}, 
		color {
			public Map<String,String> getProperties(){
                Map<String,String> propMap = new HashMap<String,String>();
                propMap.put("Red","red");
                propMap.put("Green","green");
                propMap.put("Blue","blue");
				return propMap;
			}
		};
		public Map<String,String> getProperties(){
		  return null;
		}
	}
	
	/* a map containing all known objects, stored by an id */
	private Map<Long, ICSObject> mObjectMap = new HashMap<Long, ICSObject>();
	/* a map containing object tables and their ids */
	private Map<ERType, Integer> mMetaTableMap = new HashMap<ERType, Integer>();
	/* a data processor for data manipulation */
	private IDataProcessor dataProcessor = null;
	/* an optional filter */
	private IFilter filter = null;
	/* the load descriptors that define and manage the format in which data 
	 * is to be read from the .dm1 file */
	private ILoadDescriptorManager loadDescriptorManager = null;
	/* the dm1 file reader that is responsible for reading the data from the 
	 * .dm1 file */
	private Dm1Reader dm1Reader = new Dm1Reader(this);
	private Metamodel metamodel;
	
	private boolean bUpdate = false;

	private static final String objectType = "CSObjectType";
	private static final String techKey = "CSObjectTechKey";

    private Map<String,ICSObject> defaultDisplayInfoMap = new HashMap<>();
    private Map<String,ICSObject> overrideDisplayInfoMap = new HashMap<>();
	
	/* object types and their meta table ids */
	private ETPairT [] mDm1MetaTableIds =
	{
		new ETPairT( ERType.ENTITY,                                 1 ),
		new ETPairT( ERType.ATTRIBUTE,                              3 ),
		new ETPairT( ERType.RELATIONSHIP,                           11 ),
		new ETPairT( ERType.MODEL,                                  10 ),
		new ETPairT( ERType.DIAGRAM,                                12 ),
		new ETPairT( ERType.VIEW,                                   4 ),
		new ETPairT( ERType.VIEWFIELD,                              24 ),
		new ETPairT( ERType.SUBMODEL,                               13 ),
		new ETPairT( ERType.ENTITYDISPLAY,                          22 ),
		new ETPairT( ERType.VIEWDISPLAY,                            23 ),
		new ETPairT( ERType.SUPERTYPE,                              14 ),
		new ETPairT( ERType.OBJECT_TRANSFORM,                       79 ),
		new ETPairT( ERType.TRANSFORM_MEMBER,                       127 ),
		new ETPairT( ERType.SMALLSTRING,                            900 ),
		new ETPairT( ERType.PCPAIR,                                 901 ),
		new ETPairT( ERType.PRIMARYKEY,                             902 ),
		new ETPairT( ERType.VIEWCOLUMN,                             904 ),
		new ETPairT( ERType.FIELDCOLUMN,                            905 ),
		new ETPairT( ERType.SUBMODELLINK,                           906 ),
		new ETPairT( ERType.FOREIGNKEYCOLUMN,                       907 ),
		new ETPairT( ERType.DOMAIN,                                 908 ),
		new ETPairT( ERType.BOUND_DICTIONARY_OBJECT,                909 ),
		new ETPairT( ERType.SUBTYPE,                                910 ),
		new ETPairT( ERType.RELATIONSHIPDISPLAY,                    911 ),
		new ETPairT( ERType.SUPERTYPEDISPLAY,                       912 ),
		new ETPairT( ERType.ERGUID,                                 913 ),
		new ETPairT( ERType.LARGESTRING,                            914 )
	};

	/**
	 * A non-static inner class, so instances need an enclosing ERImport. Its fields are public and
	 * mutable.
	 */
	public class FontColorInfo{
		/**
		 * id for Property Id
		 */
		public int 	propertyId;
		/**
		 * the metatable id where the information is located
		 */
		public int 			metaTableID;		
		public DISPLAYINFOTYPE	displayInfoType;
		/**
		 * The parent of the display info - the ERType members
		 */
		public ERType      erobjectType;
		public String		label;
		
		public FontColorInfo( int propertyId, int metaTableID, DISPLAYINFOTYPE displayInfoType, ERType objectType, String label){
			this.propertyId       = propertyId;
			this.metaTableID 	  = metaTableID;
			this.displayInfoType  = displayInfoType;
			this.erobjectType 	  = objectType;
			this.label            = label;
		}
		
	}

	/**
	 * Each display property appears under two property ids, one of them four digits. The label
	 * names the property on the target object.
	 */
	public final FontColorInfo[] colorFontInfoArray  =
	{
			/* table id - 22 is erType.ENTITYDISPLAY */
			new FontColorInfo(  2, 22, DISPLAYINFOTYPE.font, ERType.ENTITYDISPLAY, "font"),
			new FontColorInfo( 11, 22, DISPLAYINFOTYPE.color, ERType.ENTITYDISPLAY, "fontColor"),
			new FontColorInfo( 12, 22, DISPLAYINFOTYPE.color, ERType.ENTITYDISPLAY, "foregroundColor"),
			new FontColorInfo( 13, 22, DISPLAYINFOTYPE.color, ERType.ENTITYDISPLAY, "simpleBackgroundColor"),
			
			/* table id - 3 is erType.ATTRIBUTE */
			new FontColorInfo( 1, 3, DISPLAYINFOTYPE.font, ERType.ATTRIBUTE, "font"),
			new FontColorInfo( 10, 3, DISPLAYINFOTYPE.color, ERType.ATTRIBUTE, "fontColor"),
		
			/* table id - 25 is erType.RELATIONSHIPDISPLAY */
			new FontColorInfo( 24, 25, DISPLAYINFOTYPE.color, ERType.RELATIONSHIPDISPLAY, "foregroundColor"),
			
			/* table id - 22 is erType.ENTITYDISPLAY */
			new FontColorInfo( 1665, 22, DISPLAYINFOTYPE.font, ERType.ENTITYDISPLAY, "font"),
			new FontColorInfo( 5337, 22, DISPLAYINFOTYPE.color, ERType.ENTITYDISPLAY, "fontColor"),
			new FontColorInfo( 5335, 22, DISPLAYINFOTYPE.color, ERType.ENTITYDISPLAY, "foregroundColor"),
			new FontColorInfo( 5336, 22, DISPLAYINFOTYPE.color, ERType.ENTITYDISPLAY, "simpleBackgroundColor"),
			
			/* table id - 3 is erType.ATTRIBUTE */
			new FontColorInfo( 1667, 3, DISPLAYINFOTYPE.font, ERType.ATTRIBUTE, "font"),
			new FontColorInfo( 5341, 3, DISPLAYINFOTYPE.color, ERType.ATTRIBUTE, "fontColor"),
		
			/* table id - 25 is erType.RELATIONSHIPDISPLAY */
			new FontColorInfo( 5342, 25, DISPLAYINFOTYPE.color, ERType.RELATIONSHIPDISPLAY, "foregroundColor"),
			
			new FontColorInfo( 4305, 25, DISPLAYINFOTYPE.font, ERType.RELATIONSHIPDISPLAY, "font"),
			new FontColorInfo( 4306, 25, DISPLAYINFOTYPE.color, ERType.RELATIONSHIPDISPLAY, "fontColor"),
			
			new FontColorInfo( 1668, 25, DISPLAYINFOTYPE.font, ERType.RELATIONSHIPDISPLAY, "verbFont")
	};
			 	
	private void initMetaTableMap()
	{
		// Runs from the constructor. Field initializers have already filled mDm1MetaTableIds by
		// then.
		for ( int i = 0; i < mDm1MetaTableIds.length; i++ ) 
		{
			ERType erType = (ERType)mDm1MetaTableIds[i].getParamOne();
			// getParamTwo yields Object. The cast and unboxing rely on every second element being
			// an Integer.
			int    id = (Integer)mDm1MetaTableIds[i].getParamTwo();
			mMetaTableMap.put( erType, id );			
		}
	}
    
	public ERImport(Metamodel metamodel) {
		this.metamodel = metamodel;	
		initMetaTableMap();		
	}

	/**
	 * Builds a composite id: the type's meta table id in the upper 32 bits,
	 * the given id in the lower bits
	 */
	public Long getObjectID(ERType erType, int id){
		// Table ids come from mDm1MetaTableIds only. A type missing there gives null, and unboxing
		// it throws NullPointerException.
		long tmpid = mMetaTableMap.get(erType);
		tmpid = tmpid << 32;
		// The int is sign-extended when widened, so the table id stays intact only for
		// non-negative ids. For example, ENTITY (table 1) with id 5 gives (1 << 32) | 5 =
		// 4294967301.
		tmpid |= id;
		return tmpid;
	}
	
	/**
	 * Adds an object to the hash map by its composite id
	 */
    public void addObject(ICSObject csObject){
    	ERType type 	= getERType(csObject);
    	int id 			= getTechKey(csObject);
    	
    	Long compid = getObjectID(type, id);
    	// An object whose type and tech key match an earlier one replaces it under the same
    	// composite id.
    	mObjectMap.put(compid, csObject);  	
    }
    
    /**
     * 
     * @param erType - type
     * @param id - table id
     * @return - got object
     */
    public ICSObject getObject(ERType erType, int id){
    	Long compositeid = getObjectID(erType, id);
    	return mObjectMap.get(compositeid);
    }
    
    
    /**
     * 
     * @param object object whose type and tech key are looked up
     * @return the stored object with the same type and tech key
     */
    public ICSObject getObject(ICSObject object){
    	ERType type 	= getERType(object);
    	int id 			= getTechKey(object);
    	return getObject(type, id);
    }
    
    public void removeObject(ICSObject csObject){
    	ERType type 	= getERType(csObject);
    	int id 			= getTechKey(csObject);
    	
    	Long compid = getObjectID(type, id);
    	mObjectMap.remove(compid);    	
    }
    
    public Collection<ICSObject> getObjectCollection(){
    	// Returns the map's live values view, so later additions show up in it and removals
    	// through it remove from the map.
    	return mObjectMap.values();
    }  
    
    /**
     * 
     * @param erType - object type
     * @return - list of objects of the given type
     */
    public List<ICSObject>getObjects(ERType erType){
  	  // Scans every stored object. The result order follows the hash map and is unspecified.
  	  List<ICSObject>list = new ArrayList<ICSObject>();
  	  
  	  //TODO: it may be better to store objects based on type
  	  Collection valueList = mObjectMap.values();
  	  Iterator iter = valueList.iterator();
  	  
  	  while (iter.hasNext())
  	  {
  		  ICSObject object = (ICSObject)iter.next();
  		  if (isObjectOfType(object, erType)){
  			list.add(object);  			  
  		  }
	  }
  	  return list;
    }
       
    /**
	 * Sets the data processor.
	 * 
	 * @param dataProcessor the new data processor
	 */
	public void setDataProcessor(IDataProcessor dataProcessor) {
		this.dataProcessor = dataProcessor;
	}

	/**
	 * Returns the data processor.
	 * 
	 * @return data processor
	 */
	public IDataProcessor getDataProcessor() {
		return dataProcessor;
	}

	/**
	 * Sets the filter.
	 * 
	 * @param filter the new filter
	 */
	public void setFilter(IFilter filter) {
		this.filter = filter;
	}

	/**
	 * Returns the filter.
	 * 
	 * @return filter
	 */
	public IFilter getFilter() {
		return filter;
	}
	
	/**
	 * Sets the load descriptor manager.
	 * 
	 * @param loadDescriptorManager load descriptor manager
	 */
	public void setLoadDescriptorManager( 
			ILoadDescriptorManager loadDescriptorManager )
	{
		this.loadDescriptorManager = loadDescriptorManager;
	}

	/**
	 * Returns the load descriptor manager.
	 * 
	 * @return the load descriptor manager
	 */
	public ILoadDescriptorManager getLoadDescriptorManager()
	{
		return loadDescriptorManager;
	}
    
    /**
     * Get the metamodel with model info
     */
    public Metamodel getMetamodel(){
    	return metamodel;
    }
    
    /**
     * Check if object is a specific object type
     * 
     * @param csObject any type of object
     * @param erType specific object type
     * @return if it is a match
     */
    public boolean isObjectOfType(ICSObject csObject, ERType erType){
        String stringType = csObject.getProperty(objectType);
        // valueOf throws NullPointerException when the type property is absent, and
        // IllegalArgumentException when it names no ERType constant.
        ERType type = ERType.valueOf(stringType);
		if (type == erType)
		{
			return true;
		}
		else
		{
			return false;
		}
    }

	/**
	 * Find the object type of the current object
	 * 
	 * @param csObject flat object
	 * @return the object type
	 */
    public static ERType getERType(ICSObject csObject){
    	String stringType = csObject.getProperty(objectType);
    	return ERType.valueOf(stringType);
    }    
 
	/**
	 * Set the type of the object
	 * @param csObject flat object
	 */
	public static void setERType(ICSObject csObject, ERType erType){
		// getERType reads this string back with ERType.valueOf, so it has to match a constant name
		// exactly.
		String stringType = erType.toString();
		csObject.setProperty(objectType, stringType);
	}
  
	/**
     * Return a specific type in the ownedElement list
     * 
     * @param csObject the dm1 object
     * @param erType the specific type
     * @return pointer to the object, or null if none is found
     */
	public static ICSObject getFirstChildOfType(ICSObject csObject, ERType erType){
        // Returns the first matching child in ownedElement order. Every child must carry a valid
        // type property.
        ICSObject child = null;
        
		for (int i=0;i<csObject.getChildCount("UML:Element.ownedElement");i++){	        
	        child = csObject.getChildAt("UML:Element.ownedElement", i);
	        if (getERType(child) == erType){
	            return child;
	        }
		}
		
		return null; 
	}   
    
	/**
	 * Get flat object atttibutes
	 * 
	 * @param csObject the dm1 object
	 * @return the tech key
	 */
	public static int getTechKey(ICSObject csObject)
	{
        String stringId = csObject.getProperty(techKey);
		// Throws NumberFormatException when the property is absent or not a decimal int.
		// setTechKey must therefore store such a value.
		return Integer.parseInt(stringId);
	}
	
	public static void setTechKey(ICSObject csObject, String value)
	{
		csObject.setProperty(techKey, value);
	}
	
	/**
	 * Load data from the .dm1 file
	 */
	public void loadData(ERType erType)
	{
		/* get the appropriate load descriptor */
		ILoadDescriptor loadDescriptor = 
			getLoadDescriptorManager().getLoadDescriptor(erType);
	
		/* load data with a .dm1 reader */
		dm1Reader.loadData(loadDescriptor);
		
		/* convert RTF notes and descriptions to plain text */
		RTFEditorKit rtfParser = new RTFEditorKit();		
		List<ICSObject>objects = getObjects(erType);
		for(ICSObject icsObject : objects)
		{								
			parseRTFTextForGivenProperty(rtfParser, icsObject, "note" );
			parseRTFTextForGivenProperty(rtfParser, icsObject, "description" );			
		}
	}
	
	private void parseRTFTextForGivenProperty(RTFEditorKit rtfParser, ICSObject icsObject, String propertyName )
	{		
		String propertyRTFText = icsObject.getProperty( propertyName );	
		try {
			// A missing property, or one holding plain text rather than RTF, is left untouched.
			if ( propertyRTFText != null && propertyRTFText.startsWith("{\\rtf") )
			{
				Document document = rtfParser.createDefaultDocument();
				// getBytes uses the platform default charset. Non-ASCII characters in the stored
				// text depend on it.
				rtfParser.read( 
					new ByteArrayInputStream( propertyRTFText.getBytes() ) , 
					document, 0);
				// The RTF text is replaced in place by its plain text. If reading fails, the trace
				// is printed and the original text is kept.
				icsObject.setProperty( propertyName, document.getText( 0,document.getLength()));
			}
		} catch (IOException | BadLocationException e) { e.printStackTrace();}
	}
	
	
	public static boolean inLogicalModel( ICSObject csObject )
	{
		ICSObject model = csObject;
		// Requires the object itself or one of its ancestors to be a MODEL.
		while( getERType( model ) != ERType.MODEL )
		{
			model = model.getParent();
		}			
		// Only a modelType of exactly "1" counts as logical. The property must be present, or
		// equals is called on null.
		return model.getProperty( "modelType" ).equals("1");
	}	

	/**
	 * Assigns a new metamodel.
	 */
	public void setMetamodel(Metamodel metamodel)
	{
		this.metamodel = metamodel;
	}
	
	/**
	 * Closes the dm1 reader.
	 */
	public void close()
	{
		dm1Reader.close();
	}
	
	/**
	 * Resets the dm1 reader and clears all known objects.
	 */
	public void reset()
	{
		dm1Reader.reset();
		// Only the object map is cleared. The display info maps and the metamodel survive a reset.
		mObjectMap.clear();
	}
	
	
	/**
	 * Returns the dm1 file used.
	 * 
	 * @return filename of the dm1 file
	 */
	public String getSourceDm1File()
	{
		return dm1Reader.getSourceDm1File();
	}
	
	public void setSourceDm1File(String filename)
	{
		dm1Reader.setSourceDm1File(filename);
	}
	
	
	public Dm1Reader getDm1Reader()
	{
		return dm1Reader;
	}

    public String getDefaultInfoKey(Integer submodelID,Integer propertyId){
        // Submodel 7 with property 11 gives "7:_:11". The separator keeps 1/23 and 12/3 apart.
        // Null arguments throw NullPointerException.
        return new StringBuilder(submodelID.toString()).append(":_:").append(propertyId.toString()).toString();
    }


    public String getOverrideInfoKey(Integer metamodelID,Integer tableRowID,Integer propertyID){
        // Metamodel 3, row 42, property 11 gives "3:_:42:_:11".
        return new StringBuilder(metamodelID.toString()).append(":_:").append(tableRowID.toString()).append(":_:").append(propertyID.toString()).toString();
    }

    /**
     * With create false, this returns null when nothing is cached. With create true, a new empty
     * CSObject is cached, so later calls with the same ids return that same instance.
     */
    public ICSObject getDefaultInfoObject(Integer submodelID,Integer propertyId,boolean create){
        String Key = getDefaultInfoKey(submodelID, propertyId);
        ICSObject object = defaultDisplayInfoMap.get(Key);
        if(object == null && create){
            object = new CSObject();
            defaultDisplayInfoMap.put(Key, object);
        }

        return object;
    }

    /**
     * Same lookup-or-create rule as getDefaultInfoObject, keyed by three ids.
     */
    public ICSObject getOverrideInfoObject(Integer metamodelID,Integer tableRowID,Integer propertyID,boolean create){
        String Key = getOverrideInfoKey(metamodelID,tableRowID,propertyID);
        ICSObject object = overrideDisplayInfoMap.get(Key);
        if( object == null && create){
            object = new CSObject();
            overrideDisplayInfoMap.put(Key, object);
        }

        return object;
    }

    public void setUpdateMode(boolean b){
    	bUpdate=b;
    }
    
    public boolean getUpdateMode(){
    	return bUpdate;
    }

}
