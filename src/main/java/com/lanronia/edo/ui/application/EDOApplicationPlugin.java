package com.lanronia.edo.ui.application;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.edo.infrastructure.core.businessrules.EDOBusinessRuleManager;
import com.lanronia.edo.ui.Activator;
import com.lanronia.edo.ui.actions.NewEDOElementActionBuilder;
import com.lanronia.general.ui.application.LinkMenuBuilder;
import com.lanronia.infrastructure.core.ITypeExpander;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.infrastructure.UMLRelationFactory;
import com.lanronia.infrastructure.support.IActionBuilder;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.ui.infrastructure.UIApplicationPlugin;
import com.lanronia.ui.infrastructure.application.DiagramUsageMenuBuilder;
import com.lanronia.ui.infrastructure.application.IFormatPreferenceProvider;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferenceFactory;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IWorkbenchWizard;

/**
 * UI plug-in for the EDO nature. It supplies icons, new-element wizards, action builders and
 * context menus.
 */
public class EDOApplicationPlugin extends UIApplicationPlugin implements
		IEDOApplicationPlugin {

	/**
	 * This is the image generator for the active plug-in.
	 */
	private IImageGenerator m_ImageGenerator = null;
	private static Logger log = Logger.getLogger(EDOApplicationPlugin.class);
	private LinkMenuBuilder linkMenuBuilder = new LinkMenuBuilder();
	private DiagramUsageMenuBuilder diagramUsageMenuBuilder = new DiagramUsageMenuBuilder();

	/**
	 * This is a simple plug-in constructor.
	 */
	public EDOApplicationPlugin() {
		super();
		// set the plug-in's preference source.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	/**
	 * This method provides the nature for the plug-in.
	 * 
	 * @return This method returns the nature for the plug-in. <br>
	 * <br>
	 *         <b>Postconditions</b> <br>
	 *         - The returned value is a non-null value from the Nature
	 *         enumeration.
	 */
	public Nature getNature() {
		return Nature.EDO;
	}

	/**
	 * This method provides the element type expander for this plug-in.
	 * 
	 * @return This method returns the type expander for the plug-in.
	 */
	public ITypeExpander getElementTypeExpander() {
		// Created on first request and reused after that.
		if (m_TypeExpander == null)
			m_TypeExpander = new EDOTypeExpander();
		return m_TypeExpander;
	}

	/**
	 * This method accesses the image generator for this plug-in.
	 * 
	 * @return The image generator for this plug-in. This value is a non-null
	 *         value.
	 */
	@Override
	public IImageGenerator getImageGenerator() {
		// Created lazily on first request; later calls return the same generator.
		if (m_ImageGenerator == null)
			m_ImageGenerator = new EDOImageGenerator();
		return m_ImageGenerator;
	}

	public IRelationFactory getRelationFactory() {
		// A new factory is returned on every call.
		return new UMLRelationFactory();
	}

	/*
	 * Get the format preference provider for the plugin.
	 */
	public IFormatPreferenceProvider getFormatPreferenceConfig() {
		// The configuration is read from FormatPreference.xml, resolved relative to this class's
		// package.
		return new FormatPreferenceFactory() {
			protected InputStream getConfigStream() {
				return EDOApplicationPlugin.class
						.getResourceAsStream("FormatPreference.xml"); //$NON-NLS-1$
			}
		};
	}

	/**
	 * New wizard instance
	 */
	public IWorkbenchWizard getNewWizard(String sNewWizardType) {
		// Wizard classes are loaded by name from all bundles. The result is null for an unknown
		// type, a class that is not found, or a failed instantiation. A null type also ends here,
		// through the logged exception.
		IWorkbenchWizard wizard = null;
		try {
			// Check to make sure we want the ERD new wizard
			if (sNewWizardType.compareTo("Diagram") == 0) {
				Class wizardClass = BundleHelperWithCache.getInstance()
						.forNameFromAllBundles(
								"com.lanronia.ui.domain.er.diagrams.wizard.NewERDiagramWizard");
				if (wizardClass != null)
					wizard = (IWorkbenchWizard) wizardClass.newInstance();
			} else if (sNewWizardType
					.compareTo("Element") == 0) {
				Class wizardClass = BundleHelperWithCache.getInstance()
						.forNameFromAllBundles(
								"com.lanronia.ui.domain.er.diagrams.wizard.NewERElementWizard");
				if (wizardClass != null)
					wizard = (IWorkbenchWizard) wizardClass.newInstance();
			} else if (sNewWizardType
					.compareTo("Project") == 0) {
				Class wizardClass = BundleHelperWithCache.getInstance()
						.forNameFromAllBundles(
								"com.lanronia.ui.domain.er.diagrams.wizard.NewERProjectWizard");
				if (wizardClass != null)
					wizard = (IWorkbenchWizard) wizardClass.newInstance();
			}
		} catch (Exception e) {
			log.error(e, e.fillInStackTrace());
		}
		return wizard;
	}

	// This plugin provides no tree hierarchy provider
	public ITreeContentProvider getHierarchyProvider() {
		return null;
	}

	public List<IActionBuilder> getActionBuilders() {
		// The list is built only while the field still holds the shared empty list. The identity
		// check means the builder is created once.
		if (mActionBuilders == Collections.EMPTY_LIST) {
			mActionBuilders = new ArrayList<IActionBuilder>();
			mActionBuilders.add(new NewEDOElementActionBuilder());
		}

		return mActionBuilders;
	}

	/**
	 * Link entries are added before diagram usage entries.
	 */
	public void buildMenuForObject(IMenuManager manager, Object object) {
	    linkMenuBuilder.buildLinkMenuForObject(manager, object);
	    diagramUsageMenuBuilder.buildMenuForObject(manager, object);
	}
	
	/**
	 * A new rule manager is returned on every call.
	 */
	public IBusinessRuleManager getBusinessRuleManager() {
		return new EDOBusinessRuleManager();
	}

}
