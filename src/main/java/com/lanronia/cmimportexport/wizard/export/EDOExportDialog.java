/*
 * Shows an export dialog that mirrors a model element tree as two linked trees and lets the user
 * move entities and tables from the available (EA) tree to the selected (ER) tree. TreeHierarchy
 * builds both trees once, in the constructor, from the source element. Each ER node copied from an
 * EA node is cross-linked to it through the matching relation, and flag 1 on a node means it is
 * selected. The two TreeViewers read those flags through ObjectTreeContentProvider, so a move only
 * changes flags and then refreshes the viewers. Edits to the name or directory run dialogChanged,
 * which validates the inputs and enables OK only when they pass and some entity or table is
 * selected; okPressed then creates the directory and file, tags the selected elements and writes
 * the file name and path under the project.
 */
package com.lanronia.cmimportexport.wizard.export;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.edo.ui.Activator;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.WorkspaceDialog;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Fields used by the inner classes, such as validTypes, selectedXMIIDs, entityIDtoNameMap,
 * tablesIncluded and mSubModelExpandList, are declared at the end of the class.
 */
public class EDOExportDialog extends WorkspaceDialog implements
		IExportDialog {

    /**
     * Classifies the source root: any IElement counts as Project, whose type name is "Model";
     * anything else is None, with an empty type name.
     */
    private enum SourceType {
        Project               {public String getTypeName(){return "Model";}},
        None;

       
        public String getTypeName() {
            return "";
        }

        private static SourceType getSourceType(final Object sourceRoot) {
            if (sourceRoot instanceof IElement){
                return Project;
            }
            return None;
        }
    }
	
	/**
	 * Shown as the dialog message whenever validation returns no status, through
	 * updateDialogStatus(null).
	 */
	private static String DEFAULT_MESSAGE = "Specify details about the ER/Studio Data Architect file and the elements to be included in the export.";
	
	private Button mBrowseButton;
	private Text mPathName;
	private Label mPathLabel; 
	private Text mFileName;
	private Label mFileLabel; 

	private TreeViewer mAvailableTree = null;
	
	private TreeViewer mSelectedTree = null;

	private Composite mButtonGroup = null;
	
	private Button mSelectAllButton = null;
	
	private Button mDeselectAllButton = null;
	
	private Button mSelectButton = null;
	
	private Button mDeselectButton = null;

	/**
	 * Property keys stored on each ICSObject node: the display name, the element type and the
	 * element id; treeType records which of the two trees a node belongs to.
	 */
	private static final String nameKey = "name";
	private static final String typeKey = "umfType";
	private static final String idKey = "umfId";
	/**
	 * Element type strings compared against the umfType property. Only projectType, entityType and
	 * tableType pass isValidType, so attributes and other kinds of children never enter the EA
	 * tree.
	 */
	private static final String projectType = "Project";
	private static final String entityType = "EDO_Entity";
	private static final String attributeType = "EDO_Attribute";
	private static final String tableType = "EDO_Table";
	private static final String mainModelType = "Folder";
    /**
     * Child-list keys that cross-link nodes. Matching pairs an EA node with its ER copy in both
     * directions, and grouping joins nodes that share the same matched counterpart. Owned children
     * use the separate key "UML:Element.ownedElement".
     */
    private static final String matchingNode = "ICSObject.matching";
    private static final String groupingNode = "ICSObject.grouping";
    private static final String treeType = "treeType";
    private static final String eaTreeType = "eaTreeType";
    private static final String erTreeType = "erTreeType";

    /**
     * tagName is the child-list key that marks chosen elements and holds the export settings on
     * the project. The other three are the fixed names of the ER Logical, Physical and main model
     * nodes, which the label provider matches to pick icons.
     */
    private static final String tagName = "export.temp";
    private static final String logical = "Logical";
    private static final String mainModel = "Main Model";
    private static final String physical = "Physical";
	
	/**
	 * Upper bound on the length of combinedPath; a longer path makes workspaceDialogChanged report
	 * an error.
	 */
	private static final int MAX_LENGTH = 250;
	
	/**
	 * A validation result treated as a warning: updateDialogStatus shows it but still lets OK be
	 * enabled.
	 */
	private static final String alreadyExists = "The specified file already exists.  If you continue, the existing file will be overwritten.";

	/**
	 * Builds and owns both trees for one source root. The EA tree copies the source element
	 * hierarchy, filtered by isValidType. The ER tree is a fixed project node with Logical and
	 * Physical branches, each holding one main model that receives copies of the EA entities or
	 * the EA tables respectively.
	 */
	private class TreeHierarchy {
		private Object sourceRoot = null;
		private ICSObject eaTree = null;
		private ICSObject erTree = null;
		private ICSObject erLogical = null;
		private ICSObject erPhysical = null;
		private ICSObject logicalMainModel = null;
		private ICSObject physicalMainModel = null;
		
		/**
		 * The trees are built eagerly, so the dialog already needs a usable source root when it is
		 * constructed.
		 */
		private TreeHierarchy(Object sourceRoot) {
			this.sourceRoot = sourceRoot;
			createTrees();
		}

		private SourceType getSourceType() {
			return SourceType.getSourceType(sourceRoot);
		}
		
		/**
		 * Returns null when the source root is not an IElement; saveFileName and the project icon
		 * lookup use the result without a null check.
		 */
		private IProject getProject() {
			if (getSourceType() == SourceType.Project){
				return (IProject) sourceRoot;
			}
			return null;
		}
		
		private ICSObject getEATree() {
			return eaTree;
		}
		
		private ICSObject getERTree() {
			return erTree;
		}
		
		private void createTrees() {
			// Use sourceRoot to build the eaTree ICSObject.
			createEATree();
			
			// Create the main ER TreeElement
			erTree = createERTreeNode(eaTree);

		}
		
		/**
		 * Casts the source root to IElement, so a root of any other type fails here with a
		 * ClassCastException.
		 */
		private void createEATree() {
			eaTree = createEATreeNode((IElement)sourceRoot);
		}
		
		/**
		 * Each EA node carries the element's type and id and, for named elements only, its name;
		 * unnamed elements get no name property, so getText returns null for them.
		 */
		private ICSObject createCSObjectFromElement(IElement element) {
			ICSObject target = new CSObject();
			target.setProperty(typeKey, element.getElementType());
			target.setProperty(idKey, element.getXMIID());
			target.setProperty(treeType, eaTreeType);
			if (element instanceof INamedElement){
				INamedElement namedElement = (INamedElement) element;
				target.setProperty(nameKey, namedElement.getName());
			}
			
			return target;
		}
		
		/**
		 * Recursive copy. A child whose type fails isValidType is dropped together with its whole
		 * subtree, and null children are skipped. For example, a project holding one entity with
		 * two attributes yields an EA root with a single entity child and no attribute nodes.
		 */
		private ICSObject createEATreeNode(IElement sourceParent) {
			ICSObject targetParent = createCSObjectFromElement(sourceParent);
			
			for (int i = 0; i < sourceParent.getChildren().size(); i++){
				IElement child = (IElement) sourceParent.getChildren().get(i);
				if (child != null && isValidType(child.getElementType())){
					ICSObject childTarget = createEATreeNode(child);
					targetParent.addChild("UML:Element.ownedElement", childTarget);
					childTarget.setParent(targetParent);
				}
			}
			
			return targetParent;
		}

		/**
		 * The ER root is always named "dm1". It is linked with the EA root in both directions
		 * through matchingNode before addGroupingNode runs, because addGroupingNode reads that
		 * first match.
		 */
		private ICSObject createERTreeNode(ICSObject eaParent) {
			ICSObject targetParent = new CSObject();
			targetParent.setProperty(nameKey, "dm1");
			targetParent.setProperty(typeKey, projectType);
			targetParent.setProperty(treeType, erTreeType);
		    
			// Link the project nodes of both trees as matching nodes
			eaParent.addChild(matchingNode, targetParent);
			targetParent.addChild(matchingNode, eaParent);
			
			// Handle the grouping node.
			addGroupingNode(targetParent);
			
            // The second typeKey assignment replaces the first, so this node's type is
            // mainModelType. The fixed id "1L" keeps it apart from Physical ("1P") in the content
            // provider's duplicate-id check.
            erLogical = new CSObject();
            erLogical.setProperty(nameKey, logical);
            erLogical.setProperty(typeKey, projectType);
            erLogical.setProperty(typeKey, mainModelType);
            erLogical.setProperty(treeType, erTreeType);
            erLogical.setProperty(idKey, "1L");
            // Flag 1 starts on, so the Logical branch is listed in the selected tree from the
            // start. Being of main model type, it does not by itself let
            // checkAllChildrenForCompletion succeed.
            erLogical.enableFlag(1, true);
            
            // Create the main model for the ER Logical project
            logicalMainModel = createMainModel(erLogical);
            
            targetParent.addChild("UML:Element.ownedElement", erLogical);
            
            // Copy the EA entities into the logical main model
            for (int i = 0; i < eaParent.getChildCount("UML:Element.ownedElement"); i++){
                // Only direct children of the EA root are scanned here; entities nested inside
                // entities are reached through the recursion in createMainModelChild.
                ICSObject child = eaParent.getChildAt("UML:Element.ownedElement", i);
                if (child.getProperty(typeKey).equals(entityType)){
                    createMainModelChild(logicalMainModel, child);
                }
            }
            
            // Built the same way as Logical, with id "1P"; its main model receives only tables.
            erPhysical = new CSObject();
            erPhysical.setProperty(nameKey, physical);
            erPhysical.setProperty(typeKey, projectType);
            erPhysical.setProperty(typeKey, mainModelType);
            erPhysical.setProperty(treeType, erTreeType);
            erPhysical.setProperty(idKey, "1P");
            erPhysical.enableFlag(1, true);
            
            // Create the main model for the ER Physical project
            physicalMainModel = createMainModel(erPhysical);
            
            targetParent.addChild("UML:Element.ownedElement", erPhysical);
            
            // Copy the EA tables into the physical main model
            for (int i = 0; i < eaParent.getChildCount("UML:Element.ownedElement"); i++){
                ICSObject child = eaParent.getChildAt("UML:Element.ownedElement", i);
                if (child.getProperty(typeKey).equals(tableType)){
                    createMainModelChild(physicalMainModel, child);
                }
            }
			
			return targetParent;
		}
		
		/**
		 * Each main model is named mainModel and has its parent set explicitly, which the label
		 * provider uses to choose the logical or the physical icon. Its flag starts on, and
		 * selectAllChildren never changes it.
		 */
		private ICSObject createMainModel(ICSObject targetParent) {
		    ICSObject main = new CSObject();
            main.setProperty(nameKey, mainModel);
            main.setProperty(typeKey, mainModelType);
            main.setProperty(treeType, erTreeType);
            targetParent.addChild("UML:Element.ownedElement", main);
            main.setParent(targetParent);
            main.enableFlag(1, true);
            
            return main;
		}
		
		/**
		 * Adds a flat copy of child under the main model and links the pair through matchingNode
		 * before calling addGroupingNode, which reads that link. Entity children that are
		 * themselves entities are copied directly under the same main model, not under the copy.
		 * So an entity B inside entity A appears as a sibling of A in the ER tree.
		 */
		private void createMainModelChild(ICSObject mainModelTarget, ICSObject child) {
            ICSObject mainChild = duplicate(child);
            mainModelTarget.addChild("UML:Element.ownedElement", mainChild);
            mainChild.setParent(mainModelTarget);
            
            child.addChild(matchingNode, mainChild);
            mainChild.addChild(matchingNode, child);
            
            addGroupingNode(mainChild);
            
            if (child.getProperty(typeKey).equals(entityType)||child.getProperty(typeKey).equals(attributeType)){
                for (int i = 0; i < child.getChildCount("UML:Element.ownedElement"); i++){
                    ICSObject grandchild = child.getChildAt("UML:Element.ownedElement", i);
                    if (grandchild.getProperty(typeKey).equals(entityType)){
                        createMainModelChild(mainModelTarget, grandchild);
                    }
                }
            }
		}
		
		/**
		 * Looks at the first node matched to object and links object, in both directions through
		 * groupingNode, with every other node matched to that same counterpart. When the
		 * counterpart's only match is object itself, as for a single copy, nothing is added.
		 */
		private void addGroupingNode(ICSObject object) {
            ICSObject matching = object.getChildAt(matchingNode, 0);
            for (int i = 0; i < matching.getChildCount(matchingNode); i++){
                ICSObject groupNode = matching.getChildAt(matchingNode, i);
                if (groupNode != object){
                    groupNode.addChild(groupingNode, object);
                    object.addChild(groupingNode, groupNode);
                }
            }
		}
	
		/**
		 * Copies only name, type and id and marks the copy as an ER-tree node; children, flags and
		 * links are not carried over.
		 */
		private ICSObject duplicate(ICSObject original){
			ICSObject duplicate = new CSObject();
			duplicate.setProperty(nameKey, original.getProperty(nameKey));
			duplicate.setProperty(typeKey, original.getProperty(typeKey));
	        duplicate.setProperty(idKey, original.getProperty(idKey));
	        duplicate.setProperty(treeType, erTreeType);
			
			return duplicate;
		}
		
		/**
		 * Fills the shared validTypes list on the first call, so from then on the check accepts
		 * exactly projectType, entityType and tableType.
		 */
		private boolean isValidType(String type){
			if (validTypes.size() == 0){
				validTypes.add(projectType);
				validTypes.add(entityType);
				validTypes.add(tableType);
			}
			
			if (validTypes.contains(type)){
				return true;
			}
			
			return false;
		}
		
		// Load the export.temp flag into all selected objects (flag 1 marks a selected node).
		
		private void tagObject(ICSObject object) {
			// Only a flagged node with a non-empty id whose element is found in the cache is
			// tagged. The tag child is added only when the element has none yet, so tagging twice
			// still leaves one tag. Each tagged table sets tablesIncluded, which saveFileName
			// reads afterwards.
			if (object.isFlagOn(1)){
				String id = object.getProperty(idKey);
				if (id != null && id.length() > 0){
					IVersionableElement versionableElement = ProductElementCache.INSTANCE.getElementByID(id);
					if (versionableElement != null){
						List childList = versionableElement.getChildOwnerList(tagName);
						if (childList.size() == 0){
							versionableElement.addChild(new Element(), -1, tagName);
						}
						if (object.getProperty(typeKey).equals(tableType)){
						    tablesIncluded = true;
						}
					}
				}
			}
		}
		
		/**
		 * Entry point used by okPressed; walks the whole ER tree from its root.
		 */
		private void tagSelectedObjects() {
			tagSelectedObjects(getERTree());
		}
		
		private void tagSelectedObjects(ICSObject parent) {
		    // Every flagged entity or table node visited adds its id to selectedXMIIDs.
		    if (parent.isFlagOn(1) && (parent.getProperty(typeKey).equals(entityType)|| parent.getProperty(typeKey).equals(tableType))){
		        // The cached element's current name attribute is compared with the name held in
		        // the tree node. Only differing pairs go into entityIDtoNameMap, keyed by id.
		        String xmiid = parent.getProperty(idKey);
		        
		        selectedXMIIDs.add(xmiid);
		        
                IVersionableElement elem = ProductElementCache.INSTANCE.getElementByID(xmiid);
                String oldName = elem.getAttribute("name");
                String name = parent.getProperty(nameKey);
                
                if (!oldName.equals(name)){
                    entityIDtoNameMap.put(xmiid, name);
                }
		        
		    }
			tagObject(parent);
			// An entity or table node, flagged or not, turns on flag 1 for each owned child before
			// recursing. Every descendant of such a node is therefore tagged as selected, even if
			// it was never moved. The parent itself is tagged first.
			boolean selectallChildren = false;
			if (parent.getProperty(typeKey).equals(entityType)) {
				selectallChildren = true;
			}
            if (parent.getProperty(typeKey).equals(tableType)) {
                selectallChildren = true;
            }
			for (int i = 0; i < parent.getChildCount("UML:Element.ownedElement"); i++){
				ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
				if (selectallChildren){
				    child.enableFlag(1, true);
				}
				tagSelectedObjects(child);
			}
		}
		
        /**
         * @return the logicalMainModel
         */
        private ICSObject getLogicalMainModel() {
            return logicalMainModel;
        }

        /**
         * @return the physicalMainModel
         */
        private ICSObject getPhysicalMainModel() {
            return physicalMainModel;
        }
		
	}
	
	/**
	 * Created in the constructor and shared by the content, label and sorter helpers and by the
	 * selection methods.
	 */
	private TreeHierarchy treeHierarchy;
		
	/**
	 * Feeds one of the two viewers. With mShowSelected true it lists the ER tree and shows flagged
	 * nodes; with false it lists the EA tree and shows unflagged nodes. A node whose own flag does
	 * not match is still listed when its subtree contains a match, so the matching descendants
	 * stay reachable.
	 */
	private class ObjectTreeContentProvider implements ITreeContentProvider{

		private boolean mShowSelected = false;
		
		public ObjectTreeContentProvider(boolean bShowSelected) {
			mShowSelected = bShowSelected;
		}
		
		public Object[] getChildren(Object parentElement) {
			
			Vector<ICSObject> childList = new Vector<ICSObject>();
			// parentElement is a Root or ICSObject
			if (parentElement instanceof ICSObject){
				ICSObject csObject = (ICSObject) parentElement;
				// Tracks the ids already listed under this parent. Of two children with the same
				// umfId, only the first in child order is shown, and children without an id all
				// share the single null key.
				HashSet<String> existedXmiIDs = new HashSet<String>();
				for (int i = 0; i < csObject.getChildCount("UML:Element.ownedElement"); i++){
					ICSObject child = csObject.getChildAt("UML:Element.ownedElement", i);
			        String xmiID = child.getProperty(idKey);
			        String type = child.getProperty(typeKey);
					// Decide whether to add the child by matching its value with the showSelected attribute for the tree
					// If the value doesn't match, check to see if there are any children that do match
					// If so, then add this element also so the children can be seen
                    boolean skipContainCheck = mShowSelected && type != null && type.equals(entityType);
			        
					// In the selected tree an unflagged entity is hidden even when it has flagged
					// descendants, because skipContainCheck turns off the subtree test for it.
					// Other nodes, such as the main models, stay listed while anything below them
					// is flagged.
					if ((child.isFlagOn(1) == mShowSelected) || (!skipContainCheck && containsObjects(child, mShowSelected))){
					    // Display if there are no ID conflicts
			            if (!existedXmiIDs.contains(xmiID)){
		                    childList.add(child);
		                    existedXmiIDs.add(xmiID);
	                    }
					}
				}
			}
			return childList.toArray();
		}

		public Object getParent(Object element) {
			if (element instanceof ICSObject){
				ICSObject csObject = (ICSObject) element;
				return csObject.getParent();
			}
			return null;
		}

		/**
		 * Reports children only when some descendant's flag matches this viewer, which is the same
		 * test as containsObjects(csObject, mShowSelected); the entity exception used in
		 * getChildren is not applied here.
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof ICSObject){
				ICSObject csObject = (ICSObject) element;
				if ((mShowSelected && containsObjects(csObject, true)) || (!mShowSelected && containsObjects(csObject, false))){
					return true;
				} else {
					return false;
				}
			} else return false;
		}

		/**
		 * The viewer input is ignored. The single root is the ER root for the selected viewer and
		 * the EA root for the available viewer.
		 */
		public Object[] getElements(Object inputElement) {
			List<ICSObject> objectList = new ArrayList<ICSObject>();
			
			if (mShowSelected) {
				objectList.add(treeHierarchy.getERTree());
			} else {
				objectList.add(treeHierarchy.getEATree());
			}
			
			return objectList.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	
	/**
	 * Orders siblings: main model type first, entities before tables, nodes of the same type by
	 * name with trailing numbers compared as numbers, and any other pair by the default
	 * ViewerSorter comparison.
	 */
	private class TreeSorter extends ViewerSorter {

		public int compare(Viewer viewer, Object e1, Object e2) {
			if ((e1 instanceof ICSObject) && (e2 instanceof ICSObject)){
				// do sorting
				ICSObject obj1 = (ICSObject) e1;
				ICSObject obj2 = (ICSObject) e2;
				// The Logical and Physical nodes both have type mainModelType, so neither of the
				// first two branches separates them, and compareSameType puts "logical" before
				// "physical".
				if (obj1.getProperty(typeKey).equals(mainModelType) && !obj2.getProperty(typeKey).equals(mainModelType)){
					return -1;
				} else if (obj2.getProperty(typeKey).equals(mainModelType) && !obj1.getProperty(typeKey).equals(mainModelType)){
					return 1;
				} else if (obj1.getProperty(typeKey).equals(entityType)&&obj2.getProperty(typeKey).equals(tableType)){
					return -1;
				} else if (obj1.getProperty(typeKey).equals(tableType)&&obj2.getProperty(typeKey).equals(entityType)){
					return 1;
				} else if (obj1.getProperty(typeKey).equals(obj2.getProperty(typeKey))){
					return compareSameType(obj1, obj2);
				}
			}
			// if we don't have EA objects or don't have table - table or entity -entity, just use default case.
			return super.compare(viewer, e1, e2);
		}
		
		/**
		 * Splits each name into a lowercase prefix and a trailing number. For "Table9" and
		 * "Table12" both prefixes are "table" and the result is 9 - 12 = -3, so Table9 sorts
		 * before Table12, where a plain string comparison would put it after. A null name counts
		 * as empty.
		 */
		private int compareSameType(ICSObject obj1, ICSObject obj2){
			String source = obj1.getProperty(nameKey);
			String target = obj2.getProperty(nameKey);
			
			if (source == null){
				source = "";
			}
			if (target == null){
				target = "";
			}
			
			int sourceNum = 0;
			int targetNum = 0;
			
			int sourceIndex = getEndingNumberIndex(source);
			int targetIndex = getEndingNumberIndex(target);
			
			source = source.toLowerCase();
			target = target.toLowerCase();
			
			// A trailing run too long for an int, such as twelve digits, throws
			// NumberFormatException; the whole name is then compared, with number 0. Both numbers
			// are non-negative, so the subtraction below cannot overflow.
			if (sourceIndex < source.length()){
				try{
					sourceNum = Integer.parseInt(source.substring(sourceIndex));
					source = source.substring(0, sourceIndex);
				} catch (NumberFormatException e){
					
				}
			}
			if (targetIndex < target.length()){
				try{
					targetNum = Integer.parseInt(target.substring(targetIndex));
					target = target.substring(0, targetIndex);
				} catch (NumberFormatException e){
					
				}
			}
			
			if (target.equals(source)){
				return (sourceNum - targetNum);
			} else {
				return source.compareTo(target);
			}
		}
		
		/**
		 * Returns the index where the trailing digit run starts, or text.length() when the text
		 * does not end in a digit. "Col07" gives 3, "Col" gives 3, and an all-digit "42" gives 0,
		 * which leaves an empty prefix and the number 42.
		 */
		private int getEndingNumberIndex(String text){
			int i;
			String numbers = "0123456789";
			for (i = text.length(); i > 0; i--){
				if (!numbers.contains(text.subSequence(i-1, i))){
					break;
				}
			}
			
			return i;
		}
		
	}
	
	/**
	 * Picks icons per tree: EA nodes by element type through eamap, ER nodes by fixed name first
	 * and then by type through ermap. The text is the node's name property.
	 */
	private class ObjectTreeLabelProvider extends LabelProvider {

		public Image getImage(Object element) {
			if (element instanceof ICSObject){
				ICSObject csObject = (ICSObject) element;
				return getIcon(csObject);
			}
			return null;
		}

		private Image getIcon(ICSObject csObject){
			Image icon = null;
			String property = csObject.getProperty(typeKey);
			String type = csObject.getProperty(treeType);
			// An EA project node takes the icon of the project itself. Other EA types look up a
			// file name in eamap and fall back to the second image generator when the first
			// returns null.
			if (type.equals(eaTreeType)){
				if (property.equals(projectType)){
					IProject project = treeHierarchy.getProject();
					icon = Activator.getDefault().getImageGenerator().getIcon(project);
				} else {
					String key = eamap.get(property);
					icon = Activator.getDefault().getImageGenerator().getIconForFile(key);
					if (icon == null){
						icon = com.lanronia.cdm.ui.Activator.getDefault().getImageGenerator().getIconForFile(key);
					}
				}
			// erTreeType
			} else {
		        // The ER root has its own icon. Fixed names then win over types: the Logical and
		        // Physical nodes get branch icons, and a main model node picks its icon from its
		        // parent's name.
		        if (property.equals(projectType)){
		            return com.lanronia.cdm.ui.Activator.getDefault().getImageGenerator().getIconForFile("er.gif");
		        }
		        String name = csObject.getProperty(nameKey);
		            
                if (name.equals(logical)){
                    return com.lanronia.cdm.ui.Activator.getDefault().getImageGenerator().getIconForFile("erlogical.gif");
                } else if (name.equals(physical)){
                    return com.lanronia.cdm.ui.Activator.getDefault().getImageGenerator().getIconForFile("erphysical.gif");
                } else if (name.equals(mainModel)){
                    ICSObject parent = csObject.getParent();
                    String parentName = parent.getProperty(nameKey);
                    if (parentName.equals(logical)){
                        return com.lanronia.cdm.ui.Activator.getDefault().getImageGenerator().getIconForFile("ermainmodel.gif");
                    } else if (parentName.equals(physical)){
                        return com.lanronia.cdm.ui.Activator.getDefault().getImageGenerator().getIconForFile("erphysicalmainmodel.gif");
                    }
                }
                // The remaining ER nodes, the copied entities and tables, map their type through
                // ermap.
                String key = ermap.get(property);
                return com.lanronia.cdm.ui.Activator.getDefault().getImageGenerator().getIconForFile(key);
			}
			
			return icon;
		}
		
		public String getText(Object element) {
			String name = "";
			if (element instanceof ICSObject){
				ICSObject csObject = (ICSObject) element;
				name = csObject.getProperty(nameKey);
			}

			return name;
		}
	}

	/**
	 * Type-to-icon-file tables for the two trees, filled once by buildIconTranslationMap in the
	 * constructor.
	 */
	private HashMap<String, String> eamap = new HashMap<String, String>();
	private HashMap<String, String> ermap = new HashMap<String, String>();
	
	private void buildIconTranslationMap(){
	    eamap.put(entityType, "edo_entity.gif");
        eamap.put(attributeType, "edo_attribute.gif");
        eamap.put(tableType, "edo_table.gif");
        eamap.put("EDO_Column", "edo_column.gif");
        eamap.put(projectType, "ConceptualModeling.gif");
        ermap.put(entityType, "erentity.gif");
        ermap.put(attributeType, "erattribute.gif");
        ermap.put(tableType, "ertable.gif");
        ermap.put("EDO_Column", "ercolumn.gif");
        ermap.put(projectType, "erlogical.gif");
        ermap.put(mainModelType, "ermainmodel.gif");
	}
	
	/**
	 * Builds both trees and the icon maps before any widget exists, so they are ready when
	 * createDialogArea sets up the viewers.
	 */
	public EDOExportDialog(Shell shell, Object sourceRoot) {
		super(shell);
		this.setShellStyle(super.getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.setHelpAvailable(true);
		
		treeHierarchy = new TreeHierarchy(sourceRoot);

		buildIconTranslationMap();
	}

	@Override
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);
getShell().setText("Export to ER/Studio Data Architect");

ProjectRules rules = new ProjectRules(treeHierarchy.getProject());
// The title combines the project type name from ProjectRules with the EA root's name.
String title = "Export " + rules.calculateProjectTypeName() + " '" + treeHierarchy.getEATree().getProperty(nameKey) + "' to ER/Studio Data Architect";
setTitle(title);

// Disables OK whatever earlier validation decided. Only a later dialogChanged, run by a text edit
// or by moving elements, can enable it again.
this.getButton(IDialogConstants.OK_ID).setEnabled(false);

PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_EDO_EXPORT_TO_ERSTUDIO");


		return control;
	}

	/**
	 * Lays out a file group (name, directory, Browse) above a three-column tree group holding the
	 * available viewer, a column of arrow buttons and the selected viewer; a checkbox follows
	 * below.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
	      
	    Composite controlParent = new Composite( container , SWT.NONE );
        GridLayout gridLayout = new GridLayout ( 1 , false );
        controlParent.setLayout ( gridLayout );
		controlParent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Group groupLocation = new Group ( controlParent , SWT.SHADOW_ETCHED_IN );
        groupLocation.setText("ER/Studio Data Architect file details");

        GridLayout groupGridLayout = new GridLayout ( 4 , false );
        groupGridLayout.marginLeft = 0;
        groupGridLayout.marginRight = 5;
        groupGridLayout.marginTop = 11;  
        groupGridLayout.marginBottom = 7;
        groupLocation.setLayout ( groupGridLayout );
        groupLocation.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));

        mFileLabel = new Label(groupLocation, SWT.NONE);
        mFileLabel.setText("&Name: ");
		// Create widget and data source
        mFileName = new Text ( groupLocation , SWT.BORDER );
		// The name field spans the three remaining columns of the four-column group. The directory
		// field spans two, so the Browse button fills the fourth.
		GridData fileNameGridData = new GridData ( GridData.FILL , SWT.NONE , true , false, 3, 0 );
		mFileName.setLayoutData(fileNameGridData);

        mPathLabel = new Label(groupLocation, SWT.NONE);
        mPathLabel.setText("&Directory:");
		// Create widget and data source
        mPathName = new Text ( groupLocation , SWT.BORDER );
		GridData pathNameGridData = new GridData ( GridData.FILL , SWT.NONE , true, false, 2, 0 );
		pathNameGridData.widthHint = 400;
		pathNameGridData.verticalIndent = 2;
		mPathName.setLayoutData(pathNameGridData);
		
		mBrowseButton = new Button ( groupLocation, SWT.PUSH );
		mBrowseButton.setText("B&rowse...");

		// Set up the element trees
        Group groupTree = new Group ( controlParent , SWT.SHADOW_ETCHED_IN );
        groupTree.setText("&Element details");

        GridLayout groupTreeGridLayout = new GridLayout ( 3 , false );
        groupTree.setLayout ( groupTreeGridLayout );
        groupTree.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
        Label availableLabel = new Label(groupTree, SWT.NONE);
        availableLabel.setText("Available elements:");
        GridData availableLabelData = new GridData(GridData.FILL, SWT.NONE, true, false);
        availableLabel.setLayoutData(availableLabelData);

		Label padding = new Label(groupTree, SWT.NONE);
		GridData paddingGridData = new GridData(GridData.FILL, SWT.NONE, true, false);
		padding.setLayoutData(paddingGridData);
		
        Label selectedLabel = new Label(groupTree, SWT.NONE);
        selectedLabel.setText("Selected elements:");
        GridData selectedLabelData = new GridData(GridData.FILL, SWT.NONE, true, false);
        selectedLabel.setLayoutData(selectedLabelData);

		mAvailableTree = new TreeViewer(groupTree, SWT.BORDER | SWT.MULTI);

		GridData treeDataGrid = new GridData(GridData.FILL, GridData.FILL, true, true);
		treeDataGrid.widthHint = 225;
		
		// The same GridData object is later given to the selected viewer as well, so both trees
		// share one width hint of 225.
		mAvailableTree.getControl().setLayoutData(treeDataGrid);
		mAvailableTree.setContentProvider(new ObjectTreeContentProvider(false));
		mAvailableTree.setLabelProvider(new ObjectTreeLabelProvider());
		mAvailableTree.setSorter(new TreeSorter());
		// Any non-null input works, because getElements ignores it and supplies the tree root
		// itself.
		mAvailableTree.setInput("root");
		mAvailableTree.expandToLevel(2);

		mButtonGroup = new Composite(groupTree, SWT.NONE);

		GridData groupGridData = new GridData(GridData.FILL, SWT.NONE, true, false);
		mButtonGroup.setLayoutData(groupGridData);

		GridLayout buttonGridLayout = new GridLayout ( 1 , false );
        buttonGridLayout.marginLeft = 5;
        buttonGridLayout.marginRight = 5;
		mButtonGroup.setLayout(buttonGridLayout);

		padding = new Label(mButtonGroup, SWT.NONE);
		paddingGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		paddingGridData.heightHint = 10;
		padding.setLayoutData(paddingGridData);

		mSelectAllButton = new Button(mButtonGroup, SWT.NONE);

		Image image = InfrastructurePlugin.getImageGenerator().getIconForFile("doublerightarrow.gif");
		image.setBackground(mSelectAllButton.getBackground());
		mSelectAllButton.setImage(image);

		GridData selectDataGrid = new GridData ( SWT.CENTER , SWT.NONE , true , true );
		mSelectAllButton.setLayoutData(selectDataGrid);
		mSelectAllButton.setToolTipText("Include All Elements");

		mSelectButton = new Button(mButtonGroup, SWT.NONE);

		image = InfrastructurePlugin.getImageGenerator().getIconForFile("rightarrow.gif");
		image.setBackground(mSelectButton.getBackground());
		mSelectButton.setImage(image);
		
		mSelectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
		mSelectButton.setToolTipText("Include Selected Elements");
		
		mDeselectButton = new Button(mButtonGroup, SWT.NONE);

		image = InfrastructurePlugin.getImageGenerator().getIconForFile("leftarrow.gif");
		image.setBackground(mDeselectButton.getBackground());
		mDeselectButton.setImage(image);

		mDeselectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
		mDeselectButton.setToolTipText("Remove Selected Elements from List");
		
		mDeselectAllButton = new Button(mButtonGroup, SWT.NONE);

		image = InfrastructurePlugin.getImageGenerator().getIconForFile("doubleleftarrow.gif");
		image.setBackground(mDeselectAllButton.getBackground());
		mDeselectAllButton.setImage(image);

		mDeselectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
		mDeselectAllButton.setToolTipText("Remove All Elements from List");
		
		padding = new Label(mButtonGroup, SWT.NONE);
		paddingGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		paddingGridData.heightHint = 10;
		padding.setLayoutData(paddingGridData);
		
		mSelectedTree = new TreeViewer(groupTree, SWT.BORDER | SWT.MULTI);
		mSelectedTree.getControl().setLayoutData(treeDataGrid);
		mSelectedTree.setContentProvider(new ObjectTreeContentProvider(true));
		mSelectedTree.setLabelProvider(new ObjectTreeLabelProvider());
		mSelectedTree.setSorter(new TreeSorter());
		mSelectedTree.setInput("root");
		mSelectedTree.expandToLevel(3);

		// Set up ER/Studio Data Architect prompt
		mPromptER = new Button(controlParent, SWT.CHECK);
		mPromptER.setText("&Open generated model in ER/Studio Data Architect when export is complete");
        GridData checkGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
        checkGridData.verticalIndent = 5;
        checkGridData.horizontalIndent = 8;
		mPromptER.setLayoutData(checkGridData);
		// Sets the checkbox and mDoPromptER together from the preference; afterwards the click
		// listener keeps them in step by toggling.
		setDefaultERPrompt();
		
		installListeners();
		
		// Runs after installListeners, so setting the default name and directory fires the modify
		// listeners and validates those values at once.
		setDefaultPath();
		
		// Only Include All starts enabled: nothing is selected in either viewer yet, and the
		// selected tree starts without any entities or tables.
		mSelectButton.setEnabled(false);
		mSelectAllButton.setEnabled(true);
		mDeselectButton.setEnabled(false);
		mDeselectAllButton.setEnabled(false);

		UiProductHelper.centerDialogInApplication(container.getShell());

		return container;
	}

	private void setDefaultERPrompt(){
		// The value of DM1ExportPromptOnFinish becomes both the checkbox state and mDoPromptER.
		IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
		boolean noPrompt = store.getBoolean("DM1ExportPromptOnFinish");
		
		mPromptER.setSelection(noPrompt);
		mDoPromptER = noPrompt;
	}
	
    private String browseDm1Directory(){

        // Returns the chosen directory, or null when the user cancels; the Browse listener ignores
        // null or empty results.
        DirectoryDialog newDlg = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
        return newDlg.open();
    }
    
    /**
     * Sets flag 1 on each node linked through matchingNode, which carries a selection across to
     * the other tree: selecting an EA entity also selects its ER copy.
     */
    private void selectOtherNodes(ICSObject parent, boolean bSelect){
        for (int i = 0; i < parent.getChildCount(matchingNode); i++){
        	ICSObject matchNode = parent.getChildAt(matchingNode, i);
        	matchNode.enableFlag(1, bSelect);
        }
    }

    /**
     * Does the same as selectOtherNodes for the nodes linked through groupingNode.
     */
    private void selectGroupNodes(ICSObject parent, boolean bSelect){
        for (int i = 0; i < parent.getChildCount(groupingNode); i++){
            ICSObject matchNode = parent.getChildAt(groupingNode, i);
            matchNode.enableFlag(1, bSelect);
        }
    }

	
	/**
	 * Sets flag 1 on parent, on its matched and grouped nodes, and recursively on every owned
	 * descendant. The two main model nodes keep their own flag, so they remain listed in the
	 * selected tree, although their children are still changed.
	 */
	private void selectAllChildren(ICSObject parent, boolean bSelect) {
	    if (treeHierarchy.getLogicalMainModel()!=parent && treeHierarchy.getPhysicalMainModel()!=parent){
	       parent.enableFlag(1, bSelect);
	    }
        selectOtherNodes(parent, bSelect);
        selectGroupNodes(parent, bSelect);
        
		for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++){
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
			selectAllChildren(child, bSelect);
	    }
	}
	
	/**
	 * Starts at the EA root's children, not the root, so neither the EA root nor, through
	 * matching, the ER root is flagged; the ER copies change through their matching links. The
	 * viewers are refreshed with only the roots expanded, and then validation and the arrow
	 * buttons are updated.
	 */
	private void selectAllObjects(boolean bSelect) {
	    
		for (int j = 0; j < treeHierarchy.getEATree().getChildCount("UML:Element.ownedElement"); j++){
			ICSObject child = treeHierarchy.getEATree().getChildAt("UML:Element.ownedElement", j);
			selectAllChildren(child, bSelect);
	    }
		
		Object[] availableArray = new Object[1];
		availableArray[0] = treeHierarchy.getEATree();
		Object[] selectedArray = new Object[1];
		selectedArray[0] = treeHierarchy.getERTree();
		mSelectedTree.refresh();
		mAvailableTree.refresh();
		mAvailableTree.setExpandedElements(availableArray);
		mSelectedTree.setExpandedElements(selectedArray);
		
		//Refresh all buttons (enabled / disabled) 
		dialogChanged();
		disableButtonsIfEmpty();
	}
	
	/**
	 * Applies selectAllChildren to each selected node, selecting when the target is the selected
	 * viewer and clearing otherwise. Because flags are shared through the matching links,
	 * refreshing both viewers is enough to move the nodes.
	 */
	private void moveObjects(TreeViewer fromTree, TreeViewer toTree) {
		ISelection selections = fromTree.getSelection();
		if (selections instanceof ITreeSelection){
			ITreeSelection treeSelections = (ITreeSelection) selections;
			List selList = treeSelections.toList();
			for (int i = 0; i < selList.size(); i++){
				ICSObject selObject = (ICSObject) selList.get(i);
				selectAllChildren(selObject, toTree == mSelectedTree);
			}
			TreePath[] paths = treeSelections.getPaths();
			for (int i = 0; i < paths.length; i++){
				TreePath path = paths[i];
				path.getParentPath();
			}
		}
		
		// Each refresh keeps the root and the nodes that were open before expanded.
		refreshTree(fromTree);
		refreshTree(toTree);
		
		mSubModelExpandList.clear();
		
		//Refresh all buttons (enabled / disabled) 
		dialogChanged();
		disableButtonsIfEmpty();
	}
	
	/**
	 * True when any descendant, at any depth, has flag 1 equal to selected. Direct children are
	 * checked first, so the search stops at the shallowest match; the node's own flag is not
	 * looked at.
	 */
	private boolean containsObjects(ICSObject parent, boolean selected) {
	    if (hasChildrenOfType(parent, selected)){
	        return true;
	    }
		for (int i = 0; i < parent.getChildCount("UML:Element.ownedElement"); i++){
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
			if (containsObjects(child, selected)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Both single-item arrows stay off until the next viewer selection event enables them. The two
	 * all-arrows depend on whether the EA tree still has unselected nodes and the ER tree has
	 * selected ones.
	 */
	private void disableButtonsIfEmpty(){
		boolean containsSelectedObjects = false;
		boolean containsDeselectedObjects = false;
		containsSelectedObjects = containsObjects(treeHierarchy.getERTree(), true);
		containsDeselectedObjects = containsObjects(treeHierarchy.getEATree(), false);
		
		mSelectButton.setEnabled(false);
		mSelectAllButton.setEnabled(containsDeselectedObjects);
		mDeselectButton.setEnabled(false);
		mDeselectAllButton.setEnabled(containsSelectedObjects);
	}
	
	/**
	 * Looks one level down only: true when some direct owned child's flag equals bSelected.
	 * Because && binds tighter than ||, the test reads as (bSelected and on) or (not bSelected and
	 * off).
	 */
	private boolean hasChildrenOfType(ICSObject object, boolean bSelected) {
	    for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); i++){
	        ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
	        if (bSelected && child.isFlagOn(1) || !bSelected&& !child.isFlagOn(1)){
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * True when any owned descendant that is not of main model type is flagged. Main model type
	 * nodes, which include Logical, Physical and both main models, are passed over, but their
	 * children are still searched. On a fresh dialog it returns false, since only those nodes
	 * start flagged.
	 */
	private boolean checkAllChildrenForCompletion(ICSObject parent) {
            for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++){
                ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
                if (!child.getProperty(typeKey).equals(mainModelType) && child.isFlagOn(1)){
                    return true; 
                } else {
                    if (checkAllChildrenForCompletion(child)) {
                        return true;
                    }
                }
            }
        return false; 
	}

	/**
	 * OK is enabled only when validation returned no status and checkAllChildrenForCompletion
	 * finds a selected entity or table. The null check covers calls made before the OK button
	 * exists.
	 */
	private void enablePageComplete(String status){
		boolean setPageComplete = false;
	    if (status == null) {
	            if (checkAllChildrenForCompletion(treeHierarchy.getERTree())) {
	                setPageComplete = true;
	            }
	    }
		
		if (getButton(IDialogConstants.OK_ID) != null){
			getButton(IDialogConstants.OK_ID).setEnabled(setPageComplete);
		}
	}
	
	private void refreshTree(TreeViewer tree) {
		tree.refresh();
		tree.setExpandedElements(getExpandList(tree).toArray());
	}
	
	/**
	 * Combines the viewer's root, the extra sub-model list and whatever the viewer currently has
	 * open, so a refresh does not collapse nodes the user opened.
	 */
	private List<ICSObject> getExpandList(TreeViewer tree){
		Object[] currentExpandedList = tree.getExpandedElements();
		
		ArrayList<ICSObject> expandList = new ArrayList<ICSObject>();
		if (tree == mAvailableTree){
			expandList.add(treeHierarchy.getEATree());
		} else {
			expandList.add(treeHierarchy.getERTree());
		}
		expandList.addAll(mSubModelExpandList);
		
		for (int i = 0; i < currentExpandedList.length; i++){
			ICSObject object = (ICSObject) currentExpandedList[i];
			expandList.add(object);
		}
		
		return expandList;
	}
	
	/**
	 * Enables the arrow of the viewer that fired the event only when its selection includes at
	 * least one entity or table; selecting only roots, branches or main models leaves it disabled.
	 */
	private void handleTreeSelection(SelectionChangedEvent event) {
		ISelection selection = event.getSelection();
		
		boolean enableButtons = false;
		
		if (selection instanceof ITreeSelection){
			ITreeSelection treeSelection = (ITreeSelection) selection;
			List selectedObjects = treeSelection.toList();
			for (int i = 0; i < selectedObjects.size(); i++){
				Object object = selectedObjects.get(i);
				if (object instanceof ICSObject){
				    ICSObject treeItem = (ICSObject) object;
				    String type = treeItem.getProperty(typeKey);
				    if (type != null && (type.equals(entityType) || type.equals(tableType))){
				        enableButtons = true;
				        break;
				    }
				}
			}
		}
		
		if (event.getSelectionProvider() == mSelectedTree){
			mDeselectButton.setEnabled(enableButtons);
		} else if (event.getSelectionProvider() == mAvailableTree){
			mSelectButton.setEnabled(enableButtons);
		}
	}
	
	private void installListeners() {
		// focus gained for file name text box
		mFileName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				mFileName.selectAll();
	        }
		});

		// dialog changed for file name text box
		mFileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();	             
	         }
		});

		// focus gained for path text box
		mPathName.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				mPathName.selectAll();
	        }
		});

		// dialog changed for path text box
		mPathName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
	         }
		});
				
		// select for folder selection button
		mBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String fullPath = browseDm1Directory();
				if ((fullPath != null) && (fullPath.length() > 0)){
					mPathName.setText(fullPath);
				}
	         }
		});
		
		mAvailableTree.addSelectionChangedListener(new ISelectionChangedListener(){

			public void selectionChanged(SelectionChangedEvent event) {
				handleTreeSelection(event);
			}
			
		});
		
		mSelectedTree.addSelectionChangedListener(new ISelectionChangedListener(){

			public void selectionChanged(SelectionChangedEvent event) {
				handleTreeSelection(event);
			}
			
		});
		
		mSelectButton.addSelectionListener(new SelectionAdapter(){
//			Remove selected items from unselected tree and send to selected tree.
			public void widgetSelected(SelectionEvent e) {
				moveObjects(mAvailableTree, mSelectedTree);
	         }
		});

		mSelectAllButton.addSelectionListener(new SelectionAdapter(){
//			Move all items from unselected tree to selected tree.
			public void widgetSelected(SelectionEvent e) {
				selectAllObjects(true);
	         }
		});

		mDeselectButton.addSelectionListener(new SelectionAdapter(){
//			Add selected items to unselected tree and remove from selected tree.
			public void widgetSelected(SelectionEvent e) {
				moveObjects(mSelectedTree, mAvailableTree);
	         }
		});

		mDeselectAllButton.addSelectionListener(new SelectionAdapter(){
//			Move all items from selected tree to unselected tree.
			public void widgetSelected(SelectionEvent e) {
				selectAllObjects(false);
	         }
		});

		// Each click flips mDoPromptER, which stays equal to the checkbox because both start from
		// the same preference value.
		mPromptER.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				mDoPromptER = !mDoPromptER;
	         }
		});
	}
	
	
	/**
	 * Adds ".dm1" unless the lowercase name already contains it anywhere. "Model" becomes
	 * "Model.dm1", while "Model.DM1" and "a.dm1.bak" stay as they are.
	 */
	private String appendExtension(String filename) {
		String dm1ext = ".dm1";
	    String lowercase = filename.toLowerCase();
		if (!lowercase.contains(dm1ext)) {
			filename += dm1ext;
	    }
		return filename;
	}
	
	/**
	 * Stores the export settings on one tagName child of the project, creating that child on first
	 * use. Its own tagName children are deleted and rebuilt: one child always, plus a second when
	 * tablesIncluded is true, so their count is 2 exactly when tables were tagged.
	 */
	private void saveFileName(){
		// Save the filename to the project element so the export can proceed.
		IProject project = treeHierarchy.getProject();
		
		List tempList = project.getChildren(tagName);
		IElement tempElement = null;
		IElement exportElement = null;
			if ((tempList == null) || (tempList.size() == 0)){
				exportElement = new Element();
				project.addChild((IVersionableElement) exportElement, -1, tagName);
			} else {
				exportElement = (IElement) project.getChildren(tagName).get(0);
			}
        
        // The stored file name always carries the extension; the path is stored as typed.
        String fileName = appendExtension(mFileName.getText());
		
		exportElement.setAttribute("fileName", fileName);
		exportElement.setAttribute("filePath", mPathName.getText());
		
		// Clear out any existing temp children
        for (Object temp : exportElement.getChildren(tagName)){
            if (temp instanceof IElement){
                ((IElement)temp).delete();
            }
        }
    
		exportElement.addChild(new Element(), -1, tagName);
		
		if (tablesIncluded){
	        exportElement.addChild(new Element(), -1, tagName);
		}

	}

	@Override
	protected void okPressed() {
		// The steps run in order and stop at the first failure, leaving the dialog open: create
		// the directory, then create the file. Any exception thrown in between also returns
		// without closing the dialog.
		try {
			if (!makeExportDirectory()){
				setErrorMessage("Unable to create directory structure.");
				return;
			}

			if (!checkFilename())
				return;
		}
		catch (Exception ex)
		{
			return;
		}
		

		// Tagging must come before saveFileName, because tagging sets tablesIncluded, which
		// saveFileName reads.
		treeHierarchy.tagSelectedObjects();
		
		saveFileName();
		super.okPressed();
	}
	
	/**
	 * Succeeds when the typed directory already exists or when mkdirs creates it together with any
	 * missing parents.
	 */
	private boolean makeExportDirectory() {

		boolean success = false;
		File file = new File(getWorkspaceDirectory());
		if (file.exists()){
			success = true;
		} else {
			if (file.mkdirs()){
				success = true;
			}
		}

		return success;
	}
	
	/**
	 * Opening a FileWriter creates the file, or truncates an existing one to zero length, before
	 * the export runs. A failure shows an error box with the exception message and keeps the
	 * dialog open.
	 */
	private boolean checkFilename() {
		
		
        String fileName = appendExtension(mFileName.getText());
        String filePath = mPathName.getText();
        
        // The directory and file name are joined with a separator: "C:\out" and "m.dm1" give
        // "C:\out\m.dm1".
        filePath = FileSysManip.addBackslash(filePath);
        
        String strPath = filePath + fileName;


        try {
            FileWriter fstream = new FileWriter(strPath);
            BufferedWriter out = new BufferedWriter(fstream);
            out.close();
        }
        catch (Exception e){//Catch exception if any
            MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.ICON_ERROR | SWT.OK | SWT.APPLICATION_MODAL);
            box.setText("Export Error");
            box.setMessage("Cannot create " + e.getMessage() + ".");
            box.open();
            return false;
        }
        
        return true;
	}
	
	/**
	 * combinedPath joins the directory, the name, a backslash, the name again and ".exw".
	 * Directory "C:\out" and name "m.dm1" give "C:\out\m.dm1\m.dm1.exw". An empty name leaves only
	 * the directory with its separator. In this class only its length is used, by the MAX_LENGTH
	 * check.
	 */
	private void buildStaticLocation ( )
	{
		String s, name = "" , namePlusExt = "", directory = "";
	  
		name = getWorkspaceName();
		directory = getWorkspaceDirectory();
	    namePlusExt = name.length() == 0 ? name : "\\" + name + ".exw";
		directory = directory.length() == 0 ? directory : com.lanronia.commons.file.FileSysManip.addBackslash(directory);
		s = directory + name + namePlusExt;
		this.combinedPath = s;
	}
	
	public String getWorkspaceName() {
		return mFileName.getText();
	}

	public String getWorkspaceDirectory() {
		return mPathName.getText();
	}
		
	/**
	 * The checks run in order and the first failure wins: empty name, empty directory, name
	 * characters, the location through validateWorkspaceLocation, then the combined length. The
	 * name is trimmed only for validateName, and combinedPath is rebuilt first so the length check
	 * sees the current text.
	 */
	protected String workspaceDialogChanged() {
		// Build the combined filename
		buildStaticLocation();
		String status = null; 
		if(mFileName.getText().length() == 0) {
			status = "File name is required.";
		} else if(mPathName.getText().length() == 0) {
			status = "Directory is required.";
		} else if (mFileName.getText().length() > 0){
			status = validateName(mFileName.getText().trim());
			
			if (status == null)
			{
				if (mPathName.getText().length() > 0){
					status = validateWorkspaceLocation();
				}
			}
			
			if (status == null){
	            if (combinedPath.length() > MAX_LENGTH) {
	                status = "The specified directory contains too many characters in its path.";
	            } 
			}
		}
		
		return status;
	}

	/**
	 * Both branches end in updateDialogStatus with the status from workspaceDialogChanged, null
	 * included.
	 */
	public void dialogChanged(){
		String status = null;
		
		status = workspaceDialogChanged();
		if (status != null) {
			updateDialogStatus(status);
			return;
		}
		
		updateDialogStatus(null);
	}
	
	/**
	 * Maps a status to a message: null shows DEFAULT_MESSAGE, alreadyExists shows a warning and is
	 * then treated as no error, and anything else shows an error. The adjusted status decides
	 * whether OK can be enabled.
	 */
	public void updateDialogStatus(String status) {
		if (status == null) {
			setMessage(DEFAULT_MESSAGE);
			
		} else if (status.equals(alreadyExists)) {
			// A non-blocking warning message!
			setMessage(status, IMessageProvider.WARNING);
			status = null;				
		} else {
			setMessage(status, IMessageProvider.ERROR);
		}

		enablePageComplete(status);
	}

	
	/**
	 * The file name defaults to the EA root name plus ".dm1". The directory comes from the stored
	 * DM1ExportLocation preference, or failing that from the first entry of the workspace
	 * directory history; with neither, the field stays empty and validation asks for it.
	 */
	private void setDefaultPath(){
		String name = treeHierarchy.getEATree().getProperty(nameKey);
		mFileName.setText(name + ".dm1");
		
	    IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
	    String exportDir = store.getString("DM1ExportLocation");
	    
	    if ((exportDir != null) && (exportDir.length() > 0)){
	    	mPathName.setText(exportDir);
	    } else {
			List<String> history = WorkspaceTools.getWorkspaceDirectoryHistory();
			if (history.size() > 0){
				mPathName.setText(history.get(0));
			}
	    }
	}

	/**
	 * Error texts for the name and location checks; validateName returns the invalid-characters,
	 * blank and reserved texts.
	 */
	protected String getWorkspaceInvalidCharactersError() {
		return "There are invalid characters in the name.";
    }

    protected String getWorkspaceBlankError() {
        return "Please specify a file name.";
    }

	protected String getWorkspaceReservedError() {
		return "There is an unknown error with the specified file or directory.";
    }

	protected String getWorkspaceExistsError() {
		return "File already exists.";
    }

	protected String getWorkspaceInvalidError() {
		return "Directory is invalid.";
    }

	protected String getWorkspaceReadOnlyError() {
	   return "Directory is read-only.";
    }

	/**
	 * Runs the inherited check first. Only when that passes does it test whether the name with its
	 * extension already exists at the location, returning alreadyExists as a warning rather than
	 * an error.
	 */
	protected String validateWorkspaceLocation() {
		String error = super.validateWorkspaceLocation();
	
		if (error == null) // We didn't get an error back, so we can do our own checking now
		{
			String locationAndName = getWorkspaceLocationAndFile();
			File f; String newLocation;
			newLocation = appendExtension(locationAndName);
			f = new File(newLocation);
			if (f.exists()) 
			{
				error = alreadyExists;
			}
		}
		
	    return error;
	}
	
	/**
	 * Rejects, in this order, a name that StringUtilities.getValidFileName would change, then an
	 * empty name, then a reserved file name.
	 */
	protected String validateName(String name) {
	    String fileName = StringUtilities.getValidFileName(name, ".");
	    if (!fileName.equals(name)){
	    	return getWorkspaceInvalidCharactersError();
	    }else if (fileName.length() < 1)
	        return getWorkspaceBlankError();
	    else if (FileSysManip.isReservedFileName(name))
	        return getWorkspaceReservedError();
	    else
	        return null;
	}

	public boolean isDoPromptER() {
		return mDoPromptER;
	}

	public void setDoPromptER(boolean doPromptER) {
		this.mDoPromptER = doPromptER;
	}

	/**
	 * Filled by tagSelectedObjects during okPressed with the ids of flagged entities and tables.
	 * Being a set, it holds an id reached twice only once.
	 */
	public HashSet<String> getSelectedXMIIDs() {
		return selectedXMIIDs;
	}

	public void setSelectedXMIIDs(HashSet<String> selectedXMIIDs) {
		this.selectedXMIIDs = selectedXMIIDs;
	}

	/**
	 * Holds, per id, the name from the tree for elements whose stored name attribute differs from
	 * it; filled during okPressed.
	 */
	public HashMap<String, String> getEntityIDtoNameMap() {
		return entityIDtoNameMap;
	}

	public void setEntityIDtoNameMap(HashMap<String, String> entityIDtoNameMap) {
		this.entityIDtoNameMap = entityIDtoNameMap;
	}

	/**
	 * Extra nodes kept expanded by getExpandList; cleared after each move.
	 */
	private List<ICSObject> mSubModelExpandList = new ArrayList<ICSObject>();
    /**
     * Filled lazily by isValidType on its first call.
     */
    private List<String> validTypes = new ArrayList<String>();
    /**
     * Rebuilt by buildStaticLocation on each validation; only its length is checked.
     */
    private  String combinedPath = "";
    private Button mPromptER; 
    /**
     * Mirrors the checkbox: set from the preference and flipped on each click.
     */
    private boolean mDoPromptER;
    
    private HashSet<String> selectedXMIIDs = new HashSet<String>();
    private HashMap<String, String> entityIDtoNameMap = new HashMap<String, String>();

	/**
	 * Set by tagObject when a selected table is tagged, and read by saveFileName.
	 */
	public boolean tablesIncluded = false;

}
