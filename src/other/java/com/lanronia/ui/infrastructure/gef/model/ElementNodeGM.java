package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.model.properties.TextCellEditorValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * A nodeGM that is required to be tied to an element.
 * 
 */
public abstract class ElementNodeGM extends NodeGM implements IElementGM, IElementChangeListener
{

    /** IPropertySource ID */
    private static final String ID_NAME = "name";       //$NON-NLS-1$

    /**
     * Delegate holding the attached element
     */
    private ElementGM elementGM = new ElementGM();
    
    /**
     * Constructor with an initial size
     * 
     * @param newWidth
     *            The initial width of this GM.
     * @param newHeight
     *            The initial height of this GM.
     */
    public ElementNodeGM(int newWidth, int newHeight)
    {
        super(newWidth, newHeight);
    }

    /**
     * Default constructor
     */
    public ElementNodeGM()
    {

    }

    /**
     * Attach a newly created IElement to this IElementGM
     * @param element The newly created element
     */
    public void newElement(IElement element)
    {
        this.elementGM.newElement(element);
    }

    /**
     * Assign the IElement that this IElementGM represents
     * @param element The element to attach
     */
    public void setElement(IElement element)
    {
        this.elementGM.setElement(element);
    }

    /**
     * Retrieve the element attached to this IElementGM
     * @return The IElement attached to this IElementGM
     */
    public IElement getElement()
    {
        // elementGM is private and set only at its declaration. The null checks never change the
        // outcome.
        return this.elementGM != null ? this.elementGM.getElement() : null;
    }

    /**
     * Sets a proxy element
     * @param proxy The proxy
     */
    public void setProxyElement(IProxyElement proxy)
    {
        this.elementGM.setProxyElement(proxy);
    }
    
    /**
     * Retrieves a proxy element for this element GM. This element is an object
     * attached to the element GM when the grapthical representation is painted
     * instead of the actual element because it is not in workspace, or there is
     * no element loaded, or the loaded element is primitive.
     * 
     * @return ProxyElement in the elementGM.
     */
    public IProxyElement getProxyElement()
    {
        return this.elementGM != null ? this.elementGM.getProxyElement() : null;
    }
    
    /**
     * Returns the element type in this GM, or an empty string.
     * 
     * @return the element type in this GM
     */
    public String getElementType()
    {
        // Also serves as the preference id (see getPreferenceId).
        return this.elementGM.getElementType();
    }

    /**
     * Returns the element id in this GM, or an empty string.
     * 
     * @return the id element
     */
    public String getElementID()
    {
        return this.elementGM != null ? this.elementGM.getElementID() : ""; //$NON-NLS-1$
    }

    /**
     * Returns the preferenceId, which is the element type of this GM.
     * 
     * @return The preference ID for this object.
     */
    public String getPreferenceId()
    {
        return getElementType();
    }

    /**
     * returns true, if this GM contatins an element. This will not take the
     * element or the GM being an orphan into consideration. This is pure if the
     * GM has an element for the represented.
     * 
     * @return This GM contains a element to graph.
     */
    public boolean containsElement()
    {
        return this.elementGM != null ? this.elementGM.containsElement() : false;
    }

    /**
     * A model change has happened.
     * 
     * @param reason
     *            The type of message that is being passed.
     * @param subject
     *            The subject of the change.
     */
    public void onElementChanged(ChangeType reason, Object subject)
    {
        // Change types not listed here are ignored.
        switch (reason)
        {
        case ElementModified:
        case ChildDeleted:
            fireRefresh();
            break;

        case Transformed:
            // A Transformed event whose subject is not an IElement neither rebinds nor refreshes.
            if (subject instanceof IElement)
            {
                setElement((IElement) subject);
                fireRefresh();
            }
            break;

        case ElementDeleted:
        {
            // Nothing happens without an editor, so the GM stays on the diagram.
            DiagramEditor editor = this.getDiagramGM().getDiagramEditor();

            if (editor != null)
            {
                // If the element is grouped in some EA Group then ungroup the element before
                // removing the element from diagram.
                if(this.getParentEAGroup() != null)
                {
                    // Ungrouping runs before the orphan command, so the node has left its EA group
                    // before it is removed.
                    List<NodeGM> removeChildren = new ArrayList<NodeGM>();
                    removeChildren.add(this);
                    EAGroupingCommand unGroupCmd = new EAGroupingCommand(editor, removeChildren, EAGroupingCommand.UNGROUP_TYPE, "ungroup");
                    ETCommandManager.getInstance().execute(unGroupCmd);
                }

                
                // Setting the preference store value to true as the user is removing the element from the view
                InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UserRemovingPresentationElement", true);

                // This runs while the "UserRemovingPresentationElement" preference is true. The
                // preference is reset to false only after the refresh command.
                Command command = new OrphanChildCommand(editor, this);
                ETCommandManager.getInstance().execute(command);

                RefreshBasePartCommand refreshCompartment = new RefreshBasePartCommand(editor, this);
                // Formatting is refreshed as well as content.
                refreshCompartment.setRefreshFormat(true);
                ETCommandManager.getInstance().execute(refreshCompartment);
                
                // Set the preference store value to false, since the user has already removed the element from the view
                InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UserRemovingPresentationElement", false);
            }
            break;
        }
        default:
        }
    }

    /**
     * If this GM acts as a certain type object, it returns the requested object
     * type, falling back to the attached element GM.
     * 
     * @param adapter
     * @return Adapted type, <code>null</code> if requests an unknown type.
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter)
    {
        // The GM's own adapters take precedence. The element delegate is asked only when the
        // superclass returns null.
        Object result = super.getAdapter(adapter);

        // Lets try our subordinate
        if (result == null)
        {
            result = elementGM.getAdapter(adapter);
        }

        return result;
    }

    /**
     * Returns true if this is a valid GM to graph.
     * 
     * @return true if this is a valid GM to graph.
     */
    public boolean isValid()
    {
        // This is false when there is no proxy, the proxy has no element, or the element is
        // deleted.
        return elementGM.containsElement();
    }

    /**
     * Returns editable properties for this GM. These are presented in the
     * property page.
     * 
     * @return Properties for this GM. These are presented in the property page.
     */
    public IPropertyDescriptor[] getPropertyDescriptors()
    {
        // Built once per instance and kept in an instance field, so whether a Name entry is
        // present follows this node's own element.
        if (descriptors == null)
        {
            IPropertyDescriptor[] superDescriptors = super.getPropertyDescriptors();
            IPropertyDescriptor[] localDescriptors;

            // If the GM has an attached IElement, we check here if it
            // is an INamed. If it is, then we provide an
            // editable "Name" property.
            if (getElement() instanceof INamed)
            {
                // Super descriptors are copied and Name is appended last. For example, 3 inherited
                // descriptors give an array of 4 with Name at index 3.
                int count = superDescriptors.length;
                localDescriptors = new IPropertyDescriptor[count + 1];
                for (int index = 0; index < count; index++)
                {
                    localDescriptors[index] = superDescriptors[index];
                }
                // TODO: externalize string

                // We add a validator to prevent invalid names
                TextPropertyDescriptor nameDescriptor = new TextPropertyDescriptor(ID_NAME, "Name"); //$NON-NLS-1$
                nameDescriptor.setValidator(TextCellEditorValidator.INSTANCE);
                localDescriptors[count] = nameDescriptor;
            }
            else
            {
                localDescriptors = superDescriptors;
            }

            descriptors = localDescriptors;
        }
        // A copy of the array is returned, so callers cannot resize or reorder the cached array.
        return descriptors.clone();
    }

    /**
     * Returns a value for the property ID passed in.
     * 
     * @param propName
     *            The name of the property that we are after
     * @return the current value of the property name.
     */
    public Object getPropertyValue(Object propName)
    {
        Object obj = null;

        // Name is read from the element only when it is INamed. Every other id goes to the
        // superclass.
        if (ID_NAME.equals(propName) && getElement() instanceof INamed)
        {
            obj = ((INamed)getElement()).getName();
        }
        else
        {
            obj = super.getPropertyValue(propName);
        }

        return obj;
    }

    /**
     * Sets the property.
     * 
     * @param id
     *            The name of the property we want to set.
     * @param value
     *            The value we want to set to the id/property name
     */
    public void setPropertyValue(Object id, Object value)
    {
        // The name is written straight to the model element, not to any GM state.
        if (ID_NAME.equals(id) && getElement() instanceof INamed)
        {
            ((INamed)getElement()).setName(value.toString());
        }
        else
        {
            super.setPropertyValue(id, value);
        }
    }

    /**
     * Retrieves the border color
     * 
     * @return the border color to use to paint.
     */
    @Override
    public Color getBorderColor()
    {
        // Drawn in the broken colour whenever there is no live element.
        return containsElement() ? super.getBorderColor() : getBrokenColor();
    }

    /**
     * retrieves the font color
     * 
     * @return the font
     */
    @Override
    public Color getFontColor()
    {
        return containsElement() ? super.getFontColor() : getBrokenColor();
    }



    /**
     * Save Element state
     */
    @Override
    public void saveState(IDiagramMemento memento, boolean forClipboard)
    {
        // The superclass state is saved before the element proxy.
        super.saveState(memento, forClipboard);
        this.elementGM.saveState(memento, forClipboard);

    }

    /**
     * Restore Element State
     */
    @Override
    public void restoreState(IDiagramMemento memento, boolean forClipboard)
    {
        // The element proxy is restored before the superclass state, which is the reverse of the
        // order in saveState.
        this.elementGM.restoreState(memento, forClipboard);
        super.restoreState(memento, forClipboard);

    }

    /**
     * Descriptors used in the ProperyView
     */
    private IPropertyDescriptor[] descriptors = null;
}
