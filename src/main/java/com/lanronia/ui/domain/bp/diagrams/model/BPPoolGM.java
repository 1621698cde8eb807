package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.commands.StackedLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;

/**
 * Graphical model of a pool. Default size is 760 by 210, and its lanes are stacked by
 * StackedLayoutCommand.
 */
public class BPPoolGM extends BPSwimlaneGM {

	
	public BPPoolGM() {
		super(760,210);
	}
	
	
	/**
	 * @return the IBPPool element represented by this GM
	 */
	public IBPPool getPoolElement()
	{
		return (IBPPool)getElement();
	}
	
	/**
	 * Overrides BPSwimlaneGM.  Prefers using the orientation of the model element over the default
	 * orientation based on configuration parameters.
	 * 
	 * @return true if the swimlanes are horizontal and false if vertical
	 */
	@Override
	public boolean isHorizontal(){
		IProxyElement proxyElement = getProxyElement();
		// While the pool is being created, the proxy's details decide orientation. Anything other
		// than "Vertical", including null, means horizontal.
		if (proxyElement instanceof CreationProxyElement) {
			CreationProxyElement creationProxy = (CreationProxyElement)proxyElement;
			return !"Vertical".equals(creationProxy.getDetails()); //$NON-NLS-1$
		}
		
		if (getPoolElement()==null){
			return super.isHorizontal();
		} else {
			return getPoolElement().isDefaultHorizontalOrientation();
		}
	}
	
	@Override
	public void newElement(IElement element) {
		super.newElement(element);
	}
	
	
	@Override
	public void figureMoved(IFigure source) {
		// Only the location follows the figure. The size is left unchanged.
		Rectangle bounds = source.getBounds();
		setLocation(bounds.getTopLeft());
	}
	
	/**
	 * @return 'true' if there is only one visible child lane
	 */
	public boolean hideLabelForSingleVisibleLane()
	{
		return getAllVisibleLanes().size() == 1;
	}
	
	public void updateLaneOffsetColors(List laneGMs) {
	  // Alternate offset colors for lanes
	  int idx = 0;
	  for (Object object : laneGMs){
	    if (object instanceof BPLaneGM){
	      BPLaneGM laneGM = (BPLaneGM) object;
	      // Lanes alternate normal and lighter, starting with normal. Non-lane children are
	      // skipped and do not advance the count.
	      laneGM.setOffsetColor(idx++ % 2 != 0);
	    }
	  }
	}
	
	/**
	 * Resize the pool after lane creation and deletion
	 * 
	 * @param oldCount - number of visible lanes before create/delete
	 * @param newCount - number of visible lanes after create/delete
	 * @return SetConstraintCommand for pool resizing
	 */
	public SetConstraintCommand getUpdatePoolSizeCommand(int oldCount, int newCount) {
		Transposer transposer = new Transposer();
		transposer.setEnabled(isHorizontal());
		Dimension updatedPoolSize = new Dimension();

		// Zero old lanes would divide by zero, so the lane sizes are summed instead.
		if (oldCount == 0)
			return getUpdatePoolSizeCommand(getVisibleLanes());

		Dimension poolSize = transposer.t(getSize());
		// divide the pool size by the number of lanes before the change to get the width of one lane
		int laneWidth = (int) ((double)poolSize.width/(double)oldCount);
		if (newCount > oldCount)
			updatedPoolSize.width =  poolSize.width + laneWidth;
		else
			updatedPoolSize.width =  poolSize.width - laneWidth;;
		updatedPoolSize.height = poolSize.height;
		updatedPoolSize = transposer.t(updatedPoolSize);
		Rectangle newBounds = new Rectangle(getLocation(), updatedPoolSize);
		
	    return new SetConstraintCommand(getDiagramGM(), this, newBounds);
	}
	
	/**
	 * Resize the pool by adding together the size of all lanes
	 * 
	 * @return SetConstraintCommand for pool resizing
	 */
	public SetConstraintCommand getUpdatePoolSizeCommand(List<BPLaneGM> laneGMs) {
		Transposer transposer = new Transposer();
		transposer.setEnabled(isHorizontal());
		Dimension updatedPoolSize = transposer.t(getTotalLanesSize(laneGMs));
		// The second transpose undoes the first, so the result equals the summed lane size.
		updatedPoolSize = transposer.t(updatedPoolSize);
		Rectangle newBounds = new Rectangle(getLocation(), updatedPoolSize);
			
	    return new SetConstraintCommand(getDiagramGM(), this, newBounds);
	}

	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		
		super.restoreState(memento, forCopyPaste);
		
		// alternate offset colors for lanes
		List childrenGMs = getChildren();
		// Offset colours are recomputed from child order after a restore.
		updateLaneOffsetColors(childrenGMs);
	}
	
	
	@Override
	public GraphLayoutCommand getLayoutCommand() {
		// Works on a copy so removing labels leaves the real child list unchanged.
		List<NodeGM> children = new ArrayList<NodeGM>(getChildren());
		
		// remove floating label from the list of children
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			if (iter.next() instanceof LabelGM) {
				iter.remove();
			}
		}
		return new StackedLayoutCommand(this, children, isVertical());
	}
	
	/**
	 * A diagram parent resolves to the project namespace, and other parents adapt to INamespace. A
	 * null parent gives null.
	 */
	public INamespace getChildPresentationElementNamespace(IParentGM parentGM) {
		if (parentGM instanceof DiagramGM) {
			return parentGM.getAdapter(IProject.class);
		}
		else if (parentGM != null) {
			return parentGM.getAdapter(INamespace.class);
		}
		else {
			return null;
		}
	}
	
}
