/*
 * Creates a subprocess and fills in what it needs, choosing by the kind of element created:
 * execute either runs the inherited creation or, when flagged as transformed, reuses the element
 * getNewElement returns. A reusable subprocess gets its own activity diagram, created by a nested
 * command with the pool and lane named after it, and the names of these elements are then kept in
 * sync. A subprocess triggered by an event gets a start event with a message trigger, placed
 * inside it by a nested CreateCommand on the same host. addTriggers and getTriggerType turn the
 * trigger name into an enum constant and a trigger element.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;

/**
 * The command to create a SubProcess.
 */
public class CreateSubProcessCommand extends CreateCommand {

	/**
	 * When true, creation is skipped and canExecute always returns true, so the element must
	 * already exist.
	 */
	private boolean isTransformed = false;
	/**
	 * Kept so that the nested command for the start event is built on the same host as this
	 * command.
	 */
	private IAdaptable host;

	/**
	 * Required Constructor
	 * @param host
	 */
	public CreateSubProcessCommand(IAdaptable host) {
		super(host);
		this.host = host;
	}

	public void setIsTransformed(boolean isTransformed) {
		this.isTransformed = isTransformed;
	}

	public boolean isTransformed() {
		return isTransformed;
	}

	@Override
	public boolean canExecute() {
		if (isTransformed()) {
			return true;
		} else {
			return super.canExecute();
		}
	}

	@Override
	public void execute() {

		if (!isTransformed()) {
			super.execute();
		}
		// The cast requires the created element to be an IBPSubProcess; a null result skips all
		// further steps.
		IBPSubProcess subProcess = (IBPSubProcess) getNewElement();

		if (subProcess != null) {
			// Reusable subprocesses are checked first; any other subprocess is cast to
			// BPSubProcess to read its event-trigger flag.
			if (subProcess instanceof BPReusableSubProcess) {
				BPReusableSubProcess independent = (BPReusableSubProcess) subProcess;

				IProject project = independent.getProject();
				// The diagram takes the subprocess name and lives in the subprocess's project, and
				// its pool and lane get the same name, so all of them start out identical before
				// synchronization.
				CreateBPDiagramAndNamespaceInfo details = new CreateBPDiagramAndNamespaceInfo();
				String name = independent.getName();
				details.setName(name);
				details.setNamespace(project);

				details
						.setKind(DiagramKind.ACTIVITY_DIAGRAM);

				details.setPoolName(name);
				details.setLaneName(name);

				CreateDiagramCommand command = new CreateBPDiagramCommand(
						details,
						DiagramKind.ACTIVITY_DIAGRAM.getExtension());

				// The diagram is created through the command manager first, because its diagram
				// element and child namespace are read from the command afterwards.
				ETCommandManager.getInstance().execute(command);
				IProxyDiagram diagram = command.getDiagram();
				DiagramElement diagramElement = (DiagramElement) diagram
						.getDiagramElement();
				// The child namespace is the one the synchronization checks for a pool; if it is
				// not a BPPool, only the subprocess and the diagram element are linked.
				Namespace namespace = (Namespace) diagram.getDiagramDetails()
						.getChildPENamespace();
				independent.setDiagramRef(diagramElement);

				// synchronize names of pool, diagram, independent subprocess

				synchronizeElementNames(independent, diagramElement, namespace);
			} else if (((BPSubProcess) subProcess).getTriggeredByEvent()) {
				// for creating a start event
				try {
					CreateCommand cmd = new CreateCommand(host);

					// The event GM class is looked up by name across bundles and instantiated
					// reflectively; failures to instantiate are caught below.
					Class BPEventGMClass = BundleHelperWithCache.getInstance()
							.forNameFromAllBundlesIfNecessary(
									"com.lanronia.ui.domain.bp.diagrams.model.BPEventGM");

					Object BPEventGMInstance = BPEventGMClass.newInstance();
					DiagramEditor diagramEditor = getDiagramEditor();
					INamespace namespace = diagramEditor.getNamespace();
					BaseGM bpEventGM = (BaseGM) BPEventGMInstance;

					// The proxy and the factory id tell the GM which element type it stands for,
					// Start with a Message trigger.
					IProxyElement startEventproxy = new CreationProxyElement(
							getDiagramEditor(), bpEventGM, "Start,Message");
					((IElementGM) bpEventGM).setProxyElement(startEventproxy);

					bpEventGM
							.setFactoryId("com.lanronia.ui.domain.bp.diagrams.model.BPElementFactory");

					FactoryRetriever.instance()
							.getCreationFactory()
							.retrieveElementClass(
									"com.lanronia.ui.domain.bp.diagrams.model.BPEventGM");

					// create the actual element
					FactoryRetriever retriever = FactoryRetriever.instance();
					// If the factory returns something other than a BPStartEvent, no start event
					// is added and no error is reported.
					Object bpEvent = retriever.createType("BPStartEvent", null);

					if (bpEvent instanceof BPStartEvent) {
						BPStartEvent startEvent = (BPStartEvent) bpEvent;
						// The trigger is added before the event is owned and placed, so the event
						// already carries its Message trigger when the nested command runs.
						addTriggers(namespace, startEvent, "Message");
						startEvent.setNature(Nature.BP);
						((IElement) startEvent).setImmediateOwner(getElement());
						// The newly created subprocess GM becomes the parent of the start event
						// GM, so the event is placed inside it.
						ContainerGM eventSubProcessAsParent = (ContainerGM) getChild();
						cmd.setParentAndChild(eventSubProcessAsParent,
								(NodeGM) bpEventGM);

						// getTopLeft returns a new Point, so setting x and y to 55 does not move
						// this command's own location; the start event is always placed at (55,
						// 55).
						Point locationForStartEvent = this.getLocation()
								.getTopLeft();
						locationForStartEvent.x = 55;
						locationForStartEvent.y = 55;
						cmd.setLocation(locationForStartEvent);
						// The start event is named before the nested command runs.
						ElementNameGenerator generator = new ElementNameGenerator();
						generator.setParent(generator.getOwner(startEvent));
						generator.setUniqueName(startEvent);
						cmd.execute();
					}
				} catch (InstantiationException e) {
					// On a reflection failure the stack trace is printed and the subprocess stays
					// created without a start event.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets a unique name for the new element, based on its category label.
	 * 
	 * @param parent
	 *            element.
	 */
	protected void setUniqueName(IElement parent) {

		IElement cNewElement = this.getNewElement();
		// Only BPSubProcess elements are named, using the subprocess category label made unique
		// under the parent.
		if (cNewElement instanceof INamed
				&& cNewElement instanceof BPSubProcess) {
			ElementNameGenerator nameGenerator = new ElementNameGenerator();
			nameGenerator.setParent(cNewElement, parent);
			String label = ((BPSubProcess) cNewElement).getSubProcessCategory()
					.getLabel();
			nameGenerator.setUniqueName(label, (INamed) cNewElement);
		}
	}

	public static void synchronizeElementNames(final BPReusableSubProcess independent, final DiagramElement diagramElement,
			final Namespace namespace) {
		/* Register the names to be synchronized. */
		final List<INameSyncElement> synchronizeAll = new ArrayList<INameSyncElement>();
		synchronizeAll.add(independent);
		synchronizeAll.add(diagramElement);

		// Same grouping as the sub-choreography version: the pool, its process and only its first
		// lane are added when the namespace is a pool.
		if (namespace instanceof BPPool) {
			BPPool pool = (BPPool) namespace;
			synchronizeAll.add(pool);

			BPProcess process = (BPProcess) pool.getProcess();
			synchronizeAll.add(process);

			List<IBPLane> lanes = pool.getLanes();
			if (lanes.size() > 0) {
				BPLane lane = (BPLane) lanes.get(0);
				if (lane != null) {
					synchronizeAll.add(lane);
				}
			}
		}

		ElementNameSynchronizer.addNameSynchronization(synchronizeAll);
	}

	/**
	 * For the name "Message", getTriggerType finds the matching constant, and the element type
	 * created is "BP" followed by that constant's text and "Trigger".
	 */
	private void addTriggers(INamespace namespace, IElement element,
			String triggerType) {
		BPEventTriggerType type = getTriggerType(triggerType);
		// An unknown trigger name maps to None, and in that case no trigger is created.
		if (type != BPEventTriggerType.None) {
			CreateElementCommand command = new CreateElementCommand(namespace
					.getProject(), "BP" + type.toString() + "Trigger");

			// The trigger is created in the namespace's project, then attached to the event and
			// given a unique name under it.
			ETCommandManager.getInstance().execute(command);

			BPEventTrigger trigger = (BPEventTrigger) command
					.getCreatedElement();
			trigger.setTriggerType(type);
			BPEvent event = (BPEvent) element;
			event.addEventTrigger(trigger);
			ElementNameGenerator generator = new ElementNameGenerator();
			generator.setParent(trigger, event);
			generator.setUniqueName(trigger);
		}
	}

	/**
	 * Compares the name with each constant's text, ignoring case, and stops at the first match; a
	 * null or unmatched name returns None.
	 */
	private BPEventTriggerType getTriggerType(String triggerType) {
		BPEventTriggerType type = BPEventTriggerType.None;
		for (BPEventTriggerType compare : BPEventTriggerType.values()) {
			if (compare.toString().equalsIgnoreCase(triggerType)) {
				type = compare;
				break;
			}
		}

		return type;
	}
}
