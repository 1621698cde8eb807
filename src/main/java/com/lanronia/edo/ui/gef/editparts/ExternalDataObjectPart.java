/*
 * Draws an external data object as an icon with a label, picking its image file from the EdoType
 * given by the factory. Models that implement INonContainableChildGM (attribute, column and data
 * element) are handled differently in three places. Their default label cannot be edited, their
 * label is made 25 units taller after each visual refresh, and their label text comes from
 * LabelProviderHelper rather than the superclass.
 */
package com.lanronia.edo.ui.gef.editparts;

import com.lanronia.edo.ui.gef.model.ExternalDataObjectGM;
import com.lanronia.general.ui.gef.editparts.IconPart;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.gef.editparts.CommunityEditionHiddenPart;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.INonContainableChildGM;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Edit part for representation of external data objects (EDOs).
 */
public class ExternalDataObjectPart extends IconPart implements CommunityEditionHiddenPart
{
	public enum EdoType { DATAFEED, DATASTORE, FLATFILE, REPORT, TABLE, ENTITY, VIEW, ATTRIBUTE, COLUMN, DATAELEMENT;
		
		/**
		 * Builds the name from the constant name in lower case, for example TABLE gives
		 * "edo_table48.gif" and DATAELEMENT gives "edo_dataelement48.gif".
		 */
		public String getImageFileName()
		{
			String imagePath = "edo_";
	  		imagePath += toString().toLowerCase();
	  		imagePath += "48";
	  		imagePath += ".gif";
	  		return imagePath;
		}
	}
    
    /**
     * Set once in the constructor; getImageFileName dereferences it, so a null type fails there.
     */
    private EdoType mEdoType;
    
    
	/**
	 * Create a new part with the given EDO type.
	 */
    public ExternalDataObjectPart(EdoType edoType)
    {
        mEdoType = edoType;
    }
    
    /**
     * Returns false for attribute, column and data element models, and true for every other EDO
     * model.
     */
    public boolean isDefaultLabelEditable()
    {
		ExternalDataObjectGM edoGM = getEDOModel();
		if (edoGM instanceof INonContainableChildGM)
			return false;
		else
			return true;
    }
	
	/* 
	 * Here we override refreshVisuals so we can resize the label
	 */
	@Override
    protected void refreshVisuals()
	{
		// Runs the superclass refresh first so the label has its normal size before it is
		// enlarged.
		super.refreshVisuals();

		updateLabelSize();
	}
	
	/**
	 * Has no effect for models that are not INonContainableChildGM, or when there is no label at
	 * index 0.
	 */
	protected void updateLabelSize() {
		ExternalDataObjectGM edoGM = getEDOModel();
		if (edoGM instanceof INonContainableChildGM)
		{
			WrapLabel label = getLabel(0);
			if (label == null) return;
			
			// Make the label taller than usual.
			Dimension d = label.getSize();
			// Dimension.expand changes d itself and returns it; the width stays the same and the
			// height grows by 25.
			label.setSize(d.expand(0, 25));
		}
	}

    protected String getImageFileName()
    {
    	return mEdoType.getImageFileName();
    }
    
    // We know this is our model type from our factory
    protected ExternalDataObjectGM getEDOModel()
    {
    	// Throws ClassCastException if a model that is not an ExternalDataObjectGM was set on this
    	// part.
    	return (ExternalDataObjectGM) getModel();
    }
    
	/**
	 * The text from LabelProviderHelper is used only for non-containable child models; other
	 * models keep the superclass name.
	 */
	@Override
	protected String getNameForLabelFigure(INamed element)
	{
		ExternalDataObjectGM edoGM = getEDOModel();
		if (edoGM instanceof INonContainableChildGM)
		{
			LabelProviderHelper lph = new LabelProviderHelper();
			return lph.getText(element);
		}
		
		return super.getNameForLabelFigure(element);
	}
    

}
