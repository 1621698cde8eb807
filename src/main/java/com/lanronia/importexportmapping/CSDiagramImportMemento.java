package com.lanronia.importexportmapping;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IDiagramPersistable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;

/**
 * Same as the CSImportMemento but extends the IDiagramMemento interface. This implementation extends the CSImportMemento class to utilize common methods.
 *
 */
public class CSDiagramImportMemento extends CSImportMemento implements IDiagramMemento {

	/**
	 * Internal class used to keep track of diagram information across multiple instances of CSDiagramImportMemento
	 */
	private class DiagramInformation {
		/**
		 * Map of all graphical nodes, such as nodes and links
		 */
		public Map<String, IDiagramPersistable> gmMap = new HashMap<String, IDiagramPersistable>();
		/**
		 * Map containing lists of non-graphical nodes, such as connections
		 */
		public Map<String, List<ICSObject>> globalCSListMap = new HashMap<String, List<ICSObject>>();
	}
	
	/**
	 * Structure used to contain information about the current diagram.
	 */
	private DiagramInformation info = null;
	
	
	/**
	 * Structure used to keep track of IElementFactories
	 */
	private static Map<String, IElementFactory> mElementFactory = null;
	
	/**
	 * Structure containing the mapping of desired ID mappings, e.g. "com.lanronia.cdm.ui.gef.model.CDMElementFactory" for models 
	 */
	private static ETPairT[] elementFactoryIds = new ETPairT[] {
		new ETPairT("CMBusinessEntityGM",       "com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
		new ETPairT("CMBusinessAttributeGM",    "com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
		new ETPairT("CMSubjectAreaGM",          "com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
		new ETPairT("CMRelationshipGM",         "com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
		new ETPairT("CMInteractionGM",          "com.lanronia.cdm.ui.gef.model.CDMElementFactory"),
		new ETPairT("CMRelationshipLabelGM",    "com.lanronia.cdm.ui.gef.model.CDMElementFactory")
	};
	
	/**
	 * Mapping of object types to the class names of their graphical models
	 */
	private static ETPairT[] classIdMappings = new ETPairT[] {
		new ETPairT("CMBusinessEntityGM", "com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM"),
		new ETPairT("CMSubjectAreaGM", "com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM"),
		new ETPairT("CMBusinessAttributeGM", "com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM"),
		new ETPairT("CMInteractionGM", "com.lanronia.cmshared.ui.gef.model.CMInteractionGM"),
		new ETPairT("CMRelationshipGM", "com.lanronia.cmshared.ui.gef.model.CMRelationshipGM"),
		new ETPairT("CMRelationshipLabelGM", "com.lanronia.cmshared.ui.gef.model.CMRelationshipLabelGM")
	};
	
	/**
	 * List of items that will be converted into global list nodes
	 */
	private static String[] globalListNames = new String[] {
		"Connections"
	};
	
	private static Map<String, String> classToFactoryIdMap = null;
	
	private static String OBJECTTYPE = "CSObjectType";
	private static String CHILDREN = "Children";
	
	/**
	 * 
	 * Convenience function for mapping object types between Smart Import types and other types 
	 */
	private void initElementFactoryMap() {
		// The factory and class-name maps are static. Only the first instance constructed builds
		// them, and every later one reuses them, child mementos included.
		// PlatformUI.getWorkbench() must be available when that first instance is built.
		if(mElementFactory == null) {
			mElementFactory = new HashMap<String, IElementFactory>();
			
			for(int i=0; i < elementFactoryIds.length; i++){
				ETPairT pair = elementFactoryIds[i];
				String factoryId = (String) pair.getParamTwo();
				// A factory id the workbench does not know yields null here, and createElement
				// then returns null for that object type.
				IElementFactory elementFactory = PlatformUI.getWorkbench().getElementFactory(factoryId);
				mElementFactory.put( (String) pair.getParamOne(), elementFactory);
			}
			
			classToFactoryIdMap = new HashMap<String, String>();
			for(int i=0; i<classIdMappings.length; i++) {
				ETPairT pair = classIdMappings[i];
				String name = (String) pair.getParamOne();
				String path = (String) pair.getParamTwo();
				classToFactoryIdMap.put(name, path);
			}
		}
	}
	
	/**
	 * Collects the "Global Lists" (such as connections) of the diagram object
	 */
	private void findGlobalLists() {
		for(int i=0; i<globalListNames.length; i++) {
			String globalListName = globalListNames[i];
			List<ICSObject> childList = getCSObject().getChildList(globalListName);
			if(childList != null) {
				getDiagramInfo().globalCSListMap.put(globalListName, childList);
			}
		}
	}
	
	/**
	 * Constructs a CSDiagramImportMemento
	 * @param csObject
	 * @param mappingRules
	 */
	public CSDiagramImportMemento(ICSObject csObject, IMappingRules mappingRules) {
		super(csObject, mappingRules);
		info = new DiagramInformation();
		initElementFactoryMap();
		// This must run after info is assigned, because it writes into getDiagramInfo(). With
		// shared info, each child that has a "Connections" list replaces the entry stored under
		// that name.
		findGlobalLists();
	}
	
	/**
	 * Child mementos are built with this constructor, so the whole diagram tree shares one
	 * DiagramInformation. A model remembered by any memento in the tree is found by getPersistable
	 * on every other one.
	 */
	public CSDiagramImportMemento(ICSObject csObject, IMappingRules mappingRules, DiagramInformation info) {
		super(csObject, mappingRules);
		this.info = info;
		initElementFactoryMap();
		findGlobalLists();
	}
	
	/**
	 * Convenience method which doesn't do anything right now
	 * @param persistable The model to attach 
	 * @return null
	 */
	public IDiagramMemento createChild(IDiagramPersistable persistable){
		return null;
	}

	/**
	 * Convenience method which doesn't do anything right now
	 * @param tableName The table to attach 
	 * @param persistable The model to attach 
	 * @return null
	 */
	public IDiagramMemento createChildInTable(String tableName, IDiagramPersistable persistable){
		return null;
	}
	
	/**
	 * Performs the conversion from a CSObject to an element (usually a graphical node) 
	 * @return The converted element
	 */
	public IAdaptable createElement(){
		Object o = null;
		String id = getString("id");
		// A model already remembered under this id is returned as it is, instead of asking a
		// factory for a new one. A referenced element is therefore created only once per diagram.
		IDiagramPersistable persistable = getPersistable(id);
		
		if( persistable != null ){
			o = persistable;
		} else {
			String classname = getString(OBJECTTYPE);
			
			// Object types missing from elementFactoryIds have no factory, and createElement
			// returns null for them.
			IElementFactory factory = mElementFactory.get(classname);
			if(factory != null) {
				o = factory.createElement(this);
			}
		}

		return (IAdaptable)o;
	}
	
	/**
	 * Gets children belonging to a particular object
	 * @param objectList The list to iterate through to find all children
	 * @return Array of children mementos.
	 */
	private IMemento[] getChildren( List<ICSObject> objectList ){

		//iterate over the raw list, creating mementos for the children
		if(objectList == null ) return new IMemento[0];
		
		int size = objectList.size();
		
		if(size==0) return new IMemento[0];
		
		// One child memento is made per entry, in list order. Each shares this memento's mapping
		// rules and diagram information.
		ArrayList<ICSObject> list = new ArrayList<ICSObject>(size);
		
		for(int i=0; i<size; i++) {
			ICSObject item = objectList.get(i);
			list.add(item);
		}
		
		size = list.size();
		IMemento[] results = new IMemento[size];
		for(int x=0; x<size; x++) { 
			results[x] = new CSDiagramImportMemento(list.get(x), getMappingRules(), getDiagramInfo());
		}
		return results;	
	}

	/**
	 * Gets the children of a particular child type
	 * @param type The name of the child list to look at
	 * @return Array of child mementos
	 * 
	 */
	public IMemento[] getChildren(String type) {
		List<ICSObject> children = getCSObject().getChildList(type);
		return getChildren(children);
	}
	
	/**
	 * Gets the children of the converted object 
	 * @return The array of children mementos
	 */
	public IMemento[] getChildren(){
		return getChildren(CHILDREN);
	}
	
	/**
	 * Returns the mementos of the "Connections" list, whatever table is asked for
	 */
	public IMemento[] getChildrenInTable(String tableName){
		// tableName is ignored, so every table is answered with the "Connections" child list.
		return getChildren("Connections");
	}
	
	/**
	 * Returns the class name associated with a particular object type
	 * @return The class name 
	 */
	public String getClassName() {
		String type = getString(OBJECTTYPE);

		// initElementFactoryMap has already filled this map, so the refill only runs if the map
		// was emptied in between.
		if( classToFactoryIdMap.size() == 0 ){			
			for(int i=0; i < classIdMappings.length; i++) {
				ETPairT pair = classIdMappings[i];
				String name = (String) pair.getParamOne();
				String path = (String) pair.getParamTwo();
				classToFactoryIdMap.put(name, path);
			}
		}
		
		return classToFactoryIdMap.get(type);
	}
	
	/**
	 * Returns the graphical model based on a particular ID
	 * @param sourceId ID to use to determine the graphical model 
	 * @return The graphical model
	 */
	public IDiagramPersistable getPersistable( String sourceId ) {
		return getDiagramInfo().gmMap.get(sourceId);
	}
	
	public void pastePreProcess(java.util.List<IMemento> elemMementos, boolean diagramOnly) {
		//does nothing here	
	}
	
	/**
	 * Stores the graphical model based on the ID
	 * @param sourceId The jpdl node/link id
	 * @param element the graphical model
	 */
	public void rememberPersistable(String sourceId, IDiagramPersistable element) {
		getDiagramInfo().gmMap.put(sourceId, element); 
	}
	
	/**
	 * This method is only intended to tell undo/redo what objects are in this memento object
	 */
	public void trackCreatedConnectionGM(IAdaptable adaptable) {
		//does nothing here	
	}

	public void trackCreatedNodeGM(IAdaptable adaptable) {
		//does nothing here	
	}
	
	/**
	 * Finds the diagram information for the current diagram
	 * @return 
	 */
	protected DiagramInformation getDiagramInfo() {
		return info;
	}
	
	/**
	 * Returns this memento for the "Children" type, otherwise null
	 * @param type
	 * @return
	 */
	public IMemento getChild(String type){
		// A null type throws NullPointerException.
		if(type.equals(CHILDREN)) {
			return this;
		} else {
			return null;
		}
	}
	
	/**
	 * Reads in and imports an xml file (from the main Smart Import plugin) into Smart Manager models as CSObjects
	 * @param diagram The model into which the xml file is to be imported (what you want to convert)
	 * @param xmlFilename The xml file to read
	 * @return The converted CSObjects
	 */
	public static IDiagramMemento openGM(ICSObject diagram, String xmlFilename){
		IMappingRules rules = new MappingRules();
		InputStream filename = Activator.getMapXML(xmlFilename);
		rules.init(filename);
		return openHelper(diagram, rules);	
	}
	
	/**
	 * Reads in an xml file and imports it as a CSObject 
	 * @param diagram The model into which the xml file is to be imported (what you want to convert)
	 * @param xmlFullFilePath The xml file to read
	 * @return The converted CSObject
	 */
	public static IDiagramMemento openFileGM(ICSObject diagram, String xmlFullFilePath){
		IMappingRules rules = new MappingRules();
		rules.init(xmlFullFilePath);
		return openHelper(diagram, rules);
	}
	
	private static IDiagramMemento openHelper(ICSObject diagram, IMappingRules rules){
		// The constructor runs before convertObjects. findGlobalLists therefore reads the
		// unconverted diagram object, while later calls see the mapped root.
		CSDiagramImportMemento memento = new CSDiagramImportMemento(diagram, rules);
		memento.convertObjects();
		return memento;
	}
	
}
