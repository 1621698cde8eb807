package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAssociationEnd;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Handles generic transformation, maintaining ID and copying all possible attributes and kid elements
 */
public class TransformCommand extends ETCommand
{
    protected IVersionableElement mElement = null;
    protected IVersionableElement mTransformed = null;
    protected String mXmiid;
    protected String mType = "";

    public TransformCommand(String label, IVersionableElement element, String toType)
    {
        super(label);
        
        mElement = element;
        mType = toType;
    }
    
    
    public void execute()
    {
        // The old ID is kept so the new element can take it over; undo and redo use it too.
        mXmiid = mElement.getXMIID();
        
        FactoryRetriever ret = FactoryRetriever.instance();
        
        // Dont leave the old element in the cache, factory or product cache
        ret.removeObject(mXmiid);
        ProductElementCache.INSTANCE.removeElement(mXmiid);
        
        // Read before the old element is removed from its owner later in execute.
        IVersionableElement owner = mElement.getOwner();
        // create the transformed one
        mTransformed = (IVersionableElement) ret.createType(mType, null);
        
        // clean target element's already owned elements
        cleanTarget((IElement)mTransformed);
        
        // remove any non-standard owned items
        removeObsoleteItemsFromSource();
        
        // ID generated for the new element; its cache entry is dropped once the old ID replaces
        // it.
        String tempID = mTransformed.getXMIID();
        
        //Copy all of the attributes
        Iterator attriter = mElement.getAttributeMap().keySet().iterator();
        // setXMIID runs after this copy, so the final ID is mXmiid whatever the copied attributes
        // held.
        while(attriter.hasNext())
        {
            String name = (String) attriter.next();
            String value = mElement.getAttribute(name);
            mTransformed.setAttribute(name, value);
        }
        
        
        Set ownerList = mElement.getOwnerListMap().keySet();
        Iterator iter = ownerList.iterator();
        
        while(iter.hasNext())
        {
            String childOwnerName = (String) iter.next();
            // A copy, as each addChild takes the child out of the old element's list.
            List childList = new ArrayList((List) mElement.getOwnerListMap().get(childOwnerName));
            for ( int j = 0; j < childList.size(); j++ )
            {
                IVersionableElement childElement = (IVersionableElement) childList.get(j);
                // Each child is added to the list of the same name on the new element.
                mTransformed.addChild(childElement, -1, childOwnerName);
            }
        }
        
        // The old element leaves the owner before the new one, carrying the same ID, is added.
        owner.removeChildFromAnyOwner(mElement);
        
        mTransformed.setXMIID(mXmiid);
        String ownedListName = "UML:Element.ownedElement";
        
        // Association ends go into the association's end list, and every other element into
        // ownedElement.
        if ( mTransformed instanceof IAssociationEnd )
            ownedListName = "UML:Association.end";
        
        owner.addChild(mTransformed, -1, ownedListName);
        ProductElementCache.INSTANCE.addElement(mTransformed);
        ProductElementCache.INSTANCE.removeElement(tempID);
        
        // Listeners get the transformed element first, then a modification notice on the old one.
        ElementModifiedEventDispatcher.INSTANCE.fireTransformed((IElement)mTransformed);
        ElementModifiedEventDispatcher.INSTANCE.fireModified(mElement, null);
    }
    
    public void undo()
    {
        // Both elements carry the same ID, so the entry is cleared before the other element is
        // cached under it.
        cleanCache();
        replaceElement(mTransformed, mElement);
    }
    
    public void redo()
    {
        cleanCache();
        replaceElement(mElement, mTransformed);
    }

    protected void replaceElement(IVersionableElement oldElement, IVersionableElement newElement)
    {
        IVersionableElement owner = oldElement.getOwner();
        owner.removeChildFromAnyOwner(oldElement);
        // Added without a list name, unlike the add in execute.
        owner.addChild(newElement, -1);
        ProductElementCache.INSTANCE.addElement(newElement);
    }
    
    protected void cleanCache()
    {
        FactoryRetriever ret = FactoryRetriever.instance();
        
        // Dont leave the old element in the cache, factory or product cache
        ret.removeObject(mXmiid);
        ProductElementCache.INSTANCE.removeElement(mXmiid);
    }
    
    /**
     * Returns the transformed element.
     */
    public IVersionableElement getTransformed()
    {
        return mTransformed; 
    }    

    
    /**
     * Clean the target element so it can be safely added to as that
     * is prevented
     *
     */
    protected void cleanTarget(IElement target)
    {
    }

    /**
     * Remove any items on the source that should not be carried over
     *
     */
    protected void removeObsoleteItemsFromSource()
    {
    }    
    
}
