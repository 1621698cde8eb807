package com.lanronia.general.ui.commands;

import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.IUsageLink;
import com.lanronia.general.ui.gef.model.LinkGM;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.gef.commands.ReconnectSourceCommand;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramEventsHandler;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

import java.util.Collections;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Reconnects the source end of a link. If the source changes and the link has several targets, a
 * new link from the new source to this target is created, and the target is removed from the old
 * link.
 */
public class ReconnectLinkSourceCommand extends ReconnectSourceCommand
{
    private ILink link;
    private ILink oldLink;
    private LinkGM linkGM;
    private IElement target;

    public ReconnectLinkSourceCommand(IAdaptable host)
    {
        super(host);
    }

    /* (non-Javadoc)
     * @see com.lanronia.ui.infrastructure.gef.commands.ReconnectSourceCommand#setConnectionModel(com.lanronia.ui.infrastructure.gef.model.ConnectionGM)
     */
    @Override
    public void setConnectionModel(ConnectionGM connectionModel)
    {
        super.setConnectionModel(connectionModel);
        // A connection model that is not a LinkGM fails here with ClassCastException.
        this.linkGM = (LinkGM)connectionGM;
    }

    public void execute()
    {
        // State is captured once here. redo() and undo() reuse it instead of re-reading the model.
        this.target = this.linkGM.getTarget().getElement();
        this.link = (ILink)this.linkGM.getElement();
        // link is never reassigned, so oldLink is the link undo() rebinds the connection to.
        this.oldLink = this.link;
        this.oldSourceGM = this.linkGM.getSource();
        this.oldSourceTerminal = this.linkGM.getSourceTerminal();
        redo();       
    }

    @Override
    public void redo()
    {
        //reconnect simple case
        if (useExistingLink())
        {
            super.redo();
            return;
        }
        
        //create new link and detach the target
        //from the old link
        createNewLink();
        // Order: the new link is bound to linkGM before the reconnect, and the target is removed
        // from the old link only afterwards.
        super.redo();
        
        deleteOldLink();
    }    
    
    public void undo()
    {
        // Rebinds the connection to the old link, restores its source in the model, then
        // reconnects the figure.
        setLinkElement(this.oldLink);
        getRelationFactory().modifyRelationship(this.oldLink, this.oldSourceGM.getElement(), null);
        connectSource(this.oldSourceGM, this.oldSourceTerminal);
    }
    
    /*
     * Returns true if reconnect should simply change the source of the old link. False
     * if new link should be created and any dangling targets of the old link deleted.
     */
    private boolean useExistingLink()
    {
        // Source unchanged: reconnect existing link
        if (this.sourceGM.equals(this.oldSourceGM))
            return true;
        
        // A link with a single target can simply move its source, because no other target would be
        // left on the old source.
        if (this.link.getTargets().size() == 1)
            return true;
        
        return false;
    }
    
    /*
     * Create new link for the current source and target elements.
     */
    private void createNewLink()
    {
        // Only conceptual and usage links get a replacement link.
        CreateRelationshipCommand create = null;
        
        // Based on the old link's name, made unique within its owner while excluding the old link
        // itself.
        String linkName = getLinkName();
        String documentation = this.link.getDocumentation();

        if (this.link instanceof IConceptualLink)
        {
            IConceptualLink cLink = (IConceptualLink)this.link;
            
            create = new CreateConceptualLinkCommand(this.sourceGM.getElement(), Collections.singletonList(target));
            ((CreateConceptualLinkCommand)create).setName(linkName);
            ((CreateConceptualLinkCommand)create).setDocumentation(documentation);
            ((CreateConceptualLinkCommand)create).setVerbPhrase(cLink.getVerbPhrase());
            ((CreateConceptualLinkCommand)create).setInverseVerbPhrase(cLink.getInverseVerbPhrase());
            
        }
        else if (this.link instanceof IUsageLink)
        {
            IUsageLink uLink = (IUsageLink)this.link;
            
            create = new CreateUsageLinkCommand(this.sourceGM.getElement(), Collections.singletonList(target));
            ((CreateUsageLinkCommand)create).setName(linkName);
            ((CreateUsageLinkCommand)create).setParentUsage(uLink.getParentUsage());
            ((CreateUsageLinkCommand)create).setDocumentation(documentation);
        }

        ETCommandManager.getInstance().execute(create);
        if (create != null)
            setLinkElement((ILink)create.getCreatedElement());
    }
    
    /*
     * Modify the LinkGM to point to a new underlying ILink
     */
    private void setLinkElement(ILink newLink)
    {
        // The handler drops the reference before the element changes and re-adds it after, so
        // events follow the new link.
        DiagramEventsHandler handler = this.diagramPart.getDiagramEventsHandler();
        
        // unhook existing element from events
        handler.removeReference(this.linkGM);
        // change the underlying link in object model
        this.linkGM.setElement(newLink);
        // hook up the new link
        handler.addReference(this.linkGM);
    }
    
    /*
     * Remove the target from the old link and delete the link if it has no targets left.
     */
    private void deleteOldLink()
    {
        this.link.removeTarget(target);
        // The old link is deleted only when this removal left it with no targets.
        if (this.link.getTargets().isEmpty())
        {
            DeleteElementsCommand command = new DeleteElementsCommand();
            command.addElement(this.link);
            ETCommandManager.getInstance().execute(command);
        }
    }
    
    private String getLinkName()
    {
        ElementNameGenerator generator = new ElementNameGenerator();
        String proposedName = this.link.toString();
        IElement owner = generator.getOwner(this.link);
        generator.setParent(owner);
        return generator.getUniqueName(proposedName, this.link);
    }
}
