/*
 * Base for label edit parts that sit on a MultipleLabelConnectionPart, with subclasses supplying
 * the label type T and the id of the action that toggles visibility. Each visual refresh applies
 * the model's font, font colour and justification to the label. Fonts are fetched from the diagram
 * part's cache by model id and font data. The owning connection part is found through the diagram
 * editor from the label model's reference model.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.ResizableConnectionLabelEditPolicy;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public abstract class MultipleLabelPart<C extends MultipleLabelConnectionPart, T> extends ConnectionLabelPart implements IHideNameActionEditPart {

    public abstract String getVisibilityActionId();
    public abstract T getLabelType();
    
    protected void createEditPolicies() {
        // Installs a resizable connection-label policy under the "PrimaryDrag Policy" role;
        // subclasses may replace this, as UsageLabelPart does.
        installEditPolicy("PrimaryDrag Policy", new ResizableConnectionLabelEditPolicy());
    }
    
    public void refreshFormat() {
        // Format changes need only a visual refresh.
        refreshVisuals();
    }
    
    @Override
    protected void refreshVisuals() {
        // Super runs first, so the font, colour and alignment set here are applied after the
        // inherited visuals.
        super.refreshVisuals();
        
        getLabel().setFont(getDiagramFont(getGEFModel()));
        getLabel().setForegroundColor(getGEFModel().getFontColor());
        getLabel().setHorizontalAligment(getGEFModel().getJustification());
    }


    protected Font getDiagramFont(BaseGM gm) {
        return getDiagramFont(gm.getId(), gm.getFontData());
    }
    
    private Font getDiagramFont(String id, FontData fontData) {
        // Fonts are reused from the diagram part's cache rather than created for each label.
        return (getDiagramPart()).getCachedFont(id, fontData);
    }

    protected MultipleLabelConnectionPart getReferencingEditPart() {
        DiagramEditor diagramEditor = (DiagramEditor)this.getAdapter(DiagramEditor.class);
    
        // Returns null when no editor is adapted or when the reference model's part is not a
        // multi-label connection.
        if (diagramEditor == null) {
            return null;
        }
    
        LabelGM labelGM = (LabelGM) getModel();
        ChildGM referenceGM = labelGM.getReferenceGM();
    
        EditPart referencePart = diagramEditor.getEditPart(referenceGM);
    
        if (referencePart instanceof MultipleLabelConnectionPart) {
            return (MultipleLabelConnectionPart) referencePart;
        }
    
        return null;
    }

}
