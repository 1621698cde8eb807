/*
 * Customizes pasting of copied diagram elements for conceptual-model diagrams, where what may be
 * pasted depends on whether the target edit part is a CMBusinessEntityPart. Two recursive walks
 * over a memento tree add child mementos flagged as selected to projChildMementos, and they
 * descend through unselected ones. Type-name lists tell the paste logic which types need names
 * unique project-wide, which need them only within a local scope, and which need their parent for
 * the local check. After pasting, pasted elements can be mapped to the target's element, and a
 * business entity target is resized.
 */
package com.lanronia.cmshared.ui.commands;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.tools.CMBusinessEntitySizeUpdater;
import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.infrastructure.core.IMappingTarget;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.ui.infrastructure.commands.PasteObjectCommand;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IMemento;

public class CMPasteObjectCommand extends PasteObjectCommand {

    public CMPasteObjectCommand(final IProject project, final DiagramEditor diagram,
            final List<IMemento> copiedObjectMementos, final EditPart targetEditPart) {
        super(project, diagram, copiedObjectMementos, targetEditPart);
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    protected void pasteElements() {
        super.pasteElements();
    }

    /**
     * Walks every owner group and child of a memento for a shared-project paste. Each child is
     * instantiated only to read its element type, and a child that doesn't yield an
     * IVersionableElement is skipped. Shape types (any type starting with Shape, such as
     * ShapeCircle), Annotation and any type containing Link are collected when their selection
     * string is exactly "true", and their children are then reset with "CDM". Unselected ones are
     * searched further. Any other type is searched further only when its memento does not allow
     * restoring data.
     */
    protected void processSharedProjElemMementos(IElementMemento thisMemento) {
        for (int j = 0; j < thisMemento.getChildOwnerCount(); j++) {
            String ownerName = (String) thisMemento.getChildOwnerAt(j);

            for (int k = 0; k < thisMemento.getChildrenCount(ownerName); k++) {
                IElementMemento childMemento = thisMemento.getChildMementoAt(k, ownerName);

                if (childMemento != null) {
                    Object data = childMemento.createObject();

                    if (data == null || !(data instanceof IVersionableElement)) {
                        continue;
                    }

                    VersionableElement childElement = (VersionableElement) data;
                    String name = childElement.getElementType();

                    if (name.startsWith("Shape") || name.equals("Annotation") || name.indexOf("Link") > -1) {
                        String selectedFlag = childMemento.getString("selection");

                        if ((selectedFlag != null) && selectedFlag.equals("true")) {
                            projChildMementos.add(childMemento);
                            resetSharedElemChildren(childMemento, "CDM");
                        } else {
                            processSharedProjElemMementos(childMemento);
                        }
                    } else {
                        if (!childMemento.allowRestoreData()) {
                            processSharedProjElemMementos(childMemento);
                        }
                    }
                }
            }
        }
    }

    // find all children selected for paste; unselected children that are allowed
    // for paste are searched recursively
    protected void processProjElemMementos(IElementMemento thisMemento) {
        for (int j = 0; j < thisMemento.getChildOwnerCount(); j++) {
            String ownerName = (String) thisMemento.getChildOwnerAt(j);

            for (int k = 0; k < thisMemento.getChildrenCount(ownerName); k++) {
                IElementMemento childMemento = thisMemento.getChildMementoAt(k, ownerName);

                if (childMemento != null) {
                    Object data = childMemento.createObject();

                    if (data == null || !(data instanceof IVersionableElement)) {
                        continue;
                    }

                    VersionableElement childElement = (VersionableElement) data;
                    // A child rejected by isChildElemAllowedForPaste is dropped along with its
                    // whole subtree, since the recursion happens only inside this branch.
                    if (isChildElemAllowedForPaste(childElement)) {
                        String selectedFlag = childMemento.getString("selection");

                        if ((selectedFlag != null) && selectedFlag.equals("true")) {
                            projChildMementos.add(childMemento);
                        } else {
                            processProjElemMementos(childMemento);
                        }

                    }
                }
            }
        }
    }

    /**
     * Types that must get names unique across the project when pasted. CMBusinessAttribute is
     * included only when pasting into a business entity, while
     * getProjectLocalScopeUniqueNameTypeList includes it only for other targets, so the attribute
     * lands in exactly one of the two lists. A new list is built on each call.
     */
    protected List<String> getProjectUniqueNameTypeList() {
        List<String> uniqueNameTypes = new ArrayList<String>();

        if (uniqueNameTypes.isEmpty()) {
            uniqueNameTypes.add("CMSubjectArea");
            uniqueNameTypes.add("CMBusinessEntity");
            uniqueNameTypes.add("CMGroup");
            uniqueNameTypes.add("ShapeRectangle");
            uniqueNameTypes.add("ShapeRoundRectangle");
            uniqueNameTypes.add("ShapeCircle");
            uniqueNameTypes.add("ShapeTriangle");
            uniqueNameTypes.add("ShapePentagon");
            uniqueNameTypes.add("ShapeDiamond");
            uniqueNameTypes.add("ShapeHexagon");
            uniqueNameTypes.add("ShapeOctagon");
            uniqueNameTypes.add("ShapeCylinder");
            uniqueNameTypes.add("ShapeText");
            if (targetEditPart instanceof CMBusinessEntityPart) {
                uniqueNameTypes.add("CMBusinessAttribute");
            }
        }

        return uniqueNameTypes;
    }

    /**
     * Types whose names need to be unique only within a local scope. Unlike the project-wide list,
     * it includes Annotation and leaves out CMSubjectArea, CMBusinessEntity and CMGroup, while the
     * shape types appear in both lists.
     */
    protected List<String> getProjectLocalScopeUniqueNameTypeList() {
        List<String> uniqueNameTypes = new ArrayList<String>();

        if (uniqueNameTypes.isEmpty()) {
            if (!(targetEditPart instanceof CMBusinessEntityPart)) {
                uniqueNameTypes.add("CMBusinessAttribute");
            }
            uniqueNameTypes.add("ShapeRectangle");
            uniqueNameTypes.add("ShapeRoundRectangle");
            uniqueNameTypes.add("ShapeCircle");
            uniqueNameTypes.add("ShapeTriangle");
            uniqueNameTypes.add("ShapePentagon");
            uniqueNameTypes.add("ShapeDiamond");
            uniqueNameTypes.add("ShapeHexagon");
            uniqueNameTypes.add("ShapeOctagon");
            uniqueNameTypes.add("ShapeCylinder");
            uniqueNameTypes.add("ShapeText");
            uniqueNameTypes.add("Annotation");
        }

        return uniqueNameTypes;
    }

    /**
     * Holds only CMBusinessAttribute when the target is a business entity part, and is empty for
     * any other target, including a null one.
     */
    protected List<String> getProjectNeedParentForLocalCheckTypes() {
        List<String> uniqueNameTypes = new ArrayList<String>();

        if (targetEditPart instanceof CMBusinessEntityPart) {
            uniqueNameTypes.add("CMBusinessAttribute");
        }

        return uniqueNameTypes;
    }

    /**
     * Rejects DiagramElement for any target, CMBusinessAttribute unless the target is a business
     * entity part, and CMSubjectArea when it is one. For example, an attribute pasted onto a plain
     * diagram is refused, while the same attribute pasted onto an entity is allowed.
     */
    protected boolean isChildElemAllowedForPaste(VersionableElement childElement) {
        boolean allow = true;
        String name = childElement.getElementType();
        if (name.equals("DiagramElement") || (!(targetEditPart instanceof CMBusinessEntityPart) && name.equals("CMBusinessAttribute"))
            || (targetEditPart instanceof CMBusinessEntityPart && name.equals("CMSubjectArea"))) {
            allow = false;
        }
        return allow;
    }

    /**
     * Refuses a memento whose created object is a CMBusinessEntity unless the target is a business
     * entity part; any other object, including null, passes. The memento is instantiated just to
     * test its type.
     */
    protected boolean canPasteToTargetElem(IElementMemento memento) {
        boolean canPaste = true;
        Object data = memento.createObject();
        if (data instanceof CMBusinessEntity && !(this.targetEditPart instanceof CMBusinessEntityPart)) {
            canPaste = false;
        }
        return canPaste;
    }

    /**
     * Acts only when there is a target edit part whose container model yields an IMapable element.
     * Pasted node models are read from the shared CopiedObjectUtilCache and adapted to IElement,
     * and those that are IMappingTarget become mapping targets. The mapping command is run by
     * calling execute on it directly, and it is skipped when no element qualifies.
     */
    protected void postPasteMappingUpdate() {
        if (targetEditPart != null) {
            ContainerGM targetGM = this.getPasteTargetGM();
            IElement source = null;
            if (targetGM != null) {
                source = targetGM.getElement();
            }

            if (source instanceof IMapable) {
                List<IElement> targets = new ArrayList<IElement>();
                List<IAdaptable> pastedNodeGMs = CopiedObjectUtilCache.INSTANCE.getpastedNodeGMs();

                for (IAdaptable adaptable : pastedNodeGMs) {
                    IElement target = adaptable.getAdapter(IElement.class);

                    if (target instanceof IMappingTarget) {
                        targets.add(target);
                    }
                }
                if (targets.size() > 0) {
                    Command command = MappingCommandTool.createMappingCommand(source, targets);
                    command.execute();
                }
            }
        }
    }

    /**
     * Recomputes the size of a business entity target after pasting; any other target is left
     * unchanged.
     */
    protected void postProcessResizeTarget() {
        if (targetEditPart instanceof CMBusinessEntityPart) {
            CMBusinessEntitySizeUpdater.updateBusinessEntitySize((CMBusinessEntityPart) targetEditPart);
        }
    }

}
