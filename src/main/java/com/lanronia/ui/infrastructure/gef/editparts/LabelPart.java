package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.commons.utils.QualifiedBuildFlag;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowGroupingActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.ResizableLabelEditPolicy;
import com.lanronia.ui.infrastructure.gef.figures.DetachedLabel;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;
import com.lanronia.ui.infrastructure.gef.tools.ConnectionCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.DefaultLabelHandler;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.SmartDragEditPartsTracker;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IActionFilter;

/**
 * An editpart for stand alone labels on a diagram.
 */
public class LabelPart extends BasePart implements DefaultLabelHandler, IResizablePart, IActionFilter, IShowNameActionEditPart, IShowGroupingActionEditPart {

	/**
	 * editManager is created on first use by getEditManager and reused for every later direct
	 * edit. labelShower stays null until installLabelShower runs from refreshVisuals, or until a
	 * referencing part hands one over through setLabelShower.
	 */
	private TextFlowEditManager editManager;	
	private LabelShower labelShower = null;;

	/**
	 * Create a new DetachedLabel figure. 
	 */	
	@Override
	protected IFigure createFigure() {
		return new DetachedLabel();
	}

	/**
	 * Returns the DetachedLabel for this part. 
	 */	
	public DetachedLabel getLabel() {
		return (DetachedLabel)getFigure();
	}
	
    /**
     * Installs the direct edit policy
     */
	@Override
	protected void createEditPolicies() {
    	installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new DirectEP());
    }

	/**
	 * @return ResizableLabelEditPolicy, overriding super
	 */
	@Override
	public EditPolicy getResizeEditPolicy() {
		return new ResizableLabelEditPolicy();
	}

	/**
	 * Called when the part is opened or when a direct edit occurs.
	 * An open request edits the properties, a direct edit request edits the label.
	 */
	@Override
	public void performRequest(Request request) {
		// An open request edits properties. A direct edit request edits the text, except in a
		// read-only workspace. All other requests go to super.
		if (RequestConstants.REQ_OPEN.equals(request.getType())) {
			editProperties(); // Edit properties.
		} else if (RequestConstants.REQ_DIRECT_EDIT.equals(request.getType())) {
			if (ProductHelper.isWorkspaceReadOnly(this))
				return;
			editDefaultLabel();
		} else {
			super.performRequest(request);			
		}
	}

	@Override
    public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		// A size change only needs the figure laid out and drawn again, and a "Format" change
		// re-applies justification, color and font. super still receives every event, these two
		// included.
		if ("size".equals(propName)) {
			getLabel().revalidate();
			getLabel().repaint();
		} else if (propName.equals("Format")) {
			refreshFormat();
		}
		super.propertyChange(evt);
    }

    /**
     * Refreshes the horizontal alignment, font color and font of the label.
     */
	@Override
	public void refreshFormat() {
		super.refreshFormat();

		WrapLabel label = getLabel();
		LabelGM labelGM = getLabelGM();
		label.setHorizontalAligment(labelGM.getJustification());
		label.setForegroundColor(labelGM.getFontColor());
		label.setFont(getDiagramFont(labelGM));
	}
	
    /**
     * Update the text in the label.
     */
	@Override
	protected void refreshVisuals() {	
		// The check also hides the figure. Returning here skips the text, the bounds, the label
		// shower and super.refreshVisuals.
		if (isHiddenForCommunityEdition()) { // hack to remove Default Label for community edition
			// if the reference part is hidden, don't display the label
			return;
		}
		getLabel().setText(getLabelGM().getLabelText());
		// The referenced element's diagram font is used only when the label has no font of its
		// own, so a font set on the label is kept.
		if (getLabel().getLocalFont() == null) {
			getLabel().setFont(getDiagramFont(getLabelGM().getReferenceGM()));  //updated label font when label being added
		}
		getLabel().setVisible(getLabelGM().isVisible());
		// Text and font must be set before this call, since the bounds are measured from the
		// rendered text.
		updateLabelBounds();
		installLabelShower();
		super.refreshVisuals();
	}
	
	/**
	 * Only acts while no shower is set. The referenced part is found at the end of the label
	 * chain. If it is a DetachedLabelPart, it is offered this part. If no shower has been set
	 * after that, this part makes its own.
	 */
	protected void installLabelShower() {
		if (labelShower == null) {
			DiagramEditor diagramEditor = (DiagramEditor)getAdapter(DiagramEditor.class);
			if (diagramEditor != null) {
				LabelGM labelGM = (LabelGM)getModel();
				ChildGM gm = labelGM.getReferenceGM();
				EditPart referencePart = diagramEditor.getEditPart(gm);
				// The loop also ends when a lookup finds no part, since null fails the instanceof
				// test.
				while (referencePart instanceof LabelPart) { // follow labels of labels to the part they finally refer to
					labelGM = (LabelGM)referencePart.getModel();
					gm = labelGM.getReferenceGM();
					referencePart = diagramEditor.getEditPart(gm);
				}
				if (referencePart instanceof DetachedLabelPart) {
					((DetachedLabelPart)referencePart).installLabelShower(this);
				}
			}
			if (labelShower == null)
				labelShower = new LabelShower(this);
		}
	}
	
    /**
     * Determine the proper bounds for this label and set them by calling the method
     * <code>labelGM.calculateLabelBounds()</code>.
     */
	protected void updateLabelBounds() {
		// -1, -1 asks for the size without width or height limits. The copy keeps the figure's own
		// dimension unchanged. For example, text measuring 80x16 is stored as 95x16.
		Dimension textSize = getLabel().getPreferredSize(-1, -1).getCopy();
		textSize.width += 15;	
		getLabelGM().setTextSize(textSize);
		getLabel().setBounds(getLabelGM().calculateLabelBounds());	
	}

	/*
	 * Hide if the feature is not available in community addition
	 */
	protected boolean isHiddenForCommunityEdition() {
		// This check is not a pure query: when it answers true it has already made the figure
		// invisible.
		if (UIProductLevelValidator.isCommunity() && getReferencePart() instanceof CommunityEditionHiddenPart) {
			getLabel().setVisible(false);
			return true;
		}
		return false;
	}

	/**
     * Get the LabelGM model for this part.
     */
	protected LabelGM getLabelGM() {
		return (LabelGM)getModel();
	}

	/**
     * Edit the label for this part.
	 */
	public void editDefaultLabel() {
		// The model must be a NodeLabelGM here. The cell editor is limited to that model's maximum
		// label width.
		if (isDefaultLabelEditable()) {
			WrapLabel label  = getLabel();
			FlowPage flowPage = label.getTextFlowPage();
			ConnectionCellEditorLocator locator = new ConnectionCellEditorLocator(flowPage, label.getText());
			locator.setMaxWidth(((NodeLabelGM)getLabelGM()).getMaxLabelWidth());
			launchCellEditor(getEditManager(), locator);			
		}
	}

	/**
     * Edit the label for this part using the given character value as an initial value.
	 */
	public void editDefaultLabel(char value) {
		// The editor is opened first and its text then replaced, so the typed character becomes
		// the whole starting text.
		if (isDefaultLabelEditable()) {
			editDefaultLabel();
			getEditManager().setText(Character.toString(value));
		}
	}

	/**
     * Answer true if the default label is editable for this part. Otherwise, 
     * answer false.
	 */
	public boolean isDefaultLabelEditable() {
		// Only a DetachedLabelPart referenced directly is consulted; label chains are not
		// followed. Any other referenced part allows editing. With no editor the answer is false.
		DiagramEditor diagramEditor = (DiagramEditor)getAdapter(DiagramEditor.class);
		if (diagramEditor == null) return false;
		LabelGM labelGM = (LabelGM)getModel();
		ChildGM reference = labelGM.getReferenceGM();
		EditPart referencePart = diagramEditor.getEditPart(reference);
		if (referencePart instanceof DetachedLabelPart) {
			DetachedLabelPart labelPart = (DetachedLabelPart)referencePart;
			return labelPart.isDefaultLabelEditable();
		}
		return true;
	}

	/**
     * Answer true if the default label is selectable for this part. Otherwise, 
     * answer false.
	 */
	public boolean isDefaultLabelSelectable() {
		// Same lookup as isDefaultLabelEditable: only a directly referenced DetachedLabelPart
		// decides, and with no editor the answer is false.
		DiagramEditor diagramEditor = (DiagramEditor)getAdapter(DiagramEditor.class);
		if (diagramEditor == null) return false;
		LabelGM labelGM = (LabelGM)getModel();
		ChildGM reference = labelGM.getReferenceGM();
		EditPart referencePart = diagramEditor.getEditPart(reference);
		if (referencePart instanceof DetachedLabelPart) {
			DetachedLabelPart labelPart = (DetachedLabelPart)referencePart;
			return labelPart.isDefaultLabelSelectable();
		}
		return true;
	}

	/**
     * Answer the default label figure for this part.
	 */
	public IFigure getDefaultLabel() {
		return getLabel().getTextFlow();
	}

	/**
	 * Create a new TextFlowEditManager for use in editing the label. 
	 * The produced EditManager is cached.
	 */
	private EditManager getEditManager() {
		// The manager is made once, but its style is set on every call. That way it follows the
		// referenced element's current justification, always with MULTI and WRAP added.
		if (editManager == null) {
			editManager = new TextFlowEditManager(this, TextCellEditor.class, null);
		}	
		int style = getLabelGM().getReferenceGM().getSWTJustification();
		editManager.setStyle(style | SWT.MULTI | SWT.WRAP);		
		return editManager;
	}

    /**
     * Answers the IActionFilter of the label shower installed on this part when asked for one,
     * and the label shower itself when asked for it. Other adapters are taken from the
     * referenced model and, failing that, from super.
    */
	@SuppressWarnings("unchecked")
	@Override    
	public Object getAdapter(Class key) {
	   // IActionFilter and LabelShower come from the label shower. INamed comes from the
	   // referenced model. Any other key is asked of the referenced model as an IAdaptable, and
	   // super is used only when that answers null.
	   Object adapter = null;
	   if (key == IActionFilter.class) {      
		   return labelShower.getAdapter(key);    	   
	   }
	   if (key == LabelShower.class) {
		   return labelShower;
	   }
       if (key == INamed.class) {
           adapter = getLabelGM().getReferenceGM().getAdapter(key);
       } else {
           adapter = getLabelGM().getReferenceGM().getAdapter(key);
       }
       if (adapter == null) {
           adapter = super.getAdapter(key);
       }
       return adapter;
	}

	/**
	 * A shower set here before installLabelShower runs is kept, because installLabelShower only
	 * creates one while the field is null.
	 */
	public void setLabelShower(LabelShower labelShower) {
		this.labelShower = labelShower;
	}
	

	/**
	 * Register the GEF model.
	 *
	 */
	@Override
	protected void registerModel() {
		 super.registerModel();
		// The referenced model is added only after super has registered this part, and on
		// unregister it is removed only after super.
		getDiagramPart().getDiagramEventsHandler().addReference(this.getGEFModel());
	}

	/**
	 * Unregister the GEF model.
	 *
	 */
	@Override
	protected void unregisterModel() {
		 super.unregisterModel();
		getDiagramPart().getDiagramEventsHandler().removeReference(this.getGEFModel());
	}

	public boolean testAttribute(Object target, String name, String value) {
        // For a detached label part, only its first label answers the name menu and state filters.
		if (name.equals("ShowNameMenu")) {
			// Parts implementing IHideNameActionEditPart never show the name menu.
			if (target instanceof IHideNameActionEditPart)
				return false;
			EditPart referencing = labelShower.getReferencingEditPart();
			if (referencing instanceof DetachedLabelPart) { 
				DetachedLabelPart labelPart = (DetachedLabelPart)referencing;
				LabelGM gm = labelPart.getLabelGM(0);
				if (getLabelGM() == gm)
					return true;
				return false;				
			}
			return true;
		}
		// The state filter holds only for a label whose referenced model is the referencing
		// DetachedLabelPart's first label. With any other referencing part it is false.
		if (name.equals("show") && value.equals("state")){
			EditPart referencing = labelShower.getReferencingEditPart();
			if (referencing instanceof DetachedLabelPart) { 
				DetachedLabelPart labelPart = (DetachedLabelPart)referencing;
				LabelGM gm = labelPart.getLabelGM(0);
				if (getLabelGM().getReferenceGM() == gm)
					return true;
				return false;				
			}
    		return false;
		}
		// The grouping menu is offered only while QualifiedBuildFlag.isFalse() holds.
		if (name.equals("GroupingMenu") && QualifiedBuildFlag.isFalse()) 
		        return true;
		return false;
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		return new SmartDragEditPartsTracker(this);		
	}
	
	@Override
	public boolean isSelectable() {
		return isDefaultLabelSelectable();		
	}	

	@Override
	public void setSelected(int value) {
		// An invisible label never becomes selected; any requested state is turned into
		// SELECTED_NONE.
		if (!getLabel().isVisible()) {
			value = EditPart.SELECTED_NONE;
		}
		super.setSelected(value);
	}
	
	public boolean isSelectableForSelectAll() {
		// Unlike isDefaultLabelSelectable, no editor means true here. The label chain is followed
		// to its end. A NodePart or ConnectableConnectionPart there decides, and any other part
		// allows selection.
		DiagramEditor diagramEditor = (DiagramEditor) getAdapter(DiagramEditor.class);
		if (diagramEditor == null) {
			return true;
		}
		LabelGM labelGM = (LabelGM) getModel();
		ChildGM childGM = labelGM.getReferenceGM();
		EditPart referencePart = diagramEditor.getEditPart(childGM);
		while (referencePart instanceof LabelPart) { // follow labels of labels to the part they finally refer to
			labelGM = (LabelGM) referencePart.getModel();
			childGM = labelGM.getReferenceGM();
			referencePart = diagramEditor.getEditPart(childGM);
		}
		
		if (referencePart instanceof NodePart) {
			if (!((NodePart) referencePart).isSelectableForSelectAll()) {
				return false;
			}
			return true;
		}
		
		if (referencePart instanceof ConnectableConnectionPart) {
			if (!((ConnectableConnectionPart) referencePart).isSelectableForSelectAll()) {
				return false;
			}
		}
		return true;
	}
	
    /**
     * Only the directly referenced part is returned, with no chain following. The result is null
     * when there is no editor or the lookup finds nothing.
     */
    private EditPart getReferencePart() {
    	EditPart referencePart = null;
		DiagramEditor diagramEditor = (DiagramEditor) getAdapter(DiagramEditor.class);
		if (diagramEditor != null) {
			LabelGM labelGM = (LabelGM) getModel();
			ChildGM childGM = labelGM.getReferenceGM();
			referencePart = diagramEditor.getEditPart(childGM);
		}
		return referencePart;
    }

}
