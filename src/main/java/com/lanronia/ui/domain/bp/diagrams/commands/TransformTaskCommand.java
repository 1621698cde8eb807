/*
 * Converts a business-process task on a diagram into a sub-process, changing both the model
 * element and its diagram node inside one undoable command. execute first records the task node's
 * parent, its docked children with their dock locations, and its incoming and outgoing
 * connections. transformTask then converts the element, replaces the node, and for a Reusable type
 * also creates a separate sub-process diagram. Each step runs its own sub-commands through the
 * ETCommandManager singleton, and the new node takes the old node's bounds, font, justification,
 * colors and some effects before the connections and docked children are moved onto it. undo
 * defers to the base command and then brings the docked children to the front again.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPImplementationTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPServiceTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPUserTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IMessageTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TransformCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeCommand;
import com.lanronia.infrastructure.preferenceproviders.PreferenceChangeType;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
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
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.Color;

/**
 * To perform Transform Task to Sub-Process operation.
 */
public class TransformTaskCommand extends ETGEFCommand {

    /**
     * Task node being replaced; its edit part is looked up through it and deleted in
     * removeTaskFromDiagram.
     */
    private BPTaskGM taskGM;
    /**
     * Model element shown by the new node: either the task's element when it already is a
     * BPSubProcess, or the result of SubProcessTransformCommand.
     */
    private BPSubProcess subProcess;
    /**
     * Defaults to Local, so the three-argument constructor produces a Local category.
     */
    private BPSubProcess.SubProcessCategory subProcessCategory = BPSubProcess.SubProcessCategory.Local;
    /**
     * Node created by the DiagramPopulator; set in addSubProcessToDiagram and used by every later
     * diagram step.
     */
    private BPSubProcessGM subProcessGM;
    private BPSubProcessType subProcessType;
    private DiagramEditor diagramEditor;

    /**
     * Parent of the task node, saved in execute so the new node can be added to the same
     * container.
     */
    private BaseGM parentGM;
    /**
     * Parallel to dockLocations: the entry at index i here was docked at the location at index i
     * there, both filled in the same loop in execute.
     */
    private List<NodeGM> dockedGMs = new ArrayList<>();
    private List<IDockableGM.DockLocation> dockLocations = new ArrayList<>();
    /**
     * Copies of the task node's connection lists, taken before the delete so they can still be
     * reconnected afterwards.
     */
    private List<ConnectionGM> incomingConnections = new ArrayList<>();
    private List<ConnectionGM> outgoingConnections = new ArrayList<>();

    /**
     * Constructor
     *
     * @param diagramEditor Diagram Editor
     * @param taskGM        Task in Diagram
     * @param type          Type of Sub-Process selected i.e. Embedded : Reusable
     * @param category      Type of Sub-Process selected i.e. Local : Call
     */
    public TransformTaskCommand(DiagramEditor diagramEditor, BPTaskGM taskGM, BPSubProcessType type, BPSubProcess.SubProcessCategory category) {
        // The undo label includes the type's toString, e.g. a type printing as Reusable gives
        // "Convert Task to Reusable Sub-Process".
        super(diagramEditor, "Convert Task to " + type.toString() + " Sub-Process");
        this.diagramEditor = diagramEditor;
        this.taskGM = taskGM;
        subProcessType = type;
        subProcessCategory = category;
    }

    /**
     * Constructor
     *
     * @param diagramEditor Diagram Editor
     * @param taskGM        Task in Diagram
     * @param type          Type of Sub-Process selected i.e. Embedded : Reusable
     */
    public TransformTaskCommand(DiagramEditor diagramEditor, BPTaskGM taskGM, BPSubProcessType type) {
        // Leaves subProcessCategory at its Local default.
        super(diagramEditor, "Convert Task to " + type.toString() + " Sub-Process");
        this.diagramEditor = diagramEditor;
        this.taskGM = taskGM;
        subProcessType = type;
    }

    /**
     * Transforms Task Type to Sub Process Type
     */
    @Override
    public void execute() {
        // Snapshot the parent, docked children with their dock locations and connections before
        // anything is removed, because deleting the task node detaches them and they must be
        // restored onto the new sub-process node.
        parentGM = (BaseGM) getTaskGM().getParent();
        dockedGMs.addAll(getTaskGM().getDockedChildren());
        for (NodeGM dockedGM : dockedGMs) {
            dockLocations.add(((IDockableGM) dockedGM).getDockLocation());
        }
        incomingConnections.addAll(getTaskGM().getIncomingConnections());
        outgoingConnections.addAll(getTaskGM().getOutgoingConnections());

        transformTask();
    }

    /**
     * Performs Undo Operation
     */
    @Override
    public void undo() {
        // After the base undo, each recorded docked child gets a BringToFrontCommand, all run as
        // one compound command.
        super.undo();
        CompoundCommand dockedChildLayerCommand = new CompoundCommand();

        for (NodeGM dockedGM : dockedGMs) {
            dockedChildLayerCommand.add(new BringToFrontCommand(dockedGM));
        }

        ETCommandManager.getInstance().execute(dockedChildLayerCommand);
    }

    /**
     * Transforms Task Type to Sub Process Type
     */
    public void transformTask() {
        // The element must be converted first because transformDiagramNode adds a node for
        // subProcess, and the diagram for a Reusable type is built from that same element.
        transformElement();
        transformDiagramNode();
        if (subProcessType.equals(BPSubProcessType.Reusable)) {
            createISPdiagram();
        }
    }

    private void transformElement() {
        IElement element = getTaskGM().getElement();

        // An element that already is a sub-process is reused as it is, and its category is not
        // changed here.
        if (element instanceof BPSubProcess) {
            subProcess = (BPSubProcess) element;
        } else {
            BPTask taskElement = (BPTask) element;

            // The conversion runs through the command manager as its own command; getTransformed
            // supplies the new element, which then receives the chosen category.
            SubProcessTransformCommand command = new SubProcessTransformCommand(taskElement);
            ETCommandManager.getInstance().execute(command);

            subProcess = (BPSubProcess) command.getTransformed();
            subProcess.setSubProcessCategory(subProcessCategory);
        }
    }

    /**
     * SubProcess Transform command
     */
    private class SubProcessTransformCommand extends TransformCommand {

        /**
         * The source task, kept with its IBPTask type so the switch below can ask for its task
         * type.
         */
        private IBPTask mElement = null;

        /**
         * Constructor
         *
         * @param task is instance of Business Process Task.
         */
        public SubProcessTransformCommand(IBPTask task) {
            // The target metadata type comes from the outer command's subProcessType, which both
            // constructors set before this command is built.
            super("Transform Task to SubProcess", task, subProcessType.getMetadataType());
            mElement = task;
        }

        /**
         * Removes Obsolete Attributes from Source i.e., Task according to the task type of the source task.
         */
        @Override
        protected void removeObsoleteItemsFromSource() {

            // Clears the task-type-specific data before the element becomes a sub-process; a task
            // type with no case here is left unchanged.
            switch (mElement.getTaskType()) {
                case Receive:
                case Send:
                    ((IMessageTask) mElement).setMessage(null);
                    // Receive and Send tasks lose their message, their implementation attribute
                    // (set to an empty string) and their web service.
                    mElement.setAttribute("implementation", "");
                    ((IBPImplementationTask) mElement).setWebService(null);
                    break;

                case Script:
                    // A script task's "script" tagged value is removed from the element when one
                    // exists.
                    ITaggedValue value = mElement.getTaggedValueByName("script");

                    if (value != null) {
                        mElement.removeChild(value);
                    }
                case User:
                    ((IBPUserTask) mElement).setInMessage(null);
                    ((IBPUserTask) mElement).setOutMessage(null);
                    mElement.setAttribute("implementation", "");
                    ((IBPUserTask) mElement).setWebService(null);

                    // User tasks also have every performer removed after their messages,
                    // implementation and web service are cleared.
                    clearPerformers();
                    break;

                case Service:
                    ((IBPServiceTask) mElement).setInMessage(null);
                    ((IBPServiceTask) mElement).setOutMessage(null);
                    // Service tasks lose their in and out messages, implementation attribute and
                    // web service, but have no performers to clear.
                    mElement.setAttribute("implementation", "");
                    ((IBPServiceTask) mElement).setWebService(null);
                    break;
            }
        }

        private void clearPerformers() {
            // Asks for the performer names and calls removePerformer with each one in turn.
            List<String> performers = ((IBPUserTask) mElement).getPerformers();

            for (String p : performers) {
                ((IBPUserTask) mElement).removePerformer(p);
            }
        }
    }

    /**
     * Performs all required operations to transform Task Node in Diagram.  After Transforming Task to Sub-Process, calls to copy attributes from Old Node to New Node, reconnects Incoming - Outgoing Connections and Docked Children.
     */
    private void transformDiagramNode() {
        // The task node is removed before the new node is added, and the new node must exist and
        // be in the right parent before attributes, connections and docked children are moved onto
        // it.
        removeTaskFromDiagram();
        addSubProcessToDiagram();
        setSubProcessParent();

        copyAttributesToNewNode(subProcessGM, getTaskGM());
        reconnectIncomingConnections(subProcessGM, incomingConnections);
        reconnectOutgoingConnections(subProcessGM, outgoingConnections);
        addDockedChildren();
    }

    /**
     * Removes Old Task Node From Diagram.
     */
    private void removeTaskFromDiagram() {
        CompoundCommand remove = new CompoundCommand();

        // Docked nodes are orphaned in the same compound command ahead of the delete, so they stay
        // available as separate models that addDockedChildren docks onto the new node later.
        for (NodeGM dockedNode : dockedGMs) {
            remove.add(new OrphanChildCommand(diagramEditor, dockedNode));
        }

        DeleteAction deleteAction = new DeleteAction(diagramEditor);
        // Builds the delete command through DeleteAction from the task's edit part, so the removal
        // goes through the editor's usual delete path.
        remove.add(deleteAction.createDeleteCommand(Collections.singletonList(getTaskPart())));
        ETCommandManager.getInstance().execute(remove);
    }

    /**
     * Adds a New Sub-Process to the Diagram.
     */
    private void addSubProcessToDiagram() {
        DiagramPopulator diagramPopulator = new DiagramPopulator(diagramEditor);
        // With duplicate filtering on, the populator is asked to add just the one sub-process
        // element.
        diagramPopulator.setFilterDuplicateElements(true);
        diagramPopulator.addElementsToDiagram(Collections.singletonList(subProcess), false);

        // Takes the first created node; if the populator created none, get(0) throws
        // IndexOutOfBoundsException.
        subProcessGM = (BPSubProcessGM) diagramPopulator.getCreatedNodeGMs().get(0);
    }

    /**
     * Sets Parent for New Sub-Process Node.
     */
    private void setSubProcessParent() {
        CompoundCommand reparentCommand = new CompoundCommand();
        // The new node is detached from wherever the populator placed it and added to the saved
        // parent, with -1 as the index passed to AddCommand.
        reparentCommand.add(new OrphanChildCommand(diagramEditor, subProcessGM));
        reparentCommand.add(new AddCommand(diagramEditor, parentGM, subProcessGM, -1));
        ETCommandManager.getInstance().execute(reparentCommand);
    }

    /**
     * Reconnects Incoming Connections to the New Node.
     *
     * @param targetGM New Node i.e., Sub-Process
     * @param incoming Incoming Connections
     */
    private void reconnectIncomingConnections(NodeGM targetGM, List<ConnectionGM> incoming) {
        CompoundCommand connectIncoming = new CompoundCommand();
        // The new node's edit part supplies the anchors; it exists only after
        // addSubProcessToDiagram has run.
        NodePart targetPart = (NodePart) getEditPart(targetGM);

        for (ConnectionGM connectionGM : incoming) {
            ConnectableConnectionPart connectionEditPart = (ConnectableConnectionPart) getEditPart(connectionGM);

            // Each connection's own edit part builds its reconnect-target command, which is then
            // pointed at the new node.
            ReconnectTargetCommand cmd = connectionEditPart.getReconnectTargetCommand(diagramEditor);
            cmd.setConnectionModel(connectionGM);
            // The anchor the new node's part picks for this connection is mapped to a terminal, so
            // the end attaches at a terminal of the new figure.
            ConnectionAnchor ctor = targetPart.getTargetConnectionAnchor(connectionEditPart);
            cmd.setTarget(targetGM);
            cmd.setTargetTerminal(targetPart.mapConnectionAnchorToTerminal(ctor));
            connectIncoming.add(cmd);
        }

        // All incoming reconnections run together as one compound command; an empty list gives an
        // empty compound.
        ETCommandManager.getInstance().execute(connectIncoming);
    }

    /**
     * Reconnects Outgoing Connections to the New Node.
     *
     * @param sourceGM New Node i.e., Sub-Process
     * @param outgoing Outgoing Connections
     */
    private void reconnectOutgoingConnections(NodeGM sourceGM, List<ConnectionGM> outgoing) {
        CompoundCommand connectOutgoing = new CompoundCommand();
        // Mirrors the incoming case, but moves the source end of each connection.
        NodePart sourcePart = (NodePart) getEditPart(sourceGM);

        for (ConnectionGM connectionGM : outgoing) {
            ConnectableConnectionPart connectionEditPart = (ConnectableConnectionPart) getEditPart(connectionGM);

            ReconnectSourceCommand cmd = connectionEditPart.getReconnectSourceCommand(diagramEditor);
            // Unlike the target command, the source command is also given the connection's diagram
            // part.
            cmd.setDiagramPart(connectionEditPart.getDiagramPart());
            cmd.setConnectionModel(connectionGM);
            ConnectionAnchor ctor = sourcePart.getSourceConnectionAnchor(connectionEditPart);
            cmd.setSource(sourceGM);
            cmd.setSourceTerminal(sourcePart.mapConnectionAnchorToTerminal(ctor));
            connectOutgoing.add(cmd);
        }

        ETCommandManager.getInstance().execute(connectOutgoing);
    }

    /**
     * Reconnects Docked Children of Task to New Sub-Process Node.
     */
    private void addDockedChildren() {
        // The container must be a BPSubProcessPart because AddDockerCommand docks onto that edit
        // part.
        BPSubProcessPart container = (BPSubProcessPart) getEditPart(subProcessGM);
        CompoundCommand dockCommand = new CompoundCommand();

        for (NodeGM dockedNode : dockedGMs) {
            // Finds this node's position in dockedGMs and reads the dock location stored at the
            // same position in execute, so each child returns to the side it was docked on before.
            IDockableGM.DockLocation dockLocation = dockLocations.get(dockedGMs.indexOf(dockedNode));
            dockCommand.add(new AddDockerCommand(diagramEditor, dockedNode, container, dockLocation));
        }

        ETCommandManager.getInstance().execute(dockCommand);
    }

    /**
     * Creates Diagram for Reusable Sub-Process
     */
    private void createISPdiagram() {
        CreateSubProcessCommand independentSubProcessCommand = new CreateSubProcessCommand(diagramEditor);
        independentSubProcessCommand.setElement(subProcess);
        // Marks the diagram creation as coming from a transformation, passing the already
        // converted element instead of a new one.
        independentSubProcessCommand.setIsTransformed(true);

        ETCommandManager.getInstance().execute(independentSubProcessCommand);
    }

    /**
     * Copies all the required attributes from Old Node and apply to the New Node.
     *
     * @param newGM New Node i.e., Sub-Process
     * @param oldGM Old Node i.e., Task
     */
    private void copyAttributesToNewNode(NodeGM newGM, NodeGM oldGM) {
        // Label visibility is set directly on the model, outside the compound command that carries
        // the other attributes.
        newGM.setLabelVisible(oldGM.isLabelVisible());

        CompoundCommand attributes = new CompoundCommand();

        // The new node takes the old node's bounds, so it keeps the task's position and size.
        attributes.add(new SetConstraintCommand(diagramEditor, newGM, oldGM.getBounds()));
        attributes.add(new FontDataCommand(newGM, oldGM.getFontData()));
        attributes.add(new JustifyCommand(newGM, oldGM.getJustification()));
        attributes.add(getChangeFillColorCommand(newGM, oldGM.getFillColor()));
        attributes.add(getChangeFontColorCommand(newGM, oldGM.getFontColor()));
        attributes.add(getChangeLineColorCommand(newGM, oldGM.getLineColor()));

        // GradientCommand and ShadowCommand are added only when the old node has that effect off;
        // when it is on, the new node keeps its own setting.
        if (!oldGM.isDisplayGradient()) {
            attributes.add(new GradientCommand(newGM));
        }

        if (!oldGM.isDisplayShadow()) {
            attributes.add(new ShadowCommand(newGM));
        }

        ETCommandManager.getInstance().execute(attributes);
    }

    /**
     * After Transforming Task Node to Sub-Process Node, it creates new Name for Sub-Process Node.
     */
    private void setSubProcessName() {
        String subProcessName = subProcess.getName();

        ElementNameGenerator generator = new ElementNameGenerator();
        generator.setParent(generator.getOwner(subProcess));

        if (subProcessName.startsWith("Task") || subProcessName.startsWith("Call")) {//NON-NLS-1$//NON-NLS-2$
            if (subProcessType == BPSubProcessType.Embedded && subProcessCategory == BPSubProcess.SubProcessCategory.Call) {
                generator.setUniqueName("Call SubProcess", subProcess);//NON-NLS-1$
            } else if (subProcessType == BPSubProcessType.Reusable && subProcessCategory == BPSubProcess.SubProcessCategory.Call) {
                generator.setUniqueName("Call Process", subProcess); //NON-NLS-1$
            } else {
                generator.setUniqueName(subProcess);
            }
        } else {
            String newName = subProcessName;
            boolean isUniqueNameInParent = generator.isUniqueNameInParent(generator.getOwner(subProcess), subProcess, subProcessName, subProcess.getElementType());

            if (!isUniqueNameInParent) {
                newName = generator.getUniqueName(subProcessName, subProcess);
            }

            if (subProcessType.equals(BPSubProcessType.Reusable)) {
                newName = ParagraphConverter.replaceAllCrLf(newName, " ");
            }

            subProcess.setName(newName);
        }
    }

    private BPTaskGM getTaskGM() {
        return taskGM;
    }

    private BPTaskPart getTaskPart() {
        return (BPTaskPart) getEditPart(getTaskGM());
    }

    private Command getChangeLineColorCommand(BaseGM gm, Color color) {
        // JFace turns the RGB into text, e.g. RGB(255, 0, 0) becomes "255,0,0"; color must not be
        // null since its RGB is read.
        String newColor = StringConverter.asString(color.getRGB());
        return getChangeColorCommand(gm, newColor, FormatFeature.FOREGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR"));
    }

    private Command getChangeFillColorCommand(BaseGM gm, Color color) {
        String newColor = StringConverter.asString(color.getRGB());
        // Fill color is stored under the simple background color feature, with a label taken from
        // the message bundle.
        return getChangeColorCommand(gm, newColor, FormatFeature.SIMPLE_BACKGROUND_COLOR, Messages.getString("ColorsAndFontsPropertySection.FILL_COLOR"));
    }

    private Command getChangeFontColorCommand(BaseGM gm, Color color) {
        String newColor = StringConverter.asString(color.getRGB());
        // Font color uses the same preference-store path as line and fill color, under the
        // FONT_COLOR feature.
        return getChangeColorCommand(gm, newColor, FormatFeature.FONT_COLOR, Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR"));
    }

    private PreferenceChangeCommand getChangeColorCommand(BaseGM gm, String color, FormatFeature feature, String changeText) {
        IPreferenceStore store = gm.getPreferenceStore();
        // The command writes to the node's own preference store under the feature's string key and
        // sets the value with PreferenceChangeType.SET; the label names the change for undo.
        PreferenceChangeCommand command = new PreferenceChangeCommand(store, feature.toString());
        command.set(color, PreferenceChangeType.SET);
        command.setLabel(changeText);
        return command;
    }
}
