package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

import java.util.List;

/**
 * Common base element for various types...
 */
public interface IBPRootType extends IBPType, INamed {
    
   /**
    * Add new category to this classifier	
    * category must be unique -> category string can not be null and
    * only one instance of category string in Category list  
    * 
    * None: If category was added already nothing happen.
    * 
    * @param category
    */
    public void addCategory(String category);
    
    /**
     * Remove category from this category	
     * None: If category is not in category list nothing happen.
     * 
     * @param category
     */
    public void removeCategory(String category);
    
    /**
     * Return all categories from this classifier	
     * 
     * Returns readonly collection
     * 
     * @return 
     */
    public List<String> getCategories();
    
    
    /**
     * Return of type IBPAssociation
     * Returns readonly collection
     * 
     * @return 	
     */
    public List<IBPAssociation> getBPAssociations();

    /**
     * Return of type IBPMessageFlow 	
     * Returns readonly collection
     * 
     * @return 
     */
    public List<IBPMessageFlow> getMessageFlows();

    /**
     * Return of type IBPSequenceFlow 	
     * Returns readonly collection
     * 
     * @return 
     */
    public List<IBPSequenceFlow> getSequenceFlows();
    
    /**
     * Conversation links of this element. The name is singular, but it returns a List, like the
     * association, message flow and sequence flow getters.
     */
    public List<IBPConversationLink> getConversationLink();
    
    /**
     * Return of type IBPConnectingObject 	
     * Returns readonly collection
     * 
     * @return
     */
    public List<IBPConnectingObject> getAllIncomingRelationships();
    
    /**
     * Return of type IBPConnectingObject 	
     * Returns readonly collection
     * 
     * @return
     */
    public List<IBPConnectingObject> getAllOutgoingRelationships();
    
    /**
     * Add source for target.	
     * parameter connectingObject must not be a null reference
     * 
     * @param source
     */
    public void addSource(IBPConnectingObject source);

    /**
     * 	Removes source from target.	
     * parameter connectingObject must not be a null reference 
     * None: If target does not contain in list of targets nothing happen.
     * 
     * @param source
     */
    public void removeSource(IBPConnectingObject source);

    /**
     * Add target for source.	
     * parameter connectingObject must not be a null reference.	
     * 
     * @param target
     */
    public void addTarget(IBPConnectingObject target);

    /**
     * Removes target from source
     * parameter connectingObject must not be a null reference 
     * None: If source does not contain in list of sources nothing happen. 
     * 
     * @param target
     */
    public void removeTarget(IBPConnectingObject target);
}
