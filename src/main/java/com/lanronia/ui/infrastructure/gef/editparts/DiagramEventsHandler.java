/*
 * Connects the model's global event dispatchers to the listeners drawn on one diagram, and decides
 * how each model event reaches them. registerSinks attaches five inner adapters to singleton
 * dispatchers, and revokeSinks detaches the same instances, so the two calls must be paired.
 * Listeners are stored in a multimap keyed by element XMI id through addReference and removed
 * through removeReference. Events reach listeners in one of two ways. Deletions and namespace
 * additions call the listeners directly. Most other changes are wrapped in a
 * RefreshElementOnDiagramCommand and run through ETCommandManager against the diagram that owns
 * the part. The part is held weakly, so every path that needs it first checks that it still
 * exists.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.eventframework.ClassifierEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.ClassifierFeatureEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IClassifier;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IFeature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.gef.commands.RefreshElementOnDiagramCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

public class DiagramEventsHandler
{
	/**
	 * Weak, so this handler does not keep the diagram part reachable. getDiagramPart then yields
	 * null, and each caller of that method returns early.
	 */
	private WeakReference<DiagramPart> diagramPart = null;
    /**
     * Maps an XMI id to every listener registered under it. MultiHashMap.put adds to the id's
     * collection instead of replacing, so several presentation elements of one model element can
     * all be told.
     */
    MultiMap references = new MultiHashMap();	

    /**
     * Each adapter is a single final instance so that the object passed to register in
     * registerSinks is the same one later passed to revoke.
     */
    private final ElementLifeTimeEventsHandler elementLifeTime = new ElementLifeTimeEventsHandler();
    private final ElementModifiedEventsHandler elementModified = new ElementModifiedEventsHandler();
    private final ClassifierFeatureEventsHandler classifierFeature = new ClassifierFeatureEventsHandler();
    private final NamespaceModifiedEventsHandler namespaceModified = new NamespaceModifiedEventsHandler();
    private final WorkspaceEventsHandler workspaceEvents = new WorkspaceEventsHandler();
    
    protected class ElementLifeTimeEventsHandler extends ElementLifeTimeEventsAdapter
    {
    	/**
    	 * A creation is broadcast to every registered listener, whatever its id, instead of being
    	 * looked up by the new element's id.
    	 */
    	public void onElementCreated(IVersionableElement element)
    	{
    		informAllReferences(IElementChangeListener.ChangeType.ElementCreated, element);
    	}
    	
    	public void onElementDeleted(IVersionableElement element) {

    		// The node is looked up before listeners react to the deletion, so the lookup sees the
    		// diagram as it was when the event arrived.
    		NodeGM nodeGM = getDeletedNode (element);
    		
    		informReferences (IElementChangeListener.ChangeType.ElementDeleted, element);
    		
    		// The owner gets ChildDeleted through informReferences, so it is refreshed by command,
    		// not immediately. A null owner is ignored there.
    		informReferences (IElementChangeListener.ChangeType.ChildDeleted, element.getOwner());
    		
    		// Runs after listeners are told, using the node found above. It is a no-op when that
    		// lookup returned null.
    		deleteInvalidChildConnections (nodeGM);
    	} // End on Element Deleted.
    }

        protected class ClassifierFeatureEventsHandler extends ClassifierFeatureEventsAdapter
        {	
        	/**
        	 * Both feature events are keyed on the feature, not on the classifier, and go through
        	 * the refresh-command path.
        	 */
        	public void onFeatureAdded(IClassifier classifier, IFeature feature) {

        		informReferences (IElementChangeListener.ChangeType.FeatureAdded, feature);
        	}	
        	
        	public void onFeatureRemoved(IClassifier classifier, IFeature feature) {
        		
            	informReferences (IElementChangeListener.ChangeType.FeatureRemoved, feature);
        	}
        }

        protected class NamespaceModifiedEventsHandler extends NamespaceModifiedEventsAdapter
        {
        	public void onElementAddedToNamespace(INamespace namespace, INamedElement elementAdded)
            {
            	// For ChildAdded, listeners of the namespace that received the child are informed.
            	immediatelyInformReferences(IElementChangeListener.ChangeType.ChildAdded, namespace);
                // Both notifications bypass the command manager. The namespace gets ChildAdded,
                // and the added element gets NamespaceChanged, in that order.
                immediatelyInformReferences(IElementChangeListener.ChangeType.NamespaceChanged, elementAdded);
            }
        	/**
        	 * Unlike additions, a reorder is routed through informReferences and so becomes a
        	 * refresh command on the namespace.
        	 */
        	public void onElementOrderChanged(INamespace namespace, INamedElement element)
            {
                // This is used to say what namespace the ordering changed on.                
               informReferences(IElementChangeListener.ChangeType.NamespaceChanged, namespace);
            }        
        }
        /**
         * Listens to the workspace and removes invalid elements from the diagram when a project is removed.
         */
         protected class WorkspaceEventsHandler extends WorkspaceEventsAdapter
         {
        	 /**
        	  * Removing any project prunes the whole diagram model and refreshes the part. It does
        	  * nothing if the part has already been collected.
        	  */
        	 public void onProjectRemoved(IProject project)
			  {
				 DiagramPart part = getDiagramPart();
				 if (part == null)
				 {
					 return;
				 }
				 DiagramGM model = part.getModel();
				 model.removeInvalidElements();
				 part.refresh();
			  }
         }
         
        public DiagramEventsHandler(DiagramPart part){
        	this.diagramPart = new WeakReference<DiagramPart>(part);
        }
            
        /**
         * DiagramPart.activate calls this method and DiagramPart.deactivate calls revokeSinks, so
         * each dispatcher sees the same five adapter instances added and then removed.
         */
        public void registerSinks()
        {
        	ElementModifiedEventDispatcher.INSTANCE.register(elementModified);
        	NamespaceModifiedEventDispatcher.INSTANCE.register(namespaceModified);
        	ClassifierEventDispatcher.INSTANCE.register(classifierFeature);
        	WorkspaceEventDispatcher.INSTANCE.register(workspaceEvents);
        	ElementLifeTimeEventDispatcher.INSTANCE.register(elementLifeTime);
        }

        public void revokeSinks()
        {
        	ElementModifiedEventDispatcher.INSTANCE.revoke(elementModified);
        	NamespaceModifiedEventDispatcher.INSTANCE.revoke(namespaceModified);
        	ClassifierEventDispatcher.INSTANCE.revoke(classifierFeature);
        	WorkspaceEventDispatcher.INSTANCE.revoke(workspaceEvents);
        	ElementLifeTimeEventDispatcher.INSTANCE.revoke(elementLifeTime);
        }
        
        /**
         * Objects that are not IElementChangeListener are ignored. The key is the listener's own
         * getElementID.
         */
        public void addReference(Object model)
        {
            if (model instanceof IElementChangeListener) {
                IElementChangeListener listener = (IElementChangeListener) model;
				String xmiid = listener.getElementID();
                addReference(xmiid, listener);
            }
        }
        
        public void addReference(String xmiid, IElementChangeListener listener)
        {
            // A null or empty id, or a null listener, is silently dropped rather than stored under
            // an unusable key.
            if ( (xmiid != null) && (xmiid.length() > 0) && (listener != null) ) {
                // A MultiMap is used because several listeners may share the same identifier.
                references.put(xmiid, listener);
            }           
        }

        public void removeReference(Object model)
        {
            if (model instanceof IElementChangeListener) {
                IElementChangeListener listener = (IElementChangeListener) model;
                Collection collection = references.values();
                // Repeats remove until it reports nothing was removed, so a listener stored more
                // than once is dropped every time it appears.
                while (collection.remove(listener)) {
                };
            }       
        }
        
        protected DiagramPart getDiagramPart() {
        	// Null-safe: the method returns null both when no reference was set and when the part
        	// has been collected.
        	return diagramPart != null?diagramPart.get():null;
        }
        
        /**
         * Informs every registered listener of the change, regardless of the element's identifier.
         * @param changeType
         * @param changeElement
         */
        protected void informAllReferences(IElementChangeListener.ChangeType changeType, IVersionableElement changeElement)
        {
            // Goes over the listeners of every id. Unlike immediatelyInformReferences, it iterates
            // them directly, without copying them first.
            Collection collection = references.values();
            for (Object object : collection) {
                IElementChangeListener listener = (IElementChangeListener) object;
                listener.onElementChanged(changeType, changeElement);
            }           
        }
        
        /*
         * Informs listeners of deletions immediately; otherwise issues a refresh command on this part's diagram.
         */
        protected void informReferences (IElementChangeListener.ChangeType changeType, IVersionableElement element)
        {
        	// A null element, such as a root element's missing owner, produces no notification at
        	// all.
        	if (element != null)
            {
                // only inform references immediately when element is deleted, otherwise get diagram and issue refresh command
        		if(IElementChangeListener.ChangeType.ElementDeleted==changeType)
        		{
        			 // Only ElementDeleted takes this direct path. Every other change type ends up
        			 // as a command below.
        			 immediatelyInformReferences(changeType, element);
        			
        		}
        		else{
        		
            		// Use the diagram editor of this part's model, so the right instance is used when several are open.
            		DiagramPart part = this.getDiagramPart();
            		// Once the part is gone there is no diagram to refresh, so the change is
            		// dropped.
            		if (part == null)
            		{
            			return;
            		}
            		DiagramEditor diagram = part.getModel().getDiagramEditor();
            		
            		// The command gets this handler, the proxy of this part's own diagram, the
            		// element and the change type. It is then executed through the shared command
            		// manager.
            		RefreshElementOnDiagramCommand command = new RefreshElementOnDiagramCommand(this, diagram.getProxyDiagram(), element, changeType);
            		ETCommandManager.getInstance().execute(command);
        		}
            }
        	
        }

        public void immediatelyInformReferences(IElementChangeListener.ChangeType changeType, IVersionableElement element)
        {
            // Returns without effect on a null element.
            if (element == null)
            {
                return;
            }
            
            // Avoid the creation of a Collection if there aren't any elements that match the 
            // incoming one. This avoids having to handle create an empty Collection in
            // the case of the map returning null when the key isn't in the map.
            String xmiid = element.getXMIID();
            // The check on containsKey comes before the get. The existing comment explains why.
            if (references.containsKey(xmiid) == false)
            {
                return;
            }
            
            // Get the references associated with the incoming element.
            Collection originalListeners = (Collection) references.get(xmiid);
            
            // Copies the listeners before calling them, so any change a listener makes to
            // references during onElementChanged does not disturb this loop.
            List<IElementChangeListener> collection = new ArrayList<IElementChangeListener>(originalListeners.size());
            for (Object object : originalListeners) {
                collection.add((IElementChangeListener) object);
            }

            // Allow each of the listeners to handle the incoming element.
            for (IElementChangeListener listener : collection) {               
                listener.onElementChanged(changeType, element);
            }
        }            
        // Informs the listeners of the element that the given proxy refers to.
        public void immediatelyInformReferences(IElementChangeListener.ChangeType changeType, IProxyElement proxyElement)
        {
            // Returns without effect on a null proxy.
            if (proxyElement == null)
            {
                return;
            }
            
            String xmiid = proxyElement.getElementID();
            // The proxy's id is checked first, so proxyElement.getElement is only resolved when
            // some listener is registered. The element overload then looks up by the resolved
            // element's XMIID.
            if (references.containsKey(xmiid) == false)
            {
                return;
            }
            
            immediatelyInformReferences(changeType, proxyElement.getElement());
        }   
        
        
	protected class ElementModifiedEventsHandler extends ElementModifiedEventsAdapter 
	{
    	public void onElementModified(IVersionableElement element, String propName)
        {
            // Any property change, whatever propName is, becomes an ElementModified refresh
            // command on the element.
            informReferences(IElementChangeListener.ChangeType.ElementModified, element);
        }
        
        // For NamespaceChanged, listeners of the element whose owner is changing are informed.
        public void onElementChildAdded(
                IElement owner, 
                IElement oldOwner, 
                IElement elementAdded) {
            informReferences(IElementChangeListener.ChangeType.NamespaceChanged, elementAdded);
        }

        public void onTransformed(IElement transformedElement) {
            // A transformation is sent as a Transformed refresh command on the transformed
            // element.
            informReferences(IElementChangeListener.ChangeType.Transformed, transformedElement);
        }
	}
    // Removes child connections that are no longer valid for a deleted parent node.
    private void deleteInvalidChildConnections(NodeGM nodeGM)
    {
    	// Only parent nodes can own child connections, so other node kinds and null are skipped.
    	if (nodeGM != null && nodeGM instanceof IParentGM) 
    	{
    		DiagramPart diagram = diagramPart.get();
			if(diagram != null)
			{
	    		// The editor is obtained through the part's adapter lookup rather than through its
	    		// model.
	    		DiagramEditor diagramEditor = (DiagramEditor) diagram.getAdapter(DiagramEditor.class);  
	    		diagramEditor.removeInvalidChildConnections ((IParentGM)nodeGM);
			}
    	}
    }
    
    // Returns the single node presenting the element on the diagram, or null.
    private NodeGM getDeletedNode (IVersionableElement element)
    {
    	NodeGM nodeGM = null;
		DiagramPart diagram = diagramPart.get();
		if(diagram != null)
		{
        	DiagramEditor diagramEditor = (DiagramEditor) diagram.getAdapter(DiagramEditor.class);
			   
        	IPresentationElements allItems = diagramEditor.getAllItemsIncludingNested((IElement)element);
        	
        	// A node is returned only when the element has exactly one presentation, including
        	// nested ones, and that presentation is a NodeGM. For example, an element shown twice
        	// yields null, and connection cleanup is then skipped.
        	if (allItems != null && allItems.size() == 1 && allItems.get(0) instanceof NodeGM)
        	 {
				nodeGM = (NodeGM)allItems.get(0);
			}
		}
        
    	return nodeGM;
    }
}
