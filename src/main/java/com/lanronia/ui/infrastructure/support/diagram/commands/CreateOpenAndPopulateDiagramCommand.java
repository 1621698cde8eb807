/*
 * Creates a diagram file through a nested CreateDiagramCommand and opens it on the GUI thread,
 * flagging it dirty and delete-on-close. It then adds the given elements through the editor's
 * DiagramPopulator. Before populating, the list is widened with the sources and targets of its
 * directed relationships and filtered by the business rules for the diagram's kind.
 * getDiagramProxy returns the created proxy, or null when details is null.
 */
package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.ModelDropStrategy;

import java.util.ArrayList;
import java.util.List;

public class CreateOpenAndPopulateDiagramCommand extends ETCommand {
    private IProxyDiagram diagramProxy;
    private BasicDiagramInfo details;
    private String ext;
    private List<IElement> list;

    public CreateOpenAndPopulateDiagramCommand(BasicDiagramInfo details, String ext, List<IElement> list) {
        super ("Create Diagram from Selected Elements");
        this.details = details;
        this.ext = ext;
        this.list = list;
    }

    public void execute() {
        if (details != null) {
            CreateDiagramCommand cmd = new CreateDiagramCommand(details, ext);
            ETCommandManager.getInstance().execute(cmd);
            final IProxyDiagram proxy = cmd.getDiagram();
            // This must be assigned before the GUI runnable runs, because allowOnDiagram reads the
            // diagram kind from this field while the elements are gathered.
            diagramProxy = proxy;
            GuiThreadRunner.syncExec(new Runnable() {
                public void run() {
                    DiagramCommandHelper.openDiagram(proxy);
                    IDiagram diagram = proxy.getDiagram();
                    if (diagram != null) {
                        diagram.setDeleteOnClose(true);
                        diagram.setDirty(true);
                        diagram.getNamespace().setDirty(true);
                        if (details.getDescription() != null) {
                            diagram.setDocumentation(details.getDescription());
                        }
                        // The populator comes from the opened editor with a ModelDropStrategy
                        // built on that same editor. setPutElementsIntoOwners is switched on
                        // before the gathered elements are added.
                        DiagramPopulator populator = ((DiagramEditor) diagram).getDiagramPopulator(new ModelDropStrategy((DiagramEditor) diagram));
                        populator.setPutElementsIntoOwners(true);
                        populator.addElementsToDiagram(gatherElements());
                    }
                }
            });
        }
    }

    public IProxyDiagram getDiagramProxy() {
        return diagramProxy;
    }

    /**
     * For each directed relationship in the list, its sources and then its targets are added
     * first, but only those that are not already listed and that pass allowOnDiagram. The listed
     * element itself follows if it passes. For example, the list [r], where r links A to B, gives
     * [A, B, r] when all three are allowed.
     */
    private List<IElement> gatherElements() {
        List<IElement> all = new ArrayList<IElement>();
        for (IElement ele : list) {
            if (ele instanceof IDirectedRelationship) {
                IDirectedRelationship relationship = (IDirectedRelationship) ele;
                for (IElement source : relationship.getSources()) {
                    if (!list.contains(source) && allowOnDiagram(source)) {
                        all.add(source);
                    }
                }
                for (IElement target : relationship.getTargets()) {
                    if (!list.contains(target) && allowOnDiagram(target)) {
                        all.add(target);
                    }
                }
            }
            if (allowOnDiagram(ele)) {
                all.add(ele);
            }
        }
        return all;
    }

    /**
     * Asks the business rule manager of the element's application whether that element type may be
     * drawn on a diagram of this proxy's kind.
     */
    private boolean allowOnDiagram(IElement element) {
        if (ProductHelper.getApplicationFor(element).getBusinessRuleManager().canBeDrawnOnDiagram(element.getElementType(), this.diagramProxy.getKind())) {
            return true;
        }
        return false;
    }
}
