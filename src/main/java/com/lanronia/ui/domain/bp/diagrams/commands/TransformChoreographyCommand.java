/*
 * Converts a choreography node on a diagram into a sub-choreography, first in the model and then
 * on the diagram. execute first captures the node's parent, docked children with their dock
 * locations, the node's own connections and one incoming and one outgoing list per participant
 * child. It then calls transformChoreography, which swaps the model element and rebuilds the
 * diagram node in that order. Each diagram step runs as its own command through ETCommandManager.
 * The per-participant connection lists are paired by position with the participant nodes the
 * diagram populator creates. undo calls the base undo and then brings each captured docked node to
 * the front.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.bp.CreateSubChoreographyParticipantCommand;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAssociationEnd;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TransformCommand;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeType;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyParticipantGM;
import com.lanronia.ui.infrastructure.commands.FontDataCommand;
import com.lanronia.ui.infrastructure.commands.JustifyCommand;
import com.lanronia.ui.infrastructure.gef.commands.AddCommand;
import com.lanronia.ui.infrastructure.gef.commands.AddDockerCommand;
import com.lanronia.ui.infrastructure.gef.commands.BringToFrontCommand;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.commands.GradientCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectSourceCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectTargetCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.commands.ShadowCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.Color;

/**
 * One instance performs one conversion: the snapshot lists are filled once in execute and read by
 * the later steps.
 */
public class TransformChoreographyCommand extends ETGEFCommand {

	private BPChoreographyGM			choreographyGM;
	private BPSubChoreography			subChoreography;
	/**
	 * The constructor always overwrites this default; the value is applied to the model element
	 * after the new node is on the diagram.
	 */
	private BPSubChoreography.SubChoreographyCategory		subChoreographyCategory					= BPSubChoreography.SubChoreographyCategory.Local;
	private BPSubChoreographyGM			subChoreographyGM;
	/**
	 * Filled in the populator's creation order; entry i is reconnected with entry i of the two
	 * per-participant connection lists.
	 */
	private List<BPSubChoreographyParticipantGM>	participantsListInConvertedSubChoreography = new ArrayList<BPSubChoreographyParticipantGM>();

	private BPSubProcessType			subProcessType;
	private DiagramEditor				diagramEditor;

	/**
	 * Container of the old node, captured before it is deleted so the new node can be added to the
	 * same place.
	 */
	private BaseGM						parentGM;
	/**
	 * Parallel to dockLocations: dockLocations.get(i) is where dockedGMs.get(i) was docked.
	 */
	private List<NodeGM>				dockedGMs								= new ArrayList<NodeGM>();
	private List<IDockableGM.DockLocation>	dockLocations						= new ArrayList<IDockableGM.DockLocation>();
	private List<ConnectionGM>			incomingConnections						= new ArrayList<ConnectionGM>();
	private List<ConnectionGM>			outgoingConnections						= new ArrayList<ConnectionGM>();

	private List<ConnectionGM>			incomingConnectionsFromParticipant		= new ArrayList<ConnectionGM>();
	private List<ConnectionGM>			outgoingConnectionsFromParticipant		= new ArrayList<ConnectionGM>();

	/**
	 * One list per BPParticipantGM child, in the order the children were visited, so index 0 is
	 * the first participant child.
	 */
	private List<List<ConnectionGM>>	outgoingConnectionsFromParticipantList	= new ArrayList<List<ConnectionGM>>();
	private List<List<ConnectionGM>>	incomingConnectionsFromParticipantList	= new ArrayList<List<ConnectionGM>>();

	public TransformChoreographyCommand( DiagramEditor diagramEditor, BPChoreographyGM choreographyGM,
			BPSubChoreography.SubChoreographyCategory subChoreographyCategory ) {
		super(diagramEditor, "Convert Choreography to SubChoreography");
		this.diagramEditor = diagramEditor;
		this.choreographyGM = choreographyGM;

		this.subChoreographyCategory = subChoreographyCategory;
	}

	@Override
	public void execute() {
		// Snapshot everything before the old node is removed, the docked nodes' dock locations
		// too. The lists are copied because reconnecting and deleting change the node's live lists.
		this.parentGM = (BaseGM) getChoreographyGM().getParent();
		this.dockedGMs.addAll(getChoreographyGM().getDockedChildren());
		for ( NodeGM dockedGM : this.dockedGMs ) {
			// Each docked child must implement IDockableGM, or this cast throws.
			this.dockLocations.add(((IDockableGM) dockedGM).getDockLocation());
		}
		this.incomingConnections.addAll(getChoreographyGM().getIncomingConnections());
		this.outgoingConnections.addAll(getChoreographyGM().getOutgoingConnections());
		// Children that are not BPParticipantGM are skipped, so they add no entry to the
		// per-participant lists.
		List children = getChoreographyGM().getChildren();

		for ( Object participant : children ) {

			if ( participant instanceof BPParticipantGM ) {

				// New lists for each participant, so every entry in the outer lists is a separate
				// copy of that participant's connections.
				List<ConnectionGM> incomingConnectionsFromParticipant = new ArrayList<ConnectionGM>();

				List<ConnectionGM> outgoingConnectionsFromParticipant = new ArrayList<ConnectionGM>();

				outgoingConnectionsFromParticipant.addAll(((BPParticipantGM) participant).getOutgoingConnections());

				outgoingConnectionsFromParticipantList.add(outgoingConnectionsFromParticipant);

				incomingConnectionsFromParticipant.addAll(((BPParticipantGM) participant).getIncomingConnections());

				incomingConnectionsFromParticipantList.add(incomingConnectionsFromParticipant);

			}

		}
		// Runs only after every snapshot is taken, because deleting the old node detaches it from
		// its connections and docked children.
		transformChoreography();
	}

	@Override
	public void undo() {
		super.undo();
		// The docked nodes are put back by the base undo; this extra compound command raises each
		// of them in the drawing order.
		CompoundCommand dockedChildLayerCommand = new CompoundCommand();
		for ( NodeGM dockedGM : this.dockedGMs ) {
			dockedChildLayerCommand.add(new BringToFrontCommand(dockedGM));
		}
		ETCommandManager.getInstance().execute(dockedChildLayerCommand);
	}

	/**
	 * The model step comes first because every diagram step reads this.subChoreography, which
	 * transformElement sets.
	 */
	public void transformChoreography() {
		transformElement();
		transformDiagramNode();

	}

	private void transformElement() {
		IElement element = getChoreographyGM().getElement();
		// If the node already shows a sub-choreography, no model swap is needed and the existing
		// element is reused.
		if ( element instanceof BPSubChoreography ) {
			this.subChoreography = (BPSubChoreography) element;
			return;
		}
		// Any element that is neither a sub-choreography nor a BPChoreography makes this cast
		// throw.
		BPChoreography choreographyElement = (BPChoreography) element;

		SubChoreographyTransformCommand command = new SubChoreographyTransformCommand(choreographyElement);

		ETCommandManager.getInstance().execute(command);
		// getTransformed returns the new element created by the command's execute, which now
		// carries the old XMI id.
		this.subChoreography = (BPSubChoreography) command.getTransformed();
	}

	/**
	 * Model-level swap: creates a BPSubChoreography that takes over the choreography's XMI id,
	 * attributes, participants, flows and owner slot.
	 */
	private class SubChoreographyTransformCommand extends TransformCommand {

		private IBPChoreography	mElement	= null;
		

		public SubChoreographyTransformCommand(IBPChoreography choreography) {
			// The type name passed here is the mType used by createType below.
			super("Transform Task to SubProcess", choreography, "BPSubChoreography");
			this.mElement = choreography;
		}

		public void execute() {
			mXmiid = mElement.getXMIID();

			FactoryRetriever ret = FactoryRetriever.instance();
			// The old id is released from the factory and the cache so it can be given to the new
			// element further down.
			ret.removeObject(mXmiid);

			// remove the element from the cache (model manager)
			ProductElementCache.INSTANCE.removeElement(mXmiid);

			IVersionableElement owner = this.mElement.getOwner();
			// The new element starts with its own temporary id, kept as tempID and dropped from
			// the cache after the swap.
			this.mTransformed = (IVersionableElement) ret.createType(this.mType, null);

			cleanTarget((IElement) this.mTransformed);

			// disassociate the source from its properties
			removeObsoleteItemsFromSource();

			String tempID = this.mTransformed.getXMIID();

			// add ALL attributes to the new type
			Iterator<String> attriter = mElement.getAttributeMap().keySet().iterator();
			// The map's keys drive the loop; each value is read back through getAttribute and set
			// under the same name on the new element.
			while ( attriter.hasNext() ) {
				String name = attriter.next();
				String value = mElement.getAttribute(name);

				mTransformed.setAttribute(name, value);
			}

			/**
			 * Create one subchoreography participant for each choreography participant and mark it as initiating
			 * if the matching choreography participant is initiating.
			 **/
			IBPChoreography choreograpyObject = mElement;
			IBPSubChoreography Isubchoreography = (IBPSubChoreography) mTransformed;

			// Every entry must be a BPChoreographyParticipant, or the casts below throw.
			List participantList = choreograpyObject.getParticipants();
			// The counter is the index of the participant just created, as long as each create
			// command appends to the sub-choreography's participant list. For example, if the
			// third choreography participant is initiating, the counter is 2 and participant 2 is
			// marked.
			int subchoreographyParticipantCount = 0;
			for ( Iterator choreographyPIterator = participantList.iterator(); choreographyPIterator.hasNext(); ) {

				Object choreographyparticipant = choreographyPIterator.next();

				CreateSubChoreographyParticipantCommand command = new CreateSubChoreographyParticipantCommand(Isubchoreography);
				command.setName(((BPChoreographyParticipant) choreographyparticipant).getName());
				ETCommandManager.getInstance().execute(command);
				BPChoreographyParticipant choreographyParticipant = (BPChoreographyParticipant) choreographyparticipant;

				if ( choreographyParticipant.isInitatingParticipant ) {

					com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant participant = Isubchoreography
							.getParticipants().get(subchoreographyParticipantCount);
					// Both the participant's own flag and the sub-choreography's
					// initiating-participant reference are set, so the two stay in agreement.
					participant.setInitiatingParticipant(true);
					BPSubChoreography object = (BPSubChoreography) Isubchoreography;
					object.setInitatingParticipant((BPSubChoreographyParticipant) participant);

				}
				subchoreographyParticipantCount++;
			}

			// The flows the choreography owns go over as TransformCommand moves the kid elements,
			// so that undo gives them back to the choreography.
			for ( Object child : mElement.getChildren() ) {
				if ( child instanceof IBPConnectingObject ) {
					mTransformed.addChild((IVersionableElement) child, -1);
				}
			}

			// Make the swap in the repos
			owner.removeChildFromAnyOwner(mElement);
			// The new element takes the original id, so anything that looks up the old id now
			// finds the sub-choreography.
			mTransformed.setXMIID(mXmiid);
			// The owning feature name depends on whether the new element is an association end.
			String s = "UML:Element.ownedElement";
			if ( mTransformed instanceof IAssociationEnd ) {
				s = "UML:Association.end";
			}
			owner.addChild(mTransformed, -1, s);

			// The new element is cached under the original id and its temporary id entry is
			// removed, so the cache holds one entry for it.
			ProductElementCache.INSTANCE.addElement(mTransformed);
			ProductElementCache.INSTANCE.removeElement(tempID);

			// Listeners get a transformed event for the new element and a modified event for the
			// old one.
			ElementModifiedEventDispatcher.INSTANCE.fireTransformed((IElement) this.mTransformed);

			ElementModifiedEventDispatcher.INSTANCE.fireModified(this.mElement, null);
		}

	}

	/**
	 * Steps in order: delete the old node, add the new one, move it under the old parent, set the
	 * category, copy formatting, and reconnect the node's and each participant's connections.
	 * Docked children come last, because addDockedChildren needs the new node's edit part.
	 */
	private void transformDiagramNode() {
		removeChoreographyFromDiagram();
		addSubChoreographyToDiagram();
		setSubChoreographyParent();
		setSubChoreographyCategory();
		// The old node is off the diagram by now, but its model still holds the bounds, font,
		// colours and flags that are copied.
		copyAttributesToNewNode(this.subChoreographyGM, getChoreographyGM());
		reconnectIncomingConnections(this.subChoreographyGM, this.incomingConnections);
		reconnectOutgoingConnections(this.subChoreographyGM, this.outgoingConnections);

		// count pairs the n-th created participant node with the n-th participant snapshot. Fewer
		// snapshots than participant nodes makes get(count) throw.
		int count = 0;
		for ( BPSubChoreographyParticipantGM subChoreographyParticipantGM : participantsListInConvertedSubChoreography ) {

			reconnectIncomingConnections(subChoreographyParticipantGM, this.incomingConnectionsFromParticipantList.get(count));
			// Only the first connection of each list is checked. The reconnect just above has made
			// its target the new participant node, so a message item pointing at it is logged.
			if ( this.incomingConnectionsFromParticipantList.get(count).size() != 0 ) {
				if ( this.incomingConnectionsFromParticipantList.get(count).get(0).getSource() instanceof BPMessageItemGM
						&& this.incomingConnectionsFromParticipantList.get(count).get(0).getTarget() instanceof BPSubChoreographyParticipantGM ) {
					// After the swap, the sub-choreography's id is the original choreography id,
					// so the log entry refers to the converted element.
					String elementId = subChoreography.getXMIID();
					String source = ((BPMessageItemGM) this.incomingConnectionsFromParticipantList.get(count).get(0).getSource())
							.getElement().toString();
					String target = ((BPSubChoreographyParticipantGM) this.incomingConnectionsFromParticipantList.get(count).get(0)
							.getTarget()).getElement().toString();
					String dName = getDiagramName();
					addValidationMessageInValidationLog(elementId, source, target, dName);
				}
			}

			reconnectOutgoingConnections(subChoreographyParticipantGM, this.outgoingConnectionsFromParticipantList.get(count));

			if ( this.outgoingConnectionsFromParticipantList.get(count).size() != 0 ) {
				// Mirror of the incoming check: the first outgoing connection is logged when it
				// runs from the participant node to a message item.
				if ( this.outgoingConnectionsFromParticipantList.get(count).get(0).getTarget() instanceof BPMessageItemGM
						&& this.outgoingConnectionsFromParticipantList.get(count).get(0).getSource() instanceof BPSubChoreographyParticipantGM ) {
					String elementId = subChoreography.getXMIID();
					String source = ((BPSubChoreographyParticipantGM) this.outgoingConnectionsFromParticipantList.get(count).get(0)
							.getSource()).getElement().toString();
					String target = ((BPMessageItemGM) this.outgoingConnectionsFromParticipantList.get(count).get(0).getTarget())
							.getElement().toString();
					String dName = getDiagramName();
					addValidationMessageInValidationLog(elementId, source, target, dName);
				}
			}
			count++;
		}

		// Docked nodes were orphaned during removal and are re-docked here, at their captured
		// locations on the new node.
		addDockedChildren();
	}

	/**
	 * Logs only when the project's validation setting is ProjectValidation.Two; any other setting
	 * records nothing. The text is prefixed with the setting's label and " - ".
	 */
	private void addValidationMessageInValidationLog( String elementId, String source, String target, String dName ) {
		String message = "Connecting MessageItem and SubChoreographyParticipant is invalid";

		if ( DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two ) {

			String inValidMessage = new StringBuilder(String.valueOf(DiagramValidator.getInstance().getProjectValidation().getLabel()))
					.append(" - ").append(message).toString();

			// The target is passed before the source, matching constructMessage's parameter order.
			String msg = DiagramValidator.getInstance().constructMessage(inValidMessage, dName, elementId, target, source);

			DiagramValidator.getInstance().logError(dName, msg);
		}
	}

	/**
	 * The name of this command's diagram, under which the validator keeps the diagram's log.
	 */
	private String getDiagramName() {
		return this.diagramEditor.getDiagram().getDiagram().getName();
	}

	private void setSubChoreographyCategory() {
		this.subChoreography.setSubChoreographyCategory(this.subChoreographyCategory);
	}

	private void removeChoreographyFromDiagram() {
		// Docked nodes are orphaned before the delete, so they survive it and can be re-docked on
		// the new node later.
		CompoundCommand remove = new CompoundCommand();
		for ( NodeGM dockedNode : this.dockedGMs ) {
			remove.add(new OrphanChildCommand(this.diagramEditor, dockedNode));
		}
		DeleteAction deleteAction = new DeleteAction(this.diagramEditor);
		// getChoreographyPart must run before this compound executes, while the old node still has
		// an edit part.
		remove.add(deleteAction.createDeleteCommand(Collections.singletonList(getChoreographyPart())));
		ETCommandManager.getInstance().execute(remove);
	}

	private void addSubChoreographyToDiagram() {
		DiagramPopulator diagramPopulator = new DiagramPopulator(this.diagramEditor);
		// The populator creates the sub-choreography node and its participant nodes. get(0) must
		// be the sub-choreography node, or the cast throws.
		diagramPopulator.setFilterDuplicateElements(true);
		diagramPopulator.addElementsToDiagram(Collections.singletonList(this.subChoreography), false);
		this.subChoreographyGM = (BPSubChoreographyGM) diagramPopulator.getCreatedNodeGMs().get(0);

		// Participant nodes are kept in creation order; that order is what pairs them with the
		// per-participant connection snapshots.
		for ( Object object : diagramPopulator.getCreatedNodeGMs() ) {
			if ( object instanceof BPSubChoreographyParticipantGM ) {
				participantsListInConvertedSubChoreography.add((BPSubChoreographyParticipantGM) object);

			}
		}
	}

	private void setSubChoreographyParent() {

		CompoundCommand reparentCommand = new CompoundCommand();

		// Orphaning and re-adding moves the node out of wherever the populator placed it and
		// appends it to parentGM.
		reparentCommand.add(new OrphanChildCommand(this.diagramEditor, this.subChoreographyGM));
		reparentCommand.add(new AddCommand(this.diagramEditor, this.parentGM, this.subChoreographyGM, -1));
		ETCommandManager.getInstance().execute(reparentCommand);
	}

	/**
	 * Moves the target end of each connection to the given node, keeping the terminal it had on the
	 * old node (whose part is already deleted, so the connection part has no target to anchor by).
	 */
	private void reconnectIncomingConnections( NodeGM model, List<ConnectionGM> incoming ) {
		CompoundCommand connectIncoming = new CompoundCommand();

		for ( ConnectionGM connectionGM : incoming ) {
			// The connection's edit part is still alive; only its old end node was deleted.
			ConnectableConnectionPart connectionEditPart = (ConnectableConnectionPart) getEditPart(connectionGM);
			ReconnectTargetCommand cmd = connectionEditPart.getReconnectTargetCommand(this.diagramEditor);
			cmd.setConnectionModel(connectionGM);
			cmd.setTarget(model);
			// The terminal comes from the connection model because the end it referred to is gone.
			cmd.setTargetTerminal(connectionGM.getTargetTerminal());
			connectIncoming.add(cmd);
		}

		ETCommandManager.getInstance().execute(connectIncoming);
	}

	private void reconnectOutgoingConnections( NodeGM model, List<ConnectionGM> outgoing ) {
		CompoundCommand connectOutgoing = new CompoundCommand();

		for ( ConnectionGM connectionGM : outgoing ) {
			ConnectableConnectionPart connectionEditPart = (ConnectableConnectionPart) getEditPart(connectionGM);
			ReconnectSourceCommand cmd = connectionEditPart.getReconnectSourceCommand(this.diagramEditor);
			// Unlike the incoming case, the source command is also given the connection part's
			// diagram part.
			cmd.setDiagramPart(connectionEditPart.getDiagramPart());
			cmd.setConnectionModel(connectionGM);
			cmd.setSource(model);
			cmd.setSourceTerminal(connectionGM.getSourceTerminal());
			connectOutgoing.add(cmd);

		}

		ETCommandManager.getInstance().execute(connectOutgoing);
	}

	private void addDockedChildren() {
		// The new node must already have an edit part, which the reparenting step ensures, or this
		// lookup and cast fail.
		BPSubChoreographyPart container = (BPSubChoreographyPart) getEditPart(this.subChoreographyGM);
		CompoundCommand dockCommand = new CompoundCommand();
		for ( NodeGM dockedNode : this.dockedGMs ) {
			// indexOf maps each node back to the location captured at the same position in
			// execute.
			IDockableGM.DockLocation dockLocation = this.dockLocations.get(this.dockedGMs.indexOf(dockedNode));
			dockCommand.add(new AddDockerCommand(this.diagramEditor, dockedNode, container, dockLocation));
		}

		ETCommandManager.getInstance().execute(dockCommand);
	}

	private void createISPdiagram() {

	}

	private void copyAttributesToNewNode( NodeGM newGM, NodeGM oldGM ) {
		// Label visibility is set directly on the model; every other property goes through the
		// compound command below.
		newGM.setLabelVisible(oldGM.isLabelVisible());
		CompoundCommand attributes = new CompoundCommand();
		attributes.add(new SetConstraintCommand(this.diagramEditor, newGM, oldGM.getBounds()));
		attributes.add(new FontDataCommand(newGM, oldGM.getFontData()));
		attributes.add(new JustifyCommand(newGM, oldGM.getJustification()));
		attributes.add(getChangeFillColorCommand(newGM, oldGM.getFillColor()));
		attributes.add(getChangeFontColorCommand(newGM, oldGM.getFontColor()));
		attributes.add(getChangeLineColorCommand(newGM, oldGM.getLineColor()));

		// Gradient and shadow commands are added only when the old node had the feature turned
		// off; otherwise the new node keeps its own setting.
		if ( !oldGM.isDisplayGradient() ) {
			attributes.add(new GradientCommand(newGM));
		}
		if ( !oldGM.isDisplayShadow() ) {
			attributes.add(new ShadowCommand(newGM));
		}
		ETCommandManager.getInstance().execute(attributes);
	}

	private void setSubChoreographyName() {
		String subChoreographyName = this.subChoreography.getName();
		ElementNameGenerator generator = new ElementNameGenerator();

		generator.setParent(generator.getOwner(this.subChoreography));
		// Names starting with "Choreography" or "Call" are replaced by a generated unique name.
		// Other names are kept unless they clash in the owner, in which case a unique variant is
		// used.
		if ( subChoreographyName.startsWith("Choreography") || subChoreographyName.startsWith("Call") ) {
			generator.setUniqueName(this.subChoreography);
		} else {
			String newName = subChoreographyName;
			boolean isUniqueNameInParent = generator.isUniqueNameInParent(generator.getOwner(this.subChoreography),
					this.subChoreography, subChoreographyName, this.subChoreography.getElementType());
			if ( !isUniqueNameInParent ) {
				newName = generator.getUniqueName(subChoreographyName, this.subChoreography);
			}
			// For a reusable type, line breaks in the name become single spaces, so "Order\nCheck"
			// becomes "Order Check".
			if ( this.subProcessType.equals(BPSubProcessType.Reusable) ) {
				newName = ParagraphConverter.replaceAllCrLf(newName, " ");
			}

			this.subChoreography.setName(newName);
		}
	}

	/**
	 * @return the choreographyGM
	 */
	private BPChoreographyGM getChoreographyGM() {
		return this.choreographyGM;
	}

	private BPChoreographyPart getChoreographyPart() {
		return (BPChoreographyPart) getEditPart(getChoreographyGM());
	}

	/**
	 * The RGB value is turned into JFace's "r,g,b" string; for example, red becomes "255,0,0".
	 */
	private Command getChangeLineColorCommand( BaseGM gm, Color color ) {
		String newColor = StringConverter.asString(color.getRGB());
		return getChangeColorCommand(gm, newColor, FormatFeature.FOREGROUND_COLOR,
				Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR")); //$NON-NLS-1$
	}

	private Command getChangeFillColorCommand( BaseGM gm, Color color ) {
		String newColor = StringConverter.asString(color.getRGB());
		return getChangeColorCommand(gm, newColor, FormatFeature.SIMPLE_BACKGROUND_COLOR,
				Messages.getString("ColorsAndFontsPropertySection.FILL_COLOR")); //$NON-NLS-1$
	}

	private Command getChangeFontColorCommand( BaseGM gm, Color color ) {
		String newColor = StringConverter.asString(color.getRGB());
		return getChangeColorCommand(gm, newColor, FormatFeature.FONT_COLOR,
				Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR")); //$NON-NLS-1$
	}

	/**
	 * The change targets the node's own preference store under the feature's key. The label given
	 * here names the change.
	 */
	private PreferenceChangeCommand getChangeColorCommand( BaseGM gm, String color, FormatFeature feature, String changeText ) {
		IPreferenceStore store = gm.getPreferenceStore();
		PreferenceChangeCommand command = new PreferenceChangeCommand(store, feature.toString());
		command.set(color, PreferenceChangeType.SET);
		command.setLabel(changeText);
		return command;
	}

}
