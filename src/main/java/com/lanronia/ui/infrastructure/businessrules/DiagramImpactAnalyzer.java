package com.lanronia.ui.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An analyzer that is responsible for determining which diagrams
 * are impacted by some change to an element.
 */
@SuppressWarnings("unchecked")
public class DiagramImpactAnalyzer {

	private final IElement element;
	
	/**
	 * Creates a new analyzer for the given element.
	 */
	public DiagramImpactAnalyzer(IElement element){
		this.element = element;
	}
	
	/**
	 * Calculates and returns the list of impacted diagrams
	 * in the current workspace
	 * @return the impacted diagrams
	 */
	public List<IProxyDiagram> getImpactedDiagrams(){
				
		// Each diagram is checked by the best source for its state: the live open diagram, the
		// unsaved copy of a closed diagram held by the manager, or the text of the file on disk.
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		List<IProxyDiagram> impactedDiagrams = new ArrayList<IProxyDiagram>();
			
		// loop thru all diagrams in the workspace
		for (IProxyDiagram proxy : ProxyDiagramManager.getDiagramsInWorkspace()){
			try {
				// if the diagram is open, lets iterate thru its child components
				if (proxy.isOpen()){					
					IDiagram diagram = proxy.getDiagram();
					
					// An open diagram is cast to DiagramEditor. Any other implementation would
					// fail here.
					IPresentationElements presEles = ((DiagramEditor)diagram).getAllItemsIncludingNested(element);
					
					// if there is one, then the diagram is impacted
					if (presEles.size() > 0){
						impactedDiagrams.add(proxy);
						continue;
					}
					
					// if we haven't found it yet, then lets move on to the next step
					INamespace namespace = diagram.getDetails().getChildPENamespace();										
					// A diagram whose child namespace is the element itself counts as impacted
					// even when it shows none of its items.
					if(namespace != null){
						if (namespace.equals(element))
							impactedDiagrams.add(proxy);
					}					
				} 
				// if the diagram is closed, then lets use the saved, closed diagram if it exists.
				else if (manager.getDirtyClosedDiagram(proxy.getLocation()) != null){
					// The unsaved copy is checked before the file because it holds changes the
					// file does not yet have.
					DiagramGM diagramGM = (DiagramGM)manager.getDirtyClosedDiagram(proxy.getLocation());
					IPresentationElements presEles = DiagramEditor.getAllItemsIncludingNested(element, diagramGM);
					if (presEles.size() > 0)
						impactedDiagrams.add(proxy);
				}				
				// finally, if none of the other techniques worked, then lets look for the element's xmi id
				// in a text based version of the diagram's file.
				else {					
					StringBuffer buffer = new StringBuffer();
		            try (FileReader reader = new FileReader(proxy.getLocation())) {
		                char characters[] = new char[1000];
		                int count;
		                // The file is read in chunks of up to 1000 characters. Only count
		                // characters are appended, because the last read is usually short.
		                while ((count = reader.read(characters, 0, 1000)) != -1){
		                   buffer.append(characters, 0, count);
		                }
		            }
		             
		            // if the xmiid appears in the diagram's contents, then add the diagram
		            // since it is impacted.
		            if (buffer.indexOf(element.getXMIID()) != -1){
		            		// This is a plain substring test, so any textual occurrence of the XMI
		            		// id in the file counts as a hit.
		            		impactedDiagrams.add(proxy);
		            }
				}
			} catch (FileNotFoundException e) {
				// A read failure is only printed. The loop continues and that diagram is left out
				// of the result.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		return impactedDiagrams;
	}	            
}
