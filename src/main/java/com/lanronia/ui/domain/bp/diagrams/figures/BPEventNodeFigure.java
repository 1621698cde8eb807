/*
 * Stacks an event circle above an import label in a vertical toolbar layout. The circle acts as
 * the handle, shadow and gradient target. The label and the circle are both reachable through
 * getAdapter.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.IGradientFigure;
import com.lanronia.ui.infrastructure.gef.figures.IImportFigure;
import com.lanronia.ui.infrastructure.gef.figures.IShadowFigure;
import com.lanronia.ui.infrastructure.gef.figures.ImportLabel;
import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.figures.interfaces.ISingleNodeFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class BPEventNodeFigure extends NamedNodeFigure implements ISingleNodeFigure {

	private BPEventFigure mEventFig = new BPEventFigure();
	private ImportLabel importLabel;

	public BPEventNodeFigure() {
		super();
		add(mEventFig);
		importLabel = new ImportLabel();
		add(importLabel);
		setOpaque(false);
		ToolbarLayout layout = new ToolbarLayout();
		// The circle and label are centred horizontally.
		layout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
		this.setLayoutManager(layout);
	}
	
	public BPEventFigure getEventFig() {
		return mEventFig;
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		int width = rect.width;
		int maxWidth = width;
		// The circle takes a width-by-width square before the label's height is added.
		rect.height = width;
		
		Dimension size = importLabel.getPreferredSize(width, -1); 
		// A label wider than the circle widens the whole node. For example, width 30 with a 50x12
		// label gives 50x42.
		maxWidth = Math.max(size.width, maxWidth);
		rect.height += size.height;
		rect.width = maxWidth;
		super.setBounds(rect);
	}

	@Override
	protected Figure getHandleFigure() {
		return mEventFig;
	}
	
	public IShadowFigure getShadowFigure() { 
		return mEventFig; 
	}

	public IGradientFigure getGradientFigure() { 
		return mEventFig; 
	}

	/**
	 * Callers asking for the import or event figure get the child itself; any other request goes
	 * to the superclass.
	 */
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		if (adapter == IImportFigure.class) 
			return importLabel;
		else if (adapter == BPEventFigure.class) 
			return mEventFig; 
		return super.getAdapter(adapter);
	}
}
