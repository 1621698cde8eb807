package com.lanronia.importexportmapping;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.io.InputStream;
import java.util.List;

import org.eclipse.ui.IMemento;

/**
 * Class which implements IElementMemento on top of a CSObject tree. 
 * Provides a mechanism for storing and accessing objects in memory for non-volatile storage or data transfer.
 *
 */
public class CSImportMemento implements IElementMemento {
	/**
	 * The root of the CSObject tree
	 */
	private ICSObject mRootObject = null;

	/**
	 * The mapping rules 
	 */
	private IMappingRules mMappingRules = null;

	/**
	 * Creates the memento object (for transferring data around the Eclipse platform)
	 * @param csObjectRoot The model for which a memento is being created
	 * @param rules the mapping rules
	 */
	public CSImportMemento(ICSObject csObjectRoot, IMappingRules rules) {
		mRootObject = csObjectRoot;
		mMappingRules = rules;
	}

	/**
	 * Not implemented
	 * @param initializationData
	 * @return null
	 */
	public IElementMemento createChildMemento(Object initializationData) {	
		return null;
	}
	

	/**
	 * Creates an java object representation of the CSObject
	 * @return Object (sometimes type <code>IElement</code>) if associated with a model, a string if for text data, or null if does not map 
	 */
	public Object createObject() {
		Object obj = null;
		// The type is read and then removed from the object. A second call, or getObjectType, no
		// longer finds it. A null type returns null.
		String type = mRootObject.getProperty("CSObjectType");
		if( type == null ){
			return null;
		}
		mRootObject.removeProperty("CSObjectType");
		// This text marker returns the "data" property as a String instead of creating an element.
		if( type.compareTo("CONVERT_TAGGEDVALUE_TEXT") == 0){
			return getCSObject().getProperty("data");
		} else if( type.length() > 0){
			// Creation, datatype removal and owner setup happen in this order, so setupOwner sees
			// the new element's XMI id.
			obj = FactoryRetriever.instance().createType(type, null);
			handleSpecialCase(obj);
			setupOwner(obj);
		}
		return obj;
	}
	
	/**
	 * Handles bringing in element data without the newly created element being assigned as a data type. This is a very special case.
	 * <code>obj</code> is not assigned as an ElementData
	 * @param obj <code>obj</code> to remove the data type from
	 */
	private void handleSpecialCase(Object obj){
		// Only the first EdoElement child under "UML:Attribute.datatype" is removed. Any exception
		// is swallowed and leaves the object as it is.
		try
		{
			if (obj != null){
				if (obj instanceof IElement){
					Object currentDT = null;
					List children = ((IElement)obj).getChildren("UML:Attribute.datatype");
					
					for (int i = 0; i < children.size(); i++) {
						currentDT = children.get(i);
						if (currentDT instanceof EdoElement){
							((IElement)obj).removeChild(((IVersionableElement) currentDT), "UML:Attribute.datatype");
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	private void setupOwner(Object obj) {
		if(obj == null){
			return;
		}
		if (obj instanceof IElement) {
			// The new element's XMI id is copied onto the source object only when the source has
			// none. An id read from the input therefore takes precedence.
			String newXmiId = ((IElement)obj).getXMIID();
			String oldXmiId = mRootObject.getProperty("xmi.id");	
			if (oldXmiId == null || oldXmiId.length() == 0) {
				mRootObject.setProperty("xmi.id", newXmiId);				
			} 
		}
		// A missing owner is taken from the parent's xmi.id. Exceptions are swallowed, such as a
		// null parent or a non-IElement obj at the cast. In the cast case the owner is already set
		// and the BPProcess step is skipped.
		String owner = mRootObject.getProperty("owner");
		if (owner == null || owner.length() == 0) {
			try {
				owner = mRootObject.getParent().getProperty("xmi.id");
				if(owner != null && owner.length() > 0){
					mRootObject.setProperty("owner", owner);
					
					String currentObjectType = ((IElement)obj).getElementType();
					// Special case for BPProcess when the parent is BPPool.
					if(currentObjectType.equals("BPProcess")){
						updateProcess(owner, (IElement)obj);
					}
				}
			} 
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Handles updating the parent of a BPProcess if the parent is a BPPool
	 * @param owner parent to store the new BPProcess
	 * @param bpproces BPProcess to have the new owner assigned
	 */
	private void updateProcess(String owner, IElement bpproces){
		// Each existing BPProcess child of the pool is removed; the restore that creates the new
		// process adds it to the pool. An unknown owner throws, and setupOwner swallows the exception.
		IVersionableElement parentElement = ProductElementCache.INSTANCE.getElementByID(owner);
		if(parentElement.getElementType().equals("BPPool")){
			ETArrayList<IElement> children = new ETArrayList<IElement>(parentElement.getChildren(), IElement.class); 
			for(IElement element : children){
				if(element.getElementType().equals("BPProcess")){
					parentElement.removeChild(element);  
				}
			}
		}
	}

	/**
	 * Not implemented
	 * @param id
	 * @return null
	 */
	public IElementMemento findByID(String id) {
		return null;
	}

	/**
	 * Not implemented
	 */
	public int getAllChildrenCount() {
		return 0;
	}

	/**
	 * Returns the name and value for a given attribute
	 * @param index The index of the attribute to get
	 * @return ETPairT<Object, Object> with the key (String) and value (Object)
	 */
	public ETPairT<Object, Object> getAttributeAt(int index) {
		ETPairT<Object, Object> pair = new ETPairT<Object, Object>();
		// The index follows the iteration order of the property keys. The array is rebuilt on
		// every call, and an index out of range throws ArrayIndexOutOfBoundsException.
		String name = (String)getCSObject().getPropertyKeys().toArray()[index];
		String value = getCSObject().getProperty(name);
		pair.setParamOne(name);
		pair.setParamTwo(value);
		return pair;
	}

	/**
	 * Returns the number of attributes for this object
	 * @return Number of attributes
	 */
	public int getAttributeCount() {
		return getCSObject().getPropertyCount();
	}

	/**
	 * Returns a new <code>IElementMemento</code> that represents the child identified by the given owner and index
	 * @param index Index of the child in the specified owner list
	 * @param childOwner The owner - the name of the child list
	 * @return <code>IElementMemento</code> representing the given child
	 */
	public IElementMemento getChildMementoAt(int index, Object childOwner) {
		String csOwner = (String)childOwner;
		// Children are plain CSImportMemento instances, not the diagram subclass, and they share
		// this memento's mapping rules.
		return new CSImportMemento(getCSObject().getChildAt(csOwner, index), mMappingRules);
	}
	
	/**
	 * Returns the name of the child list at the given index.
	 * @param index The index of the childList to get
	 * @return The owner object or string
	 */
	public Object getChildOwnerAt(int index) {
		return getCSObject().getChildListName(index);
	}

	/**
	 * Returns the number of child lists
	 * @return the number of child lists (so this can be passed in to <code>getChildMementoAt(...)</code> for legal indexes)
	 */
	public int getChildOwnerCount() {
		return getCSObject().getChildListCount();
	}

	/**
	 * Returns the number of children identified by the given owner
	 * @param childOwner - the owner - the name of the child list
	 * @return the number of children
	 */
	public int getChildrenCount(Object childOwner) {
		return getCSObject().getChildCount((String)childOwner);
	}

	/**
	 * Returns the object type or null if this memento does not represent an object
	 * @return Object The object type or null if this memento does not represent an object
	 */
	public Object getObjectType() {
		return getCSObject().getProperty("CSObjectType");
	}

	/**
	 * Gets the serialization object. This is the root of the CSObject structure (@see <code>getCSObject()</code>)
	 * @see com.lanronia.infrastructure.core.IElementMemento#getSerializationObject()
	 * @return The root of the CSObject 
	 */
	public Object getSerializationObject() {
		return getCSObject();
	}

	/**
	 * This method has not been implemented
	 */
	public void save(Object storageLocation) {
		
	}
	

	/**
	 * This method has not been implemented
	 */
	public IMemento createChild(String type) {
		return null;
	}

	/**
	 * This method has not been implemented
	 */
	public IMemento createChild(String type, String id) {
		return null;
	}

	/**
	 * This method has not been implemented
	 */
	public IMemento getChild(String type) {
		return null;
	}

	/**
	 * This method has not been implemented
	 */
	public IMemento[] getChildren(String type) {
		return null;
	}

	/**
	 * Returns the property as a float, or 0 if it cannot be parsed
	 */
	public Float getFloat(String key) {
		try{
			String value = mRootObject.getProperty(key);
			// A missing key gives null, which Float.valueOf rejects, so missing and unparsable
			// values both return 0.0.
			return Float.valueOf(value);
		} catch(Exception e) {
			return 0.0f;
		}
	}

	/**
	 * This method has not been implemented
	 */
	public String getID() {
		return null;
	}

	/**
	 * Missing and non-numeric values both return 0.
	 */
	public Integer getInteger(String key) {
		try{
			String value = mRootObject.getProperty(key);
			if( value != null ){
				return Integer.valueOf(value);
			}
		} catch( Exception e){
			return 0;
		}
		return 0;
	}

	/**
	 * Returns the property value, or an empty string if it is not set
	 */
	public String getString(String key) {		
		String ret = mRootObject.getProperty(key);		
		if(ret == null) {
			ret = "";
		}
		return ret;
	}

	/**
	 * This method has not been implemented
	 */
	public String getTextData() {
		return null;
	}

	/**
	 * This method has not been implemented
	 */
	public void putFloat(String key, float value) {
		
	}

	/**
	 * This method has not been implemented
	 */
	public void putInteger(String key, int value) {
		
	}

	/**
	 * This method has not been implemented
	 */
	public void putMemento(IMemento memento) {
		
	}

	/**
	 * Stores a value (<code>value</code>) for a particular key (<code>key</code>)
	 * @param key The key to use to map to a value
	 * @param value The value to map to the provided key
	 */
	public void putString(String key, String value) {
		mRootObject.setProperty(key, value);
	}

	/**
	 * This method has not been implemented
	 */
	public void putTextData(String data) {
		
	}
	
	/**
	 * Conversion routine used to create new CSObjects based on a source model
	 */
	protected void convertObjects( ) {

		// After this call the memento wraps the mapped object. The input tree is no longer
		// reachable through it.
		ICSObject target = mMappingRules.MapCSObject(mRootObject);
		
		mRootObject = target;
	}

	/**
	 * Static function to open a new IElementMemnto based on the provided xml file. Will convert CSObjects based on the rules.
	 * @param diagram The model to convert data from
	 * @param xmlFilename The name of the xml file to use as the rule set 
	 * @return An IElementMemento object which mimics the model structure
	 */
	public static IElementMemento open(ICSObject diagram, String xmlFilename){
		IMappingRules rules = new MappingRules();
		InputStream filename = Activator.getMapXML(xmlFilename);
		rules.init(filename);
		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}
	
	
	public static IElementMemento open(ICSObject diagram, String xmlFilename, boolean logOn){
		IMappingRules rules = new MappingRules();
		rules.getLogManager().enableLog(logOn);
		InputStream filename = Activator.getMapXML(xmlFilename);
		rules.init(filename);
		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}
	
	
	/**
	 * Static function to open a new IElementMmento based on the provided xml file. Will convert CSObjects based on the rules.
	 * @param diagram The model to convert data from
	 * @param xmlFullFilePath The filepath of the xml file to use as the rule set 
	 * @return An IElementMemento object which mimics the model structure
	 */
	public static IElementMemento openFile(ICSObject diagram, String xmlFullFilePath){
		IMappingRules rules = new MappingRules();
		rules.init(xmlFullFilePath);
		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}
	
	public static IElementMemento openFile(ICSObject diagram, String xmlFullFilePath, boolean logOn){
		IMappingRules rules = new MappingRules();
		rules.getLogManager().enableLog(logOn);
		rules.init(xmlFullFilePath);
		
		CSImportMemento memento = new CSImportMemento(diagram, rules);
		memento.convertObjects();
		
		return memento;
	}
	
	/**
	 * Returns the set of mapping rules which convert the input file into different types of objects
	 * @return The mapping rules
	 */
	public IMappingRules getMappingRules( ) {
		return mMappingRules;
	}
	
	/**
	 * Returns the root of the CSObject data structure (or null if the object is a text memento or not available)
	 * @return
	 */
	protected ICSObject getCSObject( ) {
		return mRootObject;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.IElementMemento#allowRestoreData()
	 */	
	public boolean allowRestoreData() {
		return true;
	}

	/**
	 * This method has not been implemented
	 */
	public void pastePreProcess() {
		
	}
	
	/**
	 * Associates the XMI ID with the current element, using the xmiId provided
	 * First checks to see if it's the same XMI ID, then if not, reassigns the ID
	 * @param xmiId The ID to assign to this element. 
	 */
	public void setXmiId(String xmiId) {
		if(xmiId == null || xmiId.length()==0) {
			return;
		}
		if(mRootObject != null) {
			String oldId = mRootObject.getProperty("xmi.id");
			// The id is only written when it differs. A null or empty argument leaves the existing
			// id unchanged.
			if(oldId == null || oldId.length()==0 || !oldId.equals(xmiId)) {
				mRootObject.setProperty("xmi.id", xmiId);
			}
		}
		
	}
	
	public String[] getAttributeKeys() {
		return null;
	}

	public Boolean getBoolean(String arg0) {
		return null;
	}

	public IMemento[] getChildren() {
		return null;
	}

	public String getType() {
		return null;
	}


	public void putBoolean(String arg0, boolean arg1) {
		
	}
}
