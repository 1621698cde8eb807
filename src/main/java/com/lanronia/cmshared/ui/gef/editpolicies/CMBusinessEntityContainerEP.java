/*
 * Builds the command for orphaning children out of a business entity container. The inherited
 * orphan command is extended so that every subject area the host entity is mapped to also loses
 * its mapping to the orphaned business entities. For each mapped subject area, ContainerEPHelper
 * fills a target list from the orphaned CMBusinessEntityPart children whose mapping
 * MappingCommandTool reports as removable. A removal command for that list is then chained on.
 */
package com.lanronia.cmshared.ui.gef.editpolicies;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.infrastructure.core.ICMSubjectArea;
import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.tools.ContainerEPHelper;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.editpolicies.containment.NamespaceContainerEP;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

public class CMBusinessEntityContainerEP extends NamespaceContainerEP {
  

    @SuppressWarnings("rawtypes")
    @Override
    public Command getOrphanChildrenCommand(GroupRequest request) {

        // The editor is fetched up front because its proxy diagram element is passed to every
        // removability check below.
        DiagramEditor editor = getHost().getAdapter(DiagramEditor.class);

        Command cmd = super.getOrphanChildrenCommand(request);

        // Only an executable base command is extended; a null or non-executable result is returned
        // as is.
        if (cmd != null && cmd.canExecute()) {
            
            List<ICMSubjectArea> mappedSAs = ((CMBusinessEntity)((CMBusinessEntityPart)getHost()).getAdapter(IElement.class)).getMappedSubjectAreas();

            for (ICMSubjectArea mappedSA : mappedSAs) {
                // A fresh list for each subject area keeps one area's targets out of another's
                // removal command. For example, with two mapped areas and an entity removable only
                // from the first, the second area gets an empty list.
                List<IElement> targets = new ArrayList<IElement>();

                for (Object child : request.getEditParts()) {
                    if (child instanceof CMBusinessEntityPart) {

                        CMBusinessEntity be = (CMBusinessEntity)((CMBusinessEntityPart)child).getAdapter(CMBusinessEntity.class);

                        if (MappingCommandTool.isMappingRemovable((CMSubjectArea)mappedSA, be,
                                editor.getProxyDiagram().getDiagramElement()))
                            ContainerEPHelper.populateTargetList((CMBusinessEntityPart)child, targets);
                    }
                }
                // A removal command is chained for every mapped subject area, even when its target
                // list stayed empty.
                cmd = cmd.chain(MappingCommandTool.removeMappingCommand(mappedSA, targets));
            }

            return cmd;
        }
        return cmd;
    }
}
