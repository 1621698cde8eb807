package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.infrastructure.businessrules.CommonElementTypeGatherer;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ProjectList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.views.model.filtering.ElementTypeContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * A content provider for the link element tree dialog.  The dialog
 * is used when creating conceptual or usage links to select an element
 * as the target of the link.
 * 
 */
public class LinkElementContentProvider extends ElementTypeContentProvider 
        implements ITreeContentProvider
{
    /**
     * These are set only once getChildren has expanded the BPTask or BPEventTrigger node. Until
     * then getParent returns null for tasks and triggers.
     */
    private MetamodelTypeInformation taskInfo = null;
    private MetamodelTypeInformation triggerInfo = null;
    
    /**
     * Returns whether the given element has children.  
     * Model types, project groups and element types have children.
     * 
     * @param element     the element
     * 
     * @return true or false if the given element has children
     */
    public boolean hasChildren(Object element)
    {
        // Answers from the node kind alone, without querying the cache. A type node reports
        // children even when its list turns out empty.
        if (element instanceof ModelTypeInformation)
        {
            return true;
        }
        else if (element instanceof ProjectList)
        {
            return true;
        }
        else if (element instanceof ElementTypeInformation)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Returns the parent for the given element.
     * 
     * @param element      the element
     * 
     * @return the parent for the given element
     */
    public Object getParent(Object element)
    {
        if (element instanceof IElement)
        {
            String type = ((IElement) element).getElementType();
            // This is a suffix match: any element type ending in "Task" or "Trigger" is parented
            // under the remembered BPTask or BPEventTrigger node.
            if (type.endsWith("Task"))
            {
                return taskInfo;
            }
            else if (type.endsWith("Trigger"))
            {
                return triggerInfo;
            }
            else
            {
                // All other elements are parented under the type information registered for that
                // element.
                return ModelElementTypeInformation.getInstance().
                        getElementTypeInformation(element);   
            }
        }
        return null;        
    }

    /**
     * Gets the direct children and those returned from the
     * superclass.
     * 
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
     */
    public Object[] getElements(Object inputElement)
    {
        // The roots are the superclass's items in their order, with the project list always
        // appended last.
        List elements = new ArrayList();
        
        Object[] types = super.getElements(inputElement);
        for (Object object : types)
        {
            elements.add(object);
        }
        elements.add(ModelElementTypeInformation.
                getInstance().getProjectList());

        return elements.toArray();
    }

    /**
     * Gets the children of the parent element. If the parent is a 
     * ModelTypeInformation, call through to the superclass. Otherwise, 
     * the only expected parent types are ProjectList and 
     * ElementTypeInformation. Either of these types requires that 
     * children are returned based on searching the cache of elements by 
     * type and nature.
     * 
     * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(Object)
     */
    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof ModelTypeInformation)
        {
            return super.getChildren(parentElement);
        }
        else if (parentElement instanceof ProjectList)
        {
            // The project list computes its own children; it is passed itself as the parent.
            return ((ProjectList) parentElement).getChildren(parentElement);
        }
        else if (parentElement instanceof ElementTypeInformation)
        {
            MetamodelTypeInformation info =
                    (MetamodelTypeInformation) parentElement;
            List children = new ArrayList();
            
            String name = info.getSimpleName();
            // BPTask and BPEventTrigger are not leaf types. Their children combine every like type
            // sharing the node's nature, so task activities and similar items can be chosen as
            // targets.
            if (name.equals("BPTask") || name.equals("BPEventTrigger"))
            {
                if (name.equals("BPTask"))
                    taskInfo = info;
                if (name.equals("BPEventTrigger"))
                    triggerInfo = info;
                
                //This will be needed for children of types like
                //BPTask or BPEventTrigger which are not leaf types - to 
                //allow selecting task activities, etc., as targets of links or usages
                List<MetamodelTypeInformation> types =
                    CommonElementTypeGatherer.
                        gatherLikeTypesWithNature(name, info.getNature());
                for (MetamodelTypeInformation type : types)
                {
                    // Each like type's elements are appended in turn. The list is not
                    // de-duplicated across types.
                    children.addAll(ProductElementCache.INSTANCE.
                            getElementsByTypeWithNature(
                                    type.getTypeLookupName(), 
                                    info.getNature()));                    
                }
            }
            else
            {
                // Ordinary type nodes list only elements of their own lookup name and nature.
                children.addAll(ProductElementCache.INSTANCE.
                        getElementsByTypeWithNature(info.getTypeLookupName(), 
                                info.getNature()));
            }
            return children.toArray();
        }
        // Any other parent yields an empty array, never null.
        return new ArrayList().toArray();
    }
}
