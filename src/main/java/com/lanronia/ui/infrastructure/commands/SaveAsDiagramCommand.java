package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * SaveAsDiagramCommand 
 */
public class SaveAsDiagramCommand extends ETCommand 
{	
	private DiagramGM diagramGM;
	private DiagramDetails diagramDetails;
	private String location;
	private String diagramName;	
	
	/**
	 * @param diagram - Diagram contents to save.
	 */
	public SaveAsDiagramCommand(IProxyDiagram diagram) {
		super();
		setIgnored(true);	
		
		//Takes the diagram name from the diagram location.
		setDiagramName(diagram.getLocation());
		
		// Model and details are taken once here, so a save writes the objects held at
		// construction.
		diagramGM = diagram.getDiagramModel();
		diagramDetails = diagram.getDiagramDetails();
	}
	
	
	/**
	 * Sets the diagram name to the last path segment of the location.
	 * 
	 * @param location Diagram location (path + diag name + ext)
	 */
	private void setDiagramName(String location){
		// Example: "/a/b/Diag.etd" gives "Diag.etd". With no File.separator in the path, the index
		// is -1 and the whole string is used.
		int index = location.lastIndexOf(File.separator);

		diagramName = location.substring(
						index + 1,
						location.length()
						);
		
	}	



	/**
	 * Does the Save action.
	 */
	public void execute() {
		save();
	}


	/**
	 * Set a new location for save.
	 * @param newlocation - Contains the SaveAsDialog path
	 * maybe an existing or brand new one. 
	 */
	public void setLocation(String newlocation){
		// Must be called before execute, otherwise location stays null and nothing is written.
		// Example: "/out" with "Diag.etd" gives "/out/Diag.etd".
		location = newlocation;
	 	location += File.separator + diagramName;
	}
	

	
	/**
	 * 
	 * @return A writer object or null.
	 */
	private Writer getWriter(){

		// A diagram with no location (an empty name) is not saved, as in SaveDiagramCommand.
		if (location != null && diagramName.length() > 0) {
			Writer   writer = null;
		
			try {
				writer = new FileWriter(location);
			}
			catch (IOException e) {
				// A file that cannot be opened is reported to the caller.
				throw new IllegalStateException("Cannot open diagram file for writing: " + location, e);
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
		Writer   writer = getWriter();
		if (writer == null) {
			return;
		}

		try {
			save(writer); //Starts the Save process 
		}
		finally {
			try {
				// The writer is closed even if writing throws; close errors are dropped.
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

		// FileWriter has already created or truncated the file before this check.
		if(rootMemento != null) {
			//save out the diagram details
			saveState(rootMemento);
			
		    // Details are written into the root before the diagram child, which fixes their order
		    // in the output.
		    mem = rootMemento.createChild(diagramGM);
		    diagramGM.saveState(mem, false);
		    rootMemento.save(writer);
		}
	}
}
