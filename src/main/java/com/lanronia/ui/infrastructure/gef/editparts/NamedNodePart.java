/*
 * Gives node parts a direct-editable name label and exposes its visibility through NamedEditPart
 * by reading and writing the GEF model's label-visible flag. editDefaultLabel launches a cell
 * editor over the named figure's text flow only while the label is visible. getEditManager creates
 * one TextFlowEditManager on first use and then reuses it. refreshFormat extends the inherited
 * refresh by applying the node model's font color and font to the label text.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.figures.NamedNodeFigure;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.NodeCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;

import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public abstract class NamedNodePart extends NodePart implements NamedEditPart {

	protected TextFlowEditManager editManager;

    protected NamedNodeFigure getNamedNodeFigure() {
    	// Answers null when the figure is not a NamedNodeFigure.
    	return (figure instanceof NamedNodeFigure ? (NamedNodeFigure) figure : null);
    }

    public void editDefaultLabel() {
    	// do not allow to edit label if diagram element label visibility is off
    	if (!getGEFModel().isLabelVisible())
    		return;

    	NamedNodeFigure nameNodeFigure = getNamedNodeFigure();
		FlowPage flowPage = nameNodeFigure.getTextFlowPage();
		TextFlow textFlow = nameNodeFigure.getTextFlow();
		launchCellEditor(getEditManager(), new NodeCellEditorLocator(flowPage, textFlow, true));			
	}

    public TextFlow getDefaultLabel() {
    	return getNamedNodeFigure().getTextFlow();
	}
	
	public EditManager getEditManager() {
		if (editManager == null) {
			editManager = new TextFlowEditManager(this, TextCellEditor.class, null);
		}

		// The style is recomputed on every call, so a justification change made since the previous
		// edit is applied, always combined with multi-line wrapping.
		int style = getGEFModel().getSWTJustification();
		editManager.setStyle(style | SWT.MULTI | SWT.WRAP);		
		return editManager;
	}
	
	/**
	 * Refresh the format and the font color of the default label.
	 */
	@Override
	public void refreshFormat(){
		super.refreshFormat();
		refreshFontColor();
	}

	/**
	 * Refresh font color and font of the default label
	 */
	protected void refreshFontColor() {
		TextFlow textFlow = getDefaultLabel();
		// A missing text flow leaves nothing to recolor.
		if (textFlow == null) return;
		
		NodeGM nodeGM = getNodeGM();
		textFlow.setForegroundColor(nodeGM.getFontColor());
		textFlow.setFont(getDiagramFont(nodeGM));
	}

	public boolean allowNameChange() {
		// Always true, so LabelShower.allowChange answers true for labels ending at these parts.
		return true;
	}
		
    public boolean isNameVisible() {
		return getGEFModel().isLabelVisible();
	}
   
    public void setNameVisible(boolean state) {
    	getGEFModel().setLabelVisible(state);
	}
    
}
