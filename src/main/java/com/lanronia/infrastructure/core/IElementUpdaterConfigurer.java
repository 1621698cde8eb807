package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

public interface IElementUpdaterConfigurer 
{

    /**
     * SIMPLE edits in place. UNDO routes every edit through commands. UNDOANDEVENTS also fires
     * modification events after attribute and text changes.
     */
    enum UpdaterType {
        SIMPLE,
        UNDO,
        UNDOANDEVENTS
    }


    /**
     * sets the default updater type for elements
     */
    void setDefaultUpdaterType(UpdaterType pUpdaterType);

    /**
     * associates a single element to an updater of the default type
     */
    void configureElement(IVersionableElement pElement);

    /**
     * associates a single element to an updater based on passed in type
     */
    void configureElement(IVersionableElement pElement, UpdaterType pUpdaterType);

    /**
     * associates an element and all elements below it to an updater of the default type
     */
    void configureAllElements(IVersionableElement pRootElement);

    /**
     * associates an element and all elements below it to an updater based on passed in type
     */
    void configureAllElements(IVersionableElement pRootElement, UpdaterType pUpdaterType);

}
