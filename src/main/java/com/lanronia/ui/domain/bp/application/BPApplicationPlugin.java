/*
 * Supplies the BP nature's UI services to the application framework. On construction it binds the
 * BP plugin's preference store, then builds and initializes a business rule manager. It then hands
 * out the type expander, image generator, relation and name factories, hierarchy provider,
 * workspace action and wizards when the framework asks for them. The type expander, format
 * preference factory and action builder list are created once and cached in fields; the other
 * services are built anew on each call. Wizards are found by class name across all bundles and
 * instantiated reflectively, so a missing or broken wizard class gives null instead of an
 * exception.
 */
package com.lanronia.ui.domain.bp.application;

import com.lanronia.general.ui.application.LinkMenuBuilder;
import com.lanronia.infrastructure.bp.BPBusinessRuleManager;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPRelationFactory;
import com.lanronia.infrastructure.bp.naming.BPUniqueNameGenerator;
import com.lanronia.infrastructure.core.ITypeExpander;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.support.IActionBuilder;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.domain.bp.actions.NewBPElementActionBuilder;
import com.lanronia.ui.domain.bp.actions.NewBPWorkspaceAction;
import com.lanronia.ui.infrastructure.UIApplicationPlugin;
import com.lanronia.ui.infrastructure.application.DiagramUsageMenuBuilder;
import com.lanronia.ui.infrastructure.application.IFormatPreferenceProvider;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferenceFactory;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.hierarchy.HierarchyProvider;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IWorkbenchWizard;

public class BPApplicationPlugin extends UIApplicationPlugin implements
		IBPApplicationPlugin {

	private static Logger log = Logger.getLogger(BPApplicationPlugin.class);
	/**
	 * Holds the manager created and initialized by the constructor; getBusinessRuleManager builds
	 * a fresh, uninitialized one on each call rather than returning this field.
	 */
	private IBusinessRuleManager mBusinessRuleManager = null;
	/**
	 * Created on first use by getFormatPreferenceConfig and reused afterwards.
	 */
	private FormatPreferenceFactory formatPreferenceFactory;
	
	private LinkMenuBuilder linkMenuBuilder = new LinkMenuBuilder();
	private DiagramUsageMenuBuilder diagramUsageMenuBuilder = new DiagramUsageMenuBuilder();


	public BPApplicationPlugin() {
		// The BP plugin's preference store is bound before the business rule manager is built.
		setPreferenceStore(BPPlugin.getDefault().getPreferenceStore());
					
		mBusinessRuleManager = getBusinessRuleManager();
		if (mBusinessRuleManager != null)
			mBusinessRuleManager.initialize();
	}

	public Nature getNature() {
		return Nature.BP;
	}

	public ITypeExpander getElementTypeExpander() {
		// Built on first use and kept in the inherited field, so later calls return the same
		// expander.
		if (m_TypeExpander == null) {
			m_TypeExpander = new BPTypeExpander();
		}
		return m_TypeExpander;
	}

	
	/**
	 * Get the image generator for this plugin.
	 * 
	 */
	@Override
	public IImageGenerator getImageGenerator() {
		return BPPlugin.getDefault().getImageGenerator();
	}

	public IRelationFactory getRelationFactory() {
		// A new factory per call; no factory instance is shared.
		return new BPRelationFactory();
	}

	public IFormatPreferenceProvider getFormatPreferenceConfig() {

		if (formatPreferenceFactory == null) {
			// Anonymous subclass whose only change is where the configuration XML is read from.
			formatPreferenceFactory = new FormatPreferenceFactory() {

				@Override
				protected InputStream getConfigStream() {
					Class bpClass = BPApplicationPlugin.class;
		
					// A relative name resolves against this class's package, so the file must sit
					// beside BPApplicationPlugin on the classpath; a missing file yields a null
					// stream.
					return bpClass.getResourceAsStream("FormatPreference.xml");
				}
			};
		}

		return formatPreferenceFactory;
	}
	
	/**
	 * Maps "Diagram", "Element" or "Project" (exact, case-sensitive match) to a wizard class name
	 * and instantiates it through its no-argument constructor; any other string returns null.
	 */
	public IWorkbenchWizard getNewWizard(String sNewWizardType){
		IWorkbenchWizard wiz = null;
		final String DIAGRAM_WIZARD = "com.lanronia.ui.domain.bp.diagrams.wizard.NewBPDiagramWizard";
		final String ELEMENT_WIZARD = "com.lanronia.ui.domain.bp.diagrams.wizard.NewBPElementWizard";
		final String PROJECT_WIZARD = "com.lanronia.ui.domain.bp.diagrams.wizard.NewBPProjectWizard";
		
		// Any failure is logged and leaves wiz null, including a null type string, a class that
		// cannot be instantiated, or one that is not an IWorkbenchWizard.
		try {
				if( sNewWizardType.compareTo("Diagram") == 0 ){
				    Class type = com.lanronia.commons.runtime.BundleHelperWithCache.getInstance().forNameFromAllBundles(DIAGRAM_WIZARD); 
				    if( type != null ){
				    	wiz = (IWorkbenchWizard) type.newInstance();
				    }
		    	}else if( sNewWizardType.compareTo("Element") == 0 ){
				    Class type = com.lanronia.commons.runtime.BundleHelperWithCache.getInstance().forNameFromAllBundles(ELEMENT_WIZARD); 
				    if( type != null ){
				    	wiz = (IWorkbenchWizard) type.newInstance();
				    }
		    	}else if( sNewWizardType.compareTo("Project") == 0 ){
				    Class type = com.lanronia.commons.runtime.BundleHelperWithCache.getInstance().forNameFromAllBundles(PROJECT_WIZARD); 
				    if( type != null ){
				    	wiz = (IWorkbenchWizard) type.newInstance();
				    }
		    	}
		} catch (Exception e) {
		   log.error(e, e.fillInStackTrace());
		}	    	
		return wiz;
	}
	
	
	
	@Override
	protected void establishDispatchers() {
		super.establishDispatchers();

	}

	@Override
	protected void revokeDispatchers() {
		super.revokeDispatchers();

	}
	
	public ITreeContentProvider getHierarchyProvider() {
		// A new provider over the BP elements definition on each call.
		return new HierarchyProvider(BPPlugin.getElementsDefinition());
	}
	
	public IBusinessRuleManager getBusinessRuleManager() {
		return new BPBusinessRuleManager();
	}
	
	public List<IActionBuilder> getActionBuilders(){
	    // Identity check: the list is built only while the field still holds the shared
	    // Collections.EMPTY_LIST instance, so the first call creates it and later calls return
	    // that same mutable list.
	    if ( mActionBuilders == Collections.EMPTY_LIST ){
	  		mActionBuilders = new ArrayList<IActionBuilder>();
	  		mActionBuilders.add(new NewBPElementActionBuilder());
	    }
	    return mActionBuilders;
	}

	@Override
	public NewWorkspaceAction getWorkspaceAction() {
		return new NewBPWorkspaceAction();
	}
	
	
	public ElementNameGenerator getUniqueNameGenerator()
	{
		return new BPUniqueNameGenerator();
	}
	
	public void buildMenuForObject(IMenuManager manager, Object object) {
		// Link menu entries are contributed first, then diagram usage entries.
		linkMenuBuilder.buildLinkMenuForObject(manager, object);
		diagramUsageMenuBuilder.buildMenuForObject(manager, object);
	}
}
