/*
 * Edit part for a group node whose model is an EAGroupGM and whose figure is an EAGroupFigure.
 * Most queries take member, descendant, connection or label models from the group model and map
 * each one to its edit part through the diagram editor, skipping models with no edit part. Between
 * register and unregister the part listens to the shared command stack. When a stack change finds
 * the part selected and the model flagged for a bounds update, it deselects and reselects the
 * part, which runs the bounds update in setSelected.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IEAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IPropertiesActionNotApplicableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.ISkipBringToTopEditPart;
import com.lanronia.ui.infrastructure.gef.editpolicies.EAGroupEP;
import com.lanronia.ui.infrastructure.gef.editpolicies.GraphicChildContainerHighlightEditPolicy;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.GroupHollowNodeEP;
import com.lanronia.ui.infrastructure.gef.figures.EAGroupFigure;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.handles.ResizableHandleKit;

public class EAGroupPart extends NodePart implements
		IEAGroupPart, ISkipBringToTopEditPart, INonStackableEditPart, IHideNameActionEditPart,
		IPropertiesActionNotApplicableEditPart, IResizablePart, CommandStackEventListener
{
	@Override
	protected void createEditPolicies()
	{
		//Handle the deletion of the GM
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new EAGroupEP());
		//Show the feedback when selected
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
				new GraphicChildContainerHighlightEditPolicy());
		
		//Custom edit policy. Rather than highlight the outer border, this policy highlights
		//the inner border, and only allow editing during drag over.
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new GroupHollowNodeEP(0));
	}

	@Override
	protected IFigure createFigure()
	{
		return new EAGroupFigure();
	}
	
	public EAGroupGM getEAGroupGM()
	{
		return (EAGroupGM)getModel();
	}

	public EAGroupFigure getEAGroupFigure()
	{
		return (EAGroupFigure)getFigure();
	}
	
	@Override
	public void setSelected(int value)
	{		
		// Bounds are only recomputed on the move from unselected to selected, not when switching
		// between selection kinds. They are recomputed before super.setSelected, so selection
		// feedback sees the refreshed figure. refreshVisuals runs only when updateBounds reports
		// true.
		if(getSelected() == EditPart.SELECTED_NONE && value != EditPart.SELECTED_NONE)
		{
			// If we are still here, then we need to update the model itself, and let the view update off the model
			if (getEAGroupGM().updateBounds())
				refreshVisuals();
		}
		
		super.setSelected(value);
	}
	
	/**
	 * Only direct group members are included, in the order the model gives them.
	 */
	public List<EditPart> getGroupChildParts()
	{
		List<EditPart> childParts = new ArrayList<EditPart>();
		
		List<NodeGM> childGMs = getEAGroupGM().getGroupChildren();
		DiagramEditor editor = getEAGroupGM().getDiagramGM().getDiagramEditor();
		
		for (NodeGM child : childGMs)
		{
			EditPart part = editor.getEditPart(child);
			if (part != null)
				childParts.add(part);
		}
		
		return childParts;
	}
	
	/**
	 * All descendants are resolved, not just direct members. Parts without a figure are always
	 * dropped, and with visibleOnly, parts with a hidden figure are dropped too. Each part is cast
	 * to NodePart, so a descendant mapped to another part type throws ClassCastException.
	 */
	public List<EditPart> getGroupChildrenDescendants(boolean visibleOnly)
	{
		List<EditPart> childParts = new ArrayList<EditPart>();
		
		List<NodeGM> childGMs = getEAGroupGM().getGroupChildrenDescendants();
		DiagramEditor editor = getEAGroupGM().getDiagramGM().getDiagramEditor();
		
		for (NodeGM child : childGMs)
		{
			NodePart part = (NodePart)editor.getEditPart(child);
			if ((part != null) && (part.getFigure() != null))
			{
				if (!visibleOnly || part.getFigure().isVisible())
					childParts.add(part);
			}
		}
		
		return childParts;
	}
	
	/*
	 * Like getGroupChildrenDescendants, but also includes the detached labels
	 * of the descendants.
	 */
	public List<EditPart> getGroupChildrenDescendantsWithDetachedLabels(boolean visibleOnly)
	{
		List<EditPart> childParts = new ArrayList<EditPart>();
		
		List<NodeGM> childGMs = getEAGroupGM().getGroupChildrenDescendants();
		DiagramEditor editor = getEAGroupGM().getDiagramGM().getDiagramEditor();
		
		for (NodeGM child : childGMs)
		{
			NodePart part = (NodePart)editor.getEditPart(child);
			if ((part != null) && (part.getFigure() != null))
			{
				if (!visibleOnly || part.getFigure().isVisible())
				{
					childParts.add(part);
					
					// Labels are gathered only for DetachedElementLabelGM descendants, through the
					// adapter. Each label is appended right after its owner. Label visibility
					// comes from the label model, not from a figure.
					if (child instanceof DetachedElementLabelGM)
					{
						DetachedElementLabelGM element = (DetachedElementLabelGM) child;
						
						DetachedLabelsParentGM labels = (DetachedLabelsParentGM) element.getAdapter(DetachedLabelsParentGM.class);
						if (labels != null) 
						{
							List<LabelGM> labelGMs = labels.getLabelGMs();
							
							for (LabelGM labelGM : labelGMs) 
							{
								if (visibleOnly && !labelGM.isVisible())
									continue;
								
								EditPart label = editor.getEditPart(labelGM);
								
								if (label != null)
									childParts.add(label);
							}
						}
					}
				}
			}
		}
		
		return childParts;
	}
	
	// Returns the connections related to any NodePart in the group
	public List<EditPart> getGroupChildrenRelatedConnections(boolean visibleOnly)
	{
		List<EditPart> connections = new ArrayList<EditPart>();
		
		DiagramEditor editor = getEAGroupGM().getDiagramGM().getDiagramEditor();
		if (editor == null)
			return connections;
			
		List<ConnectionGM> connectionGMs = getEAGroupGM().getGroupChildrenRelatedConnections();
		
		for (ConnectionGM connectionGM : connectionGMs)
		{
			if (visibleOnly && !connectionGM.isVisible())
				continue;
			
			EditPart connection = editor.getEditPart(connectionGM);
			
			if (connection != null)
			{
				if (!connections.contains(connection))
					connections.add(connection);
			}
		}
		
		return connections;
	}
	
	/**
	 * Same filtering and de-duplication as the connection query, applied to connection labels.
	 */
	public List<EditPart> getGroupChildrenRelatedConnectionLabels(boolean visibleOnly)
	{
		List<EditPart> labels = new ArrayList<EditPart>();
		
		DiagramEditor editor = getEAGroupGM().getDiagramGM().getDiagramEditor();
		if (editor == null)
			return labels;
			
		List<LabelGM> labelGMs = getEAGroupGM().getGroupChildrenRelatedConnectionLabels();
		
		for (LabelGM labelGM : labelGMs)
		{
			if (visibleOnly && !labelGM.isVisible())
				continue;
			
			EditPart label = editor.getEditPart(labelGM);
			
			if (label != null)
			{
				if (!labels.contains(label))
					labels.add(label);
			}
		}
		
		return labels;
	}
	
	public void setForceSelectionBoundsUpdate(boolean forceUpdate)
	{
		// stackChanged reads this flag to decide whether to reselect the group.
		getEAGroupGM().setNeedUpdateBounds(forceUpdate);
	}
	
	public List<EAGroupPart> getGroupedChildEAGroups()
	{
		// The walk is depth-first and lists nested groups before the group holding them. For
		// example, if this group holds B and B holds C, the result is [C, B]. Only group members
		// that are themselves groups are descended into.
		List<EAGroupPart> groups = new ArrayList<EAGroupPart>();		
		List<EditPart> groupChildren = getGroupChildParts();
		
		for (EditPart child : groupChildren)
		{
			if (child instanceof EAGroupPart)
			{
				EAGroupPart childGroup = (EAGroupPart)child;
				
				List<EAGroupPart> grandChildGroups = childGroup.getGroupedChildEAGroups();				
				if (grandChildGroups.size() > 0)
					groups.addAll(grandChildGroups);
				
				groups.add(childGroup);
			}
		}
		
		return groups;
	}
	
	public List<EditPart> getGroupedDirectDescendants(boolean includeGroups)
	{
		List<EditPart> childParts = new ArrayList<EditPart>();
		
		// includeGroups is passed straight to the model, which decides what counts as a direct
		// descendant.
		List<NodeGM> childGMs = getEAGroupGM().getGroupedDirectDescendants(includeGroups);
		DiagramEditor editor = getEAGroupGM().getDiagramGM().getDiagramEditor();
		
		for (NodeGM child : childGMs)
		{
			EditPart part = editor.getEditPart(child);
			if (part != null)
				childParts.add(part);
		}
		
		return childParts;
	}
	
	// Custom resize policy to allow all drag-&-drop anchors. 
	public EditPolicy getResizeEditPolicy() 
	{
		// Each call builds a new policy instance.
		return new ResizableEditPolicy() 
		{
			protected List createSelectionHandles() 
			{
				// When directions is -1, ResizableHandleKit adds handles on every side and corner.
				// Any other value falls back to the default handles.
				int directions = getResizeDirections();
				// -1 means resizing is allowed in all directions
				if ( directions != 0 && directions == -1 )
				{
					List list = new ArrayList();
					ResizableHandleKit.addHandles((GraphicalEditPart)getHost(),list);
					return list;
				}
				else
					return super.createSelectionHandles();
			}
		};

	}

	// Re-selects the group to refresh its handles when its bounds need updating
	public void stackChanged(CommandStackEvent event)
	{
		// This runs after every command stack event of any kind. Deselecting and then appending
		// goes back through setSelected from the unselected state, so the model bounds are updated
		// and the handles rebuilt. appendSelection also makes this part the primary selection.
		if ((getSelected() != EditPart.SELECTED_NONE) && getEAGroupGM().isNeedUpdateBounds())
		{
			//Re-select the group
			DiagramEditor editor = (DiagramEditor)getAdapter(DiagramEditor.class);
			if (editor != null)
			{
				editor.getGraphicalViewer().deselect(this);
				editor.getGraphicalViewer().appendSelection(this);
			}
		}
	}
	
	protected void register()
	{
		super.register();
		
		// The listener is added to the shared stack from ETCommandManager. Without the matching
		// removal in unregister, the stack would keep calling stackChanged on a disposed part.
		CommandStack stack = ETCommandManager.getInstance().getCommandStack();
		stack.addCommandStackEventListener(this);
	}
	
	protected void unregister()
	{
		super.unregister();
		
		CommandStack stack = ETCommandManager.getInstance().getCommandStack();
		stack.removeCommandStackEventListener(this);
	}
}
