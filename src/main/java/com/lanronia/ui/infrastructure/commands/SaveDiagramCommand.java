package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes the diagram back to its own location, whereas SaveAsDiagramCommand writes to a chosen
 * directory.
 */
public class SaveDiagramCommand extends ETCommand 
{	
	private IProxyDiagram diagram;
	private DiagramDetails diagramDetails;
	
	public SaveDiagramCommand(IProxyDiagram diagram) {
		super();
		setIgnored(true);	
		this.diagram = diagram;
	}

	public void execute() {
		save();
	}
	
	/**
	 * 
	 * @return A writer object or null.
	 */
	private Writer getWriter(){
		String   FileName = diagram.getLocation();
			
		// A diagram with no location is not saved.
		if (FileName != null && FileName.length() > 0) {
			Writer   writer = null;
		
			try {
				writer = new FileWriter(FileName);
			}
			catch (IOException e) {
				throw new RuntimeException("Cannot open diagram file for writing: " + FileName, e);
			}
				
			return writer;
		}
		
		
		return null;
	}
	
	
	/**
	 * This method will create a writer then call save(Writer)
	 */
	private void save() {
		// actually save the file
		diagramDetails = diagram.getDiagramDetails();
		Writer   writer = getWriter();
		if (writer == null) {
			return;
		}

		try {
			save(writer); //Starts the Save process 
		}
		finally {
			try {
				writer.close();
			}
			catch (IOException ex) {
				// ignore it
			}
		}
	}

	
	/**
	 * Calls the saveState for diagram details.
	 * @param mem - memento
	 */
	private void saveState(XMLDiagramMemento mem){
		diagramDetails.saveState(mem);	
	}
	
	
	/**
	 * Writes out the root, details and diagram xml elements.
	 * @param writer
	 */
	private void save(Writer writer) {
		IDiagramMemento mem;
		XMLDiagramMemento rootMemento = XMLDiagramMemento.createWriteRoot("Diagram");	  
		DiagramGM diagramGraphModel = null;

		if(rootMemento != null) {
			// The model is read only once a root memento exists; details are then written before
			// the model, as in SaveAsDiagramCommand.
			diagramGraphModel = diagram.getDiagramModel();
				
			//save out the diagram details
			saveState(rootMemento);
			
		    mem = rootMemento.createChild(diagramGraphModel);
		    diagramGraphModel.saveState(mem, false);
		    rootMemento.save(writer);
		}
	}
}
