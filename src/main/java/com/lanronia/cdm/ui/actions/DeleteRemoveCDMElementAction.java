/*
 * Customises the generic delete action for CDM diagrams. When a container part is deleted, its
 * business-attribute children that have edit parts in the active diagram are queued for removal
 * too. Before removal, a compound command undoes the subject-area mapping of each deleted business
 * entity that sits directly inside a subject area, when that mapping may be removed.
 */
package com.lanronia.cdm.ui.actions;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.editparts.CMSubjectAreaPart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.tools.ContainerEPHelper;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action to delete diagram elements from the active diagram.
 *
 */
public class DeleteRemoveCDMElementAction	extends DeleteAction
{
	/**
	 * @param part Workbench part that is the parent of this action.
	 */
	public DeleteRemoveCDMElementAction(IWorkbenchPart part)
	{
		super(part);
	}
	
	/* (non-JavaDoc)
	 * @see com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction#addAssociatedChildElements(java.lang.Object)
	 */
	@Override
	protected void addAssociatedChildElements(Object containerPart)
	{
		// Only graphical edit parts expose a model with children; for any other part nothing is
		// added.
		if (!(containerPart instanceof AbstractGraphicalEditPart))
			return;
		
		AbstractGraphicalEditPart gp = (AbstractGraphicalEditPart)containerPart;
		if (gp.getModel() instanceof IParentGM)
		{
			// Children are resolved to edit parts through the active diagram editor, so the active
			// diagram must be a DiagramEditor for the cast to hold.
			DiagramEditor de = (DiagramEditor)DiagramHelper.getActiveDiagram();
			List<NodeGM> elements = ((IParentGM)gp.getModel()).getChildren();
			for (NodeGM element : elements)
			{				
				BasePart ep = (BasePart)de.getEditPart(element);						
				// A child model with no edit part in this editor is skipped, since only parts can
				// go into the removal list.
				if (ep == null)
					continue;
				// Only business attributes are added to the inherited removeElements list; any
				// other kind of child is left untouched here.
				if (element instanceof CMBusinessAttributeGM)
					removeElements.add(ep);
			}
			return;			
		}
	}
	
	@Override
	protected Command createMiscRemoveCommand(List removeElements)
	{
		// unmap as needed
		DiagramEditor de = (DiagramEditor)DiagramHelper.getActiveDiagram();
		// The diagram element is passed to isMappingRemovable to decide, per entity, whether its
		// mapping may go.
		IDiagramElement diag = de.getProxyDiagram().getDiagramElement();
		
		CompoundCommand cmd = new CompoundCommand();
		for (Object o : removeElements)
		{
			// Only entities whose parent part is a subject area have a mapping to undo; entities
			// elsewhere on the diagram are skipped.
			if (o instanceof CMBusinessEntityPart &&
					((AbstractGraphicalEditPart)o).getParent() instanceof CMSubjectAreaPart)
			{
				CMBusinessEntity be = (CMBusinessEntity)((CMBusinessEntityPart)o).getAdapter(CMBusinessEntity.class);
				CMSubjectArea sa = ((AbstractGraphicalEditPart)o).getParent().getAdapter(CMSubjectArea.class);
				if (MappingCommandTool.isMappingRemovable(sa, be, diag))
				{
					List<IElement> tgts = new ArrayList<IElement>();
					// The targets gathered from the entity part are the elements unmapped from the
					// subject area.
					ContainerEPHelper.populateTargetList((CMBusinessEntityPart)o, tgts);
					
					cmd.add(MappingCommandTool.removeMappingCommand(sa, tgts));
				}
			}
		}
		
		// An empty CompoundCommand cannot execute, so deleting, say, two entities outside any
		// subject area yields null rather than a no-op command.
		return (cmd.canExecute()) ? cmd : null;
	}
}
