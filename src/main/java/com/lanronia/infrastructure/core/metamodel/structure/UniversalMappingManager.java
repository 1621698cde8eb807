package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IMemento;

/**
 * The mapping manager holds a list of mappings and other related objects that a
 * project may need to hold onto.
 */
public class UniversalMappingManager {
	/**
	 * Memento tags used to persist this state.
	 */
	private static final String CHILD_UNIVERSAL_MAPPINGS  = "UniversalMappings";     //$NON-NLS-1$
	private static final String CHILD_UNIVERSAL_MAPPING = "UniversalMapping"; //$NON-NLS-1$
	private static final String CHILD_EXTERNAL_MAPPED_OBJECTS = "ExternalMappedObjects"; //$NON-NLS-1$
	private static final String CHILD_EXTERNAL_MAPPED_OBJECT = "ExternalMappedObject"; //$NON-NLS-1$
	
	/**
	 * Shared instance; the private constructor makes this the only manager, so every caller sees
	 * the same mappings and external objects.
	 */
	public static UniversalMappingManager INSTANCE = new UniversalMappingManager();
	
	/**
	 * Keeps track of the ExternalMappedObjects, keyed by XMI ID.
	 */
	private Map<String,IExternalMappedObject> emoMap = new HashMap<String, IExternalMappedObject>();
	
	/**
	 * All known mappings.
	 */
	private List<IUniversalMapping> mappingList = new ArrayList<IUniversalMapping>();
	
	/**
	 * Represents the objects that have mapping(s)
	 */
	private Map<String, List<IUniversalMapping>> mappingMap = new HashMap<String, List<IUniversalMapping>>();
	
	private UniversalMappingManager() {
		
	}
	
	/**
	 * Call this to get a read-only view of the list of mappings.
	 * @return a read-only view of the list of mappings
	 */
	public List<IUniversalMapping> getAllMappings() {
		// The view wraps the live list, so later adds and removes show through it.
		return Collections.unmodifiableList(mappingList);
	}
	
	/**
	 * Removes all mappings
	 */
	public void removeAllMappings() {
		mappingList.clear();
		mappingMap.clear();
	}
	
	/**
	 * Removes a mapping
	 */
	public void removeMapping( IUniversalMapping mapping ) {
		mappingList.remove(mapping);
		List<IUniversalMapping> sourceList = mappingMap.get(mapping.getSourceXMIID());
		if (sourceList != null) {
			sourceList.remove(mapping);
		}
		List<IUniversalMapping> targetList = mappingMap.get(mapping.getTargetXMIID());
		if (targetList != null) {
			targetList.remove(mapping);
		}
	}
	
	
	/**
	 * Call this method to add a mapping to the internal list.
	 * @param mapping
	 */
	public void addMapping( IUniversalMapping mapping ) {
		// The check ignores direction, so A→B is skipped if A→B or B→A is already held, and
		// restoring the same state twice adds nothing.
		if(doesMappingExist(mapping) == true)
			return;
		
		mappingList.add(mapping);
		
		String sourceXMIID = mapping.getSourceXMIID();
		String targetXMIID = mapping.getTargetXMIID();
		
		int sourceType = mapping.getSourceType();
		int targetType = mapping.getTargetType();
		
		// An end of type 71 stays in mappingList but is not indexed in mappingMap, so
		// getHierarchyForAllMappings never finds the mapping from that end.
		if (sourceType != 71) {
			addMappingMap(mapping, sourceXMIID);
		}
		
		if (targetType != 71) {
			addMappingMap(mapping, targetXMIID);
		}
	}
	
	/**
	 * Does the mapping exist?
	 */
	public boolean doesMappingExist( IUniversalMapping mapping ) {
		// Check to see if the mapping exists between this pairing
		String sourceXMIID = mapping.getSourceXMIID();
		// Precondition: the source and target IDs of the argument are non-null. The comparison
		// here is case-sensitive.
		String targetXMIID = mapping.getTargetXMIID();
		
		for (IUniversalMapping curMap : mappingList) {
			String curSrcXMIID = curMap.getSourceXMIID();
			String curTrgXMIID = curMap.getTargetXMIID();
			
			if (sourceXMIID.equals(curSrcXMIID) && targetXMIID.equals(curTrgXMIID)) {
				return true;
			} else if (sourceXMIID.equals(curTrgXMIID) && targetXMIID.equals(curSrcXMIID)) {
				/*
				* We have a mapping with our target being used as source.
				*/
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds an IExternalMappedObject to the manager.
	 * @param object
	 */
	public void addExternalMappedObject( IExternalMappedObject object ) {
		// A later object with the same XMI ID replaces the earlier one.
		emoMap.put(object.getXMIID(), object);
	}
	
	/**
	 * Called to create a map from the XMI ID of each mapping in the manager to the mapping.
	 */
	public Map<String, IUniversalMapping> createGuidMapOfMappings() {
		Map<String, IUniversalMapping> map = new HashMap<String, IUniversalMapping>();

		for (IUniversalMapping mapping : mappingList) {
			// If two mappings share an XMI ID, the one later in the list wins.
			map.put(mapping.getXMIID(), mapping);
		}

		return map;
	}
	
	public void restoreState(IMemento memento){
		// Restoring adds to the current state rather than replacing it; mappings already held are
		// skipped by addMapping.
		restoreEMOState(memento);
		restoreMappingState(memento);
	}
	
	public void saveState(IMemento memento) {
		// Writes the same two child sections that restoreState reads back.
		saveEMOState(memento);
		saveMappingState(memento);
	}

	/**
	 * return the IExternalMappedObject object that has the xmiId.
	 * @param xmiId
	 * @return The object
	 */
	public IVersionableElement getExternalMappedObject(String xmiId) {
		return emoMap.get(xmiId);
	}
	
	/**
	 * Get a read-only view of the map.
	 * @return The map
	 */
	public Map<String, IExternalMappedObject> getExternalMappedObjectMap() {
		return Collections.unmodifiableMap(emoMap);
	}
	
	/**
	 * Checks to see if the XMI ID provided is in the current workspace.
	 * @param xmiId
	 * @return
	 */
	public boolean isObjectInWorkspace(String xmiId) {
		// An ID counts as in the workspace exactly when the element cache resolves it.
		IVersionableElement object = ProductElementCache.INSTANCE.getElementByID(xmiId);
		if (object != null) {
			return true;
		}
		
		return false;
	}
	
	private List<String> getMappingsForObject(String xmiId){
		//Gets the GUIDS of the other target objects
		List<IUniversalMapping> mappings = mappingMap.get(xmiId);
		List<String> list = new ArrayList<String>();
		if(mappings != null){
			for(IUniversalMapping mapping: mappings){
				String sourceXMIID = mapping.getSourceXMIID();
				String targetXMIID = mapping.getTargetXMIID();
				if (xmiId.equalsIgnoreCase(sourceXMIID)) {
					list.add(targetXMIID);
				} else if(xmiId.equalsIgnoreCase(targetXMIID)){
					list.add(sourceXMIID);
				}
			}
			return list;
		}
		return list;
	}
	
	private List<IHierarchyProxy> getAllTopLevels(Map<String, IHierarchyProxy> hierarchyMap){
		List<IHierarchyProxy> topLevels = new ArrayList<IHierarchyProxy>();
		List<IHierarchyProxy> allProxies = new ArrayList<IHierarchyProxy>(hierarchyMap.values());
		for(IHierarchyProxy proxy: allProxies){
			if(proxy.isTopLevel()){
				topLevels.add(proxy);
			}
		}
		return topLevels;
	}
	
	/**
	 * This method will return the mapping hierarchy in a simplistic fashion.  There
	 * is no guarantee that the hierarchy is ordered.  This method will only grab those
	 * mappings that are for the direct xmiId's of the source and target of the Universal
	 * Mapping - so owned / owner mappings are not included.
	 * 
	 * @param xmiId
	 * @return
	 */
	public List<IHierarchyProxy> getHierarchyForAllMappings(String xmiId) {
		Map<String, IHierarchyProxy> hierarchyMap = new HashMap<String, IHierarchyProxy>();
		Map<String, IHierarchyProxy> targetMap = new HashMap<String, IHierarchyProxy>();
		// Each mapped ID builds its own owner chain. Shared ancestors are reused through
		// hierarchyMap, so the chains merge into one tree.
		List<String> mappings = getMappingsForObject(xmiId);

		// Now let's create a hierarchy for each of them
		for (String mappedXmiId : mappings) {
			createHierarchyForMappedXmiId(mappedXmiId, targetMap, hierarchyMap);
		}
		
		// Only ancestors, and the workspace proxy, are in hierarchyMap. Leaf proxies are in
		// targetMap and are reached only through their parents.
		return getAllTopLevels(hierarchyMap);
		
	}
	
	private void createHierarchyForMappedXmiId(String mappedXmiId, Map<String, IHierarchyProxy> targetMap, Map<String, IHierarchyProxy> hierarchyMap) {
		IVersionableElement object;
		
		// The workspace element is preferred over the external copy. Precondition: the ID resolves
		// in one of the two, since getOwner is called on the result.
		if (isObjectInWorkspace(mappedXmiId)) {
			object = ProductElementCache.INSTANCE.getElementByID(mappedXmiId);
		} else {
			object = getExternalMappedObject(mappedXmiId);
		}
				
		//We create a hierarchy of all the proxies that are about and pointing to the parent
		IVersionableElement localParent = object.getOwner();
		// Reuses the leaf proxy when the same ID comes from several mappings, so it is not
		// duplicated.
		IHierarchyProxy childProxy = targetMap.get(object.getXMIID());
		
		if (childProxy == null) {
			childProxy = new HierarchyProxy(object.getXMIID(), true);
		}
		
		targetMap.put(childProxy.getXMIID(), childProxy);
		
		// Walks the owner chain to the root and links each child once. For C owned by B owned by A
		// this gives A→B→C, with A and B in hierarchyMap and C in targetMap.
		while (localParent != null) {
			IHierarchyProxy proxyParent = hierarchyMap.get(localParent.getXMIID());
			if (proxyParent == null) {
				proxyParent = new HierarchyProxy(localParent.getXMIID(), false);
				hierarchyMap.put(proxyParent.getXMIID(), proxyParent);
			} 
		
			if (proxyParent.hasChild(childProxy) == false) {
				proxyParent.addChild(childProxy);
				childProxy.setParent(proxyParent);
			} 
			
			childProxy = proxyParent;
			localParent = localParent.getOwner();
		}
		
		// After the loop childProxy is the topmost proxy, or the leaf itself when the object has
		// no owner.
		addLocalWorkspaceProxy(childProxy, hierarchyMap);
	}
	
	/**
	 * Make sure that we capture the upper "level" of the workspace above a project proxy.
	 * 
	 * @param childProxy
	 * @param hierarchyMap
	 */
	private void addLocalWorkspaceProxy(IHierarchyProxy childProxy, Map<String, IHierarchyProxy> hierarchyMap) {
		String projectName = Project.class.getSimpleName();
		// Only a proxy whose element type equals the simple class name of Project gets the
		// workspace as parent.
		if (projectName.equals(childProxy.getObject().getElementType())) {
			//Check to see if the workspace itself is represented in the hierarchy
			Workspace workspace = CoreProductManager.instance().getCoreProduct().getWorkspaceManager().getWorkspace();
			IHierarchyProxy proxyParent = hierarchyMap.get(workspace.getUniqueId());
			if (proxyParent == null) {
				proxyParent = new HierarchyProxy(workspace.getUniqueId(), false);
				hierarchyMap.put(proxyParent.getXMIID(), proxyParent);
			}
			
			if (proxyParent.hasChild(childProxy) == false) {
				proxyParent.addChild(childProxy);
				childProxy.setParent(proxyParent);
			}
		}
	}
	
	/**
	 * Restore ExternalMappedObjects (for Product Elements)
	 * 
	 * @param memento
	 */
	private void restoreEMOState( IMemento memento ){
		IMemento emoHead = memento.getChild(CHILD_EXTERNAL_MAPPED_OBJECTS);
		
		// A missing section means there is nothing to restore; the current state is left as is.
		if (emoHead == null ) {
			return;
		}
		
		IMemento[] children = emoHead.getChildren(CHILD_EXTERNAL_MAPPED_OBJECT);
		
		for ( int i = 0; i < children.length; i++ ) {
			IMemento emoMemento = children[i];
			
			IExternalMappedObject emo = new ExternalMappedObject();
			emo.restoreState(emoMemento);
			
			emoMap.put(emo.getXMIID(), emo);
		}
	}
	
	private void restoreMappingState(IMemento memento) {
		IMemento mappingHead = memento.getChild(CHILD_UNIVERSAL_MAPPINGS);
		
		if ( mappingHead == null ) {
			return;
		}
		
		IMemento[] children = mappingHead.getChildren(CHILD_UNIVERSAL_MAPPING);
		
		for ( int i = 0; i < children.length; i++ ) {
			IMemento mappingMemento = children[i];
			
			IUniversalMapping mapping = new UniversalMapping();
			mapping.restoreState(mappingMemento);
			
			// Goes through addMapping so restored mappings are deduplicated and indexed in
			// mappingMap.
			addMapping(mapping);
		}
	}
	
	/**
	 * Add an entry to the MappingMap
	 * 
	 * @param mapping
	 * @param xmiId
	 */
	private void addMappingMap(IUniversalMapping mapping, String xmiId ) {
		// The per-ID list is created on first use.
		List<IUniversalMapping> list = mappingMap.get(xmiId);
		
		if ( list == null ) {
			list = new ArrayList<IUniversalMapping>();
			mappingMap.put(xmiId, list);
		}
		
		list.add(mapping);
	}
	
	/**
	 * Save the current state ExternalMappedObjects.
	 * 
	 * @param memento
	 */
	private void saveEMOState(IMemento memento) {
		IMemento emoHead = memento.createChild(CHILD_EXTERNAL_MAPPED_OBJECTS);
		
		// Saved order follows HashMap iteration, not insertion order.
		List<IExternalMappedObject> emoList = new ArrayList<IExternalMappedObject>(emoMap.values());
		
		for ( IExternalMappedObject emo : emoList ) {
			IMemento emoMemento = emoHead.createChild(CHILD_EXTERNAL_MAPPED_OBJECT);

			emo.saveState(emoMemento);
		}
	}
	
	private void saveMappingState(IMemento memento) {
		IMemento mappingHead = memento.createChild(CHILD_UNIVERSAL_MAPPINGS);
		
		// Mappings are saved in list order, so a restore re-adds them in the same order.
		for ( IUniversalMapping mapping : mappingList ) {
			IMemento mappingMemento = mappingHead.createChild(CHILD_UNIVERSAL_MAPPING);
			
			mapping.saveState(mappingMemento);
		}
	}

}
