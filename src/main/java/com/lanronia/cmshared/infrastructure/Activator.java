/*
 * Plugin activator that, on bundle start, registers a dependent-element cleanup manager with the
 * core product and then fills ParentValidator with the parent and child class pairs this model
 * allows. Subject areas and business entities may sit under projects, and subject areas, business
 * entities, interactions, relationships and groups may nest in their own kind. Every class from
 * the EDO, reference-object and shapes type providers is allowed under both subject areas and
 * business entities. The static instance is set on construction and cleared on stop.
 */
package com.lanronia.cmshared.infrastructure;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMDependentElementCleanupMgr;
import com.lanronia.cmshared.infrastructure.core.CMGroup;
import com.lanronia.cmshared.infrastructure.core.CMInteraction;
import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.edo.infrastructure.core.EDOElementTypeProvider;
import com.lanronia.general.infrastructure.core.Domain;
import com.lanronia.general.infrastructure.core.businessrules.ReferenceObjectElementTypeProvider;
import com.lanronia.general.infrastructure.shapes.core.ShapesElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.ProjectProxy;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com.lanronia.cmshared.infrastructure";
    private static Activator plugin;
    /**
     * One cleanup manager per activator instance; it reaches the core product only from start, and
     * only when a product is retrieved.
     */
    CMDependentElementCleanupMgr m_CleanupMgr = new CMDependentElementCleanupMgr();

    public Activator()
    {
        // Set in the constructor rather than in start, so getDefault already returns this instance
        // before the bundle starts.
        plugin = this;
    }

    @Override
    public void start(BundleContext context) throws Exception
    {
        // The base plugin start runs before any product lookup or parenting registration.
        super.start(context);
        
        ICoreProduct coreProd = ProductRetriever.retrieveProduct();
        // With no core product the cleanup manager is never registered, but every parenting rule
        // below is still added.
        if (coreProd != null)
            coreProd.addDependentElementCleanupMgr(m_CleanupMgr);
        
        ParentValidator.addValidParenting(ProjectProxy.class, CMSubjectArea.class);
        ParentValidator.addValidParenting(ProjectProxy.class, CMBusinessEntity.class);

        //subject area block
        ParentValidator.addValidParenting(CMSubjectArea.class, CMSubjectArea.class);
        ParentValidator.addValidParenting(CMSubjectArea.class, CMBusinessEntity.class);

        // Each class listed by a provider becomes a valid child of CMSubjectArea; the same three
        // provider lists are repeated for CMBusinessEntity further down.
        for (Class elementClass : EDOElementTypeProvider.Classes)
        {
        	ParentValidator.addValidParenting(CMSubjectArea.class, elementClass);
        }
        
        for (Class elementClass : ReferenceObjectElementTypeProvider.Classes)
        {
        	ParentValidator.addValidParenting(CMSubjectArea.class, elementClass);
        }
        
        for (Class elementClass : ShapesElementTypeProvider.Classes)
        {
        	ParentValidator.addValidParenting(CMSubjectArea.class, elementClass);
        }
        
        //subject area block
        
        
        //bio block
        ParentValidator.addValidParenting(CMBusinessEntity.class, CMBusinessEntity.class);
        // A business entity accepts attributes and domains as children besides nested entities and
        // the provider classes.
        ParentValidator.addValidParenting(CMBusinessEntity.class, CMBusinessAttribute.class);
        ParentValidator.addValidParenting(CMBusinessEntity.class, Domain.class);

        for (Class elementClass : EDOElementTypeProvider.Classes)
        {
        	ParentValidator.addValidParenting(CMBusinessEntity.class, elementClass);
        }
        
        for (Class elementClass : ReferenceObjectElementTypeProvider.Classes)
        {
        	ParentValidator.addValidParenting(CMBusinessEntity.class, elementClass);
        }
        
        for (Class elementClass : ShapesElementTypeProvider.Classes)
        {
        	ParentValidator.addValidParenting(CMBusinessEntity.class, elementClass);
        }
        
        //bio block
        
        
        //interaction block
        ParentValidator.addValidParenting(CMInteraction.class, CMInteraction.class);
        //interaction block
        
        
        //relationship block
        ParentValidator.addValidParenting(CMRelationship.class, CMRelationship.class);
        
        //relationship block
        
        ParentValidator.addNoneElementParenting(CMSubjectArea.class, CMBusinessEntity.class);
        
        //group block
        ParentValidator.addInvalidContainable(CMGroup.class);
        
        // CMGroup is first registered through addInvalidContainable and then allowed as a child of
        // another CMGroup.
        ParentValidator.addValidParenting(CMGroup.class, CMGroup.class);
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        // Cleared before the base stop, so getDefault returns null during and after shutdown.
        plugin = null;
        super.stop(context);
    }

    public static Activator getDefault()
    {
        // Null before construction and after stop, so callers must check the result.
        return plugin;
    }
}
