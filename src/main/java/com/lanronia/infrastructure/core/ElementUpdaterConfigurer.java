/*
 * Assigns element updaters to versionable elements, either one element at a time or down a whole
 * ownership tree. A single shared instance holds a default updater type, which is UNDOANDEVENTS
 * unless changed. It also holds a private factory that turns an updater type into a new updater
 * bound to the element. Each configure call creates a fresh updater and installs it on the
 * element, replacing whatever updater the element had.
 */
package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ElementUpdaterConfigurer implements IElementUpdaterConfigurer 
{
    private UpdaterType mDefaultUpdaterType;
    private ElementUpdaterFactory mElementUpdaterFactory = new ElementUpdaterFactory();
    /**
     * Created lazily by getInstance on the first call and reused afterwards; the private
     * constructor keeps other code from making more instances.
     */
    private static ElementUpdaterConfigurer mElementUpdaterConfigurer = null;

    private class ElementUpdaterFactory 
    {
        public IElementUpdater createElementUpdater(UpdaterType pUpdaterType, IVersionableElement pElement)
        {
            IElementUpdater lElementUpdater = null;
            // SIMPLE, UNDO and UNDOANDEVENTS each map to their own updater class; any other value,
            // null included, returns null.
            if (pUpdaterType == UpdaterType.SIMPLE) {
                lElementUpdater = new ElementUpdaterSimple(pElement);
            } else if (pUpdaterType == UpdaterType.UNDOANDEVENTS) {
                lElementUpdater = new ElementUpdaterUndoEvents(pElement);
            } else if (pUpdaterType == UpdaterType.UNDO) {
                lElementUpdater = new ElementUpdaterUndo(pElement);
            }
            return lElementUpdater;
        }
    }

    private ElementUpdaterConfigurer() 
    {
        setDefaultUpdaterType(UpdaterType.UNDOANDEVENTS);
    }

    public static IElementUpdaterConfigurer getInstance() 
    {
        if (mElementUpdaterConfigurer == null) {
            mElementUpdaterConfigurer = new ElementUpdaterConfigurer();
        }
        return mElementUpdaterConfigurer;
    }

    public void setDefaultUpdaterType(UpdaterType pUpdaterType)
    {
        mDefaultUpdaterType = pUpdaterType;
    }


    public void configureElement(IVersionableElement pElement)
    {
        // Reads the default type at call time, so a later setDefaultUpdaterType affects only
        // elements configured after it.
        IElementUpdater elementUpdater = 
            mElementUpdaterFactory.createElementUpdater(mDefaultUpdaterType, pElement);
        pElement.setElementUpdater(elementUpdater);
    }

    public void configureElement(IVersionableElement pElement, UpdaterType pUpdaterType)
    {
        IElementUpdater elementUpdater = 
            mElementUpdaterFactory.createElementUpdater(pUpdaterType, pElement);
        pElement.setElementUpdater(elementUpdater);
    }

    public void configureAllElements(IVersionableElement pRootElement)
    {
        configureAllElements(pRootElement, mDefaultUpdaterType);
    }

    public void configureAllElements(IVersionableElement pRootElement, UpdaterType pUpdaterType)
    {
        // Configures the root before descending, then recurses depth-first through every child
        // list in the owner list map with the same type; a root with lists of two children and one
        // child configures those three children, plus all their descendants, after itself.
        configureElement(pRootElement, pUpdaterType);
        // now, get this element's owned elements and configure
        // each of them with the same updater type
        
        // get the list of ownerTypes and their children from the map
        Set ownerList = pRootElement.getOwnerListMap().keySet();
        // iterate the parent element.
        
        Iterator iter = ownerList.iterator();
        while (iter.hasNext()) {
            String childOwnerName = (String)iter.next();
            // for each child owner, get the list of its chidren from the map
            List childList = (List)pRootElement.getOwnerListMap().get(childOwnerName);
            // iterate the list of children
            for (int j=0;j<childList.size();j++) {
                // get the child
                IVersionableElement childElement = (IVersionableElement)childList.get(j); 
                // configure all elements below child element
                configureAllElements(childElement, pUpdaterType);
            }
        }
    }


}
