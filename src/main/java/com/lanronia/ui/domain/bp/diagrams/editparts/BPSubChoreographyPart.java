/*
 * Edit part for a sub-choreography node in the diagram editor. It builds its model children by
 * matching the participant graphical models it already has against the participants listed on the
 * sub-choreography element. Non-participant children come first and participants follow in
 * metadata order. Missing participant models are created, and the node is resized through a
 * command when the participant count changes. Property events pass through an
 * initiating-participant name check before the superclass sees them, then branch on the property
 * name, and every event ends in refreshVisuals. getCommand and propertyChange share a flag, so
 * line points are saved once after each bounds change.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.commands.CreateChoreographyCommand;
import com.lanronia.ui.domain.bp.commands.CreateGlobalCommand;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.diagrams.dialogs.Messages;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.SubChoreographyResizeEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.layout.SubChoreographyLayoutEP;
import com.lanronia.ui.domain.bp.diagrams.figures.BPSubChoreographyFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.infrastructure.actions.ErrorDialogAction;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigure;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.PlusMinus;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.LabelEditManager;
import com.lanronia.ui.infrastructure.gef.tools.NodeCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class BPSubChoreographyPart extends ExpandablePart implements IDockContainer, IHidePropertiesActionEditPart {

	/**
	 * Set by getCommand when the request is a ChangeBoundsRequest. The next "size" or "location"
	 * event in propertyChange consumes it and clears it, so line points are saved once per move or
	 * resize rather than on every geometry event.
	 */
	private boolean shouldUpdateConnections = false;

	/**
	 * Created together with labelEditManager on the first getEditManager call; only this one is
	 * ever returned.
	 */
	private TextFlowEditManager textEditManager;

	private LabelEditManager labelEditManager;

	public org.eclipse.gef.commands.Command command;

	/**
	 * Participant count seen by the previous getModelChildren pass and used there as the old count
	 * for resizing; zero means no count has been recorded yet.
	 */
	int oldChildCount = 0;
	
	/**
	 * Returns new expander instance
	 */
	protected Expander createExpander() {
		return new SubChoreographyExpander(this, getExpandableGM());
	}

	/**
	 * Returns expandable figure instance
	 */
	protected ExpandableFigure createFigure(Expander exp, ExpandableFigureShape shape) {
		// The figure receives the current child part list here, and refreshVisuals later replaces
		// it with the list current at that time.
		return new BPSubChoreographyFigure(exp, shape, this.getBPSubChoreography(), this.getChildren());
	}

	public BPSubChoreography getBPSubChoreography() {
		// The cast assumes the model's element is a BPSubChoreography; any other element type
		// throws ClassCastException.
		return (BPSubChoreography) this.getSubChoreographyGM().getSubChoreographyElement();
	}

	public BPSubChoreographyGM getSubChoreographyGM() {
		return (BPSubChoreographyGM) getModel();
	}

	public List<BPSubChoreographyParticipantPart> getParticipants() {
		// Keeps only participant parts, in child order; other child parts such as nested
		// choreographies are skipped.
		List<BasePart> childrens = this.getChildren();
		List<BPSubChoreographyParticipantPart> participantList = new ArrayList<>();
		for (BasePart child : childrens) {
			if (child instanceof BPSubChoreographyParticipantPart) {
				participantList.add((BPSubChoreographyParticipantPart)child);
			}
		}
		return participantList;
	}

	public List<BPSubChoreographyParticipantPart> getVisibleParticipants() {
		List<BPSubChoreographyParticipantPart> visibleParticipants = new ArrayList<>();
		for (BPSubChoreographyParticipantPart participant : this.getParticipants()) {
			if (participant.isVisible()) {
				visibleParticipants.add(participant);
			}
		}
		return visibleParticipants;
	}

	public void addNotify() {
		if (!isDiagramOpen()) {
			// While the diagram is closed, the model size is grown before the superclass runs, so
			// participants that exist only in metadata get room; see getRecalculatedSize.
			Dimension size = getRecalculatedSize();
			getSubChoreographyGM().setSize(size);
		}
		super.addNotify();
	}
	
	public void refreshParticipants() {
		// Non-participant child figures are forced visible, and each participant figure is moved
		// to the location stored in its model. This is re-run after every refreshVisuals and size
		// command.
		List<BasePart> participants = this.getChildren();
		  if(participants != null){
		  for(BasePart part : participants)
		  {
			  if(!(part instanceof BPSubChoreographyParticipantPart)){
				  part.getFigure().setVisible(true);
				  continue;
			  }			  
			  			  
			  NodeGM childgm = (NodeGM)part.getModel();
			  Point p = childgm.getLocation();
			  IFigure childFigure = part.getFigure();
			  childFigure.setLocation(p);		  
	        
		  }
		  }
	 }
	
	public EditPolicy getResizeEditPolicy() {

		// The resize handles use a border width of 2.
		SubChoreographyResizeEditPolicy policy = new SubChoreographyResizeEditPolicy();

		policy.setBorderWidth(2);

		return policy;
	}
	
	public void editDefaultLabel() {

		// Nothing happens when the label is hidden. A sub-choreography bound to a reference object
		// shows a rename error instead of opening the editor.
		if (!getSubChoreographyGM().isLabelVisible())
			return;
		BPSubChoreography pool = (BPSubChoreography) getSubChoreographyGM().getSubChoreographyElement();
		if (pool != null && pool.isBoundToReferenceObject()) {
			displayBoundSubChoreographyRenameError();
			return;
		}

		launchCellEditor(getEditManager(), getEditorLocator());
	}
	
	public IFigure getDefaultLabel() {
		BPSubChoreographyFigure process = getSubChoreographyFigure();
		return process.getTextFlow();
	}

	public EditManager getEditManager() {
		// Both managers are created on the first call only. The style is reapplied on every call,
		// so a justification change in the model, OR-ed with SWT.MULTI and SWT.WRAP, reaches the
		// next edit.
		if (labelEditManager == null && textEditManager == null) {
			textEditManager = new TextFlowEditManager(this, TextCellEditor.class, null);
			labelEditManager = new LabelEditManager(this, TextCellEditor.class, null);
		}

		int justification = getGEFModel().getSWTJustification();
		textEditManager.setStyle(justification | SWT.MULTI | SWT.WRAP);
		return textEditManager;

	}
	
	public void refreshFormat() {
		super.refreshFormat();
		
		// The model's font color is applied to the figure label after the superclass refresh, so
		// this color wins over any the superclass sets.
		Color fontColor = getSubChoreographyGM().getFontColor();		
		Figure label = getSubChoreographyFigure().getLabel();
		label.setForegroundColor(fontColor);
	}

	public boolean areAnyParticipantsHidden() {
		// Returns true at the first hidden participant part, and false when there are none.
		for (BPSubChoreographyParticipantPart participant : this.getParticipants()) {
			if (!participant.isVisible()) {
				return true;
			}
		}
		return false;
	}

	
	public IElement getElement() {
		// Resolved through the adapter, so it may be null; propertyChange then skips the
		// superclass call.
		return (IElement) getAdapter(IElement.class);
	}


	public void propertyChange(PropertyChangeEvent evt) {

		String prop = evt.getPropertyName();
				// The superclass call is gated. With a null new value it always runs. Otherwise
				// the flag starts true and is reset to false for each incoming sequence flow whose
				// source is a sub-choreography. It becomes true again only if that source has a
				// participant whose name equals this node's initiating participant name. For
				// example, with initiating participant "A" and a source holding "A" and "B", the
				// flag ends true and the event is forwarded. The reset per flow means the last
				// such flow decides.
				if(getElement() != null){
					//only apply if relationship exist
					BPSubChoreography subChoreography=((IAdaptable)getElement()).getAdapter(BPSubChoreography.class);
					boolean sourceContainsTargetsInitiatingParticipant = true;
					if(evt.getNewValue()!=null){
						BPSubChoreographyParticipant initiatingParticipant = subChoreography.getInitatingParticipant();	
						//getting "initiating Participant" from target
						initiatingParticipant.getIncomingEdges();
						for(Object object:subChoreography.getAllIncomingRelationships()){			
							if (object instanceof BPSequenceFlow) {
								if(((BPSequenceFlow) object).getSource() instanceof IBPSubChoreography){
									BPSubChoreography souceSubChoreography =(BPSubChoreography) ((BPSequenceFlow) object).getSource();
									sourceContainsTargetsInitiatingParticipant = false;	
									for(Object sourceOwnedElement:souceSubChoreography.getChildren()){
										if(sourceOwnedElement instanceof BPSubChoreographyParticipant){
											BPSubChoreographyParticipant sourceParticipant =(BPSubChoreographyParticipant)sourceOwnedElement;										
											if(initiatingParticipant.getName().equals(sourceParticipant.getName())){										
												sourceContainsTargetsInitiatingParticipant =true;
											}
										}
									
									}
								}
							}
						}		
					}
					if(sourceContainsTargetsInitiatingParticipant || evt.getNewValue() == null){
						super.propertyChange(evt);
					}
				}

		// This dispatch runs whether or not the gate above let the event through.
		if (prop.equals("RefreshMetamodel")) {
			updateConnections();
		}
		else if (prop.equals("size") || prop.equals("location")) {
			// Geometry events save line points only when they follow a bounds request seen by
			// getCommand.
			if (shouldUpdateConnections) {
				updateConnections();
				shouldUpdateConnections = false;
			}
		}
		else if ( prop.equals("showGrid") || 
				  prop.equals("gridObjectsTransparent")) {
			// Grid lines show only when the diagram both shows the grid and has transparent grid
			// objects; the model's shadow flag is passed along.
			getSubChoreographyFigure().setShowGridLines(isShowGrid(), getSubChoreographyGM().isDisplayShadow());
		}
		else if (prop.equals("inputs")) {
			refreshFormat();
		}
		// Every event, including unhandled property names, ends with a full visual refresh.
		refreshVisuals();
	}



	protected void refreshVisuals() {
		// The figure's child list and its lanes layout are updated around the refresh of nested
		// choreography parts, and the loop marker follows the loop type. The layout policy is then
		// reinstalled and participant figures repositioned on every call.
		super.refreshVisuals();
		BPSubChoreography subChoreography = (BPSubChoreography)getGEFModel().getAdapter(BPSubChoreography.class);
		BPSubChoreographyFigure figure = getSubChoreographyFigure();
		if(subChoreography != null && figure != null){
			figure.basepart = getChildren();
			refreshChildrens();
			figure.lanesLayout.basepart = getChildren();
			figure.setShowLoop(subChoreography.getLoopType());
		}
		resetEditPolicy();
		this.refreshParticipants();
	}


	private void refreshChildrens(){
		// Only BPChoreographyPart children are refreshed; participants are handled by
		// refreshParticipants.
		List<EditPart> children = this.getChildren();
		for(EditPart childpart: children){
			if(childpart instanceof BPChoreographyPart){
				childpart.refresh();
			}
		}
	}



	protected void refreshMarkersAndName() {
		super.refreshMarkersAndName();

		// Update the expand/collapse marker
		BPSubChoreographyFigure figure = getSubChoreographyFigure();

		PlusMinus plusminusfigure = figure.getPlusMinusFigure();

		boolean isExpanded = isExpanded();

		// The tooltip and the selected state both follow the current expansion state.
		plusminusfigure.setTooltipText(getPlusMinusTooltip());
		plusminusfigure.setSelected(isExpanded);
	}

	protected String getPlusMinusTooltip() {
		return isExpanded() ? "Click here to hide the contents of this node" //$NON-NLS-1$
				: "Click here to view the contents of this node"; //$NON-NLS-1$
	}

	protected EditPart addChildPartFromEvent(PropertyChangeEvent evt) {
		List<IBPParticipant> participants = getSubChoreographyGM().getSubChoreographyElement().getParticipants();
		ChildGM participantGM = (ChildGM) evt.getNewValue();
		// The new part is inserted at its element's position in the participant list. indexOf
		// gives -1 when the element is not listed, and GEF's addChild treats -1 as appending at
		// the end.
		int index = participants.indexOf(participantGM.getElement());
		EditPart newChild = createChild(participantGM);
		addChild(newChild, index);
		return newChild;
	}

	protected List getModelChildren() {
		
		// Reconciles the model's child list with the participant metadata. It clears and refills
		// the list returned by getChildren, then records the new participant count, and it may
		// execute a resize command as a side effect.
		BPSubChoreographyGM subChoreographyGM = getSubChoreographyGM();
		List<NodeGM> participantGMs = subChoreographyGM.getChildren();
		IBPSubChoreography pool = (IBPSubChoreography)getAdapter(IBPSubChoreography.class);
		// Without a sub-choreography adapter there is no metadata to reconcile against, so the
		// children are returned untouched.
		if( pool == null ) {
			return participantGMs;
		}
		List<IBPParticipant> participants = pool.getParticipants();
		if( participants.isEmpty() ) {
			// There are no participants in the metadata, so we can exit quickly
			return participantGMs;
		}
		
		// A snapshot is taken because the list itself is cleared below, and existing participant
		// models are looked up from this copy.
		Object[] originalParticipantGMs = participantGMs.toArray();
		
		// Need to keep track of the old child count
		int participantsCount = 0;
		for(Object obj : originalParticipantGMs) {
			if( obj instanceof BPSubChoreographyParticipantGM) {
				participantsCount++;
			}
		}
		// If the old child count is zero, go ahead and set it so we have a number with which to compare.
		if( oldChildCount == 0 && participantsCount != 0) {
			// The first non-zero participant count seeds oldChildCount, so the first pass does not
			// look like a change from zero.
			oldChildCount = participantsCount;
		}
		
		int numberOfParticipantsInMetadata = participants.size();
		int numberOfParticipantGMs = originalParticipantGMs.length;
		// Note that the comparison uses all child models, not only participants. For example, with
		// 2 metadata participants and 3 child models on a closed diagram, the list is returned as
		// it is.
		if( !isDiagramOpen() && numberOfParticipantsInMetadata < numberOfParticipantGMs ) {
			// If the diagram is not open and there are fewer participants in the metadata than in the diagram,
			// keep the existing children unchanged.
			return participantGMs;
		}
		participantGMs.clear();
		
		// First add all the non-participant children to the list
		for(Object childGm : originalParticipantGMs) {
			// Non-participant children go first, in their original order, so participants always
			// follow them.
			if( !(childGm instanceof BPSubChoreographyParticipantGM) ) {
				participantGMs.add((NodeGM)childGm);
			}
		}
		
		// Second, add all the participants to the list
		for( IBPParticipant participant : participants ) {
			// Each metadata participant reuses its existing model or gets a new one. The remove
			// before the add keeps the list free of duplicates, and the final order follows the
			// metadata.
			BPSubChoreographyParticipantGM participantGM = findOriginalParticipantGM(participant, originalParticipantGMs);
			if( participantGM == null ) {
				// Need to create the participant GM.
				participantGM = createParticipantGM(participant);
			} else {
				// Remove any existing entry before adding it again.
				participantGMs.remove(participantGM);
			}
			participantGMs.add(participantGM);
		}
		
        // Offset colors are recomputed over the final list, so reordered or newly created
        // participants get colors by their new positions.
        subChoreographyGM.updateParticipantOffsetColors(participantGMs);               

		// The resize compares the previous count with the new one before oldChildCount is
		// overwritten. For example, going from 2 to 3 participants executes a size command, while
		// going from 0 to 1 does not.
		updateSubChoreographySize(oldChildCount, getParticipantChildrenSize(participantGMs));
		oldChildCount = getParticipantChildrenSize(participantGMs);
		BPSubChoreographyFigure subChoreographyFigure = getSubChoreographyFigure();
		// The lanes layout gets the child parts as they are now, before GEF turns this list into
		// parts.
		subChoreographyFigure.lanesLayout.setchildrensPart(this.getChildren());
		return participantGMs;
	}

	private int getParticipantChildrenSize(List<NodeGM> participantGMs) {
		int participantCount = 0;
		for(NodeGM childGm : participantGMs) {
			if( childGm instanceof BPSubChoreographyParticipantGM ) {
				participantCount++;
			}
		}
		return participantCount;
	}
	
	public BPSubChoreographyFigure getSubChoreographyFigure() {
		return (BPSubChoreographyFigure) getFigure();
	}

	/**
	 * The new model is parented to this sub-choreography's model and sized with its
	 * new-participant dimension. It is not added to the parent's children here; getModelChildren
	 * adds it to the list.
	 */
	private BPSubChoreographyParticipantGM createParticipantGM(IBPParticipant participant) {
		BPSubChoreographyParticipantGM participantGM = new BPSubChoreographyParticipantGM();
		BPSubChoreographyGM parentSubChoreographyGM = getSubChoreographyGM();
		participantGM.setElement(participant);
		participantGM.setParent(parentSubChoreographyGM);
		participantGM.setSize(parentSubChoreographyGM.getNewParticipantDimension());

		return participantGM;
	}
	
	private BPSubChoreographyParticipantGM findOriginalParticipantGM(IBPParticipant participant,
			Object[] originalParticipantGMs) {
		
		BPSubChoreographyParticipantGM participantGM = null;
		// Linear search over the snapshot, matching by equals on the adapted participant; it
		// returns null when nothing matches.
		for(Object object : originalParticipantGMs) {
			if( object instanceof IAdaptable ) {
				IAdaptable testParticipantAdapter = (IAdaptable)object;
				IBPParticipant testParticipant = testParticipantAdapter.getAdapter(IBPParticipant.class);
				if( participant.equals(testParticipant) ) {
					participantGM = (BPSubChoreographyParticipantGM)object;
					return participantGM;
				}
			}
		}
		return participantGM;
	}

	private void updateSubChoreographySize(int oldCount, int newCount) {
		// No command runs when the count is unchanged, when the new count is zero or less, or when
		// the first participant appears from zero. Otherwise the model supplies a size command for
		// the two counts, it is executed through the command manager, and the figures are
		// repositioned.
		if( oldCount == newCount ) {
			return;
		}
		if(newCount <= 0 ) {
			return;
		}
		if( newCount == 1 && oldCount == 0 ) {
			return;
		}
		BPSubChoreographyGM subChoreographyGM = getSubChoreographyGM();
		SetConstraintCommand command = subChoreographyGM.getUpdateSubChoreographySizeCommand(oldCount, newCount);
		ETCommandManager.getInstance().execute(command);
		refreshParticipants();
	}
	
	private CellEditorLocator getEditorLocator() {

		BPSubChoreographyFigure process = getSubChoreographyFigure();
		 // The cell editor is placed over the figure's text flow page and text flow.
		 FlowPage flowPage = process.getTextFlowPage();
		 TextFlow textFlow = process.getTextFlow();
		 return new NodeCellEditorLocator(flowPage, textFlow, true);
	}

	
	private Dimension getRecalculatedSize() {

		BPSubChoreographyGM subChoreographyGM = getSubChoreographyGM();
		// A copy of the model size is returned unchanged unless metadata lists more participants
		// than there are child models.
		Dimension poolSize = new Dimension(subChoreographyGM.getSize());

		IBPParticipant poolElement = (IBPParticipant)getAdapter(IBPParticipant.class);
		if( poolElement == null ) {
			return poolSize;
		}
		
		int participantsInMetadata = poolElement.getParticipants().size();
		int participantGMs = subChoreographyGM.getChildren().size();
		if (participantsInMetadata > participantGMs) {

			// The transposer swaps width and height, so growing the height actually widens the
			// node. For example, with a size of 200x100, a participant dimension of 40x30 and two
			// missing participants, the transposed height grows from 200 to 280, giving 280x100.
			Transposer transposer = new Transposer();
			transposer.setEnabled(true);

			Dimension size = transposer.t(subChoreographyGM.getSize());
			int defaultParticipantHeight = transposer.t(subChoreographyGM.getNewParticipantDimension()).height;
			int factor = participantsInMetadata - participantGMs;
			size.height += defaultParticipantHeight * factor;

			poolSize = transposer.t(size);
		}

		return poolSize;
	}

	public boolean isShowGrid() {
		DiagramGM diagramGM = getDiagramPart().getModel();
		// Both the grid flag and the transparency flag must be set.
		if (diagramGM.isShowGrid() && diagramGM.isGridObjectsTransparent()) {
			return true;
		}
		return false;
	}
	
	
	private void setupBoundaryVisible(BPSubChoreographyGM subChoreographyGM) {
		if (subChoreographyGM != null) {
			IBPSubChoreography pool =subChoreographyGM.getSubChoreographyElement();
			if (pool != null) {
				pool.setBoundaryVisible(true);
			}
		}
	}
	

	private void displayBoundSubChoreographyRenameError() {
        // The error dialog, with a localized heading and text, is queued on the GUI thread so the
        // edit request returns without blocking.
        GuiThreadRunner.asyncExec(new Runnable(){
			public void run() {
				String title = Messages.getString("CreateAsSubChoreography.CannotRenameSubChoreography.Heading"); //$NON-NLS-1$
				String message = Messages.getString("CreateAsSubChoreography.CannotRenameSubChoreography.Text"); //$NON-NLS-1$

				ErrorDialogAction renameError = new ErrorDialogAction(title, message);
				renameError.run();
			}
        });
	}

    private void updateConnections() {
		// Stores the current bend points of this part's connections.
		SaveLinePointsUtility saveutil= new SaveLinePointsUtility(this);
		saveutil.saveLinePoints();
	}
	
	public CreateCommand getCreateCommand(NodeGM obj) {
		// The create command is chosen by the node model's type, with the generic CreateCommand
		// for any other type.
		if( obj instanceof BPSubProcessGM ) {
			return new CreateSubProcessCommand(this);
		} else if( obj instanceof BPGlobalGM ) {
			return new CreateGlobalCommand(this);
		} else if( obj instanceof BPChoreographyGM ) {
			return new CreateChoreographyCommand(this);
		}
		return new CreateCommand(this);
	}

	public Object getAdapter(Class adapter) {
		return super.getAdapter(adapter);
	}

	
	
	public Command getCommand(Request req) {
		// The flag is overwritten by every request, so any request other than a bounds change
		// clears it before the next geometry event.
		shouldUpdateConnections = (req instanceof ChangeBoundsRequest);
		return super.getCommand(req);
	}
	
	protected EditPolicy getLayoutRoleEditPolicy(){
		// The policy is bound to the XYLayout of the container figure; a different layout manager
		// would fail the cast.
		return new SubChoreographyLayoutEP((XYLayout)getSubChoreographyPane().getLayoutManager());
	}
	
	private IFigure getSubChoreographyPane(){		
		return getSubChoreographyFigure().getContainerFigure();
	}


	public void resetEditPolicy(){
		XYLayout xylayout = (XYLayout)getSubChoreographyPane().getLayoutManager();
		// A fresh policy instance is installed under the "LayoutEditPolicy" role on each call,
		// replacing the previous one, so it always uses the current pane's layout.
		EditPolicy subchoreographylayoutEP = new SubChoreographyLayoutEP(xylayout);
		installEditPolicy("LayoutEditPolicy", subchoreographylayoutEP);
	}
	
	public IFigure getContentPane(){	
		// Child part figures are added to the participants figure rather than to the whole node
		// figure.
		return getSubChoreographyFigure().getParticipantsFigure();
	}
	
    protected boolean isNewObjectContained(CreateRequest createReq, NodeGM newNode) {
       // Every newly created object is treated as contained in this sub-choreography.
       return true;      
	}	
	
	protected void showContainedChildren(NodeGM nodeGM, boolean bShow) {
		// Recursive show or hide of nested children. Participant models are always made visible
		// and are not descended into. Other children are processed depth first, then their
		// connections, then the child itself. A connection follows bShow only when both of its
		// ends resolve to the same nearest sub-choreography owner, which includes both ends
		// resolving to null.
		if (nodeGM instanceof IParentGM) {
			IParentGM parent = (IParentGM)nodeGM;
			for (NodeGM nChild : parent.getChildren()) {

				if (nChild instanceof BPSubChoreographyParticipantGM) {
					nChild.setVisible(true);
					continue;
				}

				showContainedChildren(nChild, bShow);		

				List<ConnectionGM>  connectionlist = nChild.getIncomingConnections();
				for (ConnectionGM Incomingchild: connectionlist) {
					if(isSubChoreographyOwner(Incomingchild.getSource().getElement()) ==isSubChoreographyOwner(Incomingchild.getTarget().getElement())){
						Incomingchild.setVisible(bShow);
					}

				}
				List<ConnectionGM>  outConnectionlist = nChild.getOutgoingConnections();
				for (ConnectionGM Incomingchild: outConnectionlist) {
					if(isSubChoreographyOwner(Incomingchild.getSource().getElement()) ==isSubChoreographyOwner(Incomingchild.getTarget().getElement())){
						Incomingchild.setVisible(bShow);
					}

				}
				nChild.setVisible(bShow);
			}
		}
	}
	private IVersionableElement isSubChoreographyOwner(IVersionableElement element )
	{
		// Walks up the owner chain from the element's owner and returns the nearest
		// BPSubChoreography, or null if none is found. The element itself is never tested.
		if(element != null && element.getOwner()!= null)
		{
			if(element.getOwner() instanceof BPSubChoreography)
				return (BPSubChoreography)element.getOwner();
			else
				return isSubChoreographyOwner(element.getOwner());
		}
		return null;
	}
	

}
