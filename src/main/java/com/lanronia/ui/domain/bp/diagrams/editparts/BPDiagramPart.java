/*
 * Diagram root edit part that chooses the create command from the type of the dropped node model.
 * The instanceof checks run in a fixed order and the first match wins. Any type that matches none
 * of them gets a generic CreateCommand with the diagram as its container.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.domain.bp.commands.CreateChoreographyCommand;
import com.lanronia.ui.domain.bp.commands.CreateConversationCommand;
import com.lanronia.ui.domain.bp.commands.CreateGlobalCommand;
import com.lanronia.ui.domain.bp.commands.CreateSubChoreographyCommand;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.commands.CreateTaskCommand;
import com.lanronia.ui.domain.bp.diagrams.model.BPChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPConversationGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubChoreographyGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPTaskGM;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

public class BPDiagramPart extends DiagramPart  {

    public CreateCommand getCreateCommand(NodeGM nodeGM)
	{ 
       	// If one of these model types extends another, the earlier check takes it. Reordering the
       	// branches would change which command is chosen.
       	if (nodeGM instanceof BPSubProcessGM)
    	{    		
       		return new CreateSubProcessCommand(this); 
    	}
       	else if (nodeGM instanceof BPChoreographyGM)
       	{
       		return new CreateChoreographyCommand(this);
       	}
       	else if (nodeGM instanceof BPSubChoreographyGM)
       	{
       		return new CreateSubChoreographyCommand(this);
       	}
       	else if (nodeGM instanceof BPConversationGM)
       	{
       		return new CreateConversationCommand(this);
       	}
       	else if (nodeGM instanceof BPTaskGM)
       	{
       		return new CreateTaskCommand(this);
       	}
       	else if (nodeGM instanceof BPGlobalGM)
       	{
       		return new CreateGlobalCommand(this);
       	}
       	else
       	{
            // For example, a node model that is none of the six handled types falls through to
            // this generic command.
            return new CreateCommand(this);
       	}
	}

}
