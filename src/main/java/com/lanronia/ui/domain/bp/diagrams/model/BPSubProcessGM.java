package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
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

public class BPSubProcessGM extends ExpandableGM
{
	/**
	 * The initial size of the embedded subprocess in collapsed mode.
	 */
	private static final Dimension sCollapsedSize = new Dimension(115, 100);
	
	/**
	 * The amount of width and height to add to subprocess when expanding.
	 */
	private static final Dimension sGrowSize = new Dimension(30, 50);

	/**
	 * Starts with the collapsed size.
	 */
	public BPSubProcessGM()
	{
		super(sCollapsedSize.width, sCollapsedSize.height);
	}

	/**
	 * Returns the initial size in collapsed mode.
	 */
	public Dimension getCollapsedSize()
	{
		return sCollapsedSize;
	}

	/**
	 * Returns the amount to increase width and height when expanding.
	 */
	public Dimension getGrowSize()
	{
		return sGrowSize;
	}

	/**
	 * Creates the appropriate marker model.
	 */
	protected ExpandableMarkerGM createExpandableMarkerGM()
	{
		return new BPStandardMarkerGM(StandardMarker.Collapsed);
	}
	
	/**
	 * Initializes the subprocess state and dimensions.
	 */
	public void processCreateDetails(String details)
	{
		// Only embedded subprocesses are set up here. If the details string contains "Collapsed"
		// the subprocess starts collapsed; any other embedded details start it expanded.
		if (details.indexOf(BPSubProcessType.Embedded.toString()) > -1)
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
			// The marker is set after the state so that it shows the state just chosen.
			getExpandMarkerGM().setMarker(getExpansionState().getMarker());
		}
	}
		
	/**
	 * @see com.lanronia.ui.infrastructure.gef.model.BaseGM#isIndependent
	 */
	public boolean isIndependent()
	{
		// Only reusable subprocesses are independent. This decides whether copy selection also
		// reaches the referenced diagram.
		return getElement() instanceof IBPReusableSubProcess;
	}

	/**
	 * When a child node is added, add the dockedID to children who are events
	 * @param child
	 * @param paintIndex
	 */
	@Override
	public void addDockedChild( NodeGM child, int paintIndex ) 
	{
		super.addDockedChild( child, paintIndex );

		if (child instanceof BPEventGM)
        {
			IElement childElement = child.getElement();
   			if (childElement instanceof IBPEvent)
			{
				// The docked ID is set only if super actually added the child to the docked
				// children.
				if (getDockedChildren().contains( child ))
				{
					((IBPEvent)childElement).setDockedID( getElementID() );
				}
			}
		}		
	}

	/**
	 * When a child node is removed, set the dockedID of children who are events to null.
	 * @param child
	 */
	@Override
	public boolean removeDockedChild( NodeGM child )
	{
		boolean returnValue = super.removeDockedChild( child );
		
		if (child instanceof BPEventGM)
        {
			IElement childElement = child.getElement();
   			// The ID is cleared whenever the child is an event, whether or not super removed it.
   			if (childElement instanceof IBPEvent)
			{
   				((IBPEvent)childElement).setDockedID( null );
			}
		}		
		return returnValue;
	}
	
	/**
	 * Get Name for command label
	 */
	public String getNameForCommandLabel()
	{
	    return "Embedded Sub-Process";
	}
	
	/*
	 * Also marks the referenced diagram of an independent subprocess for copy.
	 */
	@Override
	public void setSelectedForCopy( boolean value )
    {
		super.setSelectedForCopy(value);
		if(isIndependent())
		{
			INamedElement element = (INamedElement)getElement();
			if (element != null && element instanceof BPReusableSubProcess)
			{
				BPReusableSubProcess isp = (BPReusableSubProcess)element;
				IDiagramElement diagramElement  = isp.getDiagramRef();
				// The referenced diagram is marked only when a proxy for it can be found by XMI
				// ID.
				IProxyDiagram proxyDiagram = ProxyDiagramManager.getDiagramByXMIID(diagramElement.getXMIID());
				if(proxyDiagram!=null)
				{
					proxyDiagram.getDiagramElement().setSelectedForCopy(value);
					if (value)
					{
						DiagramGM refDiagramGM = proxyDiagram.getDiagramModel();
						refDiagramGM.markForCopy();
						// addIfNotInList keeps the proxy diagram from being listed twice when
						// selection is set more than once.
						CopiedObjectUtilCache.INSTANCE.getSelectedProxyDiagrams().
						addIfNotInList(proxyDiagram);
					}
				}
			}
		}
    }
	
	public boolean isEnableVerticalAlignment()
	{
		return true;
	}

}
