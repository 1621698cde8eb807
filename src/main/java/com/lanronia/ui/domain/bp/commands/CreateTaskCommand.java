package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Allows for the creation of an element, a GM and their association.
 * 
 */
public class CreateTaskCommand extends CreateCommand {

    /**
     * The parent GM.
     */
    private ProxyParentGM parent;

    /**
     * The newly created node.
     */
    private ProxyGM<NodeGM> child;

    /**
     * Location of the child.
     */
    private Rectangle location;

    /**
     * The index within the parent's children at which the child will be
     * inserted. Note: index = -1 causes insertion to be attached to the end of
     * the list.
     */
    private int index = -1;

    /**
     * Model Element to link.
     */
    private IElement newElement = null;
    
    private String extendedData = "";
    
    /**
     * Child element class, resolved once in getChildClass and then reused.
     */
    private Class childClass;

    /**
     * Creates a new command for the given host.
     * 
     * @param host
     *            Origin EditPart.
     */
    public CreateTaskCommand(IAdaptable host) {
    	super(host);
    }


    public CreateTaskCommand(IProxyDiagram proxyDiagram) {
        super(proxyDiagram);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canExecute() {
        // A diagram parent accepts any child, and a parent without a model element accepts none.
        // Otherwise ParentValidator decides from the parent and child classes. setParentAndChild
        // must have been given a non-null parent first.
        if (parent.getAdapter(DiagramGM.class) != null) {
            return true;
        } else if (parent.getAdapter(IElement.class) == null) {
            return false;
        }
        Class parentClass = parent.getAdapter(IElement.class).getClass();
        Class<? extends IVersionableElement> childClass = getChildClass();
        return ParentValidator.isValid(parentClass, childClass);
    }

    /**
     * Resolved lazily from the child GM's element type; this needs a child GM that adapts to
     * IElementGM.
     */
    private Class getChildClass() {
        if (childClass == null) {
            IElementGM elementGM = getChildElementGM();
            childClass = FactoryRetriever.instance().getCreationFactory().
                        retrieveElementClass(elementGM.getElementType());
            }
        return childClass;
        }

    /**
     * Empty insets, so the adjustment in execute leaves the location unchanged.
     */
    private Insets getInsets() {
        return new Insets();
    }

    /**
     * Set the appropriate parent and child elements.
     * 
     * @param newParent
     *            The parent.
     * @param newChild
     *            The child.
     */
    @Override
    public void setParentAndChild(IParentGM newParent, NodeGM newChild) {
        // Both fields are cleared first, so a null argument leaves no parent and no child instead
        // of the previous pair.
        parent = null;
        child = null;
        childClass = null;
        if (newParent != null && newChild != null) {
            parent = createProxyParentGM(newParent);
            child = createProxyGM(newChild);
        }
    }

    /**
     * Get the parent GM.
     * 
     * @return The parent.
     */
    @Override
    public IParentGM getParent() {
        return parent != null ? parent.getGM() : null;
    }

    /**
     * Get the newly created child GM.
     * 
     * @return The child.
     */
    @Override
    public NodeGM getChild() {
        return child != null ? child.getGM() : null;
    }

    /**
     * Calls the selectCreate routine with the newly created NodeGM.
     */
    public void selectCreated() {
        NodeGM newLaneGM = getChild();
        setSelection(newLaneGM);
    }

    /**
     * Selects the given GM.
     */
    public void selectCreated(BaseGM baseGM) {
        setSelection(baseGM);
    }

    /**
     * Set the inserting index into the parent element.
     * 
     * @param index
     *            The index into the parent element. The default is -1 which
     *            appends the newly created element to the parent element.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Get the inserting index into the parent element.
     * 
     * @return The index into the parent element.
     */
    protected int getIndex() {
        return index;
    }

    /**
     * Set the model element to link to the created node.
     * 
     * @param element
     *            The model element.
     */
    public void setElement(IElement element) {
        newElement = element;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocation(Point p) {
        // The -1 by -1 size marks a point-only location: isEmpty is true, so execute sets the
        // position and keeps the GM's own size.
        location = new Rectangle(p, new Dimension(-1, -1));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocation(Rectangle r) {
        location = r;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        NodeGM childGM = getChild();
        if (location != null && childGM != null) {
            Insets expansion = getInsets();
            // A sized rectangle grows by the insets; a point-only location only shifts its
            // top-left corner by the left and top insets.
            if (!location.isEmpty()) {
                location.expand(expansion);
            } else {
                location.x -= expansion.left;
                location.y -= expansion.top;
            }
            childGM.setLocation(location.getLocation());
            if (!location.isEmpty()) {
                childGM.setSize(location.getSize());
            }
        }
        
        // The model is linked before the label is built and before redo adds the child to its
        // parent.
        setModel();
        if (newElement != null) {
            setLabelUsingElement(newElement,"Create");
        }
        // setModel marks the command ignored when no element is available, and then the child GM
        // is never added.
        if (!isIgnored()) {
            redo();
        }
    }

    /** Sets the Model element. */
    public void setModel() {
        IParentGM parentGM = getParent();
        if (parentGM != null) {
            IElementGM elementGM = getChildElementGM();

            if (elementGM != null) {
                // The element is created and inserted only when none was given through setElement.
                // A supplied element is linked to the GM but not inserted into a namespace.
                if (newElement == null) {
                    newElement = elementGM.getElement();
                    INamespace namespace = elementGM.getChildPresentationElementNamespace(parentGM);
                    // Namespace fallback order: the child GM's choice, then the diagram's default,
                    // then the parent element GM's choice, then the parent's INamespace adapter.
                    if (namespace == null) {
                        if (parentGM instanceof DiagramGM) {
                            namespace = ((DiagramGM) parentGM).getChildPresentationElementNamespace(null);
                        }
                        if (namespace == null) {
                            IElementGM parentElementGM = parentGM.getAdapter(IElementGM.class);
                            if (parentElementGM != null) {
                                namespace = parentElementGM.getChildPresentationElementNamespace(parentGM);
                            }
                        }
                        if (namespace == null) {
                            namespace = parentGM.getAdapter(INamespace.class);
                        }
                    }
                    // The unique name is set before the element is inserted at index; -1 appends
                    // it.
                    setUniqueName(namespace);
                    if (newElement != null) {
                        namespace.insertElement(newElement, index);
                    }
                }
                if (newElement != null) {
                    elementGM.newElement(newElement);
                } else {
                    // With no element there is nothing to link; the ignored state also skips the
                    // refresh below and redo in execute.
                    setIgnored(true);
                }
            }
            if (!isIgnored() && getDiagramEditor() != null) {
                final RefreshBasePartCommand command = new RefreshBasePartCommand(
                        getDiagramEditor(), getChild());
                command.setRefreshFormat(true);
                ETCommandManager.getInstance().execute(command);
            }
        }
    }

    /**
     * Convenience to get the newly built NodeGM and its IElementGM.
     * 
     * @return The newly create nodes IElementGM.
     */
    private IElementGM getChildElementGM() {
        NodeGM childGM = getChild();
        if (childGM != null) {
            return (IElementGM) childGM.getAdapter(IElementGM.class);
        }
        return null;
    }

    /**
     * Sets a unique name for the new element, based on its category label.
     * 
     * @param parent
     *            element.
     */
    protected void setUniqueName(IElement parent) {

        // getNewElement returns the field assigned in setModel, so this only renames once that
        // field is set.
        IElement cNewElement = this.getNewElement();
        if (cNewElement instanceof INamed && cNewElement instanceof BPTask) {
            ElementNameGenerator nameGenerator = new ElementNameGenerator();
            nameGenerator.setParent(cNewElement, parent);
            String label = ((BPTask) cNewElement).getTaskCategory().getLabel();
            nameGenerator.setUniqueName(label, (INamed) cNewElement);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void redo() {
        IParentGM parentGM = getParent();
        NodeGM childGM = getChild();
        if (parentGM != null && childGM != null) {
            // An index of -1 appends the child to the end of the parent's children.
            parentGM.addChild(childGM, index);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void undo() {
        IParentGM parentGM = getParent();
        NodeGM childGM = getChild();
        if (parentGM != null && childGM != null) {
            // Only the GM is detached here; this command does not remove the model element from
            // its namespace.
            parentGM.removeChild(childGM);
        }
    }

	public String getExtendedData() {
		return extendedData;
	}

	public void setExtendedData(String extendedData) {
		this.extendedData = extendedData;
	}


    @Override
    public IElement getNewElement() {
        return newElement;
    }
}
