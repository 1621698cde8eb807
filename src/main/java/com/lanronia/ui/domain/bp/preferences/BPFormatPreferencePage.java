/*
 * Format preference page for business process objects. It points the inherited format page at the
 * BP plug-in's preference store and supplies the BP application plug-in looked up from the current
 * product. It also hides excluded BP object types and folders through BPObjectFilter.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferencePage;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IWorkbench;

 /**
  *
  * Format preference page for Business Process Modeling objects.
  *
  */
 public class BPFormatPreferencePage extends FormatPreferencePage {
     
	@Override
	public void init(IWorkbench workbench) {
		super.init(workbench);
		
		// Set after super.init, so this store replaces any store the superclass set there.
		this.setPreferenceStore(BPPlugin.getDefault().getPreferenceStore());
		
		this.setDescription("Preferences for formatting of Business Process Modeling objects.");
	}

	/**
	 * Get the UI application plug in specific to BP.
	 * @return Application plugin.
	 */
	@Override
     protected IUIApplicationPlugin getUIApplicationPlugin() {
         ICoreProduct currentCoreProduct = ProductRetriever.retrieveProduct();

         IApplicationPlugin basePlugin = currentCoreProduct.getApplicationsManager().getApplication(Nature.BP);

         // If the application is missing or is not a UI plug-in, this check fails and the method
         // yields null.
         if (basePlugin instanceof IUIApplicationPlugin)
         {
             return (IUIApplicationPlugin) basePlugin;
         }
         
         return null;
     }
     
     @Override
     protected ViewerFilter getObjectFilter() {
         return new BPObjectFilter();
     }
 }
