package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;

/**
 * Moves or resizes one node. The previous bounds are captured on execute so undo can restore them.
 */
public class SetConstraintCommand extends ETGEFCommand
{
    /**
     * The Node we are being used to modify
     */
    private ProxyGM<NodeGM> mNode;

    /**
     * The size of the node before resizing. This is recorded so we can set it
     * on undo.
     */
    private Dimension oldSize;

    /**
     * The new size of the item.
     */
    private Dimension newSize;

    /**
     * The starting location of the resize. This is recorded so we can reset it
     * when we undo the command.
     */
    private Point oldPos;

    /**
     * The new starting location of the moved child.
     */
    private Point newPos;
    
    private EditPart editPart;
    private List<EditPart> selectedEditParts = null;
    private boolean updateConnections=true;

    /**
     * Constructor
     * 
     * @param nodePart
     *            The edit part whose node this command operates on.
     * @param newPoint
     *            The new location of the node.
     */
    public SetConstraintCommand(IAdaptable host, NodePart nodePart, Point newPoint)
    {
        // A null NodePart gives a null node, and execute then marks the command ignored.
        this(host, nodePart != null ? nodePart.getNodeGM() : null, newPoint);
    }

    public SetConstraintCommand(IAdaptable host, NodeGM nodeGM, Point newPoint)
    {
    	super(host, "Set location restraint");
	    
		setNodeGM(nodeGM);
		setLocation(newPoint);
    }

    /**
     * Constructor
     * 
     * @param nodePart
     *            The edit part whose node this command operates on.
     * @param newRect
     *            The new location and size of the node.
     */
    public SetConstraintCommand(IAdaptable host, NodePart nodePart, Rectangle newRect)
    {
        // Only the Rectangle constructors record an edit part. The Point constructors leave it
        // null for updateConnections().
        this(host, nodePart != null ? nodePart.getNodeGM() : null, newRect);
        editPart = nodePart;
    }
    
    public SetConstraintCommand( IAdaptable host, EditPart editPart, NodeGM nodeGM, Rectangle newRect )
    {
        this(host, nodeGM, newRect);
        this.editPart = editPart;
    }

    public SetConstraintCommand( IAdaptable host, NodeGM nodeGM, Rectangle newRect)
    {
		super(host, "Set rectangle restraint");
	    
		setNodeGM(nodeGM);
		setLocation(newRect);
    }

    @Override
    public String getLabel()
    {
        // Without a new size, or with an unchanged size, this is a move. Before execute oldSize is
        // null, so any given size reads as "Resize".
        if (newSize != null && newSize.equals(oldSize))
        {
            return "Change Location";
        }
        if (newSize == null)
        {
            return "Change Location";
        }
        return "Resize";
    }

    @Override
    public void execute()
    {
        NodeGM nodeGM = getNodeGM();
        if (nodeGM != null)
        {
            oldSize = nodeGM.getSize();
            oldPos = nodeGM.getLocation();
            
            redo();
            // syncExec in redo() has returned by now, so the line points are saved against the
            // node's new bounds.
            updateConnections();
        }
        else
        {
            setIgnored(true);
        }
    }
    
    @Override
    public void undo()
    {
    	NodeGM nodeGM = getNodeGM();
        if (nodeGM != null)
        {
            nodeGM.setSize(oldSize);
            nodeGM.setLocation(oldPos);
        }
    }

    @Override
    public void redo()
    {
        // The bounds are applied on the GUI thread, and the caller waits for it to finish.
        GuiThreadRunner.syncExec(new Runnable()
        {
            public void run()
            {
                NodeGM nodeGM = getNodeGM();
                if (nodeGM != null)
                {
                    nodeGM.setSize(newSize);
                    nodeGM.setLocation(newPos);
                }
            }
        });
    }

    /**
     * Sets the location and size of this command.
     * 
     * @param r
     *            The new bounds.
     */
    public void setLocation(Rectangle r)
    {
        // Sets both the location and the size. The Point form leaves newSize null.
        setLocation(r.getLocation());
        setSize(r.getSize());
    }

	/**
	 * Sets the location of this command.
	 * @param p The new location.
	 */
	public void setLocation( Point p )
	{
		newPos = p;
	}

	/**
	 * Sets the node for this command, if the NodeGM is supported by the editor that is used.
	 * Otherwise this would have no effect.
	 * @param nodeGM The new node to set it to.
	 */
	public void setNodeGM( NodeGM nodeGM )
	{
	    mNode = createProxyGM(nodeGM);
	}

	protected NodeGM getNodeGM()
    {
        return mNode != null ? mNode.getGM() : null;
    }
    

    /**
     * Sets the size of this command.
     * 
     * @param p
     *            The new size.
     */
    public void setSize(Dimension p)
    {
        newSize = p;
    }

    /**
     * Returns the shared Dimension.SINGLETON, which the next call overwrites, so callers must copy
     * it. oldSize is only set by execute. Example: new 120x80 minus old 100x50 gives 20x30.
     */
    public Dimension getDeltaSize()
    {
        Dimension.SINGLETON.setSize(newSize);
        Dimension.SINGLETON.shrink(oldSize.width, oldSize.height);
        return Dimension.SINGLETON;
    }

    public EditPart getEditPart()
    {
        return editPart;
    }
    
    public void setSelectedEditParts(List<EditPart> editParts)
    {
        this.selectedEditParts = editParts;
    }

    public boolean isUpdateConnections()
    {
        return updateConnections;
    }

    public void setUpdateConnections(boolean updateConnections)
    {
        this.updateConnections = updateConnections;
    }
    
    private void updateConnections()
    {
        // Turning this flag off skips saving line points for connections to, from or through this
        // node.
        if(!isUpdateConnections())
            return;

        //update the connections from to or through this node
        SaveLinePointsUtility saveutil = new SaveLinePointsUtility(editPart, selectedEditParts);
        saveutil.saveLinePoints();
    }
}
