/*
 * Edit part for a data-object node with a name label (label 0) and a state label (label 1). Its
 * figure and resize policy share one fixed ratio. Visual refresh is skipped while the node is
 * invisible. Otherwise it writes the bracketed state text and copies the element's input/output
 * type and collection flag onto the figure. The state label is tied to the name label, and it gets
 * its own shower and direct-edit policy that write the element's "state" attribute through a
 * command.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObject;
import com.lanronia.ui.domain.bp.diagrams.figures.BPDataObjectFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPDataObjectGM;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelShower;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ICustomizedAppearanceEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.ProportionalEP;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;

public class BPDataObjectPart extends DetachedLabelPart implements IResizablePart, ICustomizedAppearanceEditPart {
    /**
     * The figure and ProportionalEP use this same ratio, so resizing keeps the figure's
     * proportions.
     */
    private static final double RATIO = 1.5;
    private static final String PREFIX = "[";
	private static final String POSTFIX = "]";

    /**
     * Direct-edit policy for the state label. The edited text becomes the data object's "state"
     * attribute through a "Change State" command.
     */
    private class StateLabelEditPolicy extends DirectEP {
        protected Command getChangeCommand(IAdaptable model, String newValue) {
            // The state label belongs to this part, so the data object comes from this part's model.
            BPDataObjectGM dataObjectGM = getModel();
            IBPDataObject element = dataObjectGM.getElement();
            // The element must be a BPDataObject for this cast to succeed.
            return new SetAttributeValueCommand("Change State",
                    (BPDataObject)element, "state", newValue);
        }
    }

    @Override
    protected BPDataObjectFigure  createFigure() {
        return new BPDataObjectFigure(RATIO);
    }

    public EditPolicy getResizeEditPolicy() {
        return new ProportionalEP(RATIO);
    }

    @Override
    public BPDataObjectFigure getFigure() {
        return (BPDataObjectFigure) super.getFigure();
    }

    @Override
    public BPDataObjectGM getModel() {
        return (BPDataObjectGM) super.getModel();
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		String name = evt.getPropertyName();
        // A "StateVisible" change refreshes the state text right away, so toggling it updates the
        // label's text and visibility.
        if (name.equals("StateVisible")) {
			refreshStateText();
        }
	}

    @Override
    protected void refreshVisuals() {
        super.refreshVisuals();

        // Nothing more to refresh while this node is not visible.
        if (!getNodeGM().isVisible()) {
            return;
        }

        // The state text is refreshed on every visible refresh, before the figure flags are set.
        refreshStateText();

        IBPDataObject dataObject = (IBPDataObject) getGEFModel().getAdapter(IBPDataObject.class);
        // If no data object is adapted, the figure keeps its previous input/output and collection
        // settings.
        if(null != dataObject) {
            getFigure().setShowInputOutputFig(dataObject.getDataObjectType());
            getFigure().setShowCollectionDataObject(dataObject.getIsCollectionDataObject());
        }
    }

    protected void refreshStateText() {
        boolean showState = getModel().showsState();
        // Clearing the text first means a hidden state leaves an empty label.
        getStateLabelGM().setLabelText("");
        WrapLabel label = getLabel(1);
        if (label != null) {
        	label.setVisible(showState);
        }
        if (showState) {
            // For example, state "draft" becomes "[draft]".
            StringBuilder builder = new StringBuilder(PREFIX);
            builder.append(getModel().getState());
            builder.append(POSTFIX);
            getStateLabelGM().setLabelText(builder.toString());			
		}
    }

    protected void installStateLabelEditPolicy() {
        // Label part 1 is the state label. The policy is installed only if no StateLabelEditPolicy
        // is already there.
        BasePart labelPart = getLabelManager().getLabelPart(1);
        if (labelPart != null) {
            EditPolicy existingPolicy = labelPart
                    .getEditPolicy(EditPolicy.DIRECT_EDIT_ROLE);
            if (!(existingPolicy instanceof StateLabelEditPolicy)) {
                labelPart.installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE,
                        new StateLabelEditPolicy());
            }
        }
    }

    protected LabelGM getStateLabelGM() {
		// On each call, label 1 is re-pointed at the name label. The name label's reference
		// listener is then replaced by a reference handler. Label 1 must exist and be a
		// NodeLabelGM.
		LabelGM labelGM = getLabelGM(1);
		labelGM.setReferenceGM(getLabelGM(0));
		LabelGM nameLabel = getLabelGM(0);
		if (nameLabel != null) {
			ChildGM referenceGM = nameLabel.getReferenceGM();
			if (referenceGM != null) {
				referenceGM.removePropertyChangeListener(labelGM
						.getReferenceListener());
                ((NodeLabelGM) labelGM).addReferenceHandler(referenceGM);
			}
		}
		return labelGM;
    }

    /**
     * Handles only labels of type "state", reading and writing the referencing data-object part's
     * showState flag. Other parts report the label as hidden and are left unchanged.
     */
    private class StateLabelShower extends LabelShower {
		public StateLabelShower(EditPart owner) {
			super(owner);
			setLabelTypeFilter("state");
		}

        @Override
        protected boolean allowChange(EditPart referencingEditPart) {
			return true;
		}

        @Override
        protected boolean isVisible(EditPart referencingEditPart) {
			if (referencingEditPart instanceof BPDataObjectPart) {
				BPDataObjectPart dataObjectPart = (BPDataObjectPart) referencingEditPart;
                return dataObjectPart.getModel().showsState();
			}
			return false;
		}

        @Override
        protected void setVisible(EditPart referencingEditPart, boolean isVisible) {
			if (referencingEditPart instanceof BPDataObjectPart) {
				BPDataObjectPart dataObjectPart = (BPDataObjectPart) referencingEditPart;
                dataObjectPart.getModel().setShowState(isVisible);
            }
		}
	}

    protected void installStateLabelShower(LabelPart labelPart) {
        LabelShower existingState = (LabelShower) labelPart
                .getAdapter(LabelShower.class);
		// The shower and edit policy are installed together, and only when a different shower is
		// present.
		if (!(existingState instanceof StateLabelShower)) {
			labelPart.setLabelShower(new StateLabelShower(labelPart));
            installStateLabelEditPolicy();
		}
	}

    public void installLabelShower(LabelPart labelPart) {
		LabelGM labelGm = (LabelGM) labelPart.getModel();
        // The name label keeps its default shower. Comparing against getStateLabelGM also rewires
        // the state label's reference as a side effect.
        if (labelGm == getLabelGM(0)) {
			return;
		}
        if (labelGm == getStateLabelGM()) {
            installStateLabelShower(labelPart);
		}
	}
}
