package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.DiagramTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Responsible for creating and maintaining the DiagramsTreeFolders that
 * group child diagrams by diagram type.
 * 
 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder
 *
 */
public class DiagramTypeGroupFolders {

	private final TreeElement parent;
	private final IProject project;

	// the diagram folders
	private Map<String, DiagramsTreeFolder> diagramFolders;

	/**
	 * DiagramTypeGroupFolders constructor
	 */
	public DiagramTypeGroupFolders(TreeElement parent, IProject project) {
		this.parent = parent;
		this.project = project;
	}

	/**
	 * Get all of the DiagramsTreeFolders.
	 * 
	 * @return list of DiagramFolders
	 */
	public List<TreeFolder> getGroupedDescendents() {
		// The folders are created once per instance and reused on every later call.
		createDiagramFolders();

		// The TreeMap keeps the folders sorted by diagram simple name.
		List<Object> folders = Arrays.asList(diagramFolders.values().toArray());

		return new ETArrayList<TreeFolder>(folders, TreeFolder.class);
	}

	/**
	 * Create the map of TreeFolders. This method will be called as soon as the
	 * first request for folders is made.
	 */
	private void createDiagramFolders() {
		if (diagramFolders != null) {
			return;
		}

		// Keyed by simple name, so a later type with the same name would replace an earlier
		// folder.
		diagramFolders = new TreeMap<String, DiagramsTreeFolder>();
		// only the first diagram type of the first model gets a folder
		for (ModelTypeInformation modelInfo : ModelElementTypeInformation.getInstance().getAllModels()) {
			for (DiagramTypeInformation diagInfo : modelInfo.getDiagramInformation()) {
				diagramFolders.put(diagInfo.getSimpleName(), new DiagramsTreeFolder(parent, diagInfo, project));
				break;
			}
			break;

		}
	}
}
