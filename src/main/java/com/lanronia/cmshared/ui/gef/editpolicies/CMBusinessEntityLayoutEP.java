/*
 * Layout policy for a business entity figure. It records whether a pending create is a business
 * attribute so that the content area can serve as the layout container. It refuses moves while the
 * entity is collapsed. It turns dropping a business element onto the entity into a combined
 * move-and-bind command.
 */
package com.lanronia.cmshared.ui.gef.editpolicies;

import com.lanronia.cmshared.ui.commands.CreateBusinessAttributeCommand;
import com.lanronia.cmshared.ui.gef.commands.DragBusinessElementIntoBusinessEntityCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.ui.tools.BindingResponseOption;
import com.lanronia.general.ui.tools.BindingValidationResponse;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.diagram.DiagramLayoutEP;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.GroupRequest;

public class CMBusinessEntityLayoutEP extends DiagramLayoutEP {

    public CMBusinessEntityLayoutEP(XYLayout layout) {
	    super(layout);
    }

    // ~ ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // Attributes

    private boolean addBA;

    // ~ ---------------------------------------------------------------------------------------------------------------------------------------------------------
    // Operations

    @Override
    protected Object getConstraintFor(CreateRequest request) {
	    // The flag is set before calling super so that getLayoutContainer sees it if it is
	    // consulted for this request; it keeps its value until the next create request.
	    addBA = request.getNewObject() instanceof CMBusinessAttributeGM;
	    return super.getConstraintFor(request);
    }

    @Override
    protected IFigure getLayoutContainer() {
	    // For business attributes, constraints are resolved against the entity's content area
	    // figure instead of the default container.
	    return addBA ? ((CMBusinessEntityPart)getHost()).getFigContentArea() : super.getLayoutContainer();
    }

    @Override
    protected Command getMoveChildrenCommand(Request request) {
	    // Returning null while collapsed yields no move command, so children cannot be
	    // repositioned inside a collapsed entity.
	    return ((CMBusinessEntityPart)getHost()).isExpanded() ? super.getMoveChildrenCommand(request) : null;
    }

    @Override
    public Command createAddCommand(EditPart child, Object constraint) {
	    // The inherited add command is always built; it becomes the whole result for
	    // non-business-element children.
	    Command move = super.createAddCommand(child, constraint);
	    // Dropping a BusinessElement creates a business attribute on the host bound to that
	    // element (CreateAndBind), instead of only reparenting the node.
	    if (child.getAdapter(IElement.class) instanceof BusinessElement) {
        Command bind = new CreateBusinessAttributeCommand(getHost().getAdapter(IElement.class), (IBindable)child.getAdapter(IElement.class), 
            new BindingValidationResponse(BindingResponseOption.CreateAndBind));
        
        // A child that sits inside an EA group is ungrouped after the binding and before its
        // delete is chained.
        if(child instanceof NodePart && (((NodePart) child).getParentEAGroupPart() != null)){
          List<EditPart> children=new ArrayList<EditPart>();
          children.add(child);
          DiagramEditor diagramEditor=getHost().getAdapter(DiagramEditor.class);
          bind=bind.chain(new EAGroupingCommand(diagramEditor,children,EAGroupingCommand.UNGROUP_TYPE,"ungroup"));
        }
        
        // The child's own response to a "delete" group request is chained last. The bind chain
        // therefore runs create-and-bind, then the optional ungroup, then the delete.
        GroupRequest deleteReq=new GroupRequest("delete");
        deleteReq.setEditParts(child);
        
        bind = bind.chain(child.getCommand(deleteReq));
        
        // The plain move and the bind chain are handed together to the drag command, which decides
        // how they run.
        return new DragBusinessElementIntoBusinessEntityCommand(move, bind);
	    }
	        
	    return move;
    }

}
