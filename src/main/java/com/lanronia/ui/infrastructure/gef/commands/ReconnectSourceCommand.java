package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Moves the source of a DirectedRelationship to another element
 */
public class ReconnectSourceCommand extends BaseConnectionCommand {
    
    protected DiagramPart diagramPart;
    
    /**
     * The DirectedRelationshipGM connection part
     */
    protected ConnectionGM connectionGM;
    
    /**
     * The new source GM
     */
    protected ChildGM sourceGM;
    
    /**
     * The new source terminal
     */
    protected String sourceTerminal;    
    
    /**
     * The old source GM
     */
    protected ChildGM oldSourceGM;
    
    /**
     * The old source terminal
     */
    protected String oldSourceTerminal;    

    /**
     * The relationship the last redo moved. Undo moves it back without looking it up again: by
     * then the undo of its move into the new source's owned elements has taken it out of the
     * element cache.
     */
    protected IElement connection;

    /**
     * Host source object
     */
    protected IAdaptable host;

    /**
     * Constructor
     * @param host
     */
    public ReconnectSourceCommand(IAdaptable host) {
        super(host, "Move source connection");
        // The host is also kept in a field of this class so subclasses can read it.
        this.host = host;
    }
    
    /**
     * @param diagramPart The diagramPart to set.
     */
    public void setDiagramPart(DiagramPart diagramPart) {
        this.diagramPart = diagramPart;
    }

    /**
     * @param connectionGM The DirectedRelationshipGM connection to change
     */
    public void setConnectionModel(ConnectionGM connectionGM) {
        this.connectionGM = connectionGM;
        setLabelUsingConnection(connectionGM, "Change Source for");
    }
    
    /**
     * @param sourceGM The sourceGM to set.
     */
    public void setSource(ChildGM sourceGM) {
        this.sourceGM = sourceGM;
    }    

    /**
     * @param sourceTerminal The sourceTerminal to set.
     */
    public void setSourceTerminal(String sourceTerminal) {
        this.sourceTerminal = sourceTerminal;
    }    
    
    /**
     * Execute the change
     */
    public void execute() {
        
        //Store the old source and terminal
        this.oldSourceGM = this.connectionGM.getSource();
        this.oldSourceTerminal = this.connectionGM.getSourceTerminal();
        
        // The old source and terminal are captured only here, not in redo, so undo always returns
        // to the state before execute.
        redo();       
    }    
    
    /**
     * Redo the command
     */
    public void redo() {
        
        //Set to the new source
        IElement element = getRelationFactory().modifyRelationship(connectionGM.getElement(), sourceGM.getElement(), null);
        // If the factory rejects the change, the command is marked ignored and the GEF models are
        // left untouched.
        if (element == null) {
            setIgnored(true);
            return;
        }
        this.connection = element;
        
        // The order is: connect the GEF model, drop the old source element, then save the line, as
        // the comments below require.
        connectSource(this.sourceGM, this.sourceTerminal);
        
        // before saving the reconnection lines we need to remove the old sources
        this.removeOldSourceElement();
        
        // the saving of lines updates the DiagramXML
        saveReconnectionLine(this.sourceGM, this.connectionGM);
        
    }
    
    /**
     * Undo the execution
     */
    public void undo() {
        // Undo restores the relationship and the GEF source, but it does not save the reconnection
        // line.
        getRelationFactory().modifyRelationship(this.connection, oldSourceGM.getElement(), null);
        connectSource(this.oldSourceGM, this.oldSourceTerminal);
    }

    /**
     * Connects the GEF models
     */
    protected void connectSource( ChildGM source, String terminal ) {
        // Detach runs while the old source is still set, and attach runs after the new source and
        // terminal are set.
        this.connectionGM.detachSource();
        this.connectionGM.setSource( source );
        this.connectionGM.setSourceTerminal( terminal );
        this.connectionGM.attachSource();
    }
    
    /**
     * @return The proper IRelationFactory
     */
    protected IRelationFactory getRelationFactory() {
		// The editor is cast to DiagramEditor, so this command is usable only within one.
		DiagramEditor diagramEditor=getDiagramEditor();
		return diagramEditor.getRelationFactory();
	}
    
    /**
     * Removes the old source element from the relationship if the source changed.
     */
    private void removeOldSourceElement()
    {
    	// Nothing is removed when the source is the same model or wraps the same element.
    	// oldSourceGM must be set by execute first.
    	if ( this.sourceGM.equals( this.oldSourceGM) == true ) {
    		return;
    	}
    	if ( this.sourceGM.getElement().equals(this.oldSourceGM.getElement() ) == true ) {
    		return;
    	}
    	IDirectedRelationship connection=(IDirectedRelationship)this.connectionGM.getElement();
    	connection.removeSource( this.oldSourceGM.getElement() );
    }
}
