/*
 * Moves the children gathered by the parent command into namespaces: business entities go to the
 * namespace of the diagram that owns the edit part, and every other child goes to the command's
 * own namespace.
 */
package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.ui.infrastructure.gef.commands.ChangeNamespaceCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;

import java.util.List;

import org.eclipse.gef.EditPart;

public class CMChangeNamespaceCommand extends ChangeNamespaceCommand {

	private INamespace diagramNS;
	
	public CMChangeNamespaceCommand(EditPart editPart, List<? extends EditPart> selectedEditParts) {
		super(editPart, (List) selectedEditParts);
		// The cast requires the edit part to be a NodePart, and the diagram namespace is resolved
		// once, here, rather than on each execute.
		NodePart part = (NodePart) editPart;		
		diagramNS = (INamespace) part.getDiagramPart().getAdapter(INamespace.class);
	}

	@Override
	public void execute() {

		for(IElement child : getNewChildren()) {
			if (child instanceof ICMBusinessEntity) {
				diagramNS.addElement(child);
			} else {
				getNamespace().addElement(child);
			}
		}
	}
}
