package com.lanronia.ui.infrastructure.support.projecttree.viewsupport;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.FolderInformation;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.ITypeExpander;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UITypeExpander;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.DiagramsTreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Orders nodes by category, the position of their type in elementOrder, then by name. Two
 * order-important types may compare as equal so that their model order is kept.
 */
public class WorkspaceSorter extends ViewerSorter {
	/**
	 * Reasons a sort decision was made. Only ForceSort lets order-important pairs be sorted; the
	 * other values keep their order.
	 */
	private enum ChildOrderImportantContextOff
	{
		Null,
		ForceSort,
		GroupingsModeOff,
		JunitTests,
		GroupingsOnParentIsNotFolder
	}
	
	private List<String> childOrderImportantTypes;
	private boolean forceSort;
	/**
	 * Static and rebuilt on every category lookup. A name's position in the list is its category.
	 */
	private static List<String> elementOrder;
	
	/**
	 * Entries are compared against simple class names of the elements or of their data objects.
	 */
	public WorkspaceSorter() {	//The child order is very important in "grouping-off mode" for certain folders.
		super(new ElementNameCollator());
		
		childOrderImportantTypes = new ArrayList<String>();
		forceSort = false;
		
		/* we need to preserve the order of these elements so the business logic can handle columns, lanes, and UML attributes.
		 */
		childOrderImportantTypes.add("BPLane");
		childOrderImportantTypes.add("Column");
		childOrderImportantTypes.add("Attribute");
		childOrderImportantTypes.add("CMBusinessAttribute");
	}
		
	/**
	 * Passing true sorts order-important types like any others.
	 */
	public WorkspaceSorter(boolean sort){
		this();
		this.forceSort = sort;
	}
	
	/**
	 * Compares its two elements for order.  Returns a negative, zero, or positive
	 * integer depending on whether the first element is less than, equal to, or
	 * greater than the second element.
	 * <p>
	 * The default implementation of this method is based on comparing the elements'
	 * categories as computed by the <code>category</code> framework method.
	 * Elements within the same category are further subjected to a case insensitive 
	 * compare of their label strings, either as provided by the viewer's label provider, 
	 * or as returned by <code>toString</code>. Subclasses may override.</p>
	 *
	 * @param viewer the viewer
	 * @param e1 the first element
	 * @param e2 the second element
	 * @return a negative number if the first element is less than the 
	 *  second element; the value <code>0</code> if the first element is
	 *  equal to the second element; and a positive number if the first
	 *  element is greater than the second element
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Returning 0 relies on the viewer's stable sort, which keeps equal elements in their
		// incoming order.
		if(!performSort(e1,e2)){	//If we're not the sort the elements appropriate to the given mode, return 
			return 0;				//0 to signify we're treating them as equal & we want to keep existing order
		} else {
			return super.compare(viewer, e1, e2);
		}
	}
	
	private boolean performSort(Object e1, Object e2){
		//If both types are order-important, decide according to the business rules for "grouping-off mode".
		String className1 = getClassName(e1);
		String className2 = getClassName(e2);
		// Both elements must be order-important; a Column next to a Class sorts normally. Only the
		// first element decides the context.
		if(isChildOrderImportantToType(className1, className2)){
			return performSortOfChildTypes(e1);
		}
		
		return true;
	}
	
	private boolean isChildOrderImportantToType(String s1, String s2){
		if(this.childOrderImportantTypes.contains(s1) && this.childOrderImportantTypes.contains(s2)){
			return true;
		} 
		
		return false;
	}
	

	
	/*	Determines whether a sort should be performed when child order is important.	*/
	private ChildOrderImportantContextOff determineContext(Object e1){
        // Without a running plugin the context is Null, and order-important pairs are not sorted.
        if(InfrastructurePlugin.getDefault() == null){
            return ChildOrderImportantContextOff.Null;
        }


		//Basic Grouping-Off Business Rules.
		if(this.forceSort){
			//performSort should be true
			return ChildOrderImportantContextOff.ForceSort;
		}
		
		// Only the exact preference value "Off" counts as groupings being off.
		if(InfrastructurePlugin.getDefault().getPreferenceStore().getString("Groupings_Headings_Preference").equals("Off")){
			return ChildOrderImportantContextOff.GroupingsModeOff;
		}
		
		// With groupings on, order is kept only when the parent is not a GroupTreeFolder. A
		// non-TreeElement falls through to null and is sorted.
		if(e1 instanceof TreeElement){
			TreeElement parent = ((TreeElement)e1).getParent();
			if(!(parent instanceof GroupTreeFolder)){
				return ChildOrderImportantContextOff.GroupingsOnParentIsNotFolder;
			}
		}

		// None of the conditions applied
		return null;

	}
	
	private boolean performSortOfChildTypes(Object e1){
		ChildOrderImportantContextOff context = null;
		if((context = this.determineContext(e1)) == null){
			//If we are null that means no conditions were met, so the sort is performed.
			return true;
		} else {
			if(context == ChildOrderImportantContextOff.ForceSort){
				return true;
			} else {
				return false;	//Return false so we don't perform a sort since child order is important.
			}
		}
	}
	
	public void forceSort(){
		this.forceSort  = true;	
	}
	
	/**
	 * A TreeElement is unwrapped to its data object, so the name compared is the model class's
	 * simple name.
	 */
	private String getClassName(Object object){
		if(object instanceof TreeElement){
			TreeElement treeElement = (TreeElement)object;
			object = treeElement.getDataObject();
		}
		return object.getClass().getSimpleName();
	}
	
	/**
	 * Returns the category of the given element. The category is a 
	 * number used to allocate elements to bins; the bins are arranged 
	 * in ascending numeric order.  The elements within a bin are arranged 
	 * via a second level sort criterion.
	 * 
	 * @param object the element
	 * @return the category
	 */
	@Override
	public int category(Object object) {
		// A TreeElement's category comes straight from its data object. A raw object scoring 0 or
		// -1 falls back to the default category instead.
		if (object instanceof TreeElement){
			TreeElement treeElement = (TreeElement)object;
			return getCategoryByType(treeElement.getDataObject());
		} else {
			int cat = getCategoryByType(object);
			if (cat > 0)
				return cat;

			return super.category(object);
		}
	}
	private int getCategoryByType(Object object){
		intializeElementOrder();
		// Models rank first (0), reference object projects last (67 with the current list), and
		// all other projects get 1.
		if(object instanceof IProject){
			ProjectRules rules = new ProjectRules();
			rules.setProject(object);
			if (rules.isModel())
				return 0;
			if (rules.isReferenceObjectProject())
				return elementOrder.size();
			return 1;
		} 
		else if (object instanceof IProxyDiagram ){
			IProxyDiagram proxy = (IProxyDiagram)object;
			String simpleName = proxy.getClass().getSimpleName();
			// A proxy class not in the list gets -1, which ranks ahead of category 0.
			return elementOrder.indexOf(simpleName);
		} 
		ITypeExpander expander = new UITypeExpander();
		// The first type in the expanded hierarchy that appears in the list decides the category.
		for (Iterator<String> i = expander.getExpandedTypeHierarchy(object); i.hasNext();) {
			String type = i.next();
			int index = elementOrder.indexOf(type);
			if(index != -1)
				return index;			
		}
		
		if(object instanceof ElementTypeInformation) {
			String type = ((ElementTypeInformation) object).getSimpleName();
			
			int typeIndex = elementOrder.indexOf(type); 
			if(typeIndex != -1) {
				return typeIndex;
			}
		}

		if (object instanceof FolderInformation) {
			String type = ((FolderInformation) object).getSimpleName();

			int typeIndex = elementOrder.indexOf(type); 
			if(typeIndex != -1) {
				return typeIndex;
			}
				
			// A folder whose own name is not listed is ranked by its first handled type.
			List<String> types = ((FolderInformation) object).getHandledTypes();
			
			if (types.size() > 0) {
				typeIndex = elementOrder.indexOf(types.get(0)); 
				if(typeIndex != -1) {
					return typeIndex;
				}
			}
		}
		if (object instanceof DiagramsTreeFolder){
			String type = ((DiagramsTreeFolder) object).getDisplayString();
			int typeIndex = elementOrder.indexOf(type); 
			if(typeIndex != -1) {
				return typeIndex;
			}
		}
		// Unlisted types get the list size, 67, placing them after every listed type.
		return elementOrder.size();
	}
	private void intializeElementOrder() {
		// indexOf returns the first match, so names listed twice keep their earlier position:
		// Annotation is 44 and ShapeRectangle is 62.
		elementOrder = new ArrayList<String>();
		elementOrder.add("Project");
		elementOrder.add("ProxyDiagram");
		elementOrder.add("Diagrams");
		elementOrder.add("BPProcess");
		elementOrder.add("BPPool");
		elementOrder.add("BPLane");
		elementOrder.add("BPStartEvent");
		elementOrder.add("BPIntermediateEvent");
		elementOrder.add("BPEndEvent");
		elementOrder.add("BPServiceTask");
		elementOrder.add("BPManualTask");
		elementOrder.add("BPReceiveTask");
		elementOrder.add("BPReferenceTask");
		elementOrder.add("BPScriptTask");
		elementOrder.add("BPSendTask");
		elementOrder.add("BPUserTask");
		elementOrder.add("BPTask");
		elementOrder.add("BPEmbeddedSubProcess");
		elementOrder.add("BPIndependentSubProcess");
		elementOrder.add("BPGateway");
		elementOrder.add("BPSequenceFlow");
		elementOrder.add("BPMessageFlow");
		elementOrder.add("BPAssociation");
		elementOrder.add("BPDataObject");
		elementOrder.add("BPGroup");
		elementOrder.add("BPTextAnnotation");
		elementOrder.add("BPOffPageConnector");
		elementOrder.add("Attribute");
		elementOrder.add("Operation");
		elementOrder.add("Package");
		elementOrder.add("Class");
		elementOrder.add("Diagram");
		elementOrder.add("Pool");
		elementOrder.add("Event");
		elementOrder.add("Activities");
		elementOrder.add("Task");
		elementOrder.add("Embedded Sub-Process");
		elementOrder.add("Independent Sub-Process");
		elementOrder.add("Gateway");
		elementOrder.add("Sequence Flow");
		elementOrder.add("Message Flow");
		elementOrder.add("Association");
		elementOrder.add("Data Object");
		elementOrder.add("Group");
		elementOrder.add("Annotation");
		elementOrder.add("EDO_Entity");
		elementOrder.add("EDO_Table");
		elementOrder.add("EDO_View");
		elementOrder.add("EDO_DataStore");
		elementOrder.add("EDO_DataFeed");
		elementOrder.add("EDO_Report");
		elementOrder.add("EDO_FlatFile");
		elementOrder.add("CMBusinessAttribute");
		elementOrder.add("CMBusinessEntity");
		elementOrder.add("CMSubjectArea");
		elementOrder.add("Annotation");
		elementOrder.add("ShapeCircle");
		elementOrder.add("ShapeCylinder");
		elementOrder.add("ShapeDiamond");
		elementOrder.add("ShapeHexagon");
		elementOrder.add("ShapeOctagon");
		elementOrder.add("ShapePentagon");
		elementOrder.add("ShapeRectangle");
		elementOrder.add("ShapeRoundedRectangle");
		elementOrder.add("ShapeTriangle");
		elementOrder.add("ShapeText");
		elementOrder.add("ShapeRectangle");
		
	}


}
