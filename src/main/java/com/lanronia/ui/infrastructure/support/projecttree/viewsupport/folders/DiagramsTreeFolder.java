/*
 * Presents a project's diagrams as one tree folder that is its own data object, with a fixed label
 * and icon. Its children are one diagram tree element for each proxy diagram that the diagram
 * manager reports for the stored project. The children are rebuilt on every getChildren call, so
 * the list follows the manager's current contents each time the tree asks.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class DiagramsTreeFolder extends TreeFolder
{
	private final IProject project;
	
	public DiagramsTreeFolder(TreeElement parent, MetamodelTypeInformation information, IProject project) 
	{
		super(parent, information);
		this.project = project;
	}
	
	/**
	 * Overrides TreeFolder, which returns the type information, so tree consumers receive this
	 * folder itself.
	 */
	@Override
	public Object getDataObject() 
	{
		return this;
	}
	
	@Override
	public String getDisplayString()
	{
		return "Diagrams"; //$NON-NLS-1$
	}

	private final String imageName = "diagramgrouping.gif";	//$NON-NLS-1$

	public String getImageName()
	{
		return imageName;
	}
	
	@Override
	public Image getDisplayImage()
	{
		return InfrastructurePlugin.getImageGenerator().getIcon(imageName);
	}

	@Override
	public List<TreeElement> getChildren()
	{
		List<IProxyDiagram> proxys = ProxyDiagramManager.getDiagramsInProject(project);
		// A null or empty result from the manager yields an immutable empty list, so callers must
		// not add to what is returned.
		if((proxys == null) || proxys.isEmpty())
		{
			return Collections.emptyList();
		}

		ArrayList<TreeElement> treeChildren = new ArrayList<TreeElement>();

		for(IProxyDiagram bar : proxys)
		{
			treeChildren.add( new DiagramTreeElement(this, bar, true) );
		}

		return treeChildren;
	}
}
