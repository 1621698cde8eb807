package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * Transformation of a task into another task type that keeps the given task category
 */
public class TransformTaskTypeCommand extends TransformCommand
{
    protected String mCategory;

    public TransformTaskTypeCommand(String label, IVersionableElement element, String toType, String category)
    {
        super(label, element, toType);
        
        mCategory = category;
    }
    
    public void execute()
    {
        super.execute();
        
        // the transformed task keeps the category it had
        mTransformed.setAttribute("taskCategory", mCategory);
    }
    
    public void redo()
    {
        // callers run redo straight after execute, which has already put the transformed task in place
        if (mElement.getOwner() != null)
            super.redo();
    }
}
