/*
 * Models an expandable global sub-process node that starts at its collapsed size. It can set its
 * expansion state from a creation-details string. It keeps a docked event's dockedID in step with
 * its own element ID as the event docks and undocks. When its element is an independent global
 * process, selecting it for copy also selects the proxy diagram that the process refers to.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.BPGlobalType;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobalProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal.BPGlobalProcess;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableMarkerGM;
import com.lanronia.ui.infrastructure.gef.model.ExpansionState;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * This class represents a global sub-process figure that can be expanded or collapsed.
 */
public class BPGlobalGM extends ExpandableGM 
{
    /**
     * Shared by the constructor and getCollapsedSize, so a new node opens at the collapsed size of
     * 115 by 100.
     */
    private final static Dimension sCollapsedSize = new Dimension(115, 100);
    /**
     * Returned by getGrowSize for the ExpandableGM superclass.
     */
    private final static Dimension sGrowSize = new Dimension(30, 50);
    
    public BPGlobalGM()
    {
    	super(sCollapsedSize.width, sCollapsedSize.height);

    }

    public Dimension getCollapsedSize() 
    {
    	return sCollapsedSize;
    }
    
    public Dimension getGrowSize() 
    {
    	return sGrowSize;
    }
    
    protected ExpandableMarkerGM createExpandableMarkerGM()
    {
    	return new BPStandardMarkerGM(StandardMarker.Collapsed);
    }
    
	/**
	 * The details are matched by substring. For example, details holding the GlobalSubProcess name
	 * and "Collapsed" give the COLLAPSED state with the last collapsed size. Holding the name
	 * without "Collapsed" gives EXPANDED with the last expanded size. Details without the name
	 * leave the node unchanged. A null details string throws on indexOf.
	 */
	public void processCreateDetails(String details)
	{
		if (details.indexOf(BPGlobalType.GlobalSubProcess.toString()) > -1)
		{
	    	if (details.indexOf("Collapsed") > -1)
	    	{
	    		setExpansionState(ExpansionState.COLLAPSED);
	    		setSize(getLastCollapsedSize());
	    	}
	    	else
	    	{
	    		setExpansionState(ExpansionState.EXPANDED);
                setSize(getLastExpandedSize());
	    	}
	    	
	    	// Keeps the expand marker's icon matching the state just chosen.
	    	getExpandMarkerGM().setMarker(getExpansionState().getMarker());
		}
	}
    
	/**
	 * Returns true if the element of this model is an IBPGlobalProcess. Otherwise returns false.
	 * 
	 * @return true if the element is an IBPGlobalProcess.
	 */
	public boolean isIndependent()
    {
    	return getElement() instanceof IBPGlobalProcess;
    }
	
    /**
     * The superclass docks the child first. After that, an event's model element records this
     * node's element ID as its dock.
     */
    @Override
	public void addDockedChild(NodeGM child, int index)
	{
		super.addDockedChild(child, index);
		
		if (child instanceof BPEventGM)
		{
			IElement childElement = child.getElement();
			if (childElement instanceof IBPEvent)
			{
				((IBPEvent)childElement).setDockedID(getElementID());
			}
		}
	}

	/**
	 * The superclass result is returned unchanged. For an event child, the dockedID is cleared to
	 * null whatever that result was.
	 */
	@Override
	public boolean removeDockedChild(NodeGM child)
	{
		boolean returnValue = super.removeDockedChild(child);
		
		if (child instanceof BPEventGM)
		{
			IElement childElement = child.getElement();
			if (childElement instanceof IBPEvent)
			{
				((IBPEvent)childElement).setDockedID(null);
			}			
		}
		return returnValue;
	}

	public String getNameForCommandLabel() 
	{
		return "Global Sub-Process";
	}
	
    /**
     * The superclass handles this node first. For a BPGlobalProcess element, the referenced
     * diagram is looked up by the XMI ID of its diagram reference. When a proxy diagram is found,
     * it gets the same selection flag. On selection only, its diagram model is marked for copy and
     * it is added to the copy cache's selected proxy diagrams, unless it is already listed.
     */
    @Override
	public void setSelectedForCopy(boolean selected)
	{
		super.setSelectedForCopy(selected);
		
		if (isIndependent())
		{
			INamedElement element = (INamedElement) getElement();
			if ((element != null) && (element instanceof BPGlobalProcess))
			{
				BPGlobalProcess isp = (BPGlobalProcess) element;
				IDiagramElement diagramElement = isp.getDiagramRef();
	        	IProxyDiagram proxyDiagram = ProxyDiagramManager.getDiagramByXMIID(diagramElement.getXMIID());
	        	
	        	if (proxyDiagram != null)
	        	{
	            	proxyDiagram.getDiagramElement().setSelectedForCopy(selected);
	            	if (selected)
	            	{
	            		DiagramGM refDiagramGM = proxyDiagram.getDiagramModel();
	            		refDiagramGM.markForCopy();        		        
	            		CopiedObjectUtilCache.INSTANCE.getSelectedProxyDiagrams().addIfNotInList(proxyDiagram);
	            	}
	        	}
			}
		}
	}

}
