/*
 * Contract an element's updater fulfils to change its child lists, attributes and child text; the
 * implementations here either apply changes directly or run undoable commands, some also firing
 * modification events.
 */
package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

import java.util.List;

public interface IElementUpdater {

    void addChild(IVersionableElement pChild,
                         List pOwnerList, int position);
    boolean removeChild(IVersionableElement pChild,List pOwnerList);
    void reorderChild(IVersionableElement pChild, IVersionableElement pInsertBefore, List pOwnerList);
    boolean setAttribute(String pName,String pValue);
    IElementUpdaterConfigurer.UpdaterType getUpdaterType();
    boolean setChildText(String pName,String pValue);
}
