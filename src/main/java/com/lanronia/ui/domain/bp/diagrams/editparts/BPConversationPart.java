/*
 * Edit part for a hexagon-shaped conversation node. Label 0 is its name label and label 1 its
 * state label. Model property changes refresh the figure from the adapted conversation element:
 * its category and correlation key. The state label is tied to the name label as its reference and
 * shows the model's state in brackets when showsState is set. It gets its own shower and
 * direct-edit policy, which write the element's "state" attribute through a command. Resize
 * feedback is reshaped to hexagon proportions, and a conversation dropped on this part gets its
 * own create command.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.ui.domain.bp.commands.CreateConversationCommand;
import com.lanronia.ui.domain.bp.diagrams.figures.BPConversationFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPConversationGM;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelShower;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DirectEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.ProportionalEP;
import com.lanronia.ui.infrastructure.gef.figures.Hexagon;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class BPConversationPart extends DetachedLabelPart implements IResizablePart, IDockContainer
{
	private static final double RATIO = 1.5;
	private static final String PREFIX = "[";
    private static final String POSTFIX = "]";
	
	/**
	 * Direct-edit policy for the state label. The edited text becomes the conversation element's
	 * "state" attribute through a "Change State" command.
	 */
	private class StateLabelEditPolicy extends DirectEP
	{		
		protected Command getChangeCommand(IAdaptable model, String newValue) 
		{
			// The conversation model is taken from the owning part, since the label refers to the name label.
			BPConversationGM conversationGM = getConversationGM();
			IBPConversation element = conversationGM.getElement();
			// The element must be a BPConversation for this cast to succeed.
			return new SetAttributeValueCommand("Change State", (BPConversation)element, "state", newValue);
		}	
	}
	
	public EditPolicy getResizeEditPolicy() {
		// Only the drag feedback is reshaped here; all other resize behaviour comes from
		// ProportionalEP.
		return new ProportionalEP()
		{
			@Override
			protected void showChangeBoundsFeedback(ChangeBoundsRequest request)
			{
				super.showChangeBoundsFeedback(request);				
				IFigure feedback = getDragSourceFeedbackFigure();
				Rectangle bounds = feedback.getBounds();
				// keep the hexagon's height at sqrt(3)/2 of its width
				int height = (int)Math.ceil(Math.sqrt(3)/2*bounds.width);
				// For example, dragging to width 100 gives ceil(86.60) = 87, so the feedback is
				// 100 by 87. Rounding up keeps the height from falling below the ratio.
				bounds.setBounds(new Rectangle(bounds.x, bounds.y, bounds.width, height));
				feedback.setBounds(bounds);
			}	
		};
	}

	public CreateCommand getCreateCommand(NodeGM nodeGM)
	{ 
       	// A conversation model gets CreateConversationCommand; any other node model gets a generic
       	// CreateCommand with this part as its container.
       	if (nodeGM instanceof BPConversationGM)
    	{    		
       		return new CreateConversationCommand(this);
    	}
       	else 
       	{
       		return new CreateCommand(this);
       	}
	}
	
	/**
	 * Connections anchor to the inner hexagon rather than to the part's whole figure.
	 */
	public Hexagon getAnchorFigure() 
	{
		return getHexagonFigure();
	}	
	
	protected Hexagon getHexagonFigure()
	{
		// The cast holds because createFigure always builds a BPConversationFigure.
		return ((BPConversationFigure)figure).getHexagonFigure();
	}

	@Override
	protected IFigure createFigure() 
	{
		return new BPConversationFigure(getBPConversation());
	}
	
	protected BPConversation getBPConversation()
	{
		return (BPConversation)getConversationGM().getConversationElement();
	}
	
	protected BPConversationGM getConversationGM()
	{
		// Returns null for any model that is not a BPConversationGM.
		return (getModel() instanceof BPConversationGM ? ((BPConversationGM)getModel()) : null);
	}
	
	protected BPConversationFigure getConversationFigure() 
	{
		return (figure instanceof BPConversationFigure ? ((BPConversationFigure)figure) : null);
	}
	
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		// If the GEF model adapts to no conversation, the figure keeps its previous category and
		// correlation key.
		IBPConversation conversation = (IBPConversation) getGEFModel().getAdapter(IBPConversation.class);
		if (null != conversation) {
			getConversationFigure().setShowConversationFig(
					conversation.getConversationCategory());
			getConversationFigure().setCorrelationKey(conversation.getCorrelationKey());
		}
	}
	
	
	protected void refreshStateText()
	{
		boolean showState = ((BPConversationGM)getModel()).showsState();
		// The text is cleared first, so a hidden state leaves an empty label rather than stale
		// text.
		getStateLabelGM().setLabelText("");
		WrapLabel label = getLabel(1);
		if (label != null)
		{
			label.setVisible(showState);
		}
		if (showState)
		{
			// For example, state "open" becomes "[open]".
			StringBuilder builder = new StringBuilder(PREFIX);
			builder.append(((BPConversationGM)getModel()).getState());	
			builder.append(POSTFIX);
			getStateLabelGM().setLabelText(builder.toString());			
		}
		
	}	
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		super.propertyChange(evt);		
		// Every property change leads to a full visual refresh after the superclass has handled
		// it.
		refreshVisuals();		
	}
	
	protected void installStateLabelEditPolicy()
	{
		// Label part 1 is the state label. The policy is installed only when another kind of
		// policy, or none, holds the direct-edit role, so repeated calls do not stack policies.
		BasePart labelPart = getLabelManager().getLabelPart(1);
		if (labelPart != null)
		{
			EditPolicy existingPolicy = labelPart.getEditPolicy(EditPolicy.DIRECT_EDIT_ROLE);
			if (!(existingPolicy instanceof StateLabelEditPolicy))
			{
				labelPart.installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new StateLabelEditPolicy());
			}
		}
	}
	
	protected LabelGM getStateLabelGM()
	{
		// On each call, label 1 is re-pointed at label 0. The listener on the name label's
		// reference model is then swapped for a reference handler. Label 1 must exist and be a
		// NodeLabelGM.
		LabelGM labelGM = getLabelGM(1);
		labelGM.setReferenceGM(getLabelGM(0));

		LabelGM nameLabel = getLabelGM(0);
		if (nameLabel != null)
		{
			ChildGM referenceGM = nameLabel.getReferenceGM();
			if (referenceGM != null)
			{
				referenceGM.removePropertyChangeListener(labelGM.getReferenceListener());
				((NodeLabelGM)labelGM).addReferenceHandler(referenceGM);
			}
		}
		
		return labelGM;
	}

	
	/**
	 * Handles only labels of type "state". Visibility is read from and written to the referencing
	 * conversation part's showState flag. For other parts it reports the label as hidden and
	 * changes nothing.
	 */
	private class StateLabelShower extends LabelShower
	{
		public StateLabelShower(EditPart owner)
		{
			super(owner);			
			setLabelTypeFilter("state");
		}
		
		protected boolean allowChange(EditPart referencingEditPart)
		{
			return true;
		}
		
		protected boolean isVisible(EditPart referencingEditPart)
		{
			if (referencingEditPart instanceof BPConversationPart)
			{
				BPConversationPart conversationPart = (BPConversationPart)referencingEditPart;
				return ((BPConversationGM)conversationPart.getModel()).showsState();
			}
			return false;
		}
		
		protected void setVisible(EditPart referencingEditPart, boolean isVisible)
		{
			if (referencingEditPart instanceof BPConversationPart)
			{
				BPConversationPart conversationPart = (BPConversationPart)referencingEditPart;
				((BPConversationGM)conversationPart.getModel()).setShowState(isVisible);
			}			
		}		
		
	}
	
	protected void installStateLabelShower(LabelPart labelPart)
	{
		// The shower and edit policy are installed together, and only once per label part.
		LabelShower existingState = (LabelShower)labelPart.getAdapter(LabelShower.class);
		if (!(existingState instanceof StateLabelShower))
		{
			labelPart.setLabelShower(new StateLabelShower(labelPart));
			installStateLabelEditPolicy();
		}
	}
	
	public void installLabelShower(LabelPart labelPart)
	{
		LabelGM labelGm = (LabelGM)labelPart.getModel();
		// The name label keeps its default shower. Only the state label is given a
		// StateLabelShower, and any other label is left as it is.
		if (labelGm == getLabelGM(0))
		{
			return;
		}
		// This comparison calls getStateLabelGM, which also rewires the state label's reference as
		// a side effect.
		if (labelGm == getStateLabelGM())
		{
			installStateLabelShower(labelPart);
		}		
	}
}
