package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.edo.infrastructure.core.IColumn;
import com.lanronia.edo.infrastructure.core.IContainerItem;

import org.eclipse.swt.graphics.Point;

public class EDODataElementProcessor extends AttributeProcessor {
	
	/**
	 * Set only by validElementType when the element is an IContainerItem; the getters below
	 * dereference it, so they rely on that check having passed first.
	 */
	private IContainerItem item = null;

	public EDODataElementProcessor(IExportUtilityManager manager) {
		super(manager);
	}
	
	@Override
	protected void postAddAttribute() {	
	}

	@Override
	protected void preAddAttribute() {		
	}

	@Override
	protected boolean validElementType() {
		if(getVElement() instanceof IContainerItem){
			item = (IContainerItem) getVElement();
			return true;
		}
		return false;
	}
	
	/** M2 type of the attribute: 2 for a table column, otherwise 1 */
	@Override
	protected int getModelType() {
		return (item instanceof IColumn) ? 2 : 1;
	}

	/** Datatype of the attribute */
	@Override
	protected String getDatatypeName() {
		return getDM1TypeName(item.getDataType().getName());
	}

	/** Length and Scale of the attribute */
	@Override
	protected Point getDatatypeLengthScale() {
		
		// Width and scale are looked up against the concrete item class; x carries the length and
		// y the scale.
		return new Point(item.getDataType().getWidth(item.getClass()), item.getDataType().getScale(item.getClass()));
	}

	/** Returns the nullable flag of the attribute */
	@Override
	protected String getNullable() {
		// The flag is exported as the text "1" or "0", not as a boolean.
		return item.isNullable() ? "1" : "0";  //$NON-NLS-1$//$NON-NLS-2$
	}

	@Override
	protected boolean isPrimaryKey() {
		return item.isPrimaryKey();
	}

	/** 
	 * Override this method to provide the Data bits, in case we have to override 
	 * the default data bits value of 0.
	 *  @return - int data bits  */
	@Override
	protected int getOverrideDataBits() {
		return 0;
	}

}
