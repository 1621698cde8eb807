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
    private Map<String, ArrayList<IAction>> mActions = new HashMap<String, ArrayList<IAction>>();
    private List mAccelerators = new ArrayList();
    private Map<String, String> mAccelMap = new HashMap<String, String>();

    public NewBPElementActionBuilder() {
        initialize();
    }

    /**
     * Reserves accelerators, builds the accelerator map and pre-builds the menus for all recorded parent types.
     */
    private void initialize() {
        // Reserving "D" and "R" up front keeps getDisplayNameWithAccelerator from choosing either
        // letter. "D" is also the mnemonic of "&Diagram..." in the accelerator map.
        mAccelerators.add("D"); // diagram
        mAccelerators.add("R");
        buildAcceleratorMap();

        // Pre-builds and caches the menu of every recorded parent, so getActions returns them
        // without any prior getActionsForType call.
        List<String> parents = ParentValidator.getRecordedParents();
        for(String parent: parents) {
            getActionsForType(parent);
        }

    }

    /**
     * Returns all the new element actions built so far.
     * 
     * @return A list of actions
     */
    public List<IAction> getActions() {
        ArrayList<IAction> actions = new ArrayList<IAction>();

        // The result is every cached list joined together. Types whose list came out empty were
        // never cached and add nothing.
        Set keys = mActions.keySet();
        Iterator iter = keys.iterator();
        while(iter.hasNext()) {
            String key = (String)iter.next();
            ArrayList<IAction> list = mActions.get(key);
            actions.addAll(list);
        }

        return actions;
    }

    /**
     * Returns all of the viable actions for creating new elements with the given type.
     * 
     * @param type The parent to create elements in.
     * 
     * @return The list of actions.
     */
    public List<IAction> getActionsForType(String type) {
        // Lists are cached under the menu type returned by getMenuForType, not the type passed in.
        // Empty lists are never cached.
        ArrayList<IAction> actions = mActions.get(type);
        if(actions == null) {
            actions = new ArrayList<IAction>();
            if(canCreateMenuForType(type)) {
                // From here on, type is the menu grouping, and the children, filtering and cache
                // key all use it.
                type = getMenuForType(type);
                ArrayList<NewBPElementAction> tempcreated = new ArrayList<NewBPElementAction>();
                List<String> validTypes = ParentValidator.getValidChildren(type);
                
                //sanity checking...
                validTypes = filterPerBusinessRules(type, validTypes);                
                
                for(String validType: validTypes) {
                    // Keeps only the simple name, e.g. "a.b.internal.BPGateway" becomes
                    // "BPGateway". The display text, icon and accelerator lookups all expect it.
                    String typeFromClass = getType(validType);

                    String displayText = getDisplayText(typeFromClass);
                    // An empty display text means no BP element matched, and that child is left
                    // out of the menu.
                    if(displayText != null && displayText.length() > 0) {
                        Image image = getIcon(typeFromClass);
                        NewBPElementAction action = new NewBPElementAction(typeFromClass, displayText, image);
                        // A type missing from mAccelMap yields null here.
                        String accel = mAccelMap.get(typeFromClass);
                        // Appends the action's index so ids stay distinct within one menu, e.g.
                        // the third action gets "2". sortActionsPerSpec matches substrings of this
                        // id, so the suffix must not change those matches.
                        action.setId(action.getId() + new Integer(tempcreated.size()).toString());
                        // add an accelerator
                        action.setText(accel);
                        tempcreated.add(action);
                    }
                }
                
                // The ordered array has empty slots, and actions matching no pattern are dropped.
                NewBPElementAction[] ordered = sortActionsPerSpec(tempcreated);
                for(NewBPElementAction action: ordered) {
                    if(action != null)
                        actions.add(action);
                }

                // finally add this list to the map
                if (actions.size() > 0)
                    mActions.put(type, actions);
            }
        }

        return actions;
    }

    /**
     * Some types should not have their own sub menu. Instead, if they are asked for here an empty list is returned.
     * 
     * @param type The type to test.
     * 
     * @return True if we can create a menu for the type.
     */
    private boolean canCreateMenuForType(String type) {
        // endsWith matches both fully qualified and simple lane names. Lanes always get an empty
        // list.
        if(type.endsWith("BPLane"))
            return false;

        return true;
    }

    /**
     * Some types should use the menu grouping of other types. For example, BPPool uses BPProcess's menu grouping
     * unless the "ShowProcessInApp" preference is set.
     * 
     * @param type The type to return the grouping of elements for.
     * 
     * @return The menu grouping to use.
     */
    private String getMenuForType(String type) {
        String menuType = type;

        if(type.endsWith("BPPool")) {
            boolean showProcess = false;
            // Without the plugin instance the preference counts as false, so pools use the process
            // menu.
            if(InfrastructurePlugin.getDefault() != null)
                showProcess = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("ShowProcessInApp");
            if(!showProcess)
                menuType = "com.lanronia.infrastructure.bp.process.internal.BPProcess";
        }

        return menuType;
    }

    /**
     * Removes the process type from project children and adds the vertical pool wherever a pool is allowed.
     * 
     * @param type The parent type in which the list appears.
     * @param validTypes The list to filter
     * @return The correctly filtered list.
     */
    private List<String> filterPerBusinessRules(String type, List<String> validTypes) {
        // Project children never offer a process.
        if(type.equals("com.lanronia.infrastructure.resources.ProjectProxy"))
            validTypes.remove("com.lanronia.infrastructure.bp.process.internal.BPProcess");
        
        // Every parent that allows a horizontal pool also gets the vertical pool.
        if(validTypes.contains("com.lanronia.infrastructure.bp.swimlane.internal.BPPool"))
            validTypes.add("com.lanronia.infrastructure.bp.swimlane.internal.BPPoolVertical");

        return validTypes;
    }

    /**
     * Generate a list of actions to insert into context menus in the model explorer for the given folder.
     * 
     * @param folderName The folder to generate the list for.
     * @return The list of actions built for the folder
     */
    public List<IAction> getActionsForFolder(String folderName) {
        ArrayList<IAction> actions = new ArrayList<IAction>();
        List<String> toProcess = buildTypesForFolder(folderName);

        for(String folder: toProcess) {
            String typeFromClass = getType(folder);

            String displayText = getDisplayText(typeFromClass);
            if(displayText != null && displayText.length() > 0) {
                Image image = getIcon(typeFromClass);
                NewBPElementAction action = new NewBPElementAction(typeFromClass, displayText, image);
                // create accelerator id
                String accel = mAccelMap.get(typeFromClass);
                action.setText(accel);
                actions.add(action);
            }
        }

        return actions;
    }

    /**
     * Collects the types to create for the given folder.
     * 
     * @param folderName The folder to generate the list for
     * 
     * @return The list of types for the folder.
     */
    private List buildTypesForFolder(String folderName) {
        List toProcess = new ArrayList();
        // Only "BPDiagramEditor" produces an entry. Any other folder gets an empty list.
        if(folderName.equals("BPDiagramEditor"))
            toProcess.add(folderName);
            
        return toProcess;
    }

    /**
     * Returns the simple name of a fully qualified type name.
     */
    private String getType(String validType) {
        String type = "";
        List<String> strs = StringUtilities.splitOnDelimiter(validType, ".");
        // An empty split leaves the result as "".
        if(strs.size() > 0)
            type = strs.get(strs.size() - 1);
        return type;
    }

    /**
     * Returns the display text for the given simple type name.
     */
    private String getDisplayText(String validType) {
        // "" is returned when nothing matches, and callers treat that as "skip this type".
        String type = "";
        if(validType.equals("BPDiagramEditor"))
            type = "Diagram...";
        else if(validType.equals("BPServiceTask"))
            type = "Task";
        else if(validType.equals(VERTICAL_POOL)) {
            type = "Pool";
        } else {
            // look up the display name from the BP model type information
            Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
            for(ModelTypeInformation modelInfo: allModels) {
                // Only BP-nature models are searched here, unlike getIcon.
                if(modelInfo.getNature().equals("BP")) {
                    Collection<ElementTypeInformation> elementInformation = modelInfo.getElementInformation();
                    for(ElementTypeInformation elementInfo: elementInformation) {
                        if(elementInfo.getSimpleName().equals(validType)) {
                            type = elementInfo.getDisplayName();
                            // This break leaves only the inner loop, so a match in a later BP
                            // model overwrites an earlier one.
                            break;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * Inserts an accelerator marker before the first character not yet used as an accelerator.
     */
    public String getDisplayNameWithAccelerator(String text) {
        String result = text;

        // find next acc not in the list
        for(int x = 0; x < result.length(); x++) {
            String chr = result.substring(x, x + 1);
            // Whitespace can never become an accelerator.
            if(chr.trim().length() <= 0)
                continue;

            // Matching is case-insensitive through upper-casing. For example, with "D" reserved,
            // "Data" becomes "D&ata" and "A" is then reserved for later calls.
            if(!mAccelerators.contains(chr.toUpperCase())) {
                String first = result.substring(0, x);
                String last = result.substring(x);
                result = first + "&" + last;

                // add it
                mAccelerators.add(chr.toUpperCase());
                return result;
            }
        }

        // we could not find one that is unique - just return the original string
        return result;
    }

    /**
     * Returns the icon for the given simple type name.
     */
    private Image getIcon(String validType) {
        Image image = null;

        if(validType.equals("BPDiagramEditor")) {
            IImageGenerator generator = UiProductHelper.getImageGenerator(Nature.BP);
            image = generator.getIconForFile("activity_diagram.gif");
        } else if(validType.equals("BPServiceTask")) {
            IImageGenerator generator = UiProductHelper.getImageGenerator(Nature.BP);
            image = generator.getIconForFile("bptask.gif");
        } else if(validType.equals(VERTICAL_POOL)) {
            IImageGenerator generator = UiProductHelper.getImageGenerator(Nature.BP);
            image = generator.getIconForFile("Pool_Vertical.gif");
        } else {
            // get the image from the model type information
            Collection<ModelTypeInformation> allModels = ModelElementTypeInformation.getInstance().getAllModels();
            // Searches models of every nature, and the last match wins because break leaves only
            // the inner loop.
            for(ModelTypeInformation modelInfo: allModels) {
                Collection<ElementTypeInformation> elementInformation = modelInfo.getElementInformation();
                for(ElementTypeInformation elementInfo: elementInformation) {
                    if(elementInfo.getSimpleName().equals(validType)) {
                        IImageGenerator generator = (IImageGenerator)modelInfo.getProperty(IImageGenerator.class);
                        image = generator.getIcon(elementInfo);
                        break;
                    }
                }
            }
        }
        return image;
    }

    /**
     * The actions need to be displayed in this order.
     * 
     * @param unsorted The list of new actions.
     * 
     * @return An ordered array.
     */
    private NewBPElementAction[] sortActionsPerSpec(ArrayList<NewBPElementAction> unsorted) {
        // Each slot is a fixed menu position. Only slots 0 to 12 are ever filled, and a second
        // action hitting the same slot replaces the first.
        NewBPElementAction[] created = new NewBPElementAction[20];
        for(NewBPElementAction action: unsorted) {
            String s = action.getId();
            if(s.contains("StartEvent"))
                created[0] = action;
            else if(s.contains("IntermediateEvent"))
                created[1] = action;
            else if(s.contains("EndEvent"))
                created[2] = action;
            else if(s.contains("ServiceTask"))
                created[3] = action;
            else if(s.contains("Embedded"))
                created[4] = action;
            else if(s.contains("Independent"))
                created[5] = action;
            else if(s.contains("Gateway"))
                created[6] = action;
            else if(s.contains("Pool") && !s.contains(VERTICAL_POOL))
                created[7] = action;
            else if(s.contains(VERTICAL_POOL))
                created[8] = action;
            else if(s.contains("DataObject"))
                created[9] = action;
            else if(s.contains("Group"))
                created[10] = action;
            else if(s.contains("Annotation"))
                created[11] = action;
            else if(s.contains("Process"))
                created[12] = action;
        }

        return created;
    }

    /**
     * Build a map that gets the accelerator display name for the type.
     */
    private void buildAcceleratorMap() {
        // Keys are simple type names. Each mnemonic letter appears only once across the map, so no
        // two items in one menu share an accelerator.
        mAccelMap.put("BPStartEvent", "&Start Event");
        mAccelMap.put("BPIntermediateEvent", "&Intermediate Event");
        mAccelMap.put("BPEndEvent", "E&nd Event");
        mAccelMap.put("BPServiceTask", "&Task");
        mAccelMap.put("BPEmbeddedSubProcess", "&Embedded Sub-Process");
        mAccelMap.put("BPIndependentSubProcess", "Independent S&ub-Process");
        mAccelMap.put("BPGateway", "&Gateway");
        mAccelMap.put("BPPool", "&Pool (Horizontal)");
        mAccelMap.put(VERTICAL_POOL, "Pool (&Vertical)");
        mAccelMap.put("BPDataObject", "Data O&bject");
        mAccelMap.put("BPGroup", "Gr&oup");
        mAccelMap.put("BPTextAnnotation", "&Annotation");
        mAccelMap.put("BPDiagramEditor", "&Diagram...");
        mAccelMap.put("BPProcess", "Pro&cess");
    }
}
