package com.lanronia.ui.infrastructure.gef.model;

/**
 * Children pasted into a DockParentGM that have their current parent set to 
 * the owner of the DockParentGM are pasted correctly.  This is how we
 * handle paste for child element inside the DockParent model. 
 */
public class DockParentGM extends ParentGM
{
    public DockParentGM(IParentGM owner)
	{
		super(owner);
	}

	@Override
	protected String getChildType()
	{
		return "DockedChildren";
	}

	protected boolean saveChild(NodeGM child)
	{
        // Every docked child is saved; none is filtered out.
        return true;
    }

	@Override
	protected boolean shouldRemoveParent()
	{
		return false;
	}

	/**
	 * This only comes into play if the dockable ends up as a sibling
	 * of the DockParent (which will happen on paste).  This allows
	 * the DockParent to become a grouping parent.
	 *
	 * If you don't reparent, you get a "shell" of a parent, and it is not
	 * deleted when you delete the parent.
	 * 
	 * @param child
	 */
	@Override
	protected void setChildsParent(NodeGM child)
	{
        // Only a dock owner that is itself a ChildGM can pass its parent on. Otherwise the child
        // is left where it is.
        IParentGM dockOwner = getOwner();
        if (dockOwner instanceof ChildGM)
        {
            IParentGM gefOwner = ((ChildGM) dockOwner).getParent();
            IParentGM currentParent = child.getParent();
            if (gefOwner != null && !(gefOwner.equals(currentParent)))
            {
                // Detached first so the child is never listed under two parents.
                if (currentParent != null)
                    currentParent.removeChild(child);

                gefOwner.addChild(child);
                
                // The parent link is set after the add, so it ends up pointing at gefOwner.
                child.setParent(gefOwner);
            }
        }
	}    
}
