/*
 * Supplies the conceptual-modeling (Nature.CDM) pieces that the generic UI application plugin asks
 * for: type expander, icons, relations, format preferences, action builders, naming, business
 * rules and context menus. The type expander, image generator and action builder list are created
 * on first request and kept in inherited fields. The relation factory, name generator, rule
 * manager and format provider are built anew on each call. Context menus for a selected object are
 * filled by three builders held for the plugin's lifetime.
 */
package com.lanronia.cdm.ui.application;

import com.lanronia.cdm.infrastructure.core.CDMBusinessRuleManager;
import com.lanronia.cdm.infrastructure.core.CDMUniqueNameGenerator;
import com.lanronia.cdm.ui.Activator;
import com.lanronia.cdm.ui.actions.NewCDMElementActionBuilder;
import com.lanronia.general.ui.application.LinkMenuBuilder;
import com.lanronia.infrastructure.core.ITypeExpander;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.infrastructure.UMLRelationFactory;
import com.lanronia.infrastructure.support.IActionBuilder;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.UIApplicationPlugin;
import com.lanronia.ui.infrastructure.application.DiagramUsageMenuBuilder;
import com.lanronia.ui.infrastructure.application.IFormatPreferenceProvider;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferenceFactory;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IWorkbenchWizard;

public class CDMApplicationPlugin extends UIApplicationPlugin implements
		ICDMApplicationPlugin {
	private ObjectMenuBuilder objectMenuBuilder = new ObjectMenuBuilder();
	private LinkMenuBuilder linkMenuBuilder = new LinkMenuBuilder();
	private DiagramUsageMenuBuilder diagramUsageMenuBuilder = new DiagramUsageMenuBuilder();
	
	public CDMApplicationPlugin() {
		super();
		// The preference store comes from the bundle activator, so the activator must already be
		// started when this plugin is constructed.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
	}

	public Nature getNature() {
		return Nature.CDM;
	}

	public ITypeExpander getElementTypeExpander() {
		// Created on the first call only; every later call returns the same cached instance.
		if (m_TypeExpander == null) {
			m_TypeExpander = new CDMTypeExpander();
		}
		return m_TypeExpander;
	}

	@Override
	public IImageGenerator getImageGenerator() {
		if (m_ImageGenerator == null) {
			m_ImageGenerator = new CDMImageGenerator();
		}
		return m_ImageGenerator;
	}

	public IRelationFactory getRelationFactory() {
		// A new factory on every call; callers should not expect the same instance twice.
		return new UMLRelationFactory();
	}

	public IFormatPreferenceProvider getFormatPreferenceConfig() {
		return new FormatPreferenceFactory() {
			protected InputStream getConfigStream() {
				// The name is resolved relative to this class's package, so FormatPreference.xml
				// must sit beside it on the classpath; if it is missing, the stream is null.
				return CDMApplicationPlugin.class
						.getResourceAsStream("FormatPreference.xml");
			}
		};
	}

	public IWorkbenchWizard getNewWizard(String sNewWizardType) {
		// No wizard is offered for any wizard type.
		return null;
	}

	public ITreeContentProvider getHierarchyProvider() {
		return null;
	}
	
	public List<IActionBuilder> getActionBuilders() {
		// Compared by identity: the list is built only while the field still holds the shared
		// Collections.EMPTY_LIST instance, so after the first call the same list, with its one
		// builder, is returned.
		if (mActionBuilders == Collections.EMPTY_LIST) {
			mActionBuilders = new ArrayList<IActionBuilder>();
			mActionBuilders.add(new NewCDMElementActionBuilder());
		}
		return mActionBuilders;
	}

	public ElementNameGenerator getUniqueNameGenerator() {
		return new CDMUniqueNameGenerator();
	}
	
	public IBusinessRuleManager getBusinessRuleManager() {
		return new CDMBusinessRuleManager();
	}
	
	/**
	 * Items are added in a fixed order: object-specific entries, then link entries, then diagram
	 * usage entries.
	 */
	public void buildMenuForObject(IMenuManager manager, Object object) {
		objectMenuBuilder.buildMenuForObject(manager, object);

		linkMenuBuilder.buildLinkMenuForObject(manager, object);

		diagramUsageMenuBuilder.buildMenuForObject(manager, object);
	}

}
