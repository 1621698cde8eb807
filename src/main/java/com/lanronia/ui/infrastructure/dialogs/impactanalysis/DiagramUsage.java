/*
 * Lists, as the children of a "Diagram Usage" tree node, each diagram that a DiagramImpactAnalyzer
 * reports for the node's current element, and shows it with a fixed file icon.
 */
package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DiagramUsage  extends RelationshipTypes{

	private final static String ICON="diagramgrouping.gif";

	public Object[] getChildren()
	{
		List<IProxyDiagram> list = new ArrayList<IProxyDiagram>();
		// With no element set the node has no children, so an empty array comes back rather than
		// null.
		if(getElement() != null){
			DiagramImpactAnalyzer analyzer = new DiagramImpactAnalyzer(getElement());
			List<IProxyDiagram> propDiags = analyzer.getImpactedDiagrams();
			for(IProxyDiagram diag:propDiags){
				list.add(diag);
			}
		}
		return list.toArray();
	}
	public String getDisplayString(){
		return "Diagram Usage";
	}
	public Image getDisplayImage(){
		return(InfrastructurePlugin.getImageGenerator().getIconForFile(ICON));
	}

}
