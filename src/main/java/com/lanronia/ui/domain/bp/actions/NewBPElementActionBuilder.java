/*
 * Builds and caches the New-element menu actions for business-process parent types. For a parent
 * type, getActionsForType asks ParentValidator for the valid child classes and adjusts that list
 * by business rules. It turns each child into a NewBPElementAction labelled from a fixed mnemonic
 * map, sorts the actions into a fixed menu order and caches them under the menu type. The
 * constructor pre-builds actions for every parent ParentValidator has recorded, and getActions
 * returns all cached actions. Folder menus get an uncached, diagram-only list from
 * getActionsForFolder.
 */
package com.lanronia.ui.domain.bp.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.support.NewElementActionBuilder;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

public class NewBPElementActionBuilder extends NewElementActionBuilder {
   public static final String VERTICAL_POOL = "BPPoolVertical";
   /**
    * Cached action lists keyed by the menu type they were built for; only non-empty lists are
    * stored.
    */
   private Map<String, ArrayList<IAction>> mActions = new HashMap<String, ArrayList<IAction>>();
   /**
    * Mnemonic letters already taken, kept in upper case; D and R are reserved up front, and
    * getDisplayNameWithAccelerator adds each letter it assigns.
    */
   private List mAccelerators = new ArrayList();
   /**
    * Maps a simple type name to its menu label, with & marking the mnemonic letter.
    */
   private Map<String, String> mAccelMap = new HashMap<String, String>();
   
   public NewBPElementActionBuilder() {
      initialize();
   }
   
   private void initialize(){
      mAccelerators.add("D");
      mAccelerators.add("R");
      
      // The map must be filled before the actions below are built, because each action's text is
      // looked up in it.
      buildAcceleratorMap();
      
      // get current "New Element" parents
      List<String> parents = ParentValidator.getRecordedParents();
      for (String parent : parents) {
         getActionsForType(parent);
      }
   }

   /**
    * Concatenates every cached list; the order between lists follows HashMap iteration and is not
    * fixed.
    */
   public List<IAction> getActions() {
      ArrayList<IAction> list = new ArrayList<IAction>();
      
      // get the saved actions for each key.
      Set keys = mActions.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
         String key = (String) iter.next();
         ArrayList<IAction> stored = mActions.get(key);
         list.addAll(stored);
      }
      
      return list;
   }
   
   public List<IAction> getActionsForType(String type) {
      // A cache hit returns the stored list. On a miss, a lane type gets an empty list that is
      // never cached, so each later call for it rebuilds it.
      ArrayList<IAction> list  = mActions.get(type);
      if (list == null) {
         list = new ArrayList<IAction>();
         
         if (canCreateMenuForType(type)){
            
            // From here on, type is the menu type, so the cache key below can differ from the type
            // passed in; for a pool it is usually the process class.
            type = getMenuForType(type);
            //create the actions
            ArrayList<NewBPElementAction> tempcreated = new ArrayList<NewBPElementAction>();
            List<String> subItems = ParentValidator.getValidChildren(type);
            subItems = filterPerBusinessRules(type, subItems);
            for (String string : subItems) {
               // create an action for each valid child
               String typeFromClass = getType(string);
               String displayText = getDisplayText(typeFromClass);
               // Children with no display text get no action. The display text only decides
               // whether an action is made, because the menu text is then replaced by the label
               // from mAccelMap.
               if (displayText != null && displayText.length() > 0){
                  Image image = getIcon(typeFromClass);
                  NewBPElementAction action = new NewBPElementAction(typeFromClass, displayText, image);
                  String dnwa = mAccelMap.get(typeFromClass);
                  // setId stores the id with the count of actions made so far as a suffix, while
                  // sorting reads the overridden getId, which returns only NEW_ELEMENT_ plus the
                  // type.
                  action.setId(action.getId() + new Integer(tempcreated.size()).toString());
                  action.setText(dnwa);
                  tempcreated.add(action);
               }
            }
            //order the actions per spec
            NewBPElementAction[] ordered = sortActionsPerSpec(tempcreated);
            for (NewBPElementAction ba : ordered) {
               if (ba != null){
                  list.add(ba);
               }
            }
           
            // store these actions for later retrieval
            if (list.size() > 0){
               mActions.put(type, list);
            }
         }
      }
      return list;
   }
   /**
    * Lanes never get a New menu; any type name ending in BPLane is rejected.
    */
   private boolean canCreateMenuForType(String type) {
      if (type.endsWith("BPLane")){
         return false;
      }
      return true;
   } 
   /**
    * A pool uses the process's menu unless the ShowProcessInApp preference is true; with no plugin
    * instance the preference counts as false. All other types pass through unchanged.
    */
   private String getMenuForType(String type) {
      String mfType = type;
      if(type.endsWith("BPPool")){         
         boolean showProcess = false;
         if (InfrastructurePlugin.getDefault() != null){
            showProcess = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
         }
         if (!showProcess){            
            mfType = "com.lanronia.infrastructure.bp.process.internal.BPProcess";
         } 
      } 
      return mfType;
   }   
   /**
    * Changes the given list in place and returns it. Directly under the project, processes are
    * removed. Wherever a horizontal pool is allowed, a vertical pool entry is added whose simple
    * name BPPoolVertical equals VERTICAL_POOL.
    */
   private List<String> filterPerBusinessRules (String type, List<String> subItems){
      //filter out processes directly under the project
      if (type.equals("com.lanronia.infrastructure.resources.ProjectProxy")) {
         subItems.remove("com.lanronia.infrastructure.bp.process.internal.BPProcess");
      }    
      if(subItems.contains("com.lanronia.infrastructure.bp.swimlane.internal.BPPool")){
          subItems.add("com.lanronia.infrastructure.bp.swimlane.internal.BPPoolVertical");
      }
         
      return subItems;
   }

   /**
    * Builds new actions that are not cached; only BPDiagramEditor yields a type, so the list holds
    * at most one action.
    */
   public List<IAction> getActionsForFolder(String type) {
	   ArrayList<IAction> list = new ArrayList<IAction>();
	  
	   // create the actions
	   List toProcess = buildTypesForFolder(type);
	  
	   for (Object string : toProcess) {
		   // create an action for each valid child
		   String typeFromClass = getType((String)string);
	  
		   String displayText = getDisplayText(typeFromClass);
	      
		   if (displayText != null && displayText.length() > 0) {
			   Image image = getIcon(typeFromClass);
			   NewBPElementAction action = new NewBPElementAction(typeFromClass, displayText, image);
			   String dnwa = mAccelMap.get(typeFromClass);
			   action.setText(dnwa);
			   list.add(action);
		   }
	   }
      
	   return list;
   }
   
   private List buildTypesForFolder(String type) {
	   List toProcess = new ArrayList();
	   if (type.equals("BPDiagramEditor")) {
		   toProcess.add(type);
	   }
	   return toProcess;
   }

   private String getType(String validType) {
      String typeFromClass = "";
      // E.g. "com.lanronia.infrastructure.bp.swimlane.internal.BPPool" yields "BPPool"; no
      // tokens yields "".
      List<String> toks = StringUtilities.splitOnDelimiter(validType, ".");
      if (toks.size() > 0){
         typeFromClass = toks.get(toks.size() -1);
      }
      return typeFromClass;
   }
   
   /**
    * The three special cases come first; otherwise the display name comes from models whose nature
    * is BP. The break leaves only the inner loop, so if several BP models know the name, the last
    * one wins. No match returns the empty string, and callers then skip the type.
    */
   private String getDisplayText(String validType) {
      String displayText = "";
      if (validType.equals("BPDiagramEditor")){
         displayText = "Diagram...";
      } else if (validType.equals("BPServiceTask")){
         displayText = "Task";
      }  else if (validType.equals(VERTICAL_POOL)){
         displayText = "Pool";
      }  else {
         Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
         for (ModelTypeInformation modelInfo : allModels) {
            if(modelInfo.getNature().equals("BP")){
               for (ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
                  if (elementInfo.getSimpleName().equals(validType)) {
                     displayText = elementInfo.getDisplayName();
                     break;
                  }
               }
            }
            
         }
      }
      return displayText;
      
   }
   
   public String getDisplayNameWithAccelerator(String displayName) {
      String result = displayName;
      
      for (int x = 0; x < result.length(); x++) {
         String chr = result.substring(x, x+1);
         if (chr.trim().length() <= 0) continue;
         if (mAccelerators.contains(chr.toUpperCase()) == false) {
            String first = result.substring(0, x);
            String last  = result.substring(x);
            result = first + "&" + last;
            mAccelerators.add(chr.toUpperCase());
            break;
         }
      }
      return result;
   }
   
   /**
    * Three types use fixed icon files from the BP image generator. All other types are looked up
    * in every model, not only BP ones, using the generator stored as that model's property. No
    * match returns null, and the action then has no image.
    */
   private Image getIcon(String validType) {
      Image icon = null;
      if (validType.equals("BPDiagramEditor")){
         
         IImageGenerator generator = UiProductHelper.getImageGenerator(Nature.BP);
         icon = generator.getIconForFile("activity_diagram.gif");
         
      } else if (validType.equals("BPServiceTask")){
         
         IImageGenerator generator = UiProductHelper.getImageGenerator(Nature.BP);
         icon = generator.getIconForFile("bptask.gif");
         
      } else if (validType.equals(VERTICAL_POOL)){
         
         IImageGenerator generator = UiProductHelper.getImageGenerator(Nature.BP);
         icon = generator.getIconForFile("Pool_Vertical.gif");
         
      }  else {
         Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
         for (ModelTypeInformation modelInfo : allModels) {
            for (ElementTypeInformation elementInfo : modelInfo.getElementInformation()) {
               if (elementInfo.getSimpleName().equals(validType)) {
                  IImageGenerator generator = (IImageGenerator)modelInfo.getProperty(IImageGenerator.class);
                  icon = generator.getIcon(elementInfo);
                  break;
               }
            }
         }
      }
      return icon;
   }
   
   /**
    * Puts each action into a fixed slot by the first substring its id contains, giving the order
    * start, intermediate and end events, task, embedded, reusable, gateway, horizontal and
    * vertical pool, data object, group, annotation, process, message item. The order of checks
    * matters: BPReusableSubProcess also contains Process, and BPPoolVertical contains Pool. An
    * action that matches nothing is dropped, a later action for the same slot replaces the earlier
    * one, and unused slots stay null.
    */
   private NewBPElementAction[] sortActionsPerSpec(ArrayList<NewBPElementAction> unsorted){
      
      NewBPElementAction[] created = new NewBPElementAction[20];
      for (NewBPElementAction action : unsorted) {
         String s  = action.getId();
         if (s.contains("StartEvent")){
            created[0] = action;
         } else if (s.contains("IntermediateEvent")){
            created[1] = action;
         }  else if (s.contains("EndEvent")){
            created[2] = action;            
         }  else if (s.contains("ServiceTask")){
            created[3] = action;
         }  else if (s.contains("Embedded")){
            created[4] = action;
         }  else if (s.contains("Reusable")){
            created[5] = action;
         }  else if (s.contains("Gateway")){
            created[6] = action;            
         }  else if (s.contains("Pool") && !s.contains(VERTICAL_POOL)){
             created[7] = action;            
         }  else if (s.contains(VERTICAL_POOL)){
            created[8] = action;
         }  else if (s.contains("DataObject")){
            created[9] = action;
         }  else if (s.contains("Group")){
            created[10] = action;            
         }  else if (s.contains("Annotation")){
            created[11] = action;
         }  else if (s.contains("Process")){
            created[12] = action;            
         }  else if (s.contains("MessageItem")){
            created[13] = action;            
         }
      }      
      return created;
   }
   
   /**
    * Labels for the simple type names; a type missing here gets no label from the lookup in
    * getActionsForType.
    */
   private void buildAcceleratorMap(){
      mAccelMap.put("BPStartEvent", "&Start Event");
      mAccelMap.put("BPIntermediateEvent", "&Intermediate Event");
      mAccelMap.put("BPEndEvent", "E&nd Event");
      mAccelMap.put("BPServiceTask", "&Task");
      mAccelMap.put("BPGlobalTask", "&Global Task");
      mAccelMap.put("BPEmbeddedSubProcess", "&Embedded Sub-Process");
      mAccelMap.put("BPReusableSubProcess", "Reusable S&ub-Process");
      mAccelMap.put("BPGateway", "&Gateway");
      mAccelMap.put("BPMessageItem", "&MessageItem");
      mAccelMap.put("BPPool", "&Pool (Horizontal)");
      mAccelMap.put(VERTICAL_POOL, "Pool (&Vertical)");
      mAccelMap.put("BPDataObject", "Data O&bject");
      mAccelMap.put("BPGroup", "Gr&oup");
      mAccelMap.put("BPTextAnnotation", "&Annotation");
      mAccelMap.put("BPDiagramEditor", "&Diagram...");
      mAccelMap.put("BPProcess", "Pro&cess");
   }
}
