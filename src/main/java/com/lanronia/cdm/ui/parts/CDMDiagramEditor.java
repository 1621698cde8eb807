/*
 * Adapts the generic diagram editor to conceptual modeling diagrams. It supplies the part,
 * relation and element factories and the CDM application's preference store, and it changes the
 * paste, drop and child add/remove hooks for business entities, attributes, domains and subject
 * areas. Pressing Insert creates a business attribute in the selected entity, or below the
 * selected attribute. Business elements and domains dropped on an entity become new attributes and
 * are taken out of the dropped list. Entities dropped on a subject area get mapping commands.
 * Removing an entity from a subject area first removes its mapping when the tool allows it.
 */
package com.lanronia.cdm.ui.parts;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.cdm.ui.actions.DeleteRemoveCDMElementAction;
import com.lanronia.cdm.ui.gef.editparts.CDMDiagramPartFactory;
import com.lanronia.cdm.ui.gef.model.CDMDiagramRelationFactory;
import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.infrastructure.core.InsertBusinessAttributeLocation;
import com.lanronia.cmshared.ui.commands.CMPasteDiagramObjectCommand;
import com.lanronia.cmshared.ui.commands.CMPasteObjectCommand;
import com.lanronia.cmshared.ui.commands.CreateBusinessAttributeCommand;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.ui.tools.BindingResponseOption;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.general.ui.tools.BindingValidator;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.PasteObjectCommand;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteDiagramObjectAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.ui.IMemento;

public class CDMDiagramEditor
    extends DiagramEditor
{
    /**
     * Both factories are static, so every editor instance shares one relation factory and one part
     * factory.
     */
    private static final IRelationFactory relationFactory = new CDMDiagramRelationFactory();
    private static final EditPartFactory partFactory = new CDMDiagramPartFactory();

    /**
     * Shared by all editor instances once it has been resolved. While no CDM application can be
     * found it stays null and is looked up again on each call.
     */
    private static IPreferenceStore _PreferenceStore = null;

    public InputStream getDiagramDefinitions()
    {
        return Activator.getDiagramDefinitions();
    }

    public ElementFactory getElementFactory()
    {
        return Activator.getElementFactory();
    }

    protected EditPartFactory getPartFactory()
    {
        return partFactory;
    }

    public IRelationFactory getRelationFactory()
    {
        return relationFactory;
    }

    public IPreferenceStore getPreferenceStore()
    {
        // The store is cached from the first call that finds a CDM application. Until one is
        // found, this method returns null.
        if (_PreferenceStore == null)
        {
            IApplicationPlugin pApp = UiProductHelper.getApplication(Nature.CDM);
            if (pApp != null)
            {
                _PreferenceStore = pApp.getPreferenceStore();
            }
        }

        return _PreferenceStore;
    }

    @Override
    protected void configureGraphicalViewer()
    {
        super.configureGraphicalViewer();
        // The listener is added after the base configuration has run. Only a press of the Insert
        // key is acted on, and key releases are ignored.
        this.getControl().addKeyListener(new KeyListener()
            {
                public void keyReleased(KeyEvent arg0)
                {
                }

                public void keyPressed(KeyEvent event)
                {
                    if (event.keyCode == SWT.INSERT)
                    {
                        handleInsertKey();
                    }
                }
            });

        enableLabelEditListener();
    }

    /**
     * Insert on an entity appends a new attribute to that entity. Insert on an attribute adds a
     * new attribute below it in the same entity, which is reached by casting the attribute's
     * parent to CMBusinessEntityGM. Any other selection, or none, does nothing.
     */
    private void handleInsertKey()
    {
        IPresentationElement pres = getFirstSelectedItem();
        if (pres instanceof CMBusinessEntityGM)
        {
            CreateBusinessAttributeCommand command = new CreateBusinessAttributeCommand(((CMBusinessEntityGM) pres)
                    .getElement());
            ETCommandManager.getInstance().execute(command);
        }

        if (pres instanceof CMBusinessAttributeGM)
        {
            CreateBusinessAttributeCommand command = new CreateBusinessAttributeCommand(
                    ((CMBusinessEntityGM) ((CMBusinessAttributeGM) pres).getParent()).getElement(),
                    ((CMBusinessAttributeGM) pres).getElement(),
                    InsertBusinessAttributeLocation.Below);
            ETCommandManager.getInstance().execute(command);
        }
    }

    /**
     * Get the <code>PasteObjectCommand</code> associated with this
     * <code>DiagramEditor</code>.
     */
    public PasteObjectCommand getPasteObjectsCommand(List<IMemento> mementos, EditPart targetPart)
    {
        // The project comes from the diagram element behind the proxy diagram. The command itself
        // turns the mementos into elements under targetPart.
        IProject project = getProxyDiagram().getDiagramElement().getProject();
        return new CMPasteObjectCommand(project, this, mementos, targetPart);
    }

    public PasteObjectCommand getPasteDiagramObjectsCommand(List<IMemento> mementos, EditPart targetPart,
            PasteDiagramObjectAction action)
    {
        IProject project = getProxyDiagram().getDiagramElement().getProject();
        return new CMPasteDiagramObjectCommand(project, this, mementos, targetPart, action);
    }

    /**
     * Paste is offered only when the inherited check passes, the diagram has a project, and a
     * trial paste command resolves at least one child memento for the target. The trial command is
     * built and processed only to get that count and is never executed here. diagramOnly chooses
     * the diagram-object variant, which is built with a null action for this check.
     */
    @Override
    public boolean canBePasted(List<IMemento> mementos, EditPart targetPart, boolean diagramOnly)
    {
        // Disable Paste if the clipboard doesn't contain any items that can be
        // pasted here
        if (super.canBePasted(mementos, targetPart, diagramOnly))
        {
            // Disable Paste if there are no items that can be pasted in this
            // location
            IProject project = getProxyDiagram().getDiagramElement().getProject();
            if (project != null)
            {
                if (!diagramOnly)
                {
                    CMPasteObjectCommand command = new CMPasteObjectCommand(project, this, mementos, targetPart);
                    command.processElemMementos();
                    return (command.getSelectedElemChildMementosCount() != 0);
                }

                CMPasteDiagramObjectCommand command = new CMPasteDiagramObjectCommand(project, this, mementos,
                        targetPart, null);
                command.processElemMementos();
                return (command.getSelectedElemChildMementosCount() != 0);
            }
        }
        return false;
    }

    /**
     * Determines what the valid Selection set is for a Copy operation: only
     * nodes that belong to this diagram.
     * 
     * @param selectedObjs The list of selected objects.
     */
    public List getValidCopySelectionList(List selectedObjs)
    {
        List validList = new ArrayList();
        // An item is dropped if it is not an edit part, if its model is not a NodeGM, or if its
        // node belongs to another diagram. The items kept stay in their selection order.
        for (Object item : selectedObjs)
        {
            if (item instanceof EditPart)
            {
                EditPart part = (EditPart) item;
                Object gm = part.getModel();

                if (gm instanceof NodeGM)
                {
                    NodeGM model = (NodeGM) gm;
                    // This is a reference comparison, so the node's diagram model must be this
                    // editor's diagram object itself.
                    if (model.getDiagramGM() == this.getDiagram())
                    {
                        validList.add(item);
                    }
                }
            }
        }
        return validList;
    }

    /**
     * Restrict the space evenly selection list to exclude the NodeLabelGM
     * objects (AttachedLabels) and business attributes.
     * 
     * @param selectedObjs The list of objects to restrict.
     * @return The restricted list.
     */
    public List<EditPart> getValidSpaceEvenlySelectionList(List selectedObjs)
    {
        List<EditPart> validSelections = new ArrayList<EditPart>();
        for (Object element : selectedObjs)
        {
            if (element instanceof EditPart)
            {
                EditPart part = (EditPart) element;
                Object gm = part.getModel();
                // Label and attribute models are NodeGM subtypes, so they must be excluded
                // explicitly. Entities and other nodes pass.
                if (gm instanceof NodeGM && !(gm instanceof NodeLabelGM)
                        && !(gm instanceof CMBusinessAttributeGM))
                {
                    validSelections.add(part);
                }
            }
        }
        return validSelections;
    }

    /**
     * Get the PreDropTarget command for a list of elements to be dropped in a
     * specific location.
     * 
     * @param location The location of drop.
     * @param elements The elements dropped.
     * 
     * @return A <code>Command</code> that will be executed before the drop
     * begins.
     */
    @Override
    public CompoundCommand getPreDropTargetCommand(Point location, List<IElement> elements)
    {
        // The strategy finds the parent graphical model under the drop point, and that target
        // chooses one of three paths below.
        LocationDropStrategy strategy = new LocationDropStrategy(this, location);
        IParentGM targetGM = strategy.getTargetGM();
        if (targetGM instanceof CMBusinessEntityGM)
        {
            CMBusinessEntity entity = (CMBusinessEntity) ((CMBusinessEntityGM) targetGM).getElement();
            CompoundCommand command = new CompoundCommand();
            // The iterator removes every business element and domain from the caller's list, even
            // when no command was built for it. The caller therefore sees only the remaining
            // elements afterwards. For example, dropping a domain and an entity onto an entity
            // leaves just the entity in elements.
            Iterator<IElement> iter = elements.iterator();
            while (iter.hasNext())
            {
                IElement ele = iter.next();
                if (ele instanceof IBusinessElement)
                {
                    Command cmd = getDropBusinessElementCommand((IBusinessElement) ele, entity);
                    if (cmd != null)
                    {
                        command.add(cmd);
                    }
                    iter.remove();
                    // This skips the domain check for an element that has already been handled.
                    continue;
                }

                if (ele instanceof IDomain)
                {
                    Command cmd = getDropDomainCommand((IDomain) ele, entity);
                    if (cmd != null)
                    {
                        command.add(cmd);
                    }
                    iter.remove();
                }
            }
            // An empty compound command cannot execute, so a drop that built no commands returns
            // null instead of an empty command.
            return command.canExecute() ? command : null;

        }
        else if (targetGM instanceof CMSubjectAreaGM)
        {
            // Unlike the entity branch, this branch leaves dropped elements in the list, so the
            // normal drop still places them. Each dropped entity also gets a mapping command to
            // the subject area's element.
            CompoundCommand command = new CompoundCommand();
            Iterator<IElement> iter = elements.iterator();
            while (iter.hasNext())
            {
                IElement ele = iter.next();
                if (ele instanceof CMBusinessEntity)
                {
                    Command cmd = getDropBusinessEntityCommand((CMBusinessEntity) ele,
                            (IMapable) ((CMSubjectAreaGM) targetGM).getElement());
                    if (cmd != null)
                    {
                        command.add(cmd);
                    }
                }
            }
            return command.canExecute() ? command : null;
        }

        // Any other target, including no target at all, falls back to the inherited behaviour.
        return super.getPreDropTargetCommand(location, elements);
    }

    @Override
    public Command getPostAddChildGMCommand(IParentGM parentGM, ChildGM childGM)
    {
        // The check uses the underlying model elements obtained through adapters. An element added
        // under an entity gets an attribute command, and an entity added under a subject area gets
        // a mapping command.
        IElement parent = parentGM.getAdapter(IElement.class);
        IElement child = (IElement) childGM.getAdapter(IElement.class);

        if ((parent instanceof CMBusinessEntity) && (child instanceof IBusinessElement))
        {
            return getDropBusinessElementCommand((IBusinessElement) child, (CMBusinessEntity) parent);
        }
        else if ((parent instanceof CMSubjectArea) && (child instanceof CMBusinessEntity))
        {
            return getDropBusinessEntityCommand((CMBusinessEntity) child, (CMSubjectArea) parent);
        }
        return super.getPostAddChildGMCommand(parentGM, childGM);
    }

    @Override
    public Command getPreRemoveChildGMCommand(ChildGM childGM)
    {
        // If an object is deleted, remove the MappingsByMappableClass if an
        // Entity is removed.
        if (childGM instanceof CMBusinessEntityGM)
        {
            // Only an entity whose parent node is a subject area has a mapping to undo. The
            // command returned for it is null when the mapping is not removable.
            IParentGM parentGM = childGM.getParent();
            if (parentGM instanceof CMSubjectAreaGM)
            {
                IElement parent = parentGM.getAdapter(IElement.class);
                IElement child = (IElement) childGM.getAdapter(IElement.class);
                return getRemoveBusinessEntityCommand((CMBusinessEntity) child, (CMSubjectArea) parent);
            }
        }
        return super.getPreRemoveChildGMCommand(childGM);
    }

    protected DeleteAction getDeleteAction()
    {
        // Delete uses the CDM-specific action bound to this editor.
        return new DeleteRemoveCDMElementAction(this);
    }

    /**
     * Decides whether and how a dropped business element becomes an attribute of parent. When
     * naming standards are enforced, the BindCreationWarning value "prompt" runs a unique-name
     * check that offers the drag-and-drop options, and any other value reuses the stored
     * CreateAndBind flag. When they are not enforced, the element is created and bound.
     */
    private Command getDropBusinessElementCommand(IBusinessElement busEle, CMBusinessEntity parent)
    {
        Command command = null;

        BindingValidationResponse response = null;
        if (busEle.isEnforceNamingStandards())
        {
            IPreferenceStore store = Activator.getDefault().getPreferenceStore();
            String option = store.getString("BindCreationWarning");
            if (option.equals("prompt"))
            {
                response = BindingValidator.uniqueNameValidation(busEle, parent,
                        CMBusinessAttribute.class.getSimpleName(), BindingResponseOption.getOptionsForDragAndDrop(),
                        BindingResponseOption.CreateAndBind, true);

                // Choosing do-not-ask sets the warning preference to "always" and stores the
                // chosen create option as the CreateAndBind default, so later drops skip the
                // prompt. Any other chosen option leaves CreateAndBind unchanged.
                if (response.isDoNotAsk())
                {
                    store.setValue("BindCreationWarning", "always");
                    if (BindingResponseOption.CreateAndBind.equals(response.getOption()))
                    {
                        store.setValue("CreateAndBind", true);
                    }
                    else if (BindingResponseOption.CreateNotBind.equals(response.getOption()))
                    {
                        store.setValue("CreateAndBind", false);
                    }
                }
            }
            else
            {
                response = new BindingValidationResponse(
                        store.getBoolean("CreateAndBind") ? BindingResponseOption.CreateAndBind
                                : BindingResponseOption.CreateNotBind);
            }
        }
        else
        {
            // When EnforceNamingStandards is unchecked, we always create and
            // bind.
            response = new BindingValidationResponse(BindingResponseOption.CreateAndBind);
        }

        // Only the two create options produce a command. Any other response yields null, and the
        // callers then add nothing.
        if (BindingResponseOption.CreateAndBind.equals(response.getOption())
                || BindingResponseOption.CreateNotBind.equals(response.getOption()))
        {
            command = new CreateBusinessAttributeCommand(parent, busEle, response);
        }

        return command;
    }

    private Command getDropDomainCommand(IDomain domain, CMBusinessEntity parent)
    {
        // Domains skip the naming check and are always created and bound.
        return new CreateBusinessAttributeCommand(parent, domain, new BindingValidationResponse(
                BindingResponseOption.CreateAndBind));
    }

    /**
     * Get the command used to create the given business entity to the mappable
     * item.
     */
    private Command getDropBusinessEntityCommand(CMBusinessEntity busEnt, IMapable mappedSA)
    {
        // The entity's mapping targets are collected into a fresh list, and a mapping command is
        // built from the subject area to those targets.
        List<IElement> targets = new ArrayList<IElement>();
        busEnt.populateMappingTargets(targets);
        return MappingCommandTool.createMappingCommand(mappedSA, targets);
    }

    /**
     * Get command to remove the mapping in <code>mappedSA</code> associated
     * with the given business entity.
     */
    private Command getRemoveBusinessEntityCommand(CMBusinessEntity busEnt, IMapable mappedSA)
    {
        // The mapping is removed only when the tool allows it for this diagram element. Otherwise
        // null is returned and no removal step runs.
        if (MappingCommandTool.isMappingRemovable(mappedSA, busEnt, getProxyDiagram().getDiagramElement()))
        {
            List<IElement> targets = new ArrayList<IElement>();
            busEnt.populateMappingTargets(targets);
            return MappingCommandTool.removeMappingCommand(mappedSA, targets);
        }
        return null;
    }
}
