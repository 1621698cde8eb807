/*
 * Stacks a filled gateway diamond above an import label in a vertical toolbar layout. setBounds
 * reserves a width-by-width square for the diamond plus the label's height. The diamond serves as
 * the handle, shadow and gradient target and is also returned through getAdapter.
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
import org.eclipse.gef.handles.HandleBounds;

public class BPGatewayFigure extends NamedNodeFigure implements HandleBounds, ISingleNodeFigure {

	private BPGatewayTypeFigure mDiamond = new BPGatewayTypeFigure();
	private ImportLabel importLabel;
	
	public BPGatewayFigure() {
		super();
		this.importLabel = new ImportLabel();
		mDiamond.setFill(true);
		add(mDiamond);
		add(importLabel);
		setOpaque(false);
		
		ToolbarLayout layout = new ToolbarLayout();
		// Children stretch to the full width and are centred.
		layout.setStretchMinorAxis(true);
		layout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
		this.setLayoutManager(layout);
	}
	
	@Override
	public void setBounds(Rectangle rect) {
		// The caller's rectangle is changed in place. A width of 40 and a 14-pixel label give a
		// height of 54.
		rect.height = rect.width;
		Dimension size = importLabel.getPreferredSize(rect.width, -1); 
		rect.height += size.height;
		super.setBounds(rect);
	}
	
	@Override
	protected Figure getHandleFigure() {
		return mDiamond;
	}
	
    public BPGatewayTypeFigure getGatewayTypeFigure() { 
    	return mDiamond; 
    }
    
    public IGradientFigure getGradientFigure() { 
    	return mDiamond; 
    }
    
    public IShadowFigure getShadowFigure() { 
    	return mDiamond; 
    }

	/**
	 * Only the import and diamond figures are served directly; other requests go to the
	 * superclass.
	 */
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		if (adapter == IImportFigure.class) 
			return importLabel;
		else if (adapter == BPGatewayTypeFigure.class) 
			return mDiamond; 
		return super.getAdapter(adapter);
	}
	
	public boolean isDockToCenter() {
		return true;
	}

	/**
	 * Only the diamond's own bounds are reported, converted into this figure's parent coordinates,
	 * so the label takes no part in alignment.
	 */
	public Rectangle getAlignmentRectangle() {
		Rectangle rect = mDiamond.getDiamondBounds();
		translateToParent(rect);
		return rect;
	}
}
