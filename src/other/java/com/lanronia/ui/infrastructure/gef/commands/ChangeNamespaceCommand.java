/*
 * Gathers the model elements behind a set of edit parts, plus the elements of nodes docked to
 * those parts, and adds them to a namespace resolved from the host part. The constructor resolves
 * the namespace and builds the element list once. confirm checks the names against that namespace
 * and may show the conflict dialog. execute reads the same rename choice from the dialog manager,
 * renames each element if asked, and adds it. Elements of type "BPPool" moved onto a diagram go to
 * the namespace's project instead.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.dialogs.UniqueNameConflictDialogManager;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Moves the elements of the given parts, and their docked children, into the namespace of the host.
 */
public class ChangeNamespaceCommand extends ETCommand implements IConfirmableCommand
{

    private final EditPart localHost;
    private final INamespace namespace;
    /**
     * Filled only through addIfNotInList, so an element reached both as a selected part and as a
     * docked child is moved once.
     */
    private final ETArrayList<IElement> newChildren;

    /**
     * Constructs a change namespace command
     * 
     * @param host
     *            The part providing the new namespace
     * @param parts
     *            The parts whose elements are moved
     */
    public ChangeNamespaceCommand(EditPart host, List<? extends EditPart> parts)
    {
        localHost = host;
        namespace = getNamespace(host);
        // The capacity covers only the selected parts; docked children can grow the list past it.
        newChildren = new ETArrayList<IElement>(parts.size());
        for (EditPart part : parts)
        {
            addPart(part);
            addDockedParts(part);
        }
    }

    private void addPart(EditPart part)
    {
        IElement element = getElement(part);
        if (element != null)
            newChildren.addIfNotInList(element);
    }

    private void addDockedParts(EditPart part)
    {
        Object model = part.getModel();
        // Only dock parents contribute extra elements; other models add nothing here.
        if (model instanceof IDockParentGM)
        {
            IDockParentGM parent = (IDockParentGM) model;
            for (NodeGM dockedChild : parent.getDockedChildren())
            {
                // Docked children that do not adapt to IElement are skipped.
                IElement childElement = (IElement) dockedChild.getAdapter(IElement.class);
                if (childElement != null)
                    newChildren.addIfNotInList(childElement);
            }
        } else
        {
            return;
        }
    }
    
    public INamespace getNamespace()
    {
        return namespace;
    }
    
    public List<IElement> getNewChildren()
    {
        return newChildren;
    }

    /**
     * The command can run when there is a target namespace and at least one element to move
     */
    @Override
    public boolean canExecute()
    {
        // A host that yields no namespace, or parts that yield no elements, leaves the command
        // unavailable.
        if (namespace != null && newChildren.size() > 0)
            return true;
        return false;
    }

    @Override
    public void execute()
    {
        for (IElement newChild : newChildren)
        {
            // Renaming happens only when the user chose rename in the conflict dialog.
            if (UniqueNameConflictDialogManager.rename())
                ((INamed) newChild).setName(getUniqueName((INamed) newChild));

            if (localHost instanceof DiagramPart)
            {
                String eleType = newChild.getElementType();
                // When dropped on a diagram, a pool is owned by the project rather than the
                // diagram's namespace.
                if (eleType.equals("BPPool"))
                {
                    namespace.getProject().addElement(newChild);
                    continue;
                }
            }
            namespace.addElement(newChild);
        }
    }

    /**
     * A diagram host uses its diagram model's namespace for child presentation elements. Other
     * hosts try their element model first and then adapt directly to INamespace, so the result can
     * still be null.
     */
    private INamespace getNamespace(EditPart host)
    {
        INamespace n = null;
        if (host instanceof DiagramPart)
        {
            DiagramPart dp = (DiagramPart) host;
            DiagramGM gm = (DiagramGM) dp.getAdapter(DiagramGM.class);
            n = gm.getChildPresentationElementNamespace(null);
        } else
        {
            IElementGM parentElementGM = (IElementGM) host.getAdapter(IElementGM.class);
            if (parentElementGM != null)
                n = parentElementGM.getChildPresentationElementNamespace(null);

            if (n == null)
                n = (INamespace) host.getAdapter(INamespace.class);
        }

        return n;
    }

    private IElement getElement(EditPart part)
    {
        IElement element = null;
        Object object = part.getAdapter(IElement.class);
        if (object instanceof IElement)
            element = (IElement) object;
        return element;
    }

    private String getUniqueName(INamed named)
    {
        // If no application is registered for the element's nature, the current name is kept
        // unchanged.
        IApplicationPlugin app = ProductHelper.getApplication(((IElement) named).getNature());
        if (app != null)
        {
            ElementNameGenerator nameGenerator = app.getUniqueNameGenerator();
            // The generator's parent is set to the target namespace so the new name is unique
            // where the element is going.
            nameGenerator.setParent(namespace);
            return nameGenerator.getUniqueName(named.getName(), named);
        } else
            return named.getName();
    }

    /**
     * Stops at the first clashing name; elements whose nature has no application are treated as
     * uniquely named.
     */
    public boolean areChildrenUniquelyNamed()
    {
        for (IElement ele : newChildren)
        {
            IApplicationPlugin app = ProductHelper.getApplication(ele.getNature());
            if (app != null)
            {
                ElementNameGenerator nameGenerator = app.getUniqueNameGenerator();
                if (!nameGenerator.isUniqueNameInParentForNamespaceChange(namespace, ele, ((INamed) ele).getName(), ele.getElementType()))
                    return false;
            }
        }
        return true;
    }

    /**
     * The dialog appears only on a clash, and the result then follows the rename choice; with no
     * clash this returns true without prompting.
     */
    public boolean confirm()
    {
        boolean confirmed = true;
        if (!areChildrenUniquelyNamed())
        {
            UniqueNameConflictDialogManager.showDialog();
            confirmed = UniqueNameConflictDialogManager.rename();
        }
        return confirmed;
    }

}
