package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Moves the target of a DirectedRelationship to another element
 */
public class ReconnectTargetCommand extends BaseConnectionCommand {
    
    /**
     * The DirectedRelationshipGM connection part
     */
    private ConnectionGM connectionGM;
    
    /**
     * The new target GM
     */
    private ChildGM targetGM;
    
    /**
     * The new target terminal      
     */
    private String targetTerminal;    
    
    /**
     * The old target GM
     */
    private ChildGM oldTargetGM;
    
    /**
     * The old target terminal
     */
    private String oldTargetTerminal;    
    
    /**
     * Constructor
     * @param host
     */
    public ReconnectTargetCommand(IAdaptable host) {
        super(host, "Move target connection");
    }
    
    /**
     * @param connectionGM The DirectedRelationshipGM connection to change
     */
    public void setConnectionModel(ConnectionGM connectionGM) {
        this.connectionGM = connectionGM;
        setLabelUsingConnection(connectionGM, "Change Target for");
    }
    
    /**
     * @param targetGM The targetGM to set.
     */
    public void setTarget(ChildGM targetGM) {
        this.targetGM = targetGM;
    }    

    /**
     * @param targetTerminal The targetTerminal to set.
     */
    public void setTargetTerminal(String targetTerminal) {
        this.targetTerminal = targetTerminal;
    }    
    
    /**
     * Execute the change
     */
    public void execute() {
        
        //Store the old target and terminal
        this.oldTargetGM = this.connectionGM.getTarget();
        // As in the source command, the old end is captured once so that undo after any number of
        // redos restores it.
        this.oldTargetTerminal = this.connectionGM.getTargetTerminal();
        
        redo();       
    }    
    
    /**
     * Redo the command
     */
    public void redo() {
        
        //Set to the new target
        IElement element = getRelationFactory().modifyRelationship(connectionGM.getElement(), null ,targetGM.getElement());
        // A null result means the reconnection was refused; the command is then ignored and the
        // target is left unchanged.
        if (element == null) {
            setIgnored(true);
            return;
        }
        
        // The new target is connected before the old element is removed and before the line is
        // saved.
        connectNewTarget(targetGM, targetTerminal);
        
        // before saving the reconnection lines we need to remove the old target
        this.removeOldTargetElement();
        
        // the saving of lines updates the DiagramXML
        saveReconnectionLine(this.targetGM, this.connectionGM);
        
    }
    
    /**
     * Undo the execution
     */
    public void undo() {
        // Undo reverts the relationship and the GEF target, but it does not save the line.
        getRelationFactory().modifyRelationship(connectionGM.getElement(), null, oldTargetGM.getElement());
        connectNewTarget(this.oldTargetGM, this.oldTargetTerminal);
    }

    /**
     * Connects new BO GM end models
     */
    private void connectNewTarget(ChildGM target, String terminal) {
        // Detach happens with the old target still set, and attach happens only after the target
        // and terminal are replaced.
        this.connectionGM.detachTarget();
        this.connectionGM.setTarget(target);
        this.connectionGM.setTargetTerminal(terminal);
        this.connectionGM.attachTarget();        
    }
    
    /**
     * Removes the old target element from the relationship if the target changed.
     */
    private void removeOldTargetElement()
    {
    	// Nothing is removed when the target is the same model or wraps the same element;
    	// oldTargetGM must come from execute.
    	if ( this.targetGM.equals(this.oldTargetGM) ) {
    		return; 
    	}
    	
    	if ( this.targetGM.getElement().equals(this.oldTargetGM.getElement() ) == true ) {
    		return;
    	}
    	IDirectedRelationship connection=(IDirectedRelationship)this.connectionGM.getElement();
    	connection.removeTarget( this.oldTargetGM.getElement() );
    }
    
    /**
     * @return The proper IRelationFactory
     */
    private IRelationFactory getRelationFactory() {
		// This requires the command's editor to be a DiagramEditor.
		DiagramEditor diagramEditor=getDiagramEditor();
		return diagramEditor.getRelationFactory();
	}
}
