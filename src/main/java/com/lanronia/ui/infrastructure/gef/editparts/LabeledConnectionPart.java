package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.draw2d.LabelConnectionLocator;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;
import com.lanronia.ui.infrastructure.gef.tools.DefaultLabelHandler;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * A base class for connections with static labels.
 */
public class LabeledConnectionPart extends ConnectableConnectionPart implements DefaultLabelHandler {

	/**
	 * Created together with this part. Index 0 is the default label that editing and refreshLabel
	 * work on.
	 */
	private final DetachedLabelsParentPart labels  = new DetachedLabelsParentPart(this);
	
	/**
	 * Called when a direct edit occurs; edits the default label if it is visible.
	 * Other requests are passed to super.
	 */
	@Override
	public void performRequest(Request request) {
		if (RequestConstants.REQ_DIRECT_EDIT.equals(request.getType())) {
			if (ProductHelper.isWorkspaceReadOnly(this))
				return;
			// In a read-only workspace, or while the label is hidden or the model is null, a
			// direct edit does nothing.
			if ((getGEFModel() != null) && getGEFModel().isLabelVisible()){
				editDefaultLabel();
			}
		} else {
			super.performRequest(request);			
		}
	}

    /**
     * Adds the child diagram figure of the given child diagram part into this
     * part's content pane at the given index, placed by a LabelConnectionLocator.
     * 
     * @param childEditPart
     *            The diagram part whose figure is to be added.
     * @param index
     *            The index at which the part's figure is to be added.
     *            
     * @see org.eclipse.gef.editparts.AbstractEditPart#addChildVisual(org.eclipse.gef.EditPart, int)
     */
	@Override
	protected void addChildVisual(EditPart childEditPart, int index) {
		IFigure child = ((GraphicalEditPart)childEditPart).getFigure();
		ConnectionLabelGM labelGM = (ConnectionLabelGM)childEditPart.getModel();
		// Every child here must have a ConnectionLabelGM model and the content pane must be a
		// ConnectableConnection, or the casts fail. The locator is the child's layout constraint.
		LabelConnectionLocator locator = new LabelConnectionLocator(this, (ConnectableConnection)getContentPane(), labelGM);
		locator.setLinePercent(50);
		locator.setOffLineLength(5.0);
		locator.setRotationDegrees(-1.57);
		getContentPane().add(child, locator, index);
	}

	/**
	 * Answer the TextFlow of the default label of this part.
	 */
	public TextFlow getDefaultLabel() {
		return this.labels.getLabel(0).getTextFlow();
	}
	
	/**
	 * Edit the default label of this part.
	 */
	public void editDefaultLabel() {
		// The editor opens before the label is made visible. The character variant reverses this
		// order, so the label is visible before its text is seeded.
		this.labels.editLabel(0);
		makeLabelVisible();
	}

	/**
	 * Edit the default label of this part starting with the given character as the initial label text.
	 */
	public void editDefaultLabel(char ch) {
		makeLabelVisible();
		this.labels.editLabel(0, ch);
	}

	/**
	 * Sets the label visible on the GUI thread.
	 */
	protected void makeLabelVisible() {
		GuiThreadRunner.syncExec(new Runnable() {
			public void run() {
				getGEFModel().setLabelVisible(true);
			}
		});	
	}
	
	/**
	 * Refreshes the connection and, when it is visible, its label.
	 */
	@Override
	protected void refreshVisuals() {
		// In the community edition case nothing is refreshed, not even the connection. While the
		// connection itself is invisible the label keeps its last state.
		if (isHiddenForCommunityEdition()) { // hack to remove Default Label for community edition
			// if the reference part is hidden, don't display the label
			return;
		}
		super.refreshVisuals();
		if (!getConnectionGM().isVisible())
			return;
		refreshLabel();
	}

	/**
	 * Update the label of this part.
	 */
	protected void refreshLabel() {
		// The label text is rewritten only while the label is visible and an INamed exists;
		// otherwise the previous text stays. Visibility, font, color and justification are applied
		// whenever the label figure exists.
		if (this.getParent() == null) return; // deleting condition.
		
		boolean isVisible = getGEFModel().isLabelVisible();
		if (isVisible) {
			INamed named = getNamed();
			if (named != null){
				this.labels.getLabelGM(0).setLabelText(convertToProperCase(named.getName()));
			}			
		}
		WrapLabel label = this.labels.getLabel(0);
		if (label != null){
			label.setVisible(isVisible);
			label.setFont(getDiagramFont(getGEFModel())); // refresh font with new font type
			label.setForegroundColor(getGEFModel().getFontColor());
			label.setHorizontalAligment(getGEFModel().getJustification());
		}
	}
	
	/**
	 * Answer the font for the given base graphic model object.
	 */
	protected Font getDiagramFont(BaseGM labelGM) {
		return getDiagramFont(labelGM.getId(), labelGM.getFontData());
	}

	/**
	 * Answer the cached font for the given id and font data.
	 */
	private Font getDiagramFont(String id, FontData data) {
		return getDiagramPart().getCachedFont(id, data);
	}

	/**
	 * Answer the DetachedLabelsParentPart for this part.
	 */
	public DetachedLabelsParentPart getLabels() {
		return this.labels;
	}
	
	/**
	 * Answer true if the source part lies inside the target part.
	 */
	public boolean isSourceInsideTarget() {
		// True when the source appears anywhere below the target, at any depth. A null target
		// gives false.
		EditPart source = getSource();
		EditPart target = getTarget();
		if (containsEditPart(target, source))
			return true;    	
		return false;
	}

	/**
	 * Dig through all diagram objects to see if this diagram object is in the tree.
	 * 
	 * @param parent - the "root" diagram object
	 * @param findPart - the object to look for
	 * @return true if found object in parent's tree
	 */
	@SuppressWarnings("unchecked")
	private boolean containsEditPart(EditPart parent, EditPart findPart) {
		// Depth-first over children. The parent itself is never compared, and recursion depth
		// equals the nesting depth.
		if (parent != null) {
			for (int i = 0; i < parent.getChildren().size(); i++) {
				EditPart part = (EditPart) parent.getChildren().get(i);
				if (part == findPart)
					return true;
				if (containsEditPart(part, findPart))
					return true;
			}
			return false;
		}
		return false;
	}
}
