/*
 * Creates a data element through the data source's own factory method, initializes it with a fresh
 * ElementInitializer, and only then adds it to the same data source.
 */
package com.lanronia.edo.ui.commands;

import com.lanronia.edo.infrastructure.core.DataSource;
import com.lanronia.edo.infrastructure.core.IDataElement;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class AddDataElementCommand extends ETCommand {
	private final DataSource datasource;
	
	public AddDataElementCommand(DataSource element) {
		super("Create Data Element");
		this.datasource = element;
	}
	
	public void execute() {
		super.execute();
		IDataElement ele = this.datasource.createDataElement();
		ElementInitializer initializer = new ElementInitializer();
		// Initialization happens before the add, so the data source receives an element that is
		// already set up.
		initializer.initialize(ele);
		this.datasource.addDataElement(ele);
	}
}
