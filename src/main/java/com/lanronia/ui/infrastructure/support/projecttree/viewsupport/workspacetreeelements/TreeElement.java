/*
 * Defines the shared behaviour of nodes in the projects tree view. Each node keeps its parent, an
 * optional cached child list that subclasses fill and clearChildren disposes, and a data object
 * that drives its label, icon, adapter lookups and equality. Icons come from an image generator,
 * found first through the model type information that contains an element and otherwise through
 * the object's nature. Helpers convert model lists to child nodes, open the properties action on
 * double-click and ask the user to save before closing. Two nodes are equal when their id strings
 * match.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.IElementNature;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import java.io.InputStream;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionFilter;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Base class for the nodes of the UI.Projects tree view.
 *
 */
public abstract class TreeElement implements IActionFilter, IAdaptable
{
    private final TreeElement parent;
    /**
     * Cached child nodes; null means not yet computed or already cleared, and hasChildren treats
     * null as having no children.
     */
    protected List<TreeElement> children;

    protected static final int ESCAPE = -1;// value returned by dialog.open() if user hits ESC

    protected TreeElement(TreeElement parent)
    {
        this.parent = parent;
    }

    public abstract Object getDataObject();
    public abstract String id();

    public String getDataObjectId()
    {
        return "";
    }

    public TreeElement getParent()
    {
        return parent;
    }
    
    public boolean hasChildren()
    {
        // Calls getChildren rather than reading the field, so subclasses that compute their
        // children on demand are asked as well.
        List<TreeElement> theChildren = getChildren();
        if(theChildren == null)
        {
        	return false;
        }
        
        return !theChildren.isEmpty();
    }
    
    public List<TreeElement> getChildren()
    {
        return children;
    }

    public void setChildren(List<TreeElement> children)
    {
        this.children = children;
    }

    public void clearChildren()
    {
        if(children != null)
        {
            // Each child is disposed before the list is emptied, so subclass dispose overrides can
            // release what they hold; the field is then set to null, which lets a subclass that
            // computes children when the field is null rebuild them on its next getChildren.
            for(TreeElement treeElement: children)
            {
                treeElement.dispose();
                treeElement = null;
            }
    
            children.clear();
            children = null;
        }  
    }

    /**
     * Subclasses should override as needed; default here is to do nothing
     */
    public void dispose()
    {
    }

    public boolean isSame(TreeElement treeElement)
    {
        // subclasses override this; default is never the same
        return false;
    }

    protected List<TreeElement> convertItems(List list)
    {
        class Converter implements ETArrayList.TypeConverter<Object,TreeElement>
        {
            public TreeElement convert(Object object)
            {
                // Projects are tested before plain elements, so an object that is both gets a
                // project proxy node; an object of any other type maps to null.
                if(object instanceof IProject)
                {
                    return new ProjectProxyTreeElement(TreeElement.this, (IProject)object);
                }
                else if (object instanceof IElement)
                {
                    return new ElementTreeElement(TreeElement.this, (IElement)object);
                }
                else
                {
                    return null;
                }
            }
        }

        return new ETArrayList(list,new Converter());
    }

    public String getDisplayString()
    {
        return (getDataObject() == null) ? "" : getDataObject().toString();
    }

    public String getDataObjectName()
    {
        return getDisplayString();
    }

    public Image getDisplayImage()
    {
        Object object = getDataObject();
        return getDisplayImage(object);
    }

    /**
     * Returns an empty string when no image generator is found for the data object.
     */
    public String getDisplayImageAsString()
    {
        Object object = getDataObject();
        IImageGenerator ig = getImageGenerator(  object );
        if (ig != null)
        {
            return ig.getIconAsString(object);
        }
        return "";
    }

    public InputStream getDisplayImageAsInputStream()
    {
        Object object = getDataObject();
        IImageGenerator ig = getImageGenerator(  object );
        if (ig != null)
        {
            return ig.getImageAsInputStream(object);
        }
        return null;
    }

    /**
     * Static so callers can get an icon for any model object without first creating a node;
     * returns null when no generator is found.
     */
    public static Image getDisplayImage(Object object)
    {
    	IImageGenerator ig = getImageGenerator(object );
    	if (ig != null)
    	{
    		return ig.getIcon(object);
    	}
    	return null;
    }

    protected static IImageGenerator getImageGeneratorViaNature( Object object )
    {
        // Starts as NATURELESS, so objects of other types, and adaptables that yield no
        // IElementNature, are looked up under NATURELESS.
        Nature nature = Nature.NATURELESS;
        if (object instanceof IElementNature)
        {
            nature = ((IElementNature)object).getNature();
        }
        else if (object instanceof IProxyDiagram)
        {
            DiagramKind kind = ((IProxyDiagram)object).getKind();
            // Activity diagrams map to BP and CDM diagrams map to CDM; every other diagram kind
            // stays NATURELESS.
            if (kind == DiagramKind.ACTIVITY_DIAGRAM)
            {
            	nature = Nature.BP;
            }
            else if (kind == DiagramKind.CDM_DIAGRAM)
            {
            	nature = Nature.CDM;
            }
            else
            {
            	nature = Nature.NATURELESS;
            }
        }
        else if (object instanceof IAdaptable)
        {
            IAdaptable adaptable = (IAdaptable)object;
            IElementNature element = adaptable.getAdapter(IElementNature.class);
            if (element != null)
            {
                nature = element.getNature();
            }
        }
        return UiProductHelper.getImageGenerator(nature);
    }

    public static IImageGenerator getImageGenerator( Object element )
    {
        // Objects that are not IElement, elements with no containing model, and models whose
        // IImageGenerator property is missing or of another type all fall through to the nature
        // lookup.
        if (element instanceof IElement)
        {
	        ModelElementTypeInformation metaManager = ModelElementTypeInformation.getInstance();
	        ModelTypeInformation model = metaManager.getModelInformationContaining((IElement)element);
	        if (model != null)
	        {
		        Object imageGenerator = model.getProperty(IImageGenerator.class);
		        if (imageGenerator instanceof IImageGenerator)
		        {
		            return (IImageGenerator)imageGenerator;
		        }
	        }
        }

        return getImageGeneratorViaNature( element );
    }

    public boolean processDoubleClick( IWorkbenchPartSite site )
    {
        // A double-click always runs the properties action for the given site and reports the
        // event as handled.
        PropertiesAction action = new PropertiesAction();
        action.setActivePart(site);
        action.run();
        return true;
    }

    public void close()
    {
    }

    public Object getAdapter(Class adapter)
    {
    	// Offers the node itself first when it is an instance of the requested type, then its data
    	// object, and otherwise returns null.
    	if(adapter.isAssignableFrom(getClass()))
    		return this;
    	
    	Object object = getDataObject();
    	if(adapter.isAssignableFrom(object.getClass()))
    		return object;
    	
    	return null;
    }

    public boolean testAttribute(Object target, String name, String value)
    {
        // Only the NewDiagramPopup attribute is answered true; the target and value arguments are
        // ignored.
        if(name.equals("NewDiagramPopup"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the index of the chosen button: 0 yes, 1 no, 2 cancel.
     */
    protected int promptForSave(String thingToSave)
    {
        // A read-only workspace returns 1 (No) without showing a dialog, so the caller closes
        // without saving.
        if(ProductHelper.isWorkspaceReadOnly( this))
        {
            return 1;
        }

        String message = NLS.bind(WorkbenchMessages.EditorManager_saveChangesQuestion, thingToSave);
        
        String[] buttons = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL };
        int choice = -1;
    
        // Yes, at index 0, is the default button, and the index the dialog returns is passed
        // straight back to the caller.
        MessageDialog d = new MessageDialog(
               Display.getCurrent().getActiveShell(),
               WorkbenchMessages.Save_Resource,
               null,
               message,
               MessageDialog.QUESTION,
               buttons,
               0);
        
        choice = d.open();
        return choice;
    }
    
    public boolean equals(Object obj)
    {
        if(obj instanceof TreeElement)
        {
            TreeElement other = (TreeElement)obj;
            // Equality depends only on id(), so two separate node objects that represent the same
            // id are equal.
            return (other.id().equals(id()));
        }
        else
        {
            return super.equals(obj);
        }
    }

    public String toString()
    {
        return getDisplayString();
    }
}
