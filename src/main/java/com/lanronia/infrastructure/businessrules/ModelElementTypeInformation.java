/*
 * Holds the per-nature registry of model type information and answers descriptor lookups across
 * all models. The map is filled lazily. The first getModelInformations call reads the
 * elementTypeProvider extension point and lets each provider populate its model. It then applies
 * property and diagram contributions to the models that now exist. Lookups for elements,
 * adaptables, diagrams and workspaces all run through getElementTypeInformation and each model's
 * contains check. The singleton instance can be replaced, and the project list is created on first
 * use.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class ModelElementTypeInformation
{
    private final static Log log = LogFactory.getLog(ModelElementTypeInformation.class);

    /**
     * setInstance can swap this for a subclass, and the lazily loaded registry is swapped with it
     * because that registry is stored per instance.
     */
    private static ModelElementTypeInformation INSTANCE = new ModelElementTypeInformation();

    public static ModelElementTypeInformation getInstance()
    {
        return INSTANCE;
    }

    protected static void setInstance(ModelElementTypeInformation instance)
    {
        INSTANCE = instance;
    }

    protected ModelElementTypeInformation()
    {
    }

    /**
     * Keyed by nature string. A TreeMap makes every first-match search visit models in sorted
     * nature order. The map stays null until a model is registered.
     */
    private Map<String, ModelTypeInformation> modelInformations;

    protected ModelTypeInformation addModelTypeInformation(String nature, String displayName,
                                                           String generalElementCategory)
    {
        // The map is created on the first registration, and getModelInformations treats a non-null
        // map as a sign that loading already ran.
        if (modelInformations == null)
        {
            modelInformations = new TreeMap<String, ModelTypeInformation>();
        }

        ModelTypeInformation modelTypeInformation = new ModelTypeInformation(nature, displayName, generalElementCategory);
        // A second model registered with the same nature replaces the first.
        modelInformations.put(nature, modelTypeInformation);

        return modelTypeInformation;
    }

    public List<MetamodelTypeInformation> getAllGroupedTypes() {
        List<MetamodelTypeInformation> allTypes = new ArrayList<MetamodelTypeInformation>();

        // Only descriptors flagged showAsGrouped are returned, and folders are never included,
        // unlike in getAllTypes.
        if (getModelInformations() == null)
            return allTypes;

        for (ModelTypeInformation information : getModelInformations().values()) {
            for (ElementTypeInformation elementInformation : information.getElementInformation()) {
                if (elementInformation.isShowAsGrouped())
                    allTypes.add(elementInformation);
            }

            for (DiagramTypeInformation diagramInformation : information.getDiagramInformation()) {
                if (diagramInformation.isShowAsGrouped())
                    allTypes.add(diagramInformation);
            }

        }

        return allTypes;
    }

    public Collection<ModelTypeInformation> getAllModels(){
        // Needs at least one registered model, because with none the map is null and this throws
        // NullPointerException; the loader checks the map before calling it for that reason.
        return getModelInformations().values();
    }

    public List<MetamodelTypeInformation> getAllTypes()
    {
        List<MetamodelTypeInformation> allTypes = new ArrayList<MetamodelTypeInformation>();

        if (getModelInformations() != null)
        {
            for (ModelTypeInformation information : getModelInformations().values())
            {
                // Per model, in nature order, elements come first, then diagrams, then folders.
                allTypes.addAll(information.getElementInformation());
                allTypes.addAll(information.getDiagramInformation());
                allTypes.addAll(information.getFolderInformation());
            }
        }

        return allTypes;
    }

    /**
     * Lookup the element type within the element information of all models
     *
     * @param object
     * @return - An instance of ElementTypeInformation
     */
    public MetamodelTypeInformation getElementTypeInformation(Object object)
    {
        Map<String, ModelTypeInformation> modelInfo = getModelInformations();
        if (modelInfo == null)
        {
            return ElementTypeInformation.NULL;
        }

        for (ModelTypeInformation info : modelInfo.values())
        {
            MetamodelTypeInformation typeInformation = info.getTypeInformation(object);

            // A result counts as a match only if it is not the very ElementTypeInformation.NULL
            // object. When two models handle the same object, the model whose nature sorts first
            // decides.
            if (typeInformation != ElementTypeInformation.NULL)
            {
                return typeInformation;
            }
        }

        return ElementTypeInformation.NULL;
    }

    /**
     * Get the type name for the element.
     * @param inElement
     * @return
     */
    public String getElementTypeName(IElement inElement)
    {
        MetamodelTypeInformation theInfo = getElementTypeInformation(inElement);
        // An unmatched element yields the NULL sentinel, which was built with an empty display
        // name, so the caller gets "" either way.
        if(theInfo != null)
            return theInfo.getDisplayName();

        return "";
    }

    public String getElementTypeName(IAdaptable inAdaptable)
    {
        // Tries the IElement adapter first. The Workspace adapter is tried only when that one is
        // absent, and any other object gets an empty name.
        Object theElement = inAdaptable.getAdapter(IElement.class);
        if(theElement != null)
            return getElementTypeName((IElement)theElement);
        else
        {
            // support the workspace adapter by moving up and getting info manually
            theElement = inAdaptable.getAdapter(Workspace.class);
            if(theElement instanceof Workspace)
            {
                MetamodelTypeInformation theInfo = ModelElementTypeInformation.getInstance().getElementTypeInformation(theElement);
                return theInfo.getDisplayName();
            }
        }

        return "";
    }

    /**
     * Loads the extension point information for element types found in extension points.
     */
    private void getElementTypeProviders()
    {
        // Contributions are kept by nature: a set of property objects, and a single diagram
        // provider where the last one read wins.
        HashMap<String, Set> properties = new HashMap<String, Set>();
        Map diagrams = new HashMap();


        IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
				// With no extension registry nothing loads and the map stays null, so every later
				// accessor runs this scan again.
				if ( extensionRegistry == null )
					return;

        IExtensionPoint point = extensionRegistry.getExtensionPoint("com.lanronia.infrastructure.elementTypeProvider");
        IExtension[] extensions = point.getExtensions();
        for (IExtension extension : extensions)
        {
            IConfigurationElement[] configurationElements = extension.getConfigurationElements();

            for (IConfigurationElement configElement : configurationElements)
            {
                try
                {
                    String nature = configElement.getAttribute("nature");
                    String generalElementCategory = configElement.getAttribute("generalElementCategory");

                    // A missing category defaults to "Elements".
                    if (generalElementCategory == null)
                    {
                        generalElementCategory = "Elements";
                    }

                    // createExecutableExtension instantiates the class named by the "class"
                    // attribute. A CoreException is caught for each configuration element, so one
                    // failing contribution is logged and the rest still load.
                    Object object = configElement.createExecutableExtension("class");
                    if (object != null)
                    {
                        String configName = configElement.getName();

                        // The configuration element's name picks its role: provider, property or
                        // diagram. Any other name is ignored after it has been instantiated.
                        if ("provider".equals(configName))
                        {
                            ElementTypeProvider provider = (ElementTypeProvider) object;
                            String name = configElement.getAttribute("name");
                            // An absent name becomes "" so the model always has a non-null display
                            // name.
                            if (name == null)
                                name = "";

                            // The provider fills its newly registered model right away, before any
                            // property or diagram contribution is applied.
                            ModelTypeInformation information = addModelTypeInformation(nature, name, generalElementCategory);
                            provider.update(information);
                        }
                        else if ("property".equals(configName))
                        {
                            Set s = properties.get(nature);
                            if (s == null)
                            {
                                s = new HashSet();
                                properties.put(nature, s);
                            }
                            if (!s.contains(object))
                            {
                                s.add(object);
                            }
                        }
                        else if ("diagram".equals(configName))
                        {
                            // Only the last diagram contribution per nature is kept, since put
                            // overwrites.
                            diagrams.put(nature, object);
                        }
                    }
                }
                catch (CoreException e)
                {
                    log.info("Error loading com.lanronia.infrastructure.elementTypeProvider extension: " + e.getMessage());
                }
            }
        }

        //Once all the model info gets defined, loop and do the properties and diagrams
        if (modelInformations == null)
            return;
        // Contributions for natures that no provider registered are never applied.
        for (ModelTypeInformation info : getAllModels()) {
            String nature = info.getNature();

            Set s = properties.get(nature);
            if (s != null)
            {
                for (Iterator keys = s.iterator(); keys.hasNext();)
                {
                    Object object = keys.next();
                    // Set entries that are not ElementTypeProperty are skipped without notice.
                    if(object instanceof ElementTypeProperty)
                        info.setProperty(((ElementTypeProperty) object).getKey(), ((ElementTypeProperty) object).getValue());
                }
            }

            // The diagram contribution must be an ElementTypeProvider. It gets its update call
            // after that model's properties are set.
            ElementTypeProvider provider = (ElementTypeProvider) diagrams.get(nature);
            if (provider != null)
            {
               provider.update(info);
            }

        }
    }

    protected ModelTypeInformation getModelInformation(String nature, String displayName, String generalElementCategory)
    {
        // Creates and registers an empty model for an unknown nature. This needs the map already
        // loaded, since a null map would throw here.
        ModelTypeInformation modelInfo = getModelInformations().get(nature);
        if (modelInfo == null)
        {
            modelInfo = addModelTypeInformation(nature, displayName, generalElementCategory);
        }

        return modelInfo;
    }

    /**  
     * Returns the ModelTypeInfo containing the passed in element.
     * @return - An instance of ModelTypeInformation
     */
    public ModelTypeInformation getModelInformationContaining(IElement element) {
        // Works in two steps: find the type descriptor, then the model that contains it. An
        // unknown element passes the NULL sentinel through to the second step.
        MetamodelTypeInformation typeInformation = getInstance().getElementTypeInformation(element);
        return getInstance().getModelInformationContaining(typeInformation);
    }

    public ModelTypeInformation getModelInformationContaining(MetamodelTypeInformation element) {
        // Returns the NULL model sentinel, not null, when nothing is loaded or no model contains
        // the descriptor.
        if (getModelInformations() == null)
            return ModelTypeInformation.NULL;
        for (ModelTypeInformation info : getModelInformations().values()) {
            if (info.contains(element)) {
                return info;
            }
        }

        return ModelTypeInformation.NULL;
    }

    public ModelTypeInformation getModelInformationContaining(Object object)
    {
        // Only adaptable objects are examined, in this order: proxy diagram adapter, the IElement
        // adapter's nature shortcut, the element's containing model, and last a Workspace.
        // Anything else gets the NULL model.
        if (object instanceof IAdaptable) {
            IAdaptable ad = (IAdaptable) object;

            //Objects that adapt to proxy diagrams
            IProxyDiagram diagram = ad.getAdapter(IProxyDiagram.class);
            if (diagram != null) {
                MetamodelTypeInformation typeInformation = getInstance().getElementTypeInformation(diagram);
                return getInstance().getModelInformationContaining(typeInformation);
            }

            IElement ele = ad.getAdapter(IElement.class);
            if (ele instanceof IProject && useDifferentInfo(((IProject)ele).getNature())) {
                // A BP or CDM project maps straight to the model of its nature. This lookup
                // returns null, not the NULL sentinel, if no model has that nature.
                return getInstance().getModelInformation(((IProject)ele).getNature().toString());
            }

            // CDM and BP diagram elements use the model information of their own nature
            if(ele instanceof IDiagramElement && useDifferentInfo(((IDiagramElement)ele).getNature())) {
                return getInstance().getModelInformation(((IDiagramElement)ele).getNature().toString());
            }

            if (ele != null) {
                // ele has the static type IElement, so this resolves to the IElement overload
                // rather than recursing into this method.
                return getModelInformationContaining(ele);
            } else if (object instanceof Workspace) {
                // Reached only for an adaptable Workspace that has no IElement adapter.
                MetamodelTypeInformation typeInformation = getInstance().getElementTypeInformation(object);
                return getInstance().getModelInformationContaining(typeInformation);
            }
        }

        return ModelTypeInformation.NULL;
    }

    protected Map<String, ModelTypeInformation> getModelInformations()
    {
        // loaded lazily from the extension points on first use
        if (modelInformations == null)
        {
            // If loading registers no model, the map stays null and each later call repeats the
            // extension scan.
            getElementTypeProviders();
        }
        return modelInformations;
    }

	public ModelTypeInformation getModelInformation(String id)
	{
		Map<String, ModelTypeInformation> modelInfo = getModelInformations();
		// Returns null, not ModelTypeInformation.NULL, for an unknown nature or an empty registry.
		return modelInfo == null ? null : modelInfo.get(id);
	}

    private ProjectList projectList;

    public ProjectList getProjectList() {
        // Created once on first request and then shared by every caller.
        if (projectList == null)
            projectList = new ProjectList(null);

        return projectList;
    }

    public ProjectList getProjectOfType(IProject project) {
        Object[] children = getProjectList().getChildrenTypes(null);
        for (Object child : children) {
            ProjectList proj = (ProjectList) child;
            ProjectList.ProjectListType type = null;
            // The wanted list type follows from the project. NATURELESS gives PROJECT whatever its
            // type. EDO with type Project gives DATASOURCE. Any other nature with type Project
            // gives MODEL, so a CDM project yields MODEL. Otherwise the type stays null. The first
            // child list whose type equals it is returned, or null if none does.
            if (project.getNature() == Nature.NATURELESS)
                type = ProjectList.ProjectListType.PROJECT;
            else if (project.getNature() == Nature.EDO && project.getType() == ProjectType.Project)
                type = ProjectList.ProjectListType.DATASOURCE;
            else if (project.getNature() != Nature.NATURELESS && project.getType() == ProjectType.Project)
                type = ProjectList.ProjectListType.MODEL;

            if (proj.getType() == type)
                return proj;
        }
        return null;
    }

    /*
     * The CDM and BP natures are looked up directly in the ModelTypeInformation of their nature
     */
    private boolean useDifferentInfo(Nature nature)
    {
        // Only the BP and CDM natures have their models looked up directly by nature.
        if (nature == Nature.BP || nature == Nature.CDM)
        {
            return true;
        }
        return false;
    }

}
