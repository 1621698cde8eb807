/*
 * Maps each diagram model object to the GEF edit part that shows and edits it, so the graphical
 * viewer can build its part tree from the model. createEditPart tests the model against a chain of
 * instanceof checks, creates a new part for the first type that matches, binds the model to that
 * part and returns it. The factory keeps no state of its own, so every call yields a fresh part
 * instance, and a model of a type not listed gets no part at all.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.ui.domain.bp.diagrams.model.BPAssociationGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPCancelTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPCommentGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPCompensationTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPConditionalTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPConnectingObjectGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPConversationGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPConversationLinkGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPDataObjectGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPErrorTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPEscalationTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPEventGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPGatewayGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalTaskGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPGroupGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPLinkTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPMessageTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSequenceFlowGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSignalTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPTerminateTriggerGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPTimerTriggerGM;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class BPPartFactory implements EditPartFactory {

	/**
	 * The context argument is never read, so the chosen part depends only on the runtime type of
	 * the model. The result is null when no branch matches.
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		// This stays null unless a branch below matches, and that null is what the caller receives
		// for an unsupported model.
		EditPart part = null;
		// The first matching branch wins. A model that is an instance of several of the listed
		// types gets the part of the earliest branch, so moving a branch can change which part
		// such a model gets.
		if (model instanceof DiagramGM) {
			part = new BPDiagramPart();
		} else if (model instanceof BPEventGM) {
			part = new BPEventPart();
		} else if (model instanceof BPMessageItemGM) {
			part = new BPMessageItemPart();
		} else if (model instanceof BPTaskGM) {
			part = new BPTaskPart();
		} else if (model instanceof BPPoolGM) {
			part = new BPPoolPart();
		} else if (model instanceof BPLaneGM) {
			part = new BPLanePart();
		} else if (model instanceof BPSequenceFlowGM) {
			part = new BPSequenceFlowPart();
		} else if (model instanceof BPConversationLinkGM) {
			part = new BPConversationLinkPart();
		} else if (model instanceof BPAssociationGM) {
			part = new BPAssociationPart();
		} else if (model instanceof BPConnectingObjectGM) {
			part = new BPConnectingObjectPart();
		} else if (model instanceof BPSubProcessGM) {
			part = new BPSubProcessPart();
		} else if (model instanceof BPGlobalTaskGM) {
			// A global task model reuses the ordinary task part rather than the generic global
			// part. Because this check comes before BPGlobalGM, a model that is an instance of
			// both types gets BPTaskPart.
			part = new BPTaskPart();
		} else if (model instanceof BPGlobalGM) {
			part = new BPGlobalPart();
		} else if (model instanceof BPChoreographyGM) {
			part = new BPChoreographyPart();
		} else if (model instanceof BPSubChoreographyGM) {
			part = new BPSubChoreographyPart();
		} else if (model instanceof BPConversationGM) {
			part = new BPConversationPart();
		} else if (model instanceof BPParticipantGM) {
			part = new BPParticipantPart();
		} else if (model instanceof BPSubChoreographyParticipantGM) {
			part = new BPSubChoreographyParticipantPart();
		} else if (model instanceof BPGatewayGM) {
			part = new BPGatewayPart();
		} else if (model instanceof BPDataObjectGM) {
			part = new BPDataObjectPart();
		} else if (model instanceof BPCommentGM) {
			part = new BPCommentPart();
		} else if (model instanceof BPGroupGM) {
			part = new BPGroupPart();
		} else if (model instanceof EAGroupGM) {
			// The generic group, connection and label parts are tested after every BP-specific
			// type. Any BP model that is also one of these generic types is therefore caught by
			// its own earlier BP branch first.
			part = new EAGroupPart();
		} else if (model instanceof ConnectionGM) {
			part = new ConnectableConnectionPart();
		} else if (model instanceof NodeLabelGM) {
			part = new LabelPart();
		} else if (model instanceof ConnectionLabelGM) {
			part = new ConnectionLabelPart();
		} else if (model instanceof BPCancelTriggerGM) {
			// All ten trigger model types share one part class and differ only by the
			// BPEventTriggerType constant passed in. Adding a trigger kind needs both a new branch
			// here and a matching constant.
			part = new BPEventTriggerPart(BPEventTriggerType.Cancel);
		} else if (model instanceof BPCompensationTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Compensation);
		} else if (model instanceof BPErrorTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Error);
		} else if (model instanceof BPLinkTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Link);
		} else if (model instanceof BPMessageTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Message);
		} else if (model instanceof BPConditionalTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Conditional);
		} else if (model instanceof BPTerminateTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Terminate);
		} else if (model instanceof BPTimerTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Timer);
		} else if (model instanceof BPSignalTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Signal);
		} else if (model instanceof BPEscalationTriggerGM) {
			part = new BPEventTriggerPart(BPEventTriggerType.Escalation);
		}

		// This guard skips setModel when no branch matched, so an unknown model type comes back as
		// null instead of causing a null dereference here.
		if (part != null) {
			// Each part is built with no model attached, and only this call binds it. A part
			// returned without this step would have no model to show.
			part.setModel(model);
		}

		return part;
	}
}
