/*
 * Builds a wizard page where the user picks which imported ER objects (entities, attributes,
 * submodels, their diagram display objects, and domains) go into a conceptual model.
 * populateModels first links each data object to its display objects through the DATAOBJ and
 * DISPLAYOBJ child lists, creates attribute displays and nests supertype displays, then gives the
 * logical models to the Entities tab; populateDomains feeds the Domains tab and marks bound
 * domains. Each tab shows the same object graph in an available tree and a selected tree, and the
 * content providers filter on flag 1, so moving objects only sets or clears that flag on linked
 * objects and refreshes both trees. After every change, enablePageComplete recomputes page
 * completion from mAllModelList. createControl must run before either populate method, since both
 * refresh viewers that createControl builds.
 */
package com.lanronia.cmimportexport.wizard.cmimport;

import com.lanronia.cdm.ui.Activator;
import com.lanronia.cmimportexport.cmimport.core.CMDomainImportOption;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.wizard.WizardWithHelpPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.jface.viewers.IContentProvider;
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
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ObjectSelectionPage extends WizardWithHelpPage {
	
	/**
	 * Child list name under which entity displays hold their attribute display objects, kept apart
	 * from the "UML:Element.ownedElement" list that the tree walks mostly use.
	 */
	private static final String CHILDREN = "Children";
	/**
	 * Flag bit that populateDomains sets on each domain with at least one bound child; the Domains
	 * tab filter and selectAllObjects use it when no entity is selected in the import wizard.
	 */
	private static final int BOUNDED_DOMAIN_FLAG = 4;
	
	/**
	 * DISPLAYOBJ and DATAOBJ are child list names that link a data object and its display objects
	 * in both directions; setupDataDisplayRelationship, setupAttributeDisplay and
	 * setupSuperTypeDisplayHierarchy fill them, and the select and unselect code follows them to
	 * keep both sides flagged alike.
	 */
	private static final String DISPLAYOBJ = "temp.DisplayObj";
	private static final String DATAOBJ = "temp.DataObj";
	/**
	 * Property key whose string value ERImport and the setup methods compare against type names
	 * such as "ENTITYDISPLAY" or "SUBMODEL".
	 */
	private static final String objectType = "CSObjectType";
	/**
	 * Property key on ENTITY objects that setupDataDisplayRelationship compares with an entity
	 * display's Entity_ID to find the entity it draws.
	 */
	private static final String techKey = "CSObjectTechKey";
	
				
	private TabFolder mObjectFolder = null;
	private ObjectTabItem mEntitiesTab = null;
	private DomainTabItem mDomainsTab = null;
	/**
	 * Set to true by populateModels; only read back through isPopulated.
	 */
	private boolean mPopulated = false;
	/**
	 * Every model passed to populateModels, including those not in the logical model that the
	 * Entities tab shows; enablePageComplete scans this list, not the tab's list.
	 */
	private List<ICSObject> mAllModelList = new ArrayList<ICSObject>();
	
	/**
	 * Data source name taken from ImportSourcePage in setPreviousPage; when non-empty, the
	 * selected tree shows it as the label of a MODEL root in place of that model's name.
	 */
	private String mEARootName; 
	private ERImport erImport;
	/**
	 * Set only by the second constructor; it changes how domains are defaulted after entity moves,
	 * marks new attribute displays with flag 2, and controls when the bound-only checkbox is
	 * enabled.
	 */
	private boolean isUpdateWizard = false;
	
	/**
	 * Kinds are tested in a fixed order: submodel displays, submodels, supertypes, attributes. The
	 * first test that sets the two objects apart decides the result. Only -1, 0 and 1 come back from
	 * these branches. Two attributes compare equal, so attributes keep the order the content
	 * provider gave them. Pairs the tests do not separate fall to the default name comparison,
	 * including two submodels where neither or both is named Main Model.
	 */
	private class ObjectSorter extends ViewerSorter
	{
		/**
		 * Elements that are not both ICSObject skip every kind test. Worked cases:
		 * (SUPERTYPEDISPLAY, ATTRIBUTEDISPLAY) returns -1 at the supertype test before the
		 * attribute tests are reached; (ENTITYDISPLAY, ATTRIBUTE) returns -1, so attributes sort
		 * after entities; (SUBMODEL, ENTITY) returns -1 at the submodel test.
		 */
		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			if ((e1 instanceof ICSObject) && (e2 instanceof ICSObject)) {
				ICSObject obj1 = (ICSObject) e1;
				ICSObject obj2 = (ICSObject) e2;
				String mainModel = "Main Model";
				
				// getERType runs on each element for every comparison the viewer makes, so the
				// sort cost grows with the number of siblings times the cost of that lookup.
				ERType obj1Type = ERImport.getERType(obj1);
				ERType obj2Type = ERImport.getERType(obj2);
				if ((obj1Type == ERType.SUBMODELDISPLAY) && (obj2Type!=ERType.SUBMODELDISPLAY)) {
					return -1;
				} else if ((obj1Type!=ERType.SUBMODELDISPLAY) && (obj2Type==ERType.SUBMODELDISPLAY)) {
					return 1;
				} else if ((obj1Type==ERType.SUBMODELDISPLAY) && (obj2Type==ERType.SUBMODELDISPLAY)){
					String name1 = obj1.getProperty("name");
					String name2 = obj2.getProperty("name");
					// Both submodel display names must be non-null here; a null name1 throws
					// NullPointerException out of the viewer's sort.
					if (name1.equals(mainModel) && !name2.equals(mainModel))
						return -1;
					else if (!name1.equals(mainModel) && name2.equals(mainModel)) {
						return 1;
					}
				} else if ((obj1Type == ERType.SUBMODEL) && (obj2Type!=ERType.SUBMODEL)) {
					return -1;
				} else if ((obj1Type != ERType.SUBMODEL) && (obj2Type==ERType.SUBMODEL)) {
					return 1;
				} else if ((obj1Type == ERType.SUBMODEL) && (obj2Type==ERType.SUBMODEL)){
					String name1 = obj1.getProperty("name");
					String name2 = obj2.getProperty("name");
					if (name1.equals(mainModel) && !name2.equals(mainModel))
						return -1;
					else if (!name1.equals(mainModel) && name2.equals(mainModel)) {
						return 1;
					}
				} else if (((obj1Type==ERType.SUPERTYPE)||(obj1Type==ERType.SUPERTYPEDISPLAY)) && ((obj2Type!=ERType.SUPERTYPE)&&(obj2Type!=ERType.SUPERTYPEDISPLAY))) {
					return -1;
				} else if ((obj1Type!=ERType.SUPERTYPE)&&(obj1Type!=ERType.SUPERTYPEDISPLAY) && ((obj2Type==ERType.SUPERTYPE)||(obj2Type==ERType.SUPERTYPEDISPLAY))) {
						return 1;
				} else if (((obj1Type==ERType.ATTRIBUTE)||(obj1Type==ERType.ATTRIBUTEDISPLAY)) && ((obj2Type!=ERType.ATTRIBUTE)&&(obj2Type!=ERType.ATTRIBUTEDISPLAY))){
					return 1;
				} else if ((obj1Type!=ERType.ATTRIBUTE)&&(obj1Type!=ERType.ATTRIBUTEDISPLAY) && ((obj2Type==ERType.ATTRIBUTE)||(obj2Type==ERType.ATTRIBUTEDISPLAY))) {
					return -1;
				} else if (((obj1Type==ERType.ATTRIBUTE)||(obj1Type==ERType.ATTRIBUTEDISPLAY)) && ((obj2Type==ERType.ATTRIBUTE)||(obj2Type==ERType.ATTRIBUTEDISPLAY))) {
					return 0;
				}
				
			}
			return super.compare(viewer, e1, e2);
		}
	}
	

	/**
	 * One provider class serves both trees of a tab: with mShowSelected true it lists objects
	 * carrying flag 1 or having flagged descendants, and with false it lists objects without the
	 * flag or with unflagged descendants, so a partly selected object can appear in both trees.
	 * tabItem supplies the root list and the filter type used under the Main Model.
	 */
	private class ObjectTreeContentProvider implements ITreeContentProvider
	{
		protected boolean mShowSelected = false;		
		protected ObjectTabItem tabItem;

		public ObjectTreeContentProvider(boolean bShowSelected, ObjectTabItem tabItem)
		{
			mShowSelected = bShowSelected;
			this.tabItem = tabItem;
		}
		
		/**
		 * Dispatches on the parent's ERType and collects matching children into a Vector. Each
		 * child's checks sit in a try block whose exceptions are dropped, so a child with a
		 * missing link is simply left out rather than breaking the whole tree. Some branches also
		 * switch flags on while computing, so showing the selected tree can change selection
		 * state.
		 */
		public Object[] getChildren(Object parentElement) {
			
			Vector<ICSObject> childList = new Vector<ICSObject>();
			
			if (parentElement instanceof ICSObject)
			{
				ICSObject dm1Object = (ICSObject)parentElement;
				
				if (mShowSelected) {
					// A submodel display on the selected tree is replaced by its data submodel
					// (first DATAOBJ child), and the entity displays held in that submodel's
					// ownedElement list become the display's children.
					if (ERImport.getERType(dm1Object) == ERType.SUBMODELDISPLAY) {
						dm1Object = dm1Object.getChildAt(DATAOBJ, 0);
						for (int i=0; i<dm1Object.getChildCount("UML:Element.ownedElement" ); i++) {
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
							try {
								if (ERImport.getERType(child) == ERType.ENTITYDISPLAY) {
									// An unflagged entity display is listed only if at least one
									// of its attribute displays in CHILDREN is flagged; otherwise
									// it would show with nothing selected beneath it.
									if (!child.isFlagOn(1)) { // make sure there is a selected child else don't add this incomplete hierarchy
										for (int k=0; k<child.getChildCount(CHILDREN); k++) {
											ICSObject childAttr = child.getChildAt(CHILDREN, k);
											if (childAttr.isFlagOn(1)) {
												childList.add(child);
												break;
											}
										}
									} else {
										// A flagged entity display is dropped when
										// skipAddEntityDisplay finds a flagged ancestor between it
										// and the submodel, for example a subtype display that
										// already appears under its supertype's entity display.
										if (this.skipAddEntityDisplay(child, dm1Object)) { // skip this child if a parent below the submodel is already selected
											// do nothing
										} else {
											childList.add(child);
										}
									}
								}
							} catch (Exception ex) {}
						}
					} else if (ERImport.getERType(dm1Object) == ERType.ENTITYDISPLAY) {
						// For an entity display on the selected tree, flagged subtype entity
						// displays reached through its supertype displays come first, then its
						// flagged attribute displays from CHILDREN.
						for (int i=0; i<dm1Object.getChildCount("UML:Element.ownedElement" ); i++) {
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
							if (ERImport.getERType(child) == ERType.SUPERTYPEDISPLAY) {
								// super type display
								if (ERImport.getERType(dm1Object) == ERType.ENTITYDISPLAY) {
									// if parent is an entity display then add the selected subtype entity displays
									for (int k=0; k<child.getChildCount("UML:Element.ownedElement"); k++) {
										ICSObject entDisp = child.getChildAt("UML:Element.ownedElement", k);
										if (entDisp.isFlagOn(1)) {
											childList.add(entDisp);
										}
									}
								}
							}
						}
						
						for (int i=0; i<dm1Object.getChildCount(CHILDREN); i++) {
							ICSObject child = dm1Object.getChildAt(CHILDREN, i);
							try {
								if (ERImport.getERType(child) == ERType.ATTRIBUTEDISPLAY) {
									if (child.isFlagOn(1)) {
										childList.add(child);
									}
								}
							} catch (Exception ex) {}
						}
					} else {
						// Covers models, submodels, entities and other parent kinds on the
						// selected tree; the child's type and the parent's type together decide
						// what is shown.
						for (int i = 0; i < dm1Object.getChildCount("UML:Element.ownedElement"); i++)
						{
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
							
							try {
								ERType childType = ERImport.getERType(child);
								// Submodels other than "Main Model" show when they or any
								// descendant are flagged; hasChildrenSelected may switch on the
								// flag of the submodel where it finds a flagged child. The "Main
								// Model" submodel is not listed here, and its flag is cleared
								// whenever it is met.
								if (childType == ERType.SUBMODEL) {
									if (!child.getProperty("name").equals("Main Model")) {
										if (hasChildrenSelected(child, true) || child.isFlagOn(1)) {
											childList.add(child);
										}
									} else {
										if (child.isFlagOn(1)) {
											child.enableFlag(1, false);
										}
									}
								} else if (childType == ERType.SUBMODELDISPLAY) {
									// get the children entity displays of this object
									ICSObject submodelData = child.getChildAt(DATAOBJ, 0);
									// A submodel display is listed and forced to flag 1 when its
									// data submodel holds a flagged entity display or the display
									// itself is flagged; hasChildEntityDisplaySelected also sets
									// the data submodel's flag as a side effect.
									if ((submodelData!=null) && hasChildEntityDisplaySelected(submodelData) || child.isFlagOn(1)) {
										child.enableFlag(1, true);
										childList.add(child);
									}
								} else if (childType == ERType.ENTITYDISPLAY) {
									// Entity displays directly under a SUBMODEL are not listed
									// here, because the selected tree shows them under the
									// matching submodel display instead.
									if (ERImport.getERType(dm1Object) != ERType.SUBMODEL) {
										if (child.isFlagOn(1)) {
											childList.add(child);
										}
									}
								} else if (childType == ERType.ENTITY) {
									// Under a SUBTYPE the entity itself is not shown; a flagged
									// entity contributes its flagged attributes and the flagged
									// subtypes of its supertypes directly to the subtype row.
									if (ERImport.getERType(dm1Object) == ERType.SUBTYPE) {
										if (child.isFlagOn(1)) {
											// a subtype has a child entity and hierarchy 
											// to display all we have to do is add the selected attributes of the entity to our list
											for (int h=0; h<child.getChildCount("UML:Element.ownedElement"); h++) {
												ICSObject grandChild = child.getChildAt("UML:Element.ownedElement", h);
												ERType erType = ERImport.getERType(grandChild);
												if (erType == ERType.SUPERTYPE) {
													for (int ss=0; ss<grandChild.getChildCount("UML:Element.ownedElement"); ss++) {
														ICSObject subtype = grandChild.getChildAt("UML:Element.ownedElement", ss);
														if (subtype.isFlagOn(1)) {
															childList.add(subtype);
														}
													}
												} else if (erType == ERType.ATTRIBUTE && grandChild.isFlagOn(1)) {
													childList.add(grandChild);
												}
											}
										}
									} else {
										// Entities under a SUBMODEL are skipped. An unflagged
										// entity elsewhere is listed, and switched to flag 1, as
										// soon as one of its attributes is flagged, so the parent
										// entity follows its attributes into the selection.
										if (ERImport.getERType(dm1Object) != ERType.SUBMODEL) {
											if (!child.isFlagOn(1)) { // make sure there is a selected child else don't add this incomplete hierarchy
												for (int j=0; j<child.getChildCount("UML:Element.ownedElement"); j++) {
													ICSObject childAttr = child.getChildAt("UML:Element.ownedElement", j);
													if (ERImport.getERType(childAttr) == ERType.ATTRIBUTE && childAttr.isFlagOn(1)) {
														child.enableFlag(1, true);
														childList.add(child);
														break;
													}
												}
											} else {
												// A flagged entity is listed unless canEntityBeAdded
												// shows it already appears under a flagged supertype
												// owner.
												if (canEntityBeAdded(child, dm1Object)) {
													childList.add(child);
												}
											}
										}
									}
								} else {
									// Supertypes under an entity are not shown as rows; their
									// flagged subtypes are lifted to the entity level, and
									// continue skips the remaining checks for this child.
									if ((childType == ERType.SUPERTYPE) && (ERImport.getERType(dm1Object) == ERType.ENTITY)) {
										if (ERImport.getERType(dm1Object) == ERType.ENTITY) {
											// add all selected subtypes
											for (int k=0; k<child.getChildCount("UML:Element.ownedElement"); k++) {
												ICSObject subtype = child.getChildAt("UML:Element.ownedElement", k);
												if (subtype.isFlagOn(1)) {
													childList.add(subtype);
												}
											}
										}
										continue;
									}
									
									// A subtype under an entity contributes all of its
									// ownedElement children with no flag check.
									if ((childType == ERType.SUBTYPE) && (ERImport.getERType(dm1Object) == ERType.ENTITY)) {
										if (ERImport.getERType(dm1Object) == ERType.ENTITY) {
											// always enter the entity as we may not have all the extra properties filled in here
											// but add children of this.
											childList.addAll(child.getChildList("UML:Element.ownedElement"));
										}
									} else if ((childType == ERType.ATTRIBUTE) && (ERImport.getERType(dm1Object) == ERType.ENTITY)) {
										if (ERImport.getERType(dm1Object) == ERType.ENTITY) {
											// add all selected attributes
											if (child.isFlagOn(1)) {
												childList.add(child);
											}
										}
									}
								}
							} catch (Exception ex) {}
						}
					}
				} else {
					// Available tree, model or submodel parent. isMainSubModel decides whether
					// children are filtered by the tab's filter type (Main Model) or limited to
					// entity displays (other submodels).
					if ((ERImport.getERType(dm1Object) == ERType.MODEL) || (ERImport.getERType(dm1Object) == ERType.SUBMODEL)) {
						boolean isMainSubModel = (ERImport.getERType(dm1Object) == ERType.SUBMODEL) && (dm1Object.getProperty("name").equals("Main Model"));
						
						for (int i = 0; i < dm1Object.getChildCount("UML:Element.ownedElement"); i++)
						{					
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
							try {
								if (ERImport.getERType(child) == ERType.SUBMODEL) {
									// A child submodel is hidden only when it is flagged, has no
									// unselected descendant, and its display object is also
									// flagged with none unselected. Example: a flagged submodel
									// whose display still holds one unflagged attribute display
									// stays listed, because hasChildrenNotSelected on the display
									// returns true.
									if (child.isFlagOn(1) && !hasChildrenNotSelected(child)) {
										 ICSObject obj = child.getChildAt(DISPLAYOBJ, 0);
										 if (!obj.isFlagOn(1) || hasChildrenNotSelected(child.getChildAt(DISPLAYOBJ, 0))) {
											 childList.add(child);
										 }
									} else { 
										childList.add(child);
									}
								} else {
									// Under the Main Model only objects of the tab's filter type
									// are listed, ENTITY on the Entities tab; an unflagged one
									// always shows, and a flagged one shows only while it still
									// has an unflagged attribute.
									if (isMainSubModel) {
										if ((ERImport.getERType(child) == tabItem.mFilterType) && (ERImport.getERType(dm1Object) == ERType.SUBMODEL)) {
											if (child.isFlagOn(1)) {
												// a selected entity is only shown while it still has unselected attributes
												for (int j = 0; j < child.getChildCount("UML:Element.ownedElement"); j++)
												{
													ICSObject childAttr = child.getChildAt("UML:Element.ownedElement", j);
													if (ERImport.getERType(childAttr) == ERType.ATTRIBUTE && !childAttr.isFlagOn(1)) {
														childList.add(child);
														break;
													}
												}
											} else {
												childList.add(child);
											}
										}
									} else {
										// Under other submodels only entity displays are listed,
										// and only while they are unflagged or have unflagged
										// children.
										if ((ERImport.getERType(child) == ERType.ENTITYDISPLAY) && (ERImport.getERType(dm1Object) == ERType.SUBMODEL)) {
											if (!child.isFlagOn(1) || hasChildrenNotSelected(child)) {
												childList.add(child);
											}
										}
									}
								}
							} catch (Exception ex) {}
						}
					} else if (ERImport.getERType(dm1Object) == ERType.ENTITYDISPLAY) {
						// For an entity display on the available tree, unflagged or partly
						// selected supertype displays come first, then unflagged attribute
						// displays from CHILDREN.
						for (int i=0; i<dm1Object.getChildCount("UML:Element.ownedElement" ); i++) {
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
							try {
								if (ERImport.getERType(child) == ERType.SUPERTYPEDISPLAY) {
									// Each supertype display takes the entity display's name
									// before it is listed, so the row is labelled with the entity
									// it belongs to.
									child.setProperty("name", dm1Object.getProperty("name")); // always set the values from the object of this display
									if (!child.isFlagOn(1)) {
										childList.add(child);
									} else {
										if (hasChildrenNotSelected(child)) {
											childList.add(child);
										}
									}
								}
							} catch (Exception ex) {}
						}
						
						for (int i=0; i<dm1Object.getChildCount(CHILDREN); i++) {
							ICSObject child = dm1Object.getChildAt(CHILDREN, i);
							try {
								if (ERImport.getERType(child) == ERType.ATTRIBUTEDISPLAY) {
									if (!child.isFlagOn(1)) {
										childList.add(child);
									}
								}
							} catch (Exception ex) {}
						}
					} else if (ERImport.getERType(dm1Object) == ERType.SUPERTYPEDISPLAY) {
						// get the entity displays connected with this supertype.
						for (int i=0; i<dm1Object.getChildCount("UML:Element.ownedElement" ); i++) {
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
							try {
								if (ERImport.getERType(child) == ERType.ENTITYDISPLAY) {
									if (!child.isFlagOn(1)) {
										childList.add(child);
									} else {
										if (hasChildrenNotSelected(child)) {
											childList.add(child);
										}
									}
								}
							} catch (Exception ex) {}
						}
					} else if (ERImport.getERType(dm1Object) == ERType.ENTITY) {
						// Entity on the available tree: lists unflagged supertypes, renamed to the
						// entity's name like supertype displays, and unflagged attributes.
						for (int i = 0; i < dm1Object.getChildCount("UML:Element.ownedElement"); i++)
						{
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
								
							try {
								if ((ERImport.getERType(child) == ERType.SUPERTYPE) && !child.isFlagOn(1)) {
									child.setProperty("name", dm1Object.getProperty("name")); // always set the values from the object of this display
									childList.add(child);
								} else if ((ERImport.getERType(child) == ERType.ATTRIBUTE) && !child.isFlagOn(1)) {
									childList.add(child);
								} 
							} catch (Exception ex) {}
						}
					} else if (ERImport.getERType(dm1Object) == ERType.SUBTYPE) {
						// get the entity connected with this subtype.
						ICSObject child = dm1Object.getFirstChildOfPropertyValue("UML:Element.ownedElement", objectType, "ENTITY");
						// Subtype on the available tree: lists the unflagged attributes of its
						// first ENTITY child; without such a child the subtype has no children
						// here.
						if (child != null) {
							for (int i = 0; i < child.getChildCount("UML:Element.ownedElement"); i++)
							{
								ICSObject attr = child.getChildAt("UML:Element.ownedElement", i);
								try {
									if ((ERImport.getERType(attr) == ERType.ATTRIBUTE) && !attr.isFlagOn(1)) {
										childList.add(attr);
									} 
								} catch (Exception ex) {}
							}
						}
					} else if (ERImport.getERType(dm1Object) == ERType.SUPERTYPE) {
						// get the subtypes including the one selected under this
						for (int i = 0; i < dm1Object.getChildCount("UML:Element.ownedElement"); i++)
						{
							ICSObject child = dm1Object.getChildAt("UML:Element.ownedElement", i);
							try {
								// A flagged subtype stays listed while its entity still has an
								// unflagged attribute, checked one level deep by hasChildrenOfType
								// with bSelected false.
								if ((ERImport.getERType(child) == ERType.SUBTYPE)) {
									if (!child.isFlagOn(1)) {
										childList.add(child);
									} else {
										// check for children not selected 
										ICSObject entityObj = child.getFirstChildOfPropertyValue("UML:Element.ownedElement", objectType, "ENTITY");
										if (tabItem.hasChildrenOfType(entityObj, ERType.ATTRIBUTE, false)) {
											childList.add(child);
										}
									}
								} 
							} catch (Exception ex) {}
						}
					}
				}
				
			}
			
			return childList.toArray();
		}
		
		/**
		 * Returns false only for an entity directly under a MODEL whose temp.Data.subtype link
		 * leads to a supertype whose owning entity is flagged, since the entity already shows
		 * under that owner. Example: entity B is a subtype under supertype S of entity A; with A
		 * flagged, B is not listed again under the model. A missing link or any exception yields
		 * true.
		 */
		private boolean canEntityBeAdded(ICSObject entity, ICSObject dm1Object) {
			if ((ERImport.getERType(entity) == ERType.ENTITY) && (ERImport.getERType(dm1Object) == ERType.MODEL)) {
				try {
					ICSObject subtype = entity.getChildAt("temp.Data.subtype", 0);
					if (subtype == null) {
						return true;
					}
					ICSObject superType = subtype.getParent();
					if ((superType == null) || (superType.getParent() == null)) {
						return true;
					} else if (superType.getParent().isFlagOn(1)) {
						return false;
					} else {
						return true;
					}
				} catch (Exception ex) {
					return true;
				}
			} else {
				return true;
			}
		}
		/**
		 * Walks up getParent from the entity display: reaching the submodel first gives false,
		 * meeting a flagged ancestor first gives true. After setupSuperTypeDisplayHierarchy a
		 * subtype's display has a supertype display and an entity display between it and the
		 * submodel, which this walk checks.
		 */
		private boolean skipAddEntityDisplay(ICSObject entityDisplay, ICSObject dm1Object) {
			if ((ERImport.getERType(entityDisplay) == ERType.ENTITYDISPLAY)) {
				if (ERImport.getERType(dm1Object) == ERType.SUBMODEL) {
					ICSObject parent = entityDisplay.getParent();
					do {
						if (parent == dm1Object) {
							return false;
						}
						if (parent.isFlagOn(1)) {
							return true;
						}
						parent = parent.getParent();
					} while (parent != null);
					return false;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		/**
		 * Returns the object's stored parent, which setupSuperTypeDisplayHierarchy may have
		 * changed, so the viewer sees the nested display structure.
		 */
		public Object getParent(Object element) {
			if (element instanceof ICSObject)
			{
				ICSObject dm1Object = (ICSObject)element;
				return dm1Object.getParent();
			}
			else
				return null;
		}

		/**
		 * Decides whether the viewer shows an expander, using cheaper checks than getChildren; an
		 * expander may therefore open onto no rows, for example an available-tree submodel, which
		 * always returns true.
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof ICSObject)
			{
				ICSObject dm1Object = (ICSObject)element;
				if (ERImport.getERType(dm1Object) == ERType.MODEL) {
					// return true if there are any submodel objects under here
					if (dm1Object.getChildCount("UML:Element.ownedElement") > 0)
						return true;
					else
						return false;
				} else if (ERImport.getERType(dm1Object) == ERType.SUBMODEL) {
					if (mShowSelected) {
						return tabItem.hasChildrenOfType(dm1Object, ERType.SUBMODEL, mShowSelected);
					} else {
						return true; // need to show in all cases since there maybe sub-levels that have selections
					}
				} else if (ERImport.getERType(dm1Object) == ERType.SUBMODELDISPLAY) {
					if (mShowSelected) {
						return dm1Object.isFlagOn(1);
					} else {
						return true;
					}
				} else if (ERImport.getERType(dm1Object) == ERType.ENTITY) {
					if (dm1Object.getChildCount("UML:Element.ownedElement") > 0)
						return true;
					else
						return false;
				} else if (ERImport.getERType(dm1Object) == ERType.SUPERTYPE) {
					if (dm1Object.getChildCount("UML:Element.ownedElement") > 0) {
						return true;
					} else {
						return false;
					}
				} else if (ERImport.getERType(dm1Object) == ERType.ENTITYDISPLAY) {
					if (dm1Object.getChildCount("UML:Element.ownedElement") > 0) {
						return true;
					} else {
						for (int k=0; k<dm1Object.getChildCount(CHILDREN); k++) {
							ICSObject childAttr = dm1Object.getChildAt(CHILDREN, k);
							if (childAttr!=null) {
								// Entity display with no ownedElement children: an expander shows
								// when some attribute display's flag matches the tree side,
								// flagged for the selected tree and unflagged for the available
								// tree.
								if (childAttr.isFlagOn(1) == mShowSelected) {
									return true;
								}
							}
						}
						return false;
					}
				} else if (ERImport.getERType(dm1Object) == ERType.SUPERTYPEDISPLAY) {
					if (dm1Object.getChildCount("UML:Element.ownedElement") > 0) {
						return true;
					} else {
						return false;
					}
				} else if (ERImport.getERType(dm1Object) == ERType.SUBTYPE) {
					// Subtype: only its first ENTITY child is examined; with none, there is no
					// expander.
					ICSObject child = dm1Object.getFirstChildOfPropertyValue("UML:Element.ownedElement", objectType, "ENTITY");
					if (child != null) {
						// on the selected tree a selected entity is checked for selected children
						if (mShowSelected && child.isFlagOn(1)) {
							for (int h=0; h<child.getChildCount("UML:Element.ownedElement"); h++) {
								ICSObject grandChild = child.getChildAt("UML:Element.ownedElement", h);
								ERType erType = ERImport.getERType(grandChild);
								if ((erType == ERType.ATTRIBUTE) && (grandChild.isFlagOn(1) == mShowSelected)) {
									return true;
								}
								// On the selected tree the first SUPERTYPE met ends the loop: true
								// if it has any children, false otherwise, so attributes after it
								// are not examined.
								if (erType == ERType.SUPERTYPE) {
									// this check is for having no attribute on the first level but there could be attributes on the lower levels of the supertype
									if (grandChild.getChildCount("UML:Element.ownedElement") > 0) {
										return true;
									} else {
										return false;
									}
								}
							}
							return false; // assuming that there are no selections here
						}
						// Available tree, or an unflagged entity on the selected tree: true when
						// any attribute's flag matches the tree side.
						for (int h=0; h<child.getChildCount("UML:Element.ownedElement"); h++) {
							ICSObject grandChild = child.getChildAt("UML:Element.ownedElement", h);
							ERType erType = ERImport.getERType(grandChild);
							if ((erType == ERType.ATTRIBUTE) && (grandChild.isFlagOn(1) == mShowSelected)) {
								return true;
							}
						}
						return false; // assuming that there are no selections here
					} else {
						return false;
					}
				}
			}
			return false;
		}

		/**
		 * Roots come from the tab's current model list; the "root" input passed to setInput is
		 * ignored.
		 */
		public Object[] getElements(Object inputElement) {
			return tabItem.mModelList.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	
	}
	
	/**
	 * Domains tab provider: the roots are domains filtered by flag 1 against the tree side.
	 * Domains are not handled by the inherited getChildren or hasChildren, so each row is a leaf.
	 */
	private class DomainTreeContentProvider extends ObjectTreeContentProvider
	{
		public DomainTreeContentProvider(boolean bShowSelected, ObjectTabItem tabItem)
		{
			super(bShowSelected, tabItem);
		}

		@Override
		public Object[] getElements(Object inputElement) {
			
			List<ICSObject> treeList = new ArrayList<ICSObject>();
			
			boolean bBoundedOnly = ((DomainTabItem)tabItem).getBoundedDomainOnly();
			boolean isUpdate = ((DomainTabItem)tabItem).parentPage.isUpdateWizard;
			// isEmptySelection walks the whole entity tree again on every refresh of either domain
			// tree.
			boolean isEmptySelection = ((DomainTabItem)tabItem).parentPage.mEntitiesTab.isEmptySelection();
			
			for (ICSObject object : tabItem.mModelList) {
				if (object.isFlagOn(1) && mShowSelected)
				{
					treeList.add(object);
				}
				else 
					if (!object.isFlagOn(1) && !mShowSelected)
				{
					// Example for the available tree with the bound-only option active: a domain
					// with flag 128 is listed; a domain without it but with BOUNDED_DOMAIN_FLAG is
					// listed only in the import wizard while no entity is selected; in the update
					// wizard it is hidden.
					if (!bBoundedOnly || object.isFlagOn(128)) {
						treeList.add(object);
					} else {
						if (!isUpdate && isEmptySelection) {
							// in this case we show every bound domain
							if (object.isFlagOn(BOUNDED_DOMAIN_FLAG)) {
								treeList.add(object);
							}
						}
					}
				}
			}
			return treeList.toArray();
		}
	}
	
    protected class ObjectTreeLabelProvider extends LabelProvider
    {
        private boolean mShowSelected = false;
        /**
         * Set through setImportAsDomain by DomainTabItem.updateLabelProvider; it only changes the
         * icon of DOMAIN rows on the selected tree.
         */
        private boolean importAsDomain = false;
        
        public ObjectTreeLabelProvider(boolean b)
        {
            mShowSelected = b;
        }

        /**
         * Picks an icon by ERType: the selected tree uses conceptual-model icons and the available
         * tree source ER icons. Non-ICSObject elements get null and unhandled types get the folder
         * icon.
         */
        public Image getImage(Object element)
        {
            if (element instanceof ICSObject)
            {
                ICSObject dm1Object = (ICSObject) element;
                if (ERImport.getERType(dm1Object) == ERType.MODEL)
                {
                    // top level
                    if (mShowSelected)
                    {
                        return Activator.getDefault().getImageGenerator().getIconForFile("ConceptualModeling.gif"); //$NON-NLS-1$
                    }
                    else
                    {
                    	return InfrastructurePlugin.getImageGenerator().getIconForFile("folder.gif"); //$NON-NLS-1$
                    }
                }
                else if (ERImport.getERType(dm1Object) == ERType.SUBMODEL){
                	if (mShowSelected)
                    {
                        return Activator.getDefault().getImageGenerator().getIconForFile("cmsubjectarea.gif"); //$NON-NLS-1$
                    }
                    else
                    {
                        return Activator.getDefault().getImageGenerator().getIconForFile("ersubmodel.gif"); //$NON-NLS-1$
                    }
                } else if (ERImport.getERType(dm1Object) == ERType.SUBMODELDISPLAY) {
                	if (mShowSelected)
                    {
                        return Activator.getDefault().getImageGenerator().getIconForFile("cdm_diagram.gif"); //$NON-NLS-1$
                    }
                    else
                    {
                        return Activator.getDefault().getImageGenerator().getIconForFile("ersubmodel.gif"); //$NON-NLS-1$
                    }
                } else if ((ERImport.getERType(dm1Object) == ERType.ENTITY) || (ERImport.getERType(dm1Object) == ERType.SUBTYPE)) {
                	if (mShowSelected) {
                		return Activator.getDefault().getImageGenerator().getIconForFile("cmbusinessentity.gif"); //$NON-NLS-1$
                	} else { 
                		return Activator.getDefault().getImageGenerator().getIconForFile("erentity.gif"); //$NON-NLS-1$
                	}
                } else if (ERImport.getERType(dm1Object) == ERType.ENTITYDISPLAY) {
                	if (mShowSelected) {
                		return Activator.getDefault().getImageGenerator().getIconForFile("entityGM.gif"); //$NON-NLS-1$
                	} else {
                		return Activator.getDefault().getImageGenerator().getIconForFile("erentity.gif"); //$NON-NLS-1$                
                	}
                } else if ((ERImport.getERType(dm1Object) == ERType.SUPERTYPE) || (ERImport.getERType(dm1Object) == ERType.SUPERTYPEDISPLAY)) {
                	return Activator.getDefault().getImageGenerator().getIconForFile("supertype.gif"); //$NON-NLS-1$
                } else if (ERImport.getERType(dm1Object) == ERType.ATTRIBUTE) {
                	if (mShowSelected)
                    {
                        return Activator.getDefault().getImageGenerator().getIconForFile("cmbusinessattribute.gif"); //$NON-NLS-1$
                    }
                    else
                    {
                    	return Activator.getDefault().getImageGenerator().getIconForFile("erattribute.gif"); //$NON-NLS-1$
                    }
                } else if (ERImport.getERType(dm1Object) == ERType.ATTRIBUTEDISPLAY) {
                	if (mShowSelected) {
                		return Activator.getDefault().getImageGenerator().getIconForFile("attributeGM.gif"); //$NON-NLS-1$
                	} else {
                		return Activator.getDefault().getImageGenerator().getIconForFile("erattribute.gif"); //$NON-NLS-1$                
                	}                
                } else if (ERImport.getERType(dm1Object) == ERType.DOMAIN) {
                    if (mShowSelected) {
                        // This icon comes from a different Activator than the others, chosen by
                        // the import-as option held in importAsDomain.
                        return com.lanronia.general.ui.Activator.getDefault().getImageGenerator().getIconForFile(importAsDomain ? "domain.gif" : "businesselement.gif"); //$NON-NLS-1$
                    }
                    else {
                        return Activator.getDefault().getImageGenerator().getIconForFile("erdomain.gif"); //$NON-NLS-1$
                    }
                }
                else
                {
                    return InfrastructurePlugin.getImageGenerator().getIconForFile("folder.gif"); //$NON-NLS-1$
                }

            }
            else
                return null;
        }

        /**
         * Uses the object's "name" property; for a MODEL on the selected tree a non-empty
         * mEARootName replaces it. Non-ICSObject elements get an empty string.
         */
        public String getText(Object element)
        {
            String name = ""; //$NON-NLS-1$

            if (element instanceof ICSObject)
            {
                ICSObject dm1Object = (ICSObject) element;

                name = dm1Object.getProperty("name"); //$NON-NLS-1$
                if (mShowSelected && ERImport.getERType(dm1Object) == ERType.MODEL && mEARootName != null && mEARootName.length() > 0) {
                	name = mEARootName;
                }
            }
            return name;
        }
        
        public void setImportAsDomain(boolean importAsDomain) {
        	this.importAsDomain = importAsDomain;
        }
    }

    /**
     * One tab: an available tree, a selected tree and four move buttons over a shared list of root
     * objects. Moves change flag 1 on the objects and refresh both trees, and the page-level
     * checks read the same objects.
     */
    private class ObjectTabItem
    {
        protected TabItem mObjectTab = null;
        protected String mName = null;
        protected String mTabName = null;
        protected TreeViewer mAvailableTree = null;
        protected TreeViewer mSelectedTree = null;
        protected Composite mButtonGroup = null;
        protected Button mSelectAllButton = null;
        protected Button mDeselectAllButton = null;
        protected Button mSelectButton = null;
        protected Button mDeselectButton = null;
        /**
         * Type listed directly under the Main Model and searched for by hasChildrenOfType and
         * containsObjects: ENTITY for the Entities tab and DOMAIN for the Domains tab.
         */
        protected ERType mFilterType;
        public List<ICSObject> mModelList = new ArrayList<ICSObject>();
        /**
         * Tree ancestors of the last moved objects, filled by SelectObjects and UnSelectObjects,
         * read by getExpandList during refreshTree, and cleared at the end of each move.
         */
        protected List<ICSObject> mSubModelExpandList = new ArrayList<ICSObject>();
        protected ObjectSelectionPage parentPage = null;
        
        public ObjectTabItem(String tabName, String name, ERType filterType, ObjectSelectionPage parent)
        {
            mTabName = tabName;
            mName = name;
            mFilterType = filterType;
            parentPage = parent;
        }
        
        /**
         * Needs createControl to have run, since both viewers are refreshed here. Only the roots
         * are expanded afterwards; deeper expansion is lost.
         */
        public void refreshWithNewModelList(List<ICSObject> modelList)
        {
            mModelList = modelList;
            mAvailableTree.refresh();
            mSelectedTree.refresh();
            mAvailableTree.setExpandedElements(mModelList.toArray());
            mSelectedTree.setExpandedElements(mModelList.toArray());
            
            disableButtonsIfEmpty();
        }
        
        /**
         * Recursively searches a submodel and its nested submodels for filter-type objects or
         * entity displays whose flag matches selected, including through their attributes, for
         * button enabling and isEmptySelection.
         */
        private boolean containsObjects(ICSObject submodel, boolean selected) {
			if (hasChildrenOfType(submodel, mFilterType, selected)) {
				return true;
			}

			if (hasChildrenOfType(submodel, ERType.ENTITYDISPLAY, selected)) {
				return true;
			}

            for (int i = 0; i < submodel.getChildCount("UML:Element.ownedElement"); i++) {
                ICSObject nestedSubmodel = submodel.getChildAt("UML:Element.ownedElement", i);
                if ((ERImport.getERType(nestedSubmodel) == ERType.SUBMODEL) && (containsObjects(nestedSubmodel, selected))) {
                	return true;
                }
            }
            
            return false;
        }
        
        /**
         * Looks only at direct ownedElement children, plus one level of attributes under
         * filter-type children and attribute displays under entity displays. Example: an unflagged
         * entity with one flagged attribute, type ENTITY, bSelected true: the first test fails,
         * the second finds the attribute and returns true.
         */
        public boolean hasChildrenOfType(ICSObject object, ERType type, boolean bSelected) {
            for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); i++)
            {
                ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
                
                // The flag test is true exactly when the child's flag equals bSelected.
                if ((ERImport.getERType(child) == type) && ((bSelected && child.isFlagOn(1)) || (!bSelected && !child.isFlagOn(1)))) {
                	return true;
                }
                
                // if looking for entities see if we have attributes underneath.
                if ((ERImport.getERType(child) == mFilterType) && hasChildrenOfType(child, ERType.ATTRIBUTE, bSelected)) {
                	return true;
                }
                // if looking for entities under display see if we have attributes underneath.
                if ((ERImport.getERType(child) == ERType.ENTITYDISPLAY) && hasChildrenOfTypeinList(CHILDREN, child, ERType.ATTRIBUTEDISPLAY, bSelected)) {
                	return true;
                }
            }
            
            return false;
        }
        
        private boolean hasChildrenOfTypeinList(String listname, ICSObject object, ERType type, boolean bSelected) {
            for (int i = 0; i < object.getChildCount(listname); i++)
            {
                ICSObject child = object.getChildAt(listname, i);
                
                if ((ERImport.getERType(child) == type) && ((bSelected && child.isFlagOn(1)) || (!bSelected && !child.isFlagOn(1)))) {
                	return true;
                }
            }
            
            return false;
        }
        
		/**
		 * True when no submodel under any root holds selected objects according to
		 * containsObjects; objects outside submodels do not count, and an empty model list gives
		 * true.
		 */
		protected boolean isEmptySelection() {
			boolean containsSelectedObjects = false;

			for (int i = 0; i < mModelList.size(); i++) {
				ICSObject model = mModelList.get(i);
				for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++) {
					ICSObject object = model.getChildAt("UML:Element.ownedElement", j);

					if (ERImport.getERType(object) == ERType.SUBMODEL) {
						if (!containsSelectedObjects) {
							containsSelectedObjects = containsObjects(object, true);
						}
					}

					if (containsSelectedObjects) {
						break;
					}
				}
				if (containsSelectedObjects) {
					break;
				}
			}

			return !containsSelectedObjects;
		}
        
        /**
         * The single-item move buttons are disabled because refreshing clears tree selection;
         * handleTreeSelection enables them again. Select All needs something unselected and
         * Deselect All something selected; the loops stop once both are found.
         */
        protected void disableButtonsIfEmpty() {
            boolean containsSelectedObjects = false;
            boolean containsDeselectedObjects = false;

            for (int i = 0; i < mModelList.size(); i++)
            {
                // while we're at it, check if we have non-empty submodels
                ICSObject model = mModelList.get(i);       	
                for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++) {
                    ICSObject object = model.getChildAt("UML:Element.ownedElement", j);   
                    
                	if (ERImport.getERType(object) == ERType.SUBMODEL) {
						if (!containsSelectedObjects) {
							containsSelectedObjects = containsObjects(object,
									true);
						}

						if (!containsDeselectedObjects) {
							containsDeselectedObjects = containsObjects(object, false);
						}
					}

					if (containsSelectedObjects && containsDeselectedObjects) {
						break;
					}
				}
                if (containsSelectedObjects && containsDeselectedObjects) {
                	break;
                }
            }

            mSelectButton.setEnabled(false);
            mSelectAllButton.setEnabled(containsDeselectedObjects);
            mDeselectButton.setEnabled(false);
            mDeselectAllButton.setEnabled(containsSelectedObjects);
		}
        
        public void setModelList(List<ICSObject> modelList)
        {
            mModelList = modelList;

        }
        
        public boolean isModelListEmpty()
        {
            return (mModelList.isEmpty());
        }

        /**
         * The pre, main and post steps share one three-column grid, so a subclass can add controls
         * above and below the trees.
         */
        public void createControl(TabFolder tabFolder)
        {
            mObjectTab = new TabItem(tabFolder, SWT.NULL);
            mObjectTab.setText(mTabName);
            
            Composite tabPage = new Composite(tabFolder, SWT.NULL);
            mObjectTab.setControl(tabPage);
            
            preInitializeTreeViews(tabPage);
            initializeTreeViews(tabPage);
            postInitializeTreeViews(tabPage);
        }
        
        protected void preInitializeTreeViews(Composite tabPage) {
        	
        }
        
        
        /**
         * Builds a labels row, then the available tree, the button column and the selected tree.
         * installListeners must come last because it needs the buttons and trees created above.
         */
        protected void initializeTreeViews(Composite tabPage)
        {
            GridLayout gridLayout = new GridLayout(3, false);
            
            tabPage.setLayout(gridLayout);
            
            // We use a temporary variable to set padding across the 
            // display to make things look right
            Label padding = null;
            GridData paddingGridData = null;
            
            Label availableLabel = new Label(tabPage, SWT.NULL);
            availableLabel.setText("Available " + mName.toLowerCase() + ":");  //$NON-NLS-1$ //$NON-NLS-2$
            GridData availableLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);
            availableLabel.setLayoutData(availableLabelData);
            
            padding = new Label(tabPage, SWT.NULL);
            paddingGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
            padding.setLayoutData(paddingGridData);
            
            Label selectedLabel = new Label(tabPage, SWT.NULL);
            selectedLabel.setText("Selected " + mName.toLowerCase() + ":");  //$NON-NLS-1$ //$NON-NLS-2$
            GridData selectedLabelData = new GridData(SWT.FILL, SWT.NONE, true, false);
            selectedLabel.setLayoutData(selectedLabelData);
            
            
            mAvailableTree = new TreeViewer(tabPage, SWT.BORDER | SWT.MULTI);
            GridData treeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
            treeDataGrid.widthHint = 225;
            mAvailableTree.getControl().setLayoutData(treeDataGrid);
            mAvailableTree.setContentProvider(getContentProvider(false));
            mAvailableTree.setLabelProvider(new ObjectTreeLabelProvider(false));
            mAvailableTree.setSorter(new ObjectSorter());
            // Any non-null input makes the viewer ask the content provider for its elements; the
            // value itself is not used.
            mAvailableTree.setInput("root");
            
            mButtonGroup = new Composite(tabPage, SWT.NULL);
            GridData groupGridData = new GridData(SWT.FILL, SWT.NONE, true, false);
            mButtonGroup.setLayoutData(groupGridData);
            
            GridLayout buttonGridLayout = new GridLayout(1, false);
            buttonGridLayout.marginLeft = 5;
            buttonGridLayout.marginRight = 5;
            mButtonGroup.setLayout(buttonGridLayout);
            
            padding = new Label(mButtonGroup, SWT.NULL);
            paddingGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
            paddingGridData.heightHint = 10;
            padding.setLayoutData(paddingGridData);           
            
            mSelectAllButton = new Button(mButtonGroup, SWT.NULL);
            Image image = InfrastructurePlugin.getImageGenerator().getIconForFile("doublerightarrow.gif"); //$NON-NLS-1$
            // Gives the icon the button's background colour.
            image.setBackground(mSelectAllButton.getBackground());
            mSelectAllButton.setImage(image);
            mSelectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
            mSelectAllButton.setToolTipText("Include All " + mName);
            
            mSelectButton = new Button(mButtonGroup, SWT.NULL);
            image = InfrastructurePlugin.getImageGenerator().getIconForFile("rightarrow.gif"); //$NON-NLS-1$
            image.setBackground(mSelectButton.getBackground());
            mSelectButton.setImage(image);
            mSelectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
            mSelectButton.setToolTipText("Include Selected " + mName);     
            
            mDeselectButton = new Button(mButtonGroup, SWT.NULL);
            image = InfrastructurePlugin.getImageGenerator().getIconForFile("leftarrow.gif"); //$NON-NLS-1$
            image.setBackground(mDeselectButton.getBackground());
            mDeselectButton.setImage(image);
            mDeselectButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
            mDeselectButton.setToolTipText("Remove Selected " + mName + " from List");               
            
            mDeselectAllButton = new Button(mButtonGroup, SWT.NULL);
            image = InfrastructurePlugin.getImageGenerator().getIconForFile("doubleleftarrow.gif"); //$NON-NLS-1$
            image.setBackground(mDeselectAllButton.getBackground());
            mDeselectAllButton.setImage(image);
            mDeselectAllButton.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, true));
            mDeselectAllButton.setToolTipText("Remove All " + mName + " from List");             
            
            mSelectedTree = new TreeViewer(tabPage, SWT.BORDER | SWT.MULTI);
            GridData selectedTreeDataGrid = new GridData(SWT.FILL, SWT.FILL, true, true);
            selectedTreeDataGrid.widthHint = 225;
            mSelectedTree.getControl().setLayoutData(selectedTreeDataGrid);
            mSelectedTree.setContentProvider(getContentProvider(true));
            mSelectedTree.setLabelProvider(new ObjectTreeLabelProvider(true));
            mSelectedTree.setSorter(new ObjectSorter());
            mSelectedTree.setInput("root");
            
            installListeners();
        }

        protected void postInitializeTreeViews(Composite tabPage) {
        	
        }

        /**
         * Factory that DomainTabItem overrides to supply its flat domain provider.
         */
        protected IContentProvider getContentProvider(boolean selectedTree) {
        	return new ObjectTreeContentProvider(selectedTree, this);
		}

		/**
		 * Sets flag 1 on attribute displays in CHILDREN and then walks ownedElement: entity
		 * displays recurse, attributes and supertype displays get the flag only, and submodels and
		 * submodel displays are flagged together with their linked counterpart before recursing.
		 * Linked data entities and attributes are flagged only when selecting; clearing leaves
		 * their flags unchanged.
		 */
		private void selectAllChildren(ICSObject parent, boolean bSelect) 
		{
            for (int j = 0; j < parent.getChildCount(CHILDREN); j++)
            {
                ICSObject child = parent.getChildAt(CHILDREN, j);
                child.enableFlag(1, bSelect);
                
                try {
                    // A missing data object makes getChildAt return nothing usable; the exception
                    // is dropped and the loop goes on.
                    if (bSelect) {
                    	child.getChildAt(DATAOBJ, 0).enableFlag(1, bSelect);
                    }
                } catch (Exception ex) {}
            }
            
            for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++)
            {
                ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
                
                if (ERType.ENTITYDISPLAY == ERImport.getERType(child)) {
                	child.enableFlag(1, bSelect);
                    
                    try {
                        if (bSelect) {
                        	selectEntity(child.getChildAt(DATAOBJ, 0));
                        }
                    } catch (Exception ex) {}
                    selectAllChildren(child, bSelect);
                }
                
                if (ERImport.getERType(child) == ERType.ATTRIBUTE || ERImport.getERType(child) == ERType.SUPERTYPEDISPLAY) {
                	child.enableFlag(1, bSelect);
                }
                
                if (ERImport.getERType(child) == ERType.SUBMODEL) {
                	child.enableFlag(1, bSelect);
                	child.getChildAt(DISPLAYOBJ, 0).enableFlag(1, bSelect);
                	selectAllChildren(child, bSelect);
                } 
                
                if (ERImport.getERType(child) == ERType.SUBMODELDISPLAY) {
                	child.enableFlag(1, bSelect);
                	child.getChildAt(DATAOBJ, 0).enableFlag(1, bSelect);
                	selectAllChildren(child, bSelect);
                }
                
            }
		}

		/**
		 * Applies the flag to every direct child of each root, recursing into submodels and
		 * submodel displays and through the entity routines. In the update wizard a select-all on
		 * the Entities tab then re-derives the default domains. Trees are refreshed before
		 * expanding, then completion and buttons are recomputed.
		 */
		@SuppressWarnings("unchecked")
		protected void selectAllObjects(boolean bSelect)
		{
			for (int i = 0; i < mModelList.size(); i++) {
				ICSObject model = mModelList.get(i);
				for (int j = 0; j < model.getChildCount("UML:Element.ownedElement"); j++) {
					ICSObject child = model.getChildAt("UML:Element.ownedElement", j);

					child.enableFlag(1, bSelect);

					if ((ERImport.getERType(child) == ERType.SUBMODEL) || (ERImport.getERType(child) == ERType.SUBMODELDISPLAY)) {
						selectAllChildren(child, bSelect);
					} 
					
					if (ERImport.getERType(child) == ERType.ENTITY) {
	                    if (bSelect) {
	                    	selectEntity(child);
	                    } else {
	                    	unSelectEntity(child);
	                    }
					}
				}
			}
            if (bSelect && !(this instanceof DomainTabItem) && isUpdateWizard) {
                parentPage.mDomainsTab.selectDefault();
            }
            
            mSelectedTree.refresh();
            mAvailableTree.refresh();
            
            mAvailableTree.setExpandedElements(mModelList.toArray());
            mSelectedTree.setExpandedElements(mModelList.toArray());
            
            enablePageComplete();
            
            disableButtonsIfEmpty();
            
		}

		
		/**
		 * Merges roots, remembered ancestors and the nodes expanded right now into one list;
		 * duplicates cause no harm when it is passed to setExpandedElements.
		 */
		private List<ICSObject> getExpandList(TreeViewer tree) {
			Object[] currentExpandedList = tree.getExpandedElements();
			
			ArrayList<ICSObject> expandList = new ArrayList<ICSObject>();
			expandList.addAll(mModelList);
			expandList.addAll(mSubModelExpandList);
			for (int i=0; i<currentExpandedList.length; i++) {
				ICSObject object = (ICSObject)currentExpandedList[i];
				expandList.add(object);
			}
			return expandList;
		}
		
		private boolean checkIfEmpty(ICSObject parent, boolean bSelect) {
			for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++)
            {
                ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
                if (mFilterType == ERImport.getERType(child)) {
                	if ((child.isFlagOn(1) && bSelect) || (!child.isFlagOn(1) && !bSelect))
                		return false;
                }
                if (ERImport.getERType(child) == ERType.SUBMODEL) {
                	if (child.isFlagOn(1)) {
                		return false;
                	} else {
                		if (!checkIfEmpty(child, bSelect)) {
                			return false;
                		}
                	}
                }
            }
			
			return true;
		}

		public void refresh() {
			mSelectedTree.refresh();
	        mAvailableTree.refresh();
		}

        /**
         * Disables the move button for the tree that fired when any selected row is a MODEL root
         * and enables it otherwise. Example: selecting a model and an entity together disables it;
         * an empty selection enables it, and pressing it then changes nothing.
         */
        private void handleTreeSelection(SelectionChangedEvent event)
        {
            ISelection selection = event.getSelection();
			boolean enableButtons = true;

			if (selection instanceof ITreeSelection) {
				ITreeSelection treeSelection = (ITreeSelection) selection;
				List selectedObjects = treeSelection.toList();

				for (int i = 0; i < selectedObjects.size(); i++) {
					Object object = selectedObjects.get(i);
					if (object instanceof ICSObject) {
						ICSObject dm1Object = (ICSObject) object;
						if (ERImport.getERType(dm1Object) == ERType.MODEL) {
							enableButtons = false;
						}
					}
				}
			}

			if (event.getSelectionProvider() == mSelectedTree) {
				mDeselectButton.setEnabled(enableButtons);
			} else if (event.getSelectionProvider() == mAvailableTree) {
				mSelectButton.setEnabled(enableButtons);
			}
        }
        
        /**
         * The target tree decides the direction. In the update wizard, moves on the Entities tab
         * re-derive the default domains. The expand list is cleared after both trees are
         * refreshed, so each move keeps only its own ancestors open.
         */
        private void moveObjects(TreeViewer fromTree, TreeViewer toTree)
        {
            if (toTree == mSelectedTree) {
                SelectObjects(fromTree);
            } else {
                UnSelectObjects(fromTree);
            }
            
            if (!(this instanceof DomainTabItem) && parentPage.isUpdateWizard) {
                parentPage.mDomainsTab.selectDefault();
            }
            
            refreshTree(fromTree);
            refreshTree(toTree);
            
            mSubModelExpandList.clear();
                        
            enablePageComplete();
            
            disableButtonsIfEmpty();
        }
        
        /**
         * Clears flag 1 on each selected object according to its type, together with the linked
         * display or data objects, so the object leaves the selected tree and shows again in the
         * available tree.
         */
        private void UnSelectObjects(TreeViewer fromTree)
        {
			ISelection selections = fromTree.getSelection();
			
			if (selections instanceof ITreeSelection) {

	            ITreeSelection treeSelections = (ITreeSelection)selections;
	                        
	            List selList = treeSelections.toList();
	            for (int i=0; i<selList.size(); i++) {
	                ICSObject selObject = (ICSObject)selList.get(i);
	                
	                ERType selType = ERImport.getERType(selObject);
	                
	                // A model root clears itself and, through selectAllChildren, everything below
	                // it.
	                if (selType == ERType.MODEL) {
	                    selObject.enableFlag(1, false);
	                    selectAllChildren(selObject, false);
	                } else 
	                if (selType == ERType.SUBTYPE) {
	                	unSelectSubtype(selObject);
	                } else 
	                if (selType == ERType.SUBMODEL) {
	                	ICSObject submodelDisplay= selObject.getChildAt(DISPLAYOBJ, 0);
	    				if (submodelDisplay != null) {
	    					submodelDisplay.enableFlag(1, false);
		                    selectAllChildren(submodelDisplay, false);
	    				}
	                    selObject.enableFlag(1, false);
	                    selectAllChildren(selObject, false);
	                } else 
	                if (selType == ERType.SUBMODELDISPLAY) {
	                	ICSObject submodel= selObject.getChildAt(DATAOBJ, 0);
	    				if (submodel != null) {
			                // get the children entity displays of this object
		                	selectAllChildEntityDisplay(submodel, false);
	    				}
						selObject.enableFlag(1, false);
	                    selectAllChildren(selObject, false);
	                } else {
	                	if (selType == ERType.ENTITY) {
		                	unSelectEntity(selObject);
	                	} else if (selType == ERType.ENTITYDISPLAY) {
                			selObject.enableFlag(1, false);
	                		selectAllChildren(selObject, false);
	                	} else {
	                		// Other types, such as attributes and attribute displays, clear
	                		// themselves and every display object linked through DISPLAYOBJ.
	                		selObject.enableFlag(1, false);
	                		int count = selObject.getChildCount(DISPLAYOBJ);
	                		for (int j=0; j<count;j++) {
	                			ICSObject displayObj = selObject.getChildAt(DISPLAYOBJ, j);
	                			displayObj.enableFlag(1, false);
	                		}
	                	}
	                }
	            }

	            // Domains are flat, so there are no ancestors to keep expanded.
	            if (this instanceof DomainTabItem) {
	            	return;
	            }
	            
	        	// remember the parents of the moved objects so they stay expanded
	    	    TreePath[] paths = treeSelections.getPaths();

	            for (int i=0; i<paths.length; i++) {
	                TreePath path = paths[i];
	                TreePath parentPath = path.getParentPath();
	                if (parentPath != null) {
	                	
	                	ICSObject submodel = ((ICSObject)(parentPath.getLastSegment()));
	                	// Walks up the tree path while the ancestor is a container kind,
	                	// remembering each one, and stops at the model root or any other kind.
	                	while ((ERImport.getERType(submodel) == ERType.SUBMODEL) || (ERImport.getERType(submodel) == ERType.ENTITY) || (ERImport.getERType(submodel) == ERType.ENTITYDISPLAY) || (ERImport.getERType(submodel) == ERType.SUBTYPE) || (ERImport.getERType(submodel) == ERType.SUPERTYPEDISPLAY)) {
		                	mSubModelExpandList.add(submodel);
		                	parentPath = parentPath.getParentPath();
		                	submodel = ((ICSObject)(parentPath.getLastSegment()));
	                	}

	                }
	            }	        	
			}

        }

		/**
		 * The subtype's first ownedElement child is taken as its entity. The parent supertype
		 * loses its flag only when no other child is still flagged. Example: supertype S with
		 * flagged subtypes A and B; unselecting A leaves S flagged because B is flagged.
		 */
		private void unSelectSubtype(ICSObject selObject) {
			ICSObject dataEntity = selObject.getChildAt("UML:Element.ownedElement", 0);
			unSelectEntity(dataEntity);
			selObject.enableFlag(1, false);
			
			if (selObject.getParent() != null) {
				boolean clearPaerntFlag = true;
				for (int i=0; i<selObject.getParent().getChildCount("UML:Element.ownedElement"); i++) {
					ICSObject child = selObject.getParent().getChildAt("UML:Element.ownedElement", i);
					if (child!=selObject) {
						if (child.isFlagOn(1)) {
							clearPaerntFlag = false;
							break;
						}
					}
				}
				if (clearPaerntFlag) {
					selObject.getParent().enableFlag(1, false);
				}
			}
		}

		/**
		 * Clears the entity, its attributes, its supertypes (which clear their subtypes and those
		 * subtypes' entities), its display objects with their children, and its subtype link. The
		 * recursion goes down the supertype and subtype tree and ends at entities with no
		 * SUPERTYPE children.
		 */
		private void unSelectEntity(ICSObject selObject) {
			selObject.enableFlag(1, false);
			for (int j=0; j<selObject.getChildCount("UML:Element.ownedElement"); j++) {
				ICSObject childAttr = selObject.getChildAt("UML:Element.ownedElement", j);
				if (ERImport.getERType(childAttr) == ERType.ATTRIBUTE) {
					childAttr.enableFlag(1, false);
				} else if (ERImport.getERType(childAttr) == ERType.SUPERTYPE) {
					unSelectSuperType(childAttr);
				}
		    }
		    
		    // clear display object flags
			int count = selObject.getChildCount(DISPLAYOBJ);
			for (int j=0; j<count;j++) {
				ICSObject displayObj = selObject.getChildAt(DISPLAYOBJ, j);
				displayObj.enableFlag(1, false);
				selectAllChildren(displayObj, false);
			}

			ICSObject subtype = selObject.getChildAt("temp.Data.subtype", 0);
			if (subtype!=null) {
				subtype.enableFlag(1, false);
			}
		}

		private void unSelectSuperType(ICSObject selObject) {
			selObject.enableFlag(1, false);
		    for (int i=0; i<selObject.getChildCount("UML:Element.ownedElement"); i++) {
		    	ICSObject subtype = selObject.getChildAt("UML:Element.ownedElement", i);
		    	unSelectSubtype(subtype);
		    }
		}

		/**
		 * Works from TreePaths rather than plain elements, because the supertype display and
		 * attribute display cases need their ancestors in the tree.
		 */
		@SuppressWarnings("unchecked")
        private void SelectObjects(TreeViewer fromTree)
        {
			ISelection selections = fromTree.getSelection();
			
            if (selections instanceof ITreeSelection) {
            
                ITreeSelection treeSelections = (ITreeSelection)selections;
                            
                TreePath[] paths = treeSelections.getPaths();
                
                for (int i=0; i<paths.length; i++) {
                    TreePath path = paths[i];
                    ICSObject selObject = (ICSObject)path.getLastSegment();
                    ERType selType = ERImport.getERType(selObject);
                    
                    if (selType == ERType.MODEL) {
                        selObject.enableFlag(1, true);
                        try {
	                        ICSObject obj = selObject.getChildAt(DISPLAYOBJ, 0);
	                        obj.enableFlag(1, true);
                        } catch (Exception ex) {}
                        selectAllChildren(selObject, true);
                    } else if (ERImport.getERType(selObject) == ERType.SUBMODEL) {
                    	// The Main Model submodel itself is not flagged; only its display and its
                    	// contents are.
                    	if (!selObject.getProperty("name").equals("Main Model")) {
                    		selObject.enableFlag(1, true);
                    	}
                        try {
	                        ICSObject obj = selObject.getChildAt(DISPLAYOBJ, 0);
	                        obj.enableFlag(1, true);                    
                        } catch (Exception ex) {}
                        selectAllChildren(selObject, true);
                    } else if (selType == ERType.ENTITY) {
                    	selectEntity(selObject);
                    } else if (selType == ERType.SUPERTYPE) {
                        selObject.enableFlag(1, true);
                        
                        // A supertype also flags its owning entity when that parent is an ENTITY,
                        // so the owner shows on the selected tree with it.
                        boolean setEntityToTrue = (selObject.getParent() != null);
                        setEntityToTrue &= (ERImport.getERType(selObject.getParent()) == ERType.ENTITY);
                        
                        if (setEntityToTrue) {
                        	selObject.getParent().enableFlag(1, true);
                        }
                        
                        selObject.recursiveSetFlagForChildren("UML:Element.ownedElement", 1, true);
                    }  else if ((selType == ERType.SUBTYPE) ) {
                        // The subtype's first ownedElement child is taken as its entity and
                        // flagged together with its children.
                        if (selObject.getChildCount("UML:Element.ownedElement") > 0) {
                        	ICSObject entity = selObject.getChildAt("UML:Element.ownedElement", 0);
                        	entity.enableFlag(1, true);
                        	entity.recursiveSetFlagForChildren("UML:Element.ownedElement", 1);
                        }
                    } else if ((selType == ERType.ENTITYDISPLAY)) {
                		selectEntityDisplay(selObject);
                    } else if ((selType == ERType.SUPERTYPEDISPLAY)) {
                		// Supertype display: an unflagged entity display above it is first flagged
                		// with all its attribute displays and data objects, then the supertype
                		// display, its data supertype and each nested entity display are selected.
                		TreePath parentPath = path.getParentPath();
                    	ICSObject treeParent = ((ICSObject)(parentPath.getLastSegment()));
                		
                		ICSObject dataobj = null;
                		// Without braces this if governs only the following if block; the
                		// statements after that block run for every supertype display.
                		if (ERImport.getERType(treeParent) == ERType.ENTITYDISPLAY) 
            				if (!treeParent.isFlagOn(1)) {
                				treeParent.enableFlag(1, true);
                				// make sure all children are selected as well
                				int hh;
                				for (hh=0; hh<treeParent.getChildCount(CHILDREN); hh++) {
                					ICSObject attr = treeParent.getChildAt(CHILDREN, hh);
                					attr.enableFlag(1, true);
                             		if (attr.getChildAt(DATAOBJ, 0) != null)
                             			attr.getChildAt(DATAOBJ, 0).enableFlag(1, true);
                				}
                				
                				dataobj = treeParent.getChildAt(DATAOBJ, 0);
                				if (dataobj!=null) {
                					if (!dataobj.isFlagOn(1)) {
                						dataobj.enableFlag(1, true);
                					}
                				}
                			}
            			// find and make selected first
                		selObject.enableFlag(1, true);
                		
            			dataobj = selObject.getChildAt(DATAOBJ, 0);
            			if (dataobj != null) {
                    		dataobj.enableFlag(1, true);
            			}
                		
                		for (int j=0; j<selObject.getChildCount("UML:Element.ownedElement"); j++) {
                			ICSObject childEntdisp = selObject.getChildAt("UML:Element.ownedElement", j);
                			if (childEntdisp != null) {
                				if (ERImport.getERType(childEntdisp) == ERType.ENTITYDISPLAY) {
                    		        selectEntityDisplay(childEntdisp);
                				}
                			}
                		}
                    } else if (selType == ERType.ATTRIBUTEDISPLAY) {
                		// Attribute display: flags the enclosing SUBMODEL from the tree path and
                		// its display, then the owning entity display, its data entity, that
                		// entity's subtype link and the subtype's supertype, and last the
                		// attribute display and its data attribute, so the whole chain appears on
                		// the selected tree.
                		TreePath parentPath = path.getParentPath();
                    	ICSObject treeParent = ((ICSObject)(parentPath.getLastSegment()));
                		// When the path holds no SUBMODEL, the walk ends with null because the
                		// last segment of an empty JFace TreePath is null.
                		while ((treeParent != null) && (ERImport.getERType(treeParent) != ERType.SUBMODEL)) {
                			parentPath = parentPath.getParentPath();
                			treeParent = ((ICSObject)(parentPath.getLastSegment()));
                		}
                			
                		if (treeParent != null) {
            				treeParent.enableFlag(1, true);
            				if (treeParent.getChildAt(DISPLAYOBJ, 0) != null) {
                				treeParent.getChildAt(DISPLAYOBJ, 0).enableFlag(1, true);
            				}
                		}
                		
                        if (selObject.getParent() != null) {
                        	selObject.getParent().enableFlag(1, true);
                        	// select the parent data object and its subtype as well
                        	ICSObject parentData = selObject.getParent().getChildAt(DATAOBJ, 0);
                        	if (parentData != null) {
                        		parentData.enableFlag(1, true);
                        		if (parentData.getChildAt("temp.Data.subtype", 0) != null) {
                        			parentData.getChildAt("temp.Data.subtype", 0).enableFlag(1, true);
                        			parentData.getChildAt("temp.Data.subtype", 0).getParent().enableFlag(1, true);
                        		}
                        	}
                        }
                		
                		selObject.enableFlag(1, true);
                		
            			ICSObject dataobj = selObject.getChildAt(DATAOBJ, 0);
            			if (dataobj != null) {
                    		dataobj.enableFlag(1, true);
            			}

                    } else if (selType == ERType.ATTRIBUTE) {
                        // make sure parent is selected
                		selObject.enableFlag(1, true);
                		
            			ICSObject dataobj = selObject.getChildAt(DATAOBJ, 0);
            			if (dataobj != null) {
                    		dataobj.enableFlag(1, true);
            			}

                        if (selObject.getParent() != null) {
                        	selObject.getParent().enableFlag(1, true);
                        	// select the parent's subtype as well
                        	if (selObject.getParent().getChildAt("temp.Data.subtype", 0) != null) {
                    			selObject.getParent().getChildAt("temp.Data.subtype", 0).enableFlag(1, true);
                    		}
                        }

                    } else {
                        // Other types, such as domains, flag themselves and their first DATAOBJ
                        // child when one exists.
                        selObject.enableFlag(1, true);
                        
                        // select the data object as well
                		ICSObject dataobj = selObject.getChildAt(DATAOBJ, 0);
            			if (dataobj != null) {
                    		dataobj.enableFlag(1, true);
            			}
                    }
                }            

                if (this instanceof DomainTabItem) {
                	return;
                }
                
            	// remember the parents of the moved objects so they stay expanded
                for (int i=0; i<paths.length; i++) {
                    TreePath path = paths[i];
                    TreePath parentPath = path.getParentPath();
                    if (parentPath != null) {
                    	ICSObject submodel = ((ICSObject)(parentPath.getLastSegment()));
                    	while (ERImport.getERType(submodel) != ERType.MODEL) {
                    		ERType type = ERImport.getERType(submodel);
                    		if (type == ERType.SUBMODEL) {
	                    		// get corresponding SUBMODELDISPLAY object
		                        try {
		                        	ICSObject dispObj = submodel.getChildAt(DISPLAYOBJ, 0);
		                        	mSubModelExpandList.add(dispObj);
		                        } catch (Exception ex) {}
                    		} else if (type == ERType.ENTITYDISPLAY) {
		                        try {
		                        	ICSObject dispObj = submodel.getChildAt(DATAOBJ, 0);
		                        	mSubModelExpandList.add(dispObj);
		                        } catch (Exception ex) {}
                    		}
	                        mSubModelExpandList.add(submodel);
	                    	parentPath = parentPath.getParentPath();
	                    	submodel = ((ICSObject)(parentPath.getLastSegment()));
                    		// The flag goes to the ancestor one level above a SUBMODEL or
                    		// SUBMODELDISPLAY, not to that submodel itself.
                    		if ((type == ERType.SUBMODEL) || (type == ERType.SUBMODELDISPLAY)) {
	                    		submodel.enableFlag(1, true);
                    		}
                    	}
                    }
                }
            }
        }

		/**
		 * Flags the entity and its subtype link, then flags every ownedElement child and each
		 * child below it, recursing into ENTITY objects under subtypes, so selecting an entity
		 * brings in its whole subtype hierarchy. Attribute children are flagged by the same loop.
		 */
		private void selectEntity(ICSObject selObject) {
			selObject.enableFlag(1, true);
        	
        	if (selObject.getChildAt("temp.Data.subtype", 0) != null) {
    			selObject.getChildAt("temp.Data.subtype", 0).enableFlag(1, true);
    		}
        	
    		int childCount = selObject.getChildCount("UML:Element.ownedElement");
    		for (int k=0; k<childCount; k++) {
    			ICSObject supertype = selObject.getChildAt("UML:Element.ownedElement", k);
    			supertype.enableFlag(1, true);
    			int subCount = supertype.getChildCount("UML:Element.ownedElement");
    			for (int m=0; m<subCount; m++) {
        			ICSObject subtype= supertype.getChildAt("UML:Element.ownedElement", m);
        			subtype.enableFlag(1, true);

        			// now lets go for entities that are connected to the subtype
        			for (int j=0; j<subtype.getChildCount("UML:Element.ownedElement"); j++) {
        				ICSObject entity = subtype.getChildAt("UML:Element.ownedElement", j);

        				if (entity != null) {
        					if (ERImport.getERType(entity) == ERType.ENTITY) {
                    			selectEntity(entity);
        					}
        				}
    				}

    			}
    		}
		}

		/**
		 * Selects the data entity first, then flags the display, its attribute displays, each
		 * supertype display with its data supertype, and every nested entity display recursively.
		 */
		private void selectEntityDisplay(ICSObject selObject) {
			// select appropriate datainfo also
			ICSObject dataobj = selObject.getChildAt(DATAOBJ, 0);
			if (dataobj!=null) {
				selectEntity(dataobj);
			}
		    
        	// make sure all children are selected as well
        	// first set attributes
        	selObject.enableFlag(1, true);
            selObject.recursiveSetFlagForChildren(CHILDREN, 1, true);
            // now set connected subtypes (the supertype objects)
            for (int i=0; i<selObject.getChildCount("UML:Element.ownedElement"); i++) {
                ICSObject supertypeDisp = selObject.getChildAt("UML:Element.ownedElement", i);
                supertypeDisp.enableFlag(1, true);
                // now lets go for any connected entities that are to be displayed
                for (int j=0; j<supertypeDisp.getChildCount("UML:Element.ownedElement"); j++) {
                    ICSObject childEntDisp = supertypeDisp.getChildAt("UML:Element.ownedElement", j);
                    selectEntityDisplay(childEntDisp);
                }
                // set the display datainfo as well
                if (supertypeDisp.getChildAt(DATAOBJ, 0)!=null) {
                	supertypeDisp.getChildAt(DATAOBJ, 0).enableFlag(1, true);
                }
            }
            selObject.recursiveSetFlagForChildren("UML:Element.ownedElement", 1);
		}
        
        /**
         * Refreshing first makes newly visible nodes exist before the expansion state is restored.
         */
        private void refreshTree(TreeViewer tree)
        {
			tree.refresh();
            tree.setExpandedElements(getExpandList(tree).toArray());            
        }

        
        /**
         * The single-item buttons call moveObjects with the source and target trees; the
         * select-all buttons go through selectAllObjects. All four paths end in enablePageComplete
         * and disableButtonsIfEmpty.
         */
        protected void installListeners()
        {
            mAvailableTree.addSelectionChangedListener(new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    handleTreeSelection(event);
                }                
            });                               
            
            mSelectedTree.addSelectionChangedListener(new ISelectionChangedListener() {
                public void selectionChanged(SelectionChangedEvent event) {
                    handleTreeSelection(event);
                }                
            });  
            
            mSelectButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    moveObjects(mAvailableTree, mSelectedTree);
                }                
            });
            
            mSelectAllButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    selectAllObjects(true);
                }                
            });
            
            mDeselectButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    moveObjects(mSelectedTree, mAvailableTree);
                }                
            });   
            
            mDeselectAllButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e)
                {
                    selectAllObjects(false);
                }                
            });          
        }           
    }
    
    /**
     * Domains tab: a flat list of domains, a checkbox that limits the available list to bound
     * domains, and, in CMImportWizard only, a combo for how domains are imported. mImport resolves
     * Attribute_ID values in selectDefault and markDefault and is set by populateDomains.
     */
    private class DomainTabItem extends ObjectTabItem
    {
		private Button showBoundDomainsOnlyButton = null;
        private Label importDomainAsLabel;
        private Combo importDomainAsCombo;
        private ERImport mImport = null;
        
        public void setERImport(ERImport erImport) {
        	mImport = erImport;
        }
        
        public DomainTabItem(String tabName, String name, ERType filterType, ObjectSelectionPage parent)
        {
            super(tabName, name, filterType, parent);
        }

        @Override
        protected IContentProvider getContentProvider(boolean selectedTree) {
			return new DomainTreeContentProvider(selectedTree, this);
		}

        /**
         * Re-checks the bound-only checkbox each time the Domains tab is shown, because the entity
         * selection may have changed on the other tab; the label text depends on whether any
         * entity is selected.
         */
        @Override
        public void createControl(TabFolder tabFolder) {
        	super.createControl(tabFolder);
			tabFolder.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					if (event.item == mObjectTab) {
						if (parentPage.mEntitiesTab.isEmptySelection()) {
							if (!parentPage.isUpdateWizard) {
								showBoundDomainsOnlyButton.setEnabled(mModelList.size() > 0);
								showBoundDomainsOnlyButton.setText("Only &show domains that are bound");
							} else {
								showBoundDomainsOnlyButton.setEnabled(false);
							}
						} else {
							if (!parentPage.isUpdateWizard) {
								showBoundDomainsOnlyButton.setText("Only &show domains bound to selected entities");
							}
							if (mModelList.size() == 0) {
								showBoundDomainsOnlyButton.setEnabled(false);
							} else {
								showBoundDomainsOnlyButton.setEnabled(mModelList.size() > 0);
							}
						}
						// With the checkbox active and checked, markDefault(false) recomputes flag
						// 128 against the current entity selection before the trees refresh.
						if (showBoundDomainsOnlyButton.isEnabled() && showBoundDomainsOnlyButton.getSelection()) {
        					markDefault(false);
						}
						try {
							parentPage.mDomainsTab.mAvailableTree.refresh();
							parentPage.mDomainsTab.mSelectedTree.refresh();
						} catch (Exception ex) {}
					}
				}
			});
        }
	    
         /**
          * The checkbox sits below the trees. Unchecking calls markDefault(true), which only
          * clears flag 128; checking recomputes it from the selected entities.
          */
         @Override
         protected void postInitializeTreeViews(Composite tabPage) {
        	 showBoundDomainsOnlyButton = new Button(tabPage, SWT.CHECK);
        	 showBoundDomainsOnlyButton.setText("Only &show domains bound to selected entities");
        	 showBoundDomainsOnlyButton.addSelectionListener(new SelectionAdapter() {
 		        public void widgetSelected(SelectionEvent e)
 		        {
 		        	markDefault(!showBoundDomainsOnlyButton.getSelection());
 		        }
 			});
             updateLabelProvider(false);
        }
         
		/**
		 * Adds the import-as row spanning all three grid columns, only when the wizard is a
		 * CMImportWizard. The combo starts at the wizard's current option and writes each change
		 * back to the wizard.
		 */
		@Override
		protected void preInitializeTreeViews(Composite tabPage) {
        	if (parentPage.getWizard() instanceof CMImportWizard) {
            	Composite composite = new Composite(tabPage, 4);
            	GridData gd = new GridData();
            	gd.horizontalSpan = 3;
            	composite.setLayoutData(gd);
            	GridLayout gl = new GridLayout(2, false); 
            	gl.marginLeft = -5;
            	composite.setLayout(gl);   	        	    
    	        
    	        importDomainAsLabel = new Label(composite, SWT.NONE);
    	        importDomainAsLabel.setText("Import domains &as:");
    	        
    	        importDomainAsCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    	        importDomainAsCombo.setItems(CMDomainImportOption.asArray());
    	        importDomainAsCombo.setText(((CMImportWizard)parentPage.getWizard()).getImportedDomainOption().getString());
    	        importDomainAsCombo.addSelectionListener(new SelectionAdapter() {
    				public void widgetSelected(SelectionEvent e) {
    					if (e.getSource() instanceof Combo && !((Combo)e.getSource()).isDisposed()) {
    						((CMImportWizard)parentPage.getWizard()).setImportedDomainOption(CMDomainImportOption.convertStringToCMDomainImportOption(((Combo)e.getSource()).getText()));
    						updateLabelProvider(true);
    					}
    				}
    			});        	        	
            }
        }
		
		/**
		 * Makes the selected tree's label provider use the domain icon when the wizard option is
		 * AsDomain; refresh true also updates existing row labels.
		 */
		private void updateLabelProvider(boolean refresh) {
			((ObjectTreeLabelProvider)mSelectedTree.getLabelProvider()).setImportAsDomain(((CMImportWizard)parentPage.getWizard()).getImportedDomainOption().equals(CMDomainImportOption.AsDomain));
			if (refresh) {
				mSelectedTree.refresh(true);
			}
		}
		
   		/**
   		 * For each domain, clears flag 128, then uses the first bound child with a non-empty
   		 * Attribute_ID whose attribute's owning entity is flagged to set flags 128 and 1. Flag 1
   		 * is never cleared, so earlier selections stay. Example: bound children with Attribute_ID
   		 * "" and "42", attribute 42 owned by a flagged entity: the first is skipped and the domain
   		 * becomes selected.
   		 */
   		protected void selectDefault() {
            	ICSObject domain;
            	ICSObject bound;
				boolean bChanged = false;
				for (int i=0; i<mModelList.size(); i++) {
					domain = mModelList.get(i);
					domain.enableFlag(128, false);

					Iterator iter = domain.getChildIterator("UML:Element.ownedElement");
					if (iter != null) {
	                	while(iter.hasNext()) {
	            			bound = (ICSObject)iter.next();
	            			String attrID = bound.getProperty("Attribute_ID");
	            			if (attrID == null || attrID.length() == 0)  {
	            				continue;
	            			}
	            			// A non-numeric Attribute_ID makes Integer.valueOf throw
	            			// NumberFormatException out of this method.
	            			int attr = Integer.valueOf(attrID);
	            			ICSObject attribute = mImport.getObject(ERType.ATTRIBUTE, attr);
							if (attribute != null) {
	    						if (attribute.getParent().isFlagOn(1)) {
	    		            		domain.enableFlag(128, true);
	    							domain.enableFlag(1, true);
									bChanged = true;
									break;
								}
							}
	                	}
	                }
				}
				
				if (bChanged) {
					mSelectedTree.refresh();
					mAvailableTree.refresh();
					
					mAvailableTree.setExpandedElements(mModelList.toArray());
					mSelectedTree.setExpandedElements(mModelList.toArray());
					
					enablePageComplete();
					
					disableButtonsIfEmpty();
				}
        }
   		
           /**
            * Same scan as selectDefault but sets only flag 128, which marks the domains the
            * bound-only filter shows; clearAllFlag just clears the mark. The trees are refreshed
            * in every case.
            */
           protected void markDefault(boolean clearAllFlag) {
        	   ICSObject bound;
        	   for (int i=0; i<mModelList.size(); i++) {
        		   ICSObject domain = mModelList.get(i);
        		   domain.enableFlag(128, false);
        		   
        		   if (clearAllFlag) {
        			   continue;
        		   }
        		   
                   Iterator iter = domain.getChildIterator("UML:Element.ownedElement");
                   if (iter != null) {
		                	while(iter.hasNext()) {
								bound = (ICSObject)iter.next();
								String attrID = bound.getProperty("Attribute_ID");
		            			if (attrID == null || attrID.length() == 0)  {
		            				continue;
		            			}
		            			int attr = Integer.valueOf(attrID);
		            			ICSObject attribute = mImport.getObject(ERType.ATTRIBUTE, attr);
		            			if (attribute != null) {
		            				if (attribute.getParent().isFlagOn(1)) {
		            					domain.enableFlag(128, true);
		            					break;
		            				}
		            			}
		                	}
                   }
        	   }
        	   
	       	   mSelectedTree.refresh();
	       	   mAvailableTree.refresh();
	       	   
	       	   mAvailableTree.setExpandedElements(mModelList.toArray());
	       	   mSelectedTree.setExpandedElements(mModelList.toArray());
	       		
	       	   enablePageComplete();
	       		
	       	   disableButtonsIfEmpty();
        }
        
        /**
         * With the bound-only filter active, only the domains that the filtered available tree
         * shows are changed: those with flag 128, plus, in the import wizard with no entity
         * selected, those with BOUNDED_DOMAIN_FLAG. Otherwise every domain is changed.
         */
        @Override
		protected void selectAllObjects(boolean bSelect)
		{
        	if (bSelect && showBoundDomainsOnlyButton.isEnabled() && showBoundDomainsOnlyButton.getSelection()) {
        		for (int i=0; i<mModelList.size(); i++) {
        			ICSObject domain = mModelList.get(i);
        			if (domain.isFlagOn(128)) {
    					domain.enableFlag(1, bSelect);
        			} else if (!parentPage.isUpdateWizard && parentPage.mEntitiesTab.isEmptySelection()) {
        				if (domain.isFlagOn(BOUNDED_DOMAIN_FLAG)) {
        					domain.enableFlag(1, bSelect);
        				}
        			}
        		}
        	} else {
        		for (int i=0; i<mModelList.size(); i++) {
        			ICSObject domain = mModelList.get(i);
        			domain.enableFlag(1, bSelect);
        		}
        	}
            
            mSelectedTree.refresh();
            mAvailableTree.refresh();
            
            mAvailableTree.setExpandedElements(mModelList.toArray());
            mSelectedTree.setExpandedElements(mModelList.toArray());
            
            enablePageComplete();
            
            disableButtonsIfEmpty();
		}
        
		/**
		 * Checks only each domain's own flag. The checkbox stays enabled while some domain is
		 * unselected, except in the update wizard with no entity selected, and is disabled once
		 * all are selected; the import-as controls are enabled whenever the list is non-empty.
		 */
		@Override
		protected void disableButtonsIfEmpty() {
            boolean containsSelectedObjects = false;
            boolean containsDeselectedObjects = false;

            for (int i = 0; i < mModelList.size(); i++)
            {
            	ICSObject domain = mModelList.get(i);

            	if (!containsSelectedObjects && domain.isFlagOn(1)) {
					containsSelectedObjects = true;
				}

            	if (!containsDeselectedObjects && !domain.isFlagOn(1)) {
					containsDeselectedObjects = true;
				}
            	
				if (containsSelectedObjects && containsDeselectedObjects) {
                	break;
                }
            }

			if (containsDeselectedObjects) {
				if (!parentPage.mEntitiesTab.isEmptySelection()) {
					showBoundDomainsOnlyButton.setEnabled(true);
				} else {
					if (parentPage.isUpdateWizard) {
						showBoundDomainsOnlyButton.setEnabled(false);
					} else {
						showBoundDomainsOnlyButton.setEnabled(true);
					}
				}
			} else {
				showBoundDomainsOnlyButton.setEnabled(containsDeselectedObjects);
			}
            
            mSelectButton.setEnabled(false);
            mSelectAllButton.setEnabled(containsDeselectedObjects);
            mDeselectButton.setEnabled(false); 
            mDeselectAllButton.setEnabled(containsSelectedObjects);
            
            importDomainAsLabel.setEnabled(containsSelectedObjects || containsDeselectedObjects);
            importDomainAsCombo.setEnabled(containsSelectedObjects || containsDeselectedObjects);
		}
        
        /**
         * The filter counts as on only when the checkbox exists, is enabled and is checked.
         */
        public boolean getBoundedDomainOnly() {
        	if (showBoundDomainsOnlyButton == null) {
        		return false;
        	}
			if (!showBoundDomainsOnlyButton.isEnabled()) {
				return false;
			}
        	return showBoundDomainsOnlyButton.getSelection();
        }
    }
    
    protected ObjectSelectionPage(ERImport erImport)
    {
        // Import constructor: the page starts incomplete until enablePageComplete finds a selected
        // object.
        super("ObjectSelection", "com.lanronia.help.HIDD_HELP_CM_IMPORT_OBJECT_SELECTION"); //$NON-NLS-1$ //$NON-NLS-2$
        
        setTitle("Object Selection");
        setDescription("Specify the objects to include in the conceptual model.");

        setPageComplete(false);
        
        this.erImport = erImport;
    }
    
    protected ObjectSelectionPage(ERImport erImport, boolean updateWizard)
    {
        // Update constructor: the same page with the update help id and the isUpdateWizard
        // behaviour.
        super("ObjectSelection", "com.lanronia.help.HIDD_HELP_CM_UPDATE_OBJECT_SELECTION"); //$NON-NLS-1$ //$NON-NLS-2$
        
        isUpdateWizard = updateWizard;
        setTitle("Object Selection");
        setDescription("Specify the objects to include in the conceptual model.");

        setPageComplete(false);
        
        this.erImport = erImport;
    }


    /**
     * The Entities tab is created first, because listeners added by the Domains tab read
     * mEntitiesTab.
     */
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NULL);
        setControl(container);
        
        GridLayout gridLayout = new GridLayout(1, false);
        container.setLayout(gridLayout);

        mObjectFolder = new TabFolder(container, SWT.NULL);
        GridData folderGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        mObjectFolder.setLayoutData(folderGridData);

        mEntitiesTab = new ObjectTabItem("&Entities", "Entities", ERType.ENTITY, this);
        mEntitiesTab.createControl(mObjectFolder);
        
        mDomainsTab = new DomainTabItem("&Domains", "Domains", ERType.DOMAIN, this);
        mDomainsTab.createControl(mObjectFolder);       
        
        
    }
    
    /**
     * Only the Entities tab is emptied; domains keep their list.
     */
    public void clear()
    {
        List<ICSObject> emptyList = new ArrayList<ICSObject>();
        mEntitiesTab.refreshWithNewModelList(emptyList);
    }
    
    /**
     * From the submodel's direct children, collects supertype displays whose SUPERTYPE, looked up
     * by Supertype_ID, has the same Entity_ID as the entity display. Supertype_ID must be numeric
     * and its lookup non-null, otherwise this throws.
     */
    private List<ICSObject> getSuperTypeDisplays(ICSObject parent, ICSObject entityDisplay) {
    	List<ICSObject> superTypeDisplays = new ArrayList<ICSObject>();
        
        int count = parent.getChildCount("UML:Element.ownedElement");
        String entityId = entityDisplay.getProperty("Entity_ID");
        for (int i = 0; i < count; i++) {
            ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
            if (child.getProperty(objectType).equals("SUPERTYPEDISPLAY")) {
                String supertypeId = child.getProperty("Supertype_ID");
                ICSObject superType = erImport.getObject(ERType.SUPERTYPE, Integer.valueOf(supertypeId));
                String id = superType.getProperty("Entity_ID");
                if (entityId.equals(id)) {
                	superTypeDisplays.add(child);
                }
            }
        }
        return superTypeDisplays;
    }
    
    /**
     * Returns the first entity display in the parent with the given Entity_ID, or null.
     */
    private ICSObject getEntityDisplay(ICSObject parent, String entityID) {
        int count = parent.getChildCount("UML:Element.ownedElement");
        for (int i = 0; i < count; i++) {
            ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
            if (ERImport.getERType(child) == ERType.ENTITYDISPLAY) {
                String id = child.getProperty("Entity_ID");
                if (entityID.equals(id)) {
                	return child;
                }
            }
        }
        return null;
    }
    
    /**
     * Moves each matching supertype display under the entity display and links it to its data
     * supertype both ways. For each subtype it records a temp.Data.subtype link on the subtype's
     * entity and hangs that entity's display under the supertype display. The displays stay in the
     * submodel's list too; only getParent changes, which is why later walks compare getParent with
     * the owner.
     */
    private void setupSuperTypeDisplayHierarchy(ICSObject entityDisplay, ICSObject submodel) {
        List<ICSObject> superTypeDisplayList = getSuperTypeDisplays(submodel, entityDisplay);
        for (ICSObject superTypeDisplay : superTypeDisplayList) {
        	entityDisplay.addChild("UML:Element.ownedElement", superTypeDisplay);
        	superTypeDisplay.setParent(entityDisplay);
            String supertypeId = superTypeDisplay.getProperty("Supertype_ID");
            ICSObject superType = this.erImport.getObject(ERType.SUPERTYPE, Integer.valueOf(supertypeId));
            superTypeDisplay.addChild(DATAOBJ, superType);
            superType.addChild(DISPLAYOBJ, superTypeDisplay);
            int count = superType.getChildCount("UML:Element.ownedElement");
            for (int i = 0; i < count; i++) {
                ICSObject subType = superType.getChildAt("UML:Element.ownedElement", i);
                if (ERImport.getERType(subType) == ERType.SUBTYPE) {
                    ICSObject entity = subType.getChildAt("UML:Element.ownedElement", 0);
                    entity.addChild("temp.Data.subtype", subType);
                    String entityID = entity.getProperty("Entity_ID");
                    ICSObject childDisplay = getEntityDisplay(submodel, entityID);
                    if (childDisplay != null) {
                    	superTypeDisplay.addChild("UML:Element.ownedElement", childDisplay);
                    	childDisplay.setParent(superTypeDisplay);
                    }
                }
            }
        }
    }
    
	/**
	 * Builds the supertype nesting for each entity display directly in this submodel.
	 */
	private void setupSubmodelHierarchy(ICSObject submodel) {
		int count = submodel.getChildCount("UML:Element.ownedElement");
		for (int i = 0; i < count; i++) {
			ICSObject child = submodel.getChildAt("UML:Element.ownedElement", i);
			if (child.getProperty(objectType).equals("ENTITYDISPLAY")) {
				setupSuperTypeDisplayHierarchy(child, submodel);
			}
		}
	}
    
	/**
	 * Recurses only through SUBMODEL children, so submodels at any depth are covered.
	 */
	private void setupHierarchy(ICSObject parent) {
		int count = parent.getChildCount("UML:Element.ownedElement");
		for (int i = 0; i < count; i++) {
			ICSObject child = parent.getChildAt("UML:Element.ownedElement", i);
			if (child.getProperty(objectType).equals("SUBMODEL")) {
				setupSubmodelHierarchy(child);
				setupHierarchy(child);
			}
		}
	}    
    
	/**
	 * Depth-first from root: each SUBMODEL gets a new SUBMODELDISPLAY appended to the root and
	 * linked both ways; each entity display is linked to the ENTITY sibling whose techKey equals
	 * its Entity_ID and takes that entity's name. The child count is read once per parent, so
	 * displays appended to the root during the walk are not visited.
	 */
	private void setupDataDisplayRelationship(ICSObject root, ICSObject parent) {
        if (ERImport.getERType(parent) == ERType.SUBMODEL) {
        	ICSObject csDisplayObj = new CSObject();
        	
			csDisplayObj.setParent(root);
        	csDisplayObj.setProperty(objectType, "SUBMODELDISPLAY");
        	csDisplayObj.setProperty("name", parent.getProperty("name"));
        	csDisplayObj.setProperty("router", parent.getProperty("router"));
        	csDisplayObj.setProperty("zoom", parent.getProperty("zoom"));
        	root.addChild("UML:Element.ownedElement", csDisplayObj);
			csDisplayObj.addChild(DATAOBJ, parent);
			parent.addChild(DISPLAYOBJ, csDisplayObj);
		} else if (ERImport.getERType(parent) == ERType.ENTITYDISPLAY) {
			if (parent.getParent() != null) {
				ICSObject csDataObj = null;
		        Iterator iter = parent.getParent().getChildIterator("UML:Element.ownedElement");
				if (iter != null) {
		        	while(iter.hasNext()) {
		        		ICSObject obj = (ICSObject)iter.next();
		        		if (obj.getProperty(objectType).equals("ENTITY")) {
		        			if ((parent.getProperty("Entity_ID").equals(obj.getProperty(techKey)))) {
		        				csDataObj = obj;
		        				break;
		        			}
		        		}
		        	}
		        	if (csDataObj != null) {
		        		// make sure we get the entity name for display
		        		parent.setProperty("name", csDataObj.getProperty("name"));
		        		csDataObj.addChild(DISPLAYOBJ, parent);
		        		parent.addChild(DATAOBJ, csDataObj);
		        	}
				}
			}
		}
        
        try {
            int ncount = parent.getChildCount("UML:Element.ownedElement");
	        for (int i = 0; i < ncount; i++)
	        {
	            ICSObject obj = parent.getChildAt("UML:Element.ownedElement", i);
	            // Children whose stored parent is some other object are not descended into from
	            // here.
	            if (obj.getParent() == parent) {
	            	setupDataDisplayRelationship(root, obj);
	            }
	        }
        } catch (Exception ex) {
        	// An exception ends the walk over the remaining siblings of this parent after the
        	// trace is printed.
        	ex.printStackTrace();
        }
	}


	/**
	 * For each ATTRIBUTE font and colour entry whose label is not yet found, tries the attribute's
	 * own override and then the default for the submodel; the first hit per label is tagged,
	 * flagged and added under "Format". Example: two entries with the same label: once the first
	 * finds info, the second is skipped.
	 */
	private void setupAttributeFontColors(ICSObject attribute, ICSObject attributeDisplay) {

		Set<String> found = new HashSet<String>();
		ERImport.FontColorInfo fontColorInfo = null;

		// Attribute_ID must be numeric, or Integer.parseInt throws.
		int tableRowID = Integer.parseInt(attribute.getProperty("Attribute_ID"));
		for (int i = 0; i < erImport.colorFontInfoArray.length; i++) {
			ICSObject info = null;
			fontColorInfo = erImport.colorFontInfoArray[i];

			boolean bFound = false;
			if (!found.contains(fontColorInfo.label) && fontColorInfo.erobjectType==ERType.ATTRIBUTE) {
				info = erImport.getOverrideInfoObject(fontColorInfo.metaTableID, tableRowID, fontColorInfo.propertyId, false);
				if (info != null) {
					bFound = true;
				} else {
					// The attribute display's parent is the entity display, which must carry a
					// numeric Submodel_ID.
					int submodelID = Integer.parseInt(attributeDisplay.getParent().getProperty("Submodel_ID"));
					info = erImport.getDefaultInfoObject(submodelID, fontColorInfo.propertyId, false);
					if (info != null) {
						bFound = true;
					}
				}

				if (bFound && info!=null) {
					found.add(fontColorInfo.label);
					info.setProperty(objectType, "fontColorObject");
					info.setProperty("name", fontColorInfo.label);
					info.setProperty(fontColorInfo.label, fontColorInfo.label);
					info.enableFlag(1, true);
					attributeDisplay.addChild("Format", info);
				}
			}
		}
	}

    /**
     * Creates one ATTRIBUTEDISPLAY per display object of the attribute's entity and links it both
     * ways, so it must run after setupDataDisplayRelationship has filled the entities' DISPLAYOBJ
     * lists.
     */
    private void setupAttributeDisplay(ICSObject parent) {
        if (ERImport.getERType(parent) == ERType.ATTRIBUTE) {
        	ICSObject entity = parent.getParent();
        	// loop to get all entity displays
        	int ncount = entity.getChildCount(DISPLAYOBJ);
	        for (int i = 0; i < ncount; i++) {
	        	ICSObject entDisplay = entity.getChildAt(DISPLAYOBJ, i);
		        ICSObject csDisplayObj = new CSObject();
		        if (isUpdateWizard) {
		        	csDisplayObj.enableFlag(2, true);
		        }
		        csDisplayObj.setProperty(objectType, "ATTRIBUTEDISPLAY");
		        csDisplayObj.setProperty("name", parent.getProperty("name"));
		        csDisplayObj.setParent(entDisplay);
		        entDisplay.addChild(CHILDREN, csDisplayObj);
		        csDisplayObj.addChild(DATAOBJ, parent);
		        parent.addChild(DISPLAYOBJ, csDisplayObj);

				setupAttributeFontColors(parent, csDisplayObj);
	        }
        }
        
        try {
            int ncount = parent.getChildCount("UML:Element.ownedElement");
	        for (int i = 0; i < ncount; i++)
	        {
	            ICSObject obj = parent.getChildAt("UML:Element.ownedElement", i);
	            if (obj.getParent() == parent) {
		        	setupAttributeDisplay(obj);
	            }
	        }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
	    


	/**
	 * Expects the root model at index 0. The setup order matters: data and display links first,
	 * attribute displays that read those links next, supertype nesting last. Only logical-model
	 * models reach the Entities tab, while all go into mAllModelList for the completion check.
	 */
	public void populateModels(Object[] modelArray)
    {
        // We're finally ready to build our tree lists:
        CSObject root = (CSObject) modelArray[0];
		setupDataDisplayRelationship(root, root);
		setupAttributeDisplay(root);
		setupHierarchy(root);
        List<ICSObject> entityModels = new ArrayList<ICSObject>();
        
        mAllModelList.clear();
        
        for (int i=0; i < modelArray.length; i++)
        {
            ICSObject model = (ICSObject)modelArray[i];            

            if (ERImport.inLogicalModel(model)) {
				entityModels.add(model);
			}
            
            mAllModelList.add(model);
        }
        
        // update entity tab model list
        mEntitiesTab.refreshWithNewModelList(entityModels);
        
        setPopulated(true);
    }
	    
    /**
     * Loads the domains into the tab, then for each bound child marks the domain with
     * BOUNDED_DOMAIN_FLAG, finds its attribute and applies the override bits. Example:
     * OverrideDataBits "48" has 0x10 and 0x20 set, so description and note stay on the attribute
     * and the bound child gets flags 16 and 32, while 0x40 is clear and the domain's datatype is
     * copied.
     */
    public void populateDomains(ERImport erimport) {
        mDomainsTab.setERImport(erimport);
        mDomainsTab.refreshWithNewModelList(erimport.getObjects(ERType.DOMAIN));
		for (ICSObject domain : mDomainsTab.mModelList) {
			Iterator iter = domain.getChildIterator("UML:Element.ownedElement");
			if (iter != null) {
				while (iter.hasNext()) {
					//mark as a bounded domain
					domain.enableFlag(BOUNDED_DOMAIN_FLAG, true);
					ICSObject boundDict = (ICSObject) iter.next();
					// Attribute_ID must be numeric here, or Integer.valueOf throws out of this
					// method.
					int key = Integer.valueOf(boundDict.getProperty("Attribute_ID"));
					ICSObject attr = erImport.getObject(ERType.ATTRIBUTE, key);
					if (attr != null) {
						String overrideStr = attr.getProperty("OverrideDataBits");
						if (overrideStr != null && overrideStr.length() > 0) {
							try {
								int override = Integer.valueOf(overrideStr);
								if ((override & 0x10) == 0) {
									attr.setProperty("description", domain.getProperty("description"));
								} else {
									boundDict.enableFlag(16, true);
								}
								if ((override & 0x20) == 0) {
									attr.setProperty("note", domain.getProperty("note"));
								} else {
									boundDict.enableFlag(32, true);
								}
								if ((override & 0x40) == 0) {
									attr.setProperty("datatype", domain.getProperty("datatype"));
								} else {
									boundDict.enableFlag(64, true);
								}
							} catch (Exception ex) {};
						}
						// Make sure attr and corresponding boundDomain has same xmi.id
						String sourceid = attr.getProperty("xmi.id");
						if ((sourceid==null) || sourceid.equals("")) {
							// When the attribute has no xmi.id, one from XMLManip.retrieveDCEID is
							// stored on it first, so the attribute and the bound child end up with
							// the same id.
							sourceid = XMLManip.retrieveDCEID();
							attr.setProperty("xmi.id", sourceid);
						}
						boundDict.setProperty("xmi.id", sourceid);
	
					}
				}
			}
		}

        mDomainsTab.refresh();
		
    }
	    
	public void setPopulated(boolean bPopulated) {
		mPopulated = bPopulated;
	}

	public boolean isPopulated() {
		return mPopulated;
	}

	/**
	 * Arriving from ImportSourcePage captures the data source name for the root label and lets the
	 * wizard process the data source and model selection.
	 */
	@Override
	public void setPreviousPage(IWizardPage page) {
		super.setPreviousPage(page);
		
		if ((page instanceof ImportSourcePage)) {
			mEARootName = ((ImportSourcePage)page).getDataSourceName();	    
			((CMImportWizard)getWizard()).handleDataSourceSelection();
			((CMImportWizard)getWizard()).handleModelSelection();	    
		}
	}
	/**
	 * Depth-first over ownedElement: true at the first flagged DOMAIN, ENTITY or SUBMODEL at any
	 * depth, passing through displays and nested children on the way.
	 */
	private boolean checkAllChildrenForCompletion(ICSObject parent)
	{
		for (int j = 0; j < parent.getChildCount("UML:Element.ownedElement"); j++) {
            ICSObject child = parent.getChildAt("UML:Element.ownedElement", j);
            
            if (((ERImport.getERType(child) == ERType.DOMAIN) && child.isFlagOn(1))
                || ((ERImport.getERType(child) == ERType.ENTITY) && child.isFlagOn(1))
                || (((ERImport.getERType(child) == ERType.SUBMODEL) && child.isFlagOn(1)))) {                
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
	 * Marks the page complete when any model, or its parent's subtree, holds such a flagged
	 * object; checking the parent also covers objects held by the model's siblings under the same
	 * parent.
	 */
	private void enablePageComplete() {
        boolean setPageComplete = false;
        
        for (int i=0; i<mAllModelList.size(); i++) {
            ICSObject model = mAllModelList.get(i);
            
            if (model.getParent() != null) {
            	if (checkAllChildrenForCompletion(model.getParent())) {
            		setPageComplete = true;
    				break;
                }
            }
            if (checkAllChildrenForCompletion(model)) {
                setPageComplete = true;
                break;
            }
            
            if (setPageComplete) {
            	break;
            }
        }
                
        setPageComplete(setPageComplete);
    }

	/**
	 * Looks only at children it owns, plus entity displays. A flagged child makes this object
	 * flagged too. Example: submodel S holds unflagged submodel T holding flagged entity E: the
	 * recursive call flags T and returns true, and S returns true without being flagged here.
	 */
	protected boolean hasChildrenSelected(ICSObject object, boolean bRecursive) {
	    for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); i++) {
	        ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
	        // if this child is selected then return true
	        if ((child.getParent() == object) || (ERImport.getERType(child) == ERType.ENTITYDISPLAY)) {
		        if (child.isFlagOn(1)) {
		            object.enableFlag(1, true); // go up the tree and change as appropriate
		            return true;
		        } else {
	           	    // unless it is the entity display as entity display's are inputs and any one with children is to be considered an allowable input.
	        	    if ((ERImport.getERType(child) != ERType.ENTITYDISPLAY)) { 
		        	    if (bRecursive) {
			            	// if not then recursive check for children
			                if (hasChildrenSelected(child, bRecursive)) {
			                    return true;
			                }        		    		    
		        	    }
		            }
		        }
	        }
	    }

	    return false;
	}
	
	/**
	 * Works one level deep: direct entity displays and their attribute displays get the flag, but
	 * nothing further down.
	 */
	protected void selectAllChildEntityDisplay(ICSObject object, boolean selected) {
	    for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); i++) {
	        ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
	        if (ERImport.getERType(child) == ERType.ENTITYDISPLAY) {
	        	child.enableFlag(1, selected);
	        	// now for attribute
				// since i am not going to recurse down the hierarchy i need to directly select only appropriate affected objects
	        	int j;
				for (j=0; j<child.getChildCount(CHILDREN); j++) {
					ICSObject childAttr = child.getChildAt(CHILDREN, j);
					if (ERImport.getERType(childAttr) == ERType.ATTRIBUTEDISPLAY) {
						childAttr.enableFlag(1, selected);
					}
				}
	        }
	    }
	}
	
	/**
	 * Setting the flag on the object when a flagged entity display is found is what makes a
	 * submodel display's data submodel show as selected.
	 */
	protected boolean hasChildEntityDisplaySelected(ICSObject object) {
	    for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); i++) {
	        ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
	        // if this child is selected then return true
	        if (ERImport.getERType(child) == ERType.ENTITYDISPLAY) {
		        if (child.isFlagOn(1)) {
		            object.enableFlag(1, true); // go up the tree and change as appropriate
		            return true;
		        } 
	        }
	    }

	    return false;
	}
	
	/**
	 * True when any attribute display in CHILDREN, or any owned ownedElement child or its
	 * descendants, is unflagged. Supertype displays re-parented under an entity display are
	 * skipped when checking the submodel but counted under their entity display.
	 */
	protected boolean hasChildrenNotSelected(ICSObject object) {
		for (int i = 0; i < object.getChildCount(CHILDREN); i++) {
	        ICSObject child = object.getChildAt(CHILDREN, i);
	        // if this child is not selected then return true
	        if (ERImport.getERType(child) == ERType.ATTRIBUTEDISPLAY) {
	            if (!child.isFlagOn(1)) {
	                return true;
	            }
	        }
	    }
	    for (int i = 0; i < object.getChildCount("UML:Element.ownedElement"); i++) {
	        ICSObject child = object.getChildAt("UML:Element.ownedElement", i);
	        // if this child or one of its children is not selected then return true
	        if (child.getParent() == object) {
		        if (!child.isFlagOn(1)) {
		            return true;
		        } else {
		        	if (hasChildrenNotSelected(child)) {
		        		return true;
		        	}
		        }
	        }
	    }

	    return false;
	}
}
