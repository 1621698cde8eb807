/*
 * Contract a plugin implements so the core can query its nature, its version and optional services
 * such as the image generator, type expander, filter manager, property source provider, relation
 * factory and business rule manager. It also yields the plugin's action builders and name
 * generator and lets the plugin fill a context menu. ApplicationPlugin supplies defaults, mostly
 * null.
 */
package com.lanronia.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.support.IActionBuilder;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Implemented by the plugin
 */
public interface IApplicationPlugin {
	Nature getNature();

	void destroy();

	String getApplicationVersion();

    ICoreImageGenerator getImageGenerator();
	ITypeExpander getElementTypeExpander();
	ICoreProjectTreeFilterManager getProjectTreeFilterManager();
	IPreferenceStore getPreferenceStore();

	ICorePropertySourceProvider getPropertySourceProvider();
	IRelationFactory getRelationFactory();
	IBusinessRuleManager getBusinessRuleManager();
	
	List<IActionBuilder> getActionBuilders();
	
	ElementNameGenerator getUniqueNameGenerator();
	
	void buildMenuForObject(IMenuManager menu, Object taget);

}
