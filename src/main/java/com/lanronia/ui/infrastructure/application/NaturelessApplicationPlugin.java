package com.lanronia.ui.infrastructure.application;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.infrastructure.UMLRelationFactory;
import com.lanronia.infrastructure.support.BusinessRuleManager;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.UIApplicationPlugin;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferenceFactory;

import java.io.InputStream;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IWorkbenchWizard;

public class NaturelessApplicationPlugin extends UIApplicationPlugin implements INaturelessApplicationPlugin
{ 
  private static Logger log = Logger.getLogger(NaturelessApplicationPlugin.class);
  
  public NaturelessApplicationPlugin() {
    super();
    // Uses InfrastructurePlugin's preference store instead of a store of its own.
    setPreferenceStore(InfrastructurePlugin.getDefault().getPreferenceStore());
  }

  /**
   * Gets the nature for this plugin
   * @return The Nature
   */
  public Nature getNature()
  {
    return Nature.NATURELESS;
  }
  
  /**
   * Gets the relation factory for this nature
   * @return The relation factory
   */
  public IRelationFactory getRelationFactory()
  {
    return new UMLRelationFactory();
  }
  
  /**
   * Gets the given wizard for this nature
   * @param sNewWizardType The type of wizard that is required
   * @return The resulting wizard
   */
  public IWorkbenchWizard getNewWizard(String sNewWizardType)
  {
    // Returns null for any type other than Workspace, when the class is not found, or when
    // creating the wizard throws. A null type also ends in the catch, is logged and returns null.
    IWorkbenchWizard wiz = null;
    try {
      if(sNewWizardType.compareTo(NewWizardType_Workspace) == 0)
      {
        // The class is looked up by name across all bundles, so there is no compile-time reference
        // to it.
        Class type = BundleHelperWithCache.getInstance().forNameFromAllBundles("com.lanronia.ui.infrastructure.wizard.NewWorkspaceWizard");
        if(type != null)
        {
          wiz = (IWorkbenchWizard) type.newInstance();
        }
      }
    } catch(Exception e){
      log.error( e, e.fillInStackTrace());
    }
    return wiz;
  }

  /**
   * Get the hierarchy content provider for use in various hierarchy viewers
   * @return The content provider
   */
  public ITreeContentProvider getHierarchyProvider()
  {
    // There is no hierarchy provider, so callers get null.
    return null;
  }
  
  public IFormatPreferenceProvider getFormatPreferenceConfig()
  {
    // Builds a new factory on every call. It reads FormatPreference.xml from this class's package.
    return new FormatPreferenceFactory()
    {
      protected InputStream getConfigStream()
      {
        return NaturelessApplicationPlugin.class.getResourceAsStream("FormatPreference.xml");
      }
    };
  }

	/**
	 * Contributes nothing to menus.
	 */
	public void buildMenuForObject(IMenuManager manager, Object object)
	{
	}

	public IBusinessRuleManager getBusinessRuleManager()
	{
		return new BusinessRuleManager();
	}


}
