/*
 * Turns the grid view's input into rows. extractElements turns the many kinds of input (diagrams,
 * diagram parts, graphical nodes, project and tree elements, group folders) into a flat list of
 * model elements. createElements wraps each one in a GridViewItem and attaches a heading named
 * after the plural of its type's display name. The type map and the headings are built lazily and
 * kept for the provider's lifetime, so items from repeated refreshes share the same heading
 * objects.
 */
package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.general.infrastructure.core.BusinessElement;
import com.lanronia.general.infrastructure.core.BusinessRule;
import com.lanronia.general.infrastructure.core.BusinessUnit;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.Steward;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.FolderInformation;
import com.lanronia.infrastructure.businessrules.MetamodelTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipsInFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the content for the GridView
 * 
 */
public class GridViewContentProvider implements IStructuredContentProvider {

	/**
	 * Replaced with a new list on every getElements call.
	 */
	private ArrayList<GridViewItem> elements;
	/**
	 * Keyed by simple class name; holds folder types and those element types that are grouped in
	 * the grid view.
	 */
	private HashMap<String, MetamodelTypeInformation> elementTypeMap;
	/**
	 * Caches headings by plural name, so equal headings are the same instance across calls.
	 */
	private HashMap<String, GridViewHeading> headings;

	@Override
	public void dispose() {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Rebuilds the rows on every call; a null input gives an empty array.
		createElements(inputElement);
		if (elements != null) {
			return elements.toArray(new Object[0]);
		} else {
			return new Object[0];
		}
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	private void createElements(Object input) {
		elements = new ArrayList<GridViewItem>();
		if (input == null) {
			return;
		}
		ArrayList objects = extractElements(input);

		for (Object object : objects) {
			GridViewItem element = new GridViewItem(object);

			// An object whose simple class name is a key, for example "Steward", gets that entry's
			// display name pluralised via makePlural. Otherwise the first type info that handles
			// the object is used; HashMap order is unspecified, so when several handle it the
			// winner is not fixed. An object that matches nothing gets no heading.
			if (!getElementTypeMap().containsKey(object.getClass().getSimpleName())) {
				for (MetamodelTypeInformation item : getElementTypeMap().values()) {
					if (item.handles(object)) {
						String displayName = item.getDisplayName();
						String plural = StringUtilities.makePlural(displayName);
						element.setHeading(getHeading(plural));
						break;
					}
				}
			} else {
				String displayName = getElementTypeMap().get(object.getClass().getSimpleName()).getDisplayName();
				String plural = StringUtilities.makePlural(displayName);
				element.setHeading(getHeading(plural));
			}

			// Duplicates are dropped according to GridViewItem equality; the first occurrence
			// keeps its place.
			if (!elements.contains(element)) {
				elements.add(element);
			}

		}
	}

	/**
	 * Branches are tried in order, so an input matching several types takes the first one.
	 * Unmatched inputs fall through to an empty list.
	 */
	private ArrayList extractElements(Object input) {
		if (input instanceof DiagramTreeElement) {
			return extractElements((DiagramGM) ((DiagramTreeElement) input).getProxyDiagram().getDiagramModel()
					.getAdapter(DiagramGM.class));
		} else if (input instanceof DiagramPart) {
			return extractElements((DiagramGM) ((DiagramPart) input).getAdapter(DiagramGM.class));
		} else if (input instanceof ProjectProxyTreeElement) {
			return extractElements((ProjectProxyTreeElement) input);
		} else if (input instanceof ChildGMTreeElement) {
			ChildGM childGM = ((ChildGMTreeElement) input).getChildGM();
			// A ChildGM that is not a NodeGM matches no inner branch and ends with the empty list.
			if (childGM instanceof NodeGM) {
				NodeGM nodeGM = (NodeGM) childGM;
				List<NodeGM> descendants = new LinkedList();

				// Containers use their presentation descendants; other parent nodes collect
				// descendant NodeGMs. A node that is neither gives an empty list.
				if (nodeGM instanceof ContainerGM) {
					IPresentationElements presEles = ((ContainerGM) nodeGM).gatherAllDescendants();
					return convertPresentationList(presEles);
				}
				if (nodeGM instanceof IParentGM) {
					((IParentGM) nodeGM).gatherDescendants(descendants);
				}
				return convertGMList(descendants);
			}

		} else if (input instanceof AbstractContainerPart) {
			ContainerGM gm = (ContainerGM) ((AbstractContainerPart) input).getAdapter(ContainerGM.class);
			IPresentationElements presEles = gm.gatherAllDescendants();
			// Unlike the NodePart branch, a container part also adds its incoming and outgoing
			// connections.
			presEles.addAll(gm.getIncomingConnectionPEs());
			presEles.addAll(gm.getOutgoingConnectionPEs());
			return convertPresentationList(presEles);
		} else if (input instanceof NodePart) {
			NodeGM gm = (NodeGM) ((NodePart) input).getAdapter(NodeGM.class);
			List<NodeGM> descendants = new LinkedList();

			if (gm instanceof ContainerGM) {
				IPresentationElements presEles = ((ContainerGM) gm).gatherAllDescendants();
				return convertPresentationList(presEles);
			}
			if (gm instanceof IParentGM) {
				((IParentGM) gm).gatherDescendants(descendants);
			}
			return convertGMList(descendants);
		} else if (input instanceof GroupTreeFolder) {
			ArrayList items = new ArrayList();
			// Child data objects come first, then any elements from getChildrenAsElements not
			// already present, so there are no duplicates and the tree order is kept.
			for (TreeElement element : ((GroupTreeFolder) input).getChildren()) {
				if (element instanceof ElementTreeElement) {
					items.add(((ElementTreeElement) element).getDataObject());
				}
			}

			for (IElement element : ((GroupTreeFolder) input).getChildrenAsElements()) {
				if (!items.contains(element)) {
					items.add(element);
				}
			}

			return items;
		} else if (input instanceof ElementTreeElement) {
			ArrayList items = new ArrayList();
			ElementTreeElement elementTreeElement = (ElementTreeElement) input;

			List folders = elementTreeElement.getChildren();

			// Relationships from every RelationshipsInFolder child come first and are not
			// deduplicated.
			for (Object folder : folders) {
				if (folder instanceof RelationshipsInFolder) {
					RelationshipsInFolder inFolder = (RelationshipsInFolder) folder;
					List<IRelationship> childrenElements = inFolder.getChildrenElements();
					items.addAll(childrenElements);
				}
			}
			IElement element = elementTreeElement.getDataObject();
			boolean embedded = element.getElementType().contains("Embedded");
			boolean pool = element.getElementType().contains("Pool");
			boolean process = element.getElementType().contains("BPProcess");
			boolean businessEntity = element.getElementType().contains("BusinessEntity");
			boolean subjectArea = element.getElementType().contains("SubjectArea");

			// Elements whose type string contains any of these substrings are expanded into all
			// their descendants; any other element contributes only itself.
			if (embedded || pool || process || businessEntity ||subjectArea) {
				ElementCollector<IElement> collector = new ElementCollector<IElement>();
				List<IElement> elements = collector.getDescendents(element);
				for (IElement item : elements) {
					items.add(item);
				}
			} else {
				items.add(elementTreeElement.getDataObject());
			}

			return items;

		}
		else if (input instanceof TreeElement) {
			Object object = ((TreeElement) input).getDataObject();
			if (object instanceof IElement) {
				// The element's own elements are copied into a new list, so appending the
				// placeholder does not change the element's collection.
				ArrayList foundElements = new ArrayList(((IElement) object).getElements());
				if (input instanceof ReferenceObjectFolderTreeElement) {
					Object o = null;
					String type = "";

					// Same first-match order as the add action, but type here is the spaced
					// display name, for example "Business Rule". The fresh instance becomes a
					// GridViewAddableItem appended as the last row.
					if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Steward")) {
						o = new Steward();
						type = "Steward";
					} else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Business Rule")) {
						o = new BusinessRule();
						type = "Business Rule";
					} else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Business Unit")) {
						o = new BusinessUnit();
						type = "Business Unit";
					} else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Business Element")) {
						o = new BusinessElement();
						type = "Business Element";
					} else if (((ReferenceObjectFolderTreeElement) input).getDisplayString().contains("Domain")) {
						o = new Domain();
						type = "Domain";
					}

					if (o != null) {
						foundElements.add(new GridViewAddableItem((IElement) o, (IElement) object, type));
					}
				}

				return foundElements;
			}
		}

		return new ArrayList();
	}

	/**
	 * Every presentation descendant of the diagram becomes its model element.
	 */
	private ArrayList extractElements(DiagramGM input) {
		IPresentationElements descendants = input.gatherAllDescendants();
		return convertPresentationList(descendants);
	}

	/**
	 * Collects all descendants of the project's element through ElementCollector.
	 */
	private ArrayList extractElements(ProjectProxyTreeElement input) {
		ArrayList<Object> foundElements = new ArrayList<Object>();
		ElementCollector<IElement> collector = new ElementCollector<IElement>();
		List<IElement> elements = collector.getDescendents(input.getProject());
		for (IElement item : elements) {
			foundElements.add(item);
		}
		return foundElements;
	}


	/**
	 * Nodes without a model element are skipped; duplicates are kept.
	 */
	private ArrayList convertGMList(List<NodeGM> list) {
		ArrayList newList = new ArrayList();
		for (NodeGM gm : list) {
			IElement element = gm.getElement();
			if (element == null) {
				continue;
			}
			newList.add(element);
		}
		return newList;
	}

	/**
	 * Nulls are skipped and repeated elements appear once; the contains check makes this quadratic
	 * in the list length.
	 */
	private ArrayList convertPresentationList(IPresentationElements list) {
		ArrayList newList = new ArrayList();
		for (IPresentationElement ele : list) {
			IElement element = ele.getElement();
			if (element == null) {
				continue;
			}
			if (!newList.contains(element)) {
				newList.add(element);
			}
		}
		return newList;
	}

	/**
	 * Built on the first call only. Folder entries go in before element entries, so an element
	 * type with the same simple name replaces the folder entry, and a later model replaces an
	 * earlier one with the same name.
	 */
	private HashMap<String, MetamodelTypeInformation> getElementTypeMap() {
		if (elementTypeMap == null) {
			elementTypeMap = new HashMap();

			Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
			for (ModelTypeInformation model : allModels) {
				List<FolderInformation> folderInfos = model.getFolderInformation();
				for (FolderInformation information : folderInfos) {
					elementTypeMap.put(information.getSimpleName(), information);
				}
				Collection<ElementTypeInformation> elements = model.getElementInformation();
				for (ElementTypeInformation typeInfo : elements) {
					if (!showAsGroupedInGridView(typeInfo)) {
						continue;
					}
					elementTypeMap.put(typeInfo.getSimpleName(), typeInfo);
				}
			}
		}

		return elementTypeMap;
	}

	/**
	 * Lane types and the three listed lookup names are always grouped; any other type follows its
	 * isShowAsGrouped flag.
	 */
	private boolean showAsGroupedInGridView(ElementTypeInformation typeInfo) {
		String displayName = typeInfo.getDisplayName();
		String typeLookupName = typeInfo.getTypeLookupName();
		if(displayName.contains("Lane")){
			return true;
		}
		if(typeLookupName.equals("EDO_Column")){
			return true;
		}
		if(typeLookupName.equals("EDO_Attribute")){
			return true;
		}
		if(typeLookupName.equals("EDO_DataElement")){
			return true;
		}
		
		return typeInfo.isShowAsGrouped();
	}

	/**
	 * Get-or-create; the same name always returns the same heading instance.
	 */
	private GridViewHeading getHeading(String headingName) {
		if (headings == null) {
			headings = new HashMap();
		}
		if (!headings.containsKey(headingName)) {
			headings.put(headingName, new GridViewHeading(headingName));
		}
		return headings.get(headingName);
	}

}
