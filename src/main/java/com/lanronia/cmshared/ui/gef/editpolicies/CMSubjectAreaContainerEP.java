/*
 * Container policy for subject areas. It substitutes CMChangeNamespaceCommand for namespace
 * changes. When business entities are orphaned out of a subject area, it chains removal of their
 * mappings to that area onto the inherited orphan command. Removable entities contribute targets
 * through ContainerEPHelper, and one removal command covers them all.
 */
package com.lanronia.cmshared.ui.gef.editpolicies;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.ui.gef.commands.CMChangeNamespaceCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.editparts.CMSubjectAreaPart;
import com.lanronia.cmshared.ui.gef.tools.ContainerEPHelper;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.commands.ChangeNamespaceCommand;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

public class CMSubjectAreaContainerEP extends NamespaceContainerEP {


    /**
     * The host parameter is not used; the command is always built for this policy's own host.
     */
    public ChangeNamespaceCommand getChangeNamespaceCommand(EditPart host, List<? extends EditPart> parts) {
        return new CMChangeNamespaceCommand(getHost(), parts);
    }
    

    @SuppressWarnings("rawtypes")
    @Override
    public Command getOrphanChildrenCommand(GroupRequest request) {

        // The editor supplies the proxy diagram element that each removability check needs.
        DiagramEditor editor = getHost().getAdapter(DiagramEditor.class);

        Command cmd = super.getOrphanChildrenCommand(request);

        // Only an executable base command is extended; a null or non-executable result is returned
        // unchanged.
        if (cmd != null && cmd.canExecute()) {

            // The subject-area casts below require this host type; any other host keeps the plain
            // base command.
            if (getHost() instanceof CMSubjectAreaPart) {
                // A single list gathers targets from every orphaned entity, unlike the business
                // entity policy, which uses one list per mapped area.
                List<IElement> targets = new ArrayList<IElement>();

                for (Object child : request.getEditParts()) {
                    if (child instanceof CMBusinessEntityPart) {

                        CMBusinessEntity be = (CMBusinessEntity)((CMBusinessEntityPart)child).getAdapter(CMBusinessEntity.class);
                        // sa is the host's subject area and is the same for each child in the
                        // loop.
                        CMSubjectArea sa = (CMSubjectArea)((CMSubjectAreaPart)getHost()).getAdapter(CMSubjectArea.class);

                        // Children that are not business entities, and entities whose mapping is
                        // not removable, add no targets.
                        if (MappingCommandTool.isMappingRemovable(sa, be,
                                editor.getProxyDiagram().getDiagramElement()))
                            ContainerEPHelper.populateTargetList((CMBusinessEntityPart)child, targets);
                    }
                }

                // Exactly one removal command is chained, even when no targets were collected.
                cmd = cmd.chain(MappingCommandTool.removeMappingCommand(
                    getHost().getAdapter(IElement.class), targets));

            }
        }

        return cmd;
    }

}
