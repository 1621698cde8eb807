/*
 * Edit part for a usage link whose direct editing always goes to the PARENT_CRUD label, which is
 * looked up in the link's label table by that enum's ordinal. Direct-edit requests, edits started
 * by a typed character and LinkDirectEP (installed in createEditPolicies) all reach that same
 * label through getDirectEditLabelPart or the editDefaultLabel methods. Starting an edit also sets
 * the label's model visible through GuiThreadRunner. While the static
 * LinkUpgradeHandler.UPGRADE_DIAGRAM_LINKS flag is set, each label refresh strips verb-phrase and
 * inverse-phrase labels and tries to save the project's stored diagrams. The flag is cleared once
 * this part's diagram reports itself open.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.ui.events.LinkUpgradeHandler;
import com.lanronia.general.ui.gef.editpolicies.LinkDirectEP;
import com.lanronia.general.ui.gef.model.UsageLinkLabelGM;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

public class UsageLinkPart extends LinkPart
{
    public void performRequest(Request request)
    {
        // Direct edit is handled here in full: the request never reaches the superclass, whether
        // or not an edit actually starts.
        if (RequestConstants.REQ_DIRECT_EDIT.equals(request.getType()))
        {
            // No direct edit in a read-only workspace
            if (ProductHelper.isWorkspaceReadOnly(this))
            {
                return;
            }

            // Labels are stored by LabelType ordinal, so the assertion checks that the slot really
            // holds the PARENT_CRUD label; if that label is hidden, no editor is opened.
            UsageLinkLabelGM labelGM= (UsageLinkLabelGM) getLabels().getLabelGM(LabelType.PARENT_CRUD.ordinal());
            Assert.isTrue(labelGM.getLabelType() == LabelType.PARENT_CRUD);
            if (labelGM.isVisible())
            {
                editDefaultLabel();
            }
            return;
        }
        super.performRequest(request);
    }

    /**
     * This must return the source toward target CRUD multiple label text flow.
     *
     * @return The default label text flow.
     */
    public TextFlow getDefaultLabel()
    {
        // The cast and assertion only validate the slot; the returned flow comes from the label
        // figure at the same ordinal, not from the model.
        UsageLinkLabelGM labelGM= (UsageLinkLabelGM) getLabels().getLabelGM(LabelType.PARENT_CRUD.ordinal());
        Assert.isTrue(labelGM.getLabelType() == LabelType.PARENT_CRUD);
        return getLabels().getLabel(LabelType.PARENT_CRUD.ordinal()).getTextFlow();
    }
    
    public void editDefaultLabel(char firstChar)
    {
        // Here the label is made visible before the editor opens with the typed first character,
        // the reverse of the order in the no-argument overload below.
        makeLabelVisible();
        
        UsageLinkLabelGM labelGM= (UsageLinkLabelGM) getLabels().getLabelGM(LabelType.PARENT_CRUD.ordinal());
        Assert.isTrue(labelGM.getLabelType() == LabelType.PARENT_CRUD);
        getLabels().editLabel(LabelType.PARENT_CRUD.ordinal(), firstChar);
    }
    
    /**
     * Edits the connection's source toward target CRUD label.
     */
    public void editDefaultLabel()
    {        
        UsageLinkLabelGM labelGM= (UsageLinkLabelGM) getLabels().getLabelGM(LabelType.PARENT_CRUD.ordinal());
        Assert.isTrue(labelGM.getLabelType() == LabelType.PARENT_CRUD);
        // The editor is opened first and the label is made visible afterwards; both calls use the
        // same PARENT_CRUD slot.
        getLabels().editLabel(LabelType.PARENT_CRUD.ordinal());
        makeLabelVisible();
    }
    
    public LinkLabelPart getDirectEditLabelPart() 
    {
        // LinkDirectEP calls this to find the label its ChangeLinkLabelCommand should change; a
        // part at that slot that is not a LinkLabelPart fails the cast.
        UsageLinkLabelGM labelGM= (UsageLinkLabelGM) getLabels().getLabelGM(LabelType.PARENT_CRUD.ordinal());
        Assert.isTrue(labelGM.getLabelType() == LabelType.PARENT_CRUD);
        return (LinkLabelPart) getLabels().getLabelPart(LabelType.PARENT_CRUD.ordinal());
    }

    protected boolean isEditDefaultLabelAfterCreationEnabled() 
    {
        return true;
    }
    
    protected void createEditPolicies()
    {
        // Removing the direct edit role set up by the superclass and then installing LinkDirectEP
        // leaves that role served only by LinkDirectEP.
        super.createEditPolicies();
        
        // Direct Edit
        removeEditPolicy(EditPolicy.DIRECT_EDIT_ROLE);
        installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE, new LinkDirectEP());
    }
    
    protected void makeLabelVisible()
    {
        // The visibility change is wrapped in a Runnable and handed to GuiThreadRunner.syncExec
        // instead of being set directly on the model.
        GuiThreadRunner.syncExec(new Runnable(){
                public void run()
                {   
                    UsageLinkLabelGM labelGM= (UsageLinkLabelGM) getLabels().getLabelGM(LabelType.PARENT_CRUD.ordinal());
                    Assert.isTrue(labelGM.getLabelType() == LabelType.PARENT_CRUD);
                    labelGM.setLabelVisible(true);
                }
           });
    }

    /**
    * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
    */
    protected IFigure createFigure()
    {  
        // The cast makes figure creation fail with a ClassCastException if the superclass returns
        // anything other than a ConnectableConnection.
        return (ConnectableConnection)super.createFigure();
    }
    
    protected void updateLabels()
    {
        super.updateLabels();

        // The flag is static, so while it stays set, every usage link part that refreshes its
        // labels repeats this removal and save.
        if (LinkUpgradeHandler.UPGRADE_DIAGRAM_LINKS)
        {
            // Remove the verb phrase and inverse phrase labels
            for (int i = 0; i < LabelType.values().length; i++) 
            {
                // Each LabelType ordinal is probed as a slot index. Empty slots return null and
                // are skipped, and any other label must be a UsageLinkLabelGM.
                LabelGM labelGM = getLabels().getLabelGM(i);

                if (labelGM != null) 
                {
                    Assert.isTrue(labelGM instanceof UsageLinkLabelGM);
                    UsageLinkLabelGM usageLabelGM = (UsageLinkLabelGM)labelGM; 
                    LabelType labelType = usageLabelGM.getLabelType();
                
                    // Only these two types are dropped; for example, a table holding PARENT_CRUD,
                    // VERB_PHRASE and INVERSE_PHRASE keeps just PARENT_CRUD.
                    if (labelType == LabelType.VERB_PHRASE || 
                        labelType == LabelType.INVERSE_PHRASE)
                    {
                        // Remove the label type from the label table
                        getLabels().removeLabel(i);
                    }
                }
            }
          
            // Save the diagrams so that the upgrade is persisted
            saveLinkUpgrade();

            // If the diagram is not yet open, the flag stays set, so the next refresh strips the
            // labels and saves again.
            if (isDiagramOpen())
            {
                // Once the diagram has been opened then the upgrade is complete.
                LinkUpgradeHandler.UPGRADE_DIAGRAM_LINKS = false;
            }
         
            return;
        }
    }

    private void saveLinkUpgrade()
    {
        // The project and its element list come from this adapter, so saving proceeds only when it
        // is a ProjectProxy; any other adapter, including null, means nothing is saved.
        Object adapter = getDiagramPart().getAdapter(DiagramElement.class);
        if (!(adapter instanceof ProjectProxy))
        {
            // This check is made because of the below usage
            return;
        }

        // This cast is safe as the check above has been made.
        ProjectProxy proxy = (ProjectProxy)adapter;

        // Save all the diagrams of the project that exist on disk, otherwise the
        // user would see the update occur, but nothing would be persisted to the model.
        List elements =  proxy.getProject().getElements();
        Iterator iter = elements.iterator();
    
        while (iter.hasNext())
        {
            IElement element = (IElement)iter.next();
           
            // Only diagram elements are considered; other model elements in the list are skipped.
            if (element instanceof IDiagramElement)
            {
                // Find if the diagram exists on disk
                IDiagramElement diagramElement = (IDiagramElement)element;
                String filename = diagramElement.getFilename();
                File file = new File(filename);
                // Diagrams whose file is not on disk are skipped, so only diagrams already stored
                // are rewritten, each wrapped in a new ProxyDiagram.
                if (file.exists())
                {
                    // Save the diagram
                    DiagramHelper.saveDiagram(new ProxyDiagram(diagramElement));
                }
            }
        }
    }

    private boolean isDiagramOpen()
    {
        // A null adapter, or one that is not an IProxyDiagram, counts as not open.
        Object adapter = getAdapter(IProxyDiagram.class);
        if (adapter instanceof IProxyDiagram)
        {
            IProxyDiagram proxy = (IProxyDiagram)adapter;
            if (proxy.isOpen())
            {
                return true;
            }
        }

        return false;
    }
}
