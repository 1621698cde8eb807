/*
 * Eclipse plug-in activator that keeps the running instance in a static field and registers the
 * allowed parent and child type pairs with ParentValidator when the plug-in starts. The
 * constructor sets the shared field. The start method registers the pairs after the base plug-in
 * has started. The stop method clears the field before the base class stops, so getDefault returns
 * null before construction and after stop.
 */
package com.lanronia.edo.infrastructure;

import com.lanronia.edo.infrastructure.core.Attribute;
import com.lanronia.edo.infrastructure.core.Column;
import com.lanronia.edo.infrastructure.core.DataElement;
import com.lanronia.edo.infrastructure.core.DataFeed;
import com.lanronia.edo.infrastructure.core.DataStore;
import com.lanronia.edo.infrastructure.core.DataType;
import com.lanronia.edo.infrastructure.core.Entity;
import com.lanronia.edo.infrastructure.core.FlatFile;
import com.lanronia.edo.infrastructure.core.Report;
import com.lanronia.edo.infrastructure.core.Table;
import com.lanronia.edo.infrastructure.core.View;
import com.lanronia.infrastructure.businessrules.ParentValidator;
import com.lanronia.infrastructure.resources.ProjectProxy;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.lanronia.edo.infrastructure";

	// The shared instance
	private static Activator plugin;
	
	/**
	 * The constructor
	 */
	public Activator() {
		plugin = this;
	}

	
	/**
	 * This method is called upon plug-in activation
	 * 
	 */
	public void start(BundleContext context) throws Exception 
	{
		super.start(context);
		
		// Add parent relationships
		ParentValidator.addValidParenting(ProjectProxy.class, Table.class);
		ParentValidator.addValidParenting(ProjectProxy.class, View.class);
		ParentValidator.addValidParenting(ProjectProxy.class, Entity.class);
		ParentValidator.addValidParenting(ProjectProxy.class, DataStore.class);
		ParentValidator.addValidParenting(ProjectProxy.class, FlatFile.class);
		ParentValidator.addValidParenting(ProjectProxy.class, DataFeed.class);
		ParentValidator.addValidParenting(ProjectProxy.class, Report.class);		
		// Column is paired under both Table and View, and DataType under both Column and
		// Attribute, so one child type can appear in more than one pair.
		ParentValidator.addValidParenting(Table.class, Column.class);
		ParentValidator.addValidParenting(View.class, Column.class);
		ParentValidator.addValidParenting(Column.class, DataType.class);
		ParentValidator.addValidParenting(Entity.class, Attribute.class);
		ParentValidator.addValidParenting(Attribute.class, DataType.class);
		// Each of the four DataSource subclasses is paired with DataElement, the child type that
		// DataSource.addDataElement accepts.
		ParentValidator.addValidParenting(DataStore.class, DataElement.class);
		ParentValidator.addValidParenting(FlatFile.class, DataElement.class);
		ParentValidator.addValidParenting(Report.class, DataElement.class);
		ParentValidator.addValidParenting(DataFeed.class, DataElement.class);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception 
	{
		// The field is cleared before the base stop runs, so getDefault already returns null while
		// shutdown proceeds.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
}
