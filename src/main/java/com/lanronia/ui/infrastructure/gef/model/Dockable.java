package com.lanronia.ui.infrastructure.gef.model;

import org.eclipse.draw2d.geometry.Point;

/**
 * Holds the docking state (type, location and dock parent) of a dockable model.
 */
public class Dockable implements IDockableGM  
{
	private static final String ID_LOCATION = "dockLocation";
    private DockType dockType;
	/**
	 * Starts undocked; isDocked is false until a location is set or restored.
	 */
	private DockLocation dockLocation = DockLocation.Undocked;
	private IDockParentGM dockParent;

    public Dockable(DockType dockType)
    {
    	this.dockType = dockType;
    }
    
    /**
     * Returns the DockLocation (left/right/top/bottom)
     *
     * @return
     */
    public DockLocation getDockLocation()
    {
    	return dockLocation;
    }

    /**
     * Set the DockLocation (left/right/top/bottom)
     *
     * @param dockLocation
     */
    public void setDockLocation(DockLocation dockLocation)
    {
		this.dockLocation = dockLocation;
	}

	/**
	 * Returns the DockType (window/dialog)
	 * 
	 * @return dockType
	 */
	public DockType getDockType()
	{
		return dockType;
	}
	
    /**
     * Returns <code>true</code> if this object is docked (the dockLocation is
     * other than undocked)
     *
     * @return
     */
    public boolean isDocked()
    {
    	if (dockLocation != DockLocation.Undocked)
    		return true;
    	else
    		return false;
    }

	public void saveState(IDiagramMemento memento)
	{
		// restoreState reads this back with valueOf, so the saved text must be the constant's
		// name. The dock type and dock parent are not saved.
		memento.putString(ID_LOCATION, dockLocation.toString());
	}

	public void restoreState(IDiagramMemento memento)
	{
		String location = memento.getString(ID_LOCATION);
		// A copy holds no location unless its dock parent was copied too: the paste stays undocked.
		if (location == null)
			return;
		try {
			dockLocation = DockLocation.valueOf(location);
		} catch (IllegalArgumentException e) {
			System.err.println("Dockable.restorState:  invalid dockLocation in XML:  '" + location + "'");
		}
	}
	
	public IDockParentGM getDockParent()
	{
		return dockParent;
	}
	
	public void setDockParent(IDockParentGM dockParent)
	{
		this.dockParent = dockParent;
	}

	public Point calculateNewDockLocation(String propopertyBeingChanged,
			Object oldValue, Object newValue, NodeGM containerGM) 
	{
		// Always null; this class never proposes a new dock location.
		return null;
	}
}
